/*
 * Buys the first package once through each store's PaymentImplementation, as a host app would,
 * against a local GameServer, and prints what the listener reports instead of asserting it. For
 * each store, buy registers a listener through init and starts the flow for index 0. If the flow
 * started a screen for a result, buy hands that result back through onActivityResult and records
 * the latest toast.
 */
package com.weltedor.khwnwars.payments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** The README's example, as a host app uses the library: mvn -B -q test -Dtest=PaymentsExample */
@RunWith(RobolectricTestRunner.class)
public class PaymentsExample {
    @Test
    public void buyTheFirstPackageInEachStore() throws Exception {
        // The flows need a running Activity to start screens from; setup takes it through create,
        // start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (GameServer server = new GameServer(0)) {
            System.setProperty("khwnwars.server", server.address());
            buy("Google Play", new Factory().make("googlePlay", activity, "7", "2", "3"), activity);
            buy("AppGallery", new AppGallery(activity, "7", "2", "3"), activity);
            buy("Samsung", new Samsung(activity, "7", "2", "3"), activity);
        }
    }

    private static void buy(String store, PaymentImplementation payments, Activity activity) {
        List<String> outcomes = new ArrayList<>();
        payments.init(new PaymentStateListener() {
            @Override
            public void onPackagesReady(List<String> list) {
                System.out.println(store + " packages: " + list);
            }

            @Override
            public void onPurchaseSuccess(HashMap<String, String> data) {
                outcomes.add(store + " purchase succeeded: " + data);
            }

            @Override
            public void onPurchaseError(String message) {
                outcomes.add(store + " purchase failed: " + message);
            }
        });

        payments.initPaymentFlow(0);
        // The host's Activity hands the store's payment screen result on, as AppGallery needs.
        IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        // Null when the flow started no screen for a result, as with the Google Play billing here.
        if (result != null) {
            payments.onActivityResult(result.requestCode, Activity.RESULT_OK, result.intent);
            outcomes.add(store + " shows: " + ShadowToast.getTextOfLatestToast());
        }
        // A store that calls neither purchase callback leaves outcomes empty, which gets its own
        // message.
        System.out.println(outcomes.isEmpty() ? store + ": no purchase was reported" : String.join("\n", outcomes));
    }
}
