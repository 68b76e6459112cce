package com.weltedor.khwnwars.payments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private final List<String> packages = new ArrayList<>();
    private final List<HashMap<String, String>> successes = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final PaymentStateListener listener = new PaymentStateListener() {
        @Override
        public void onPackagesReady(List<String> list) {
            packages.addAll(list);
        }

        @Override
        public void onPurchaseSuccess(HashMap<String, String> data) {
            successes.add(data);
        }

        @Override
        public void onPurchaseError(String message) {
            errors.add(message);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void googlePlayListsCatalogueTitlesWithPrices() {
        new Factory().make("googlePlay", activity, "7", "2", "3").init(listener);

        assertEquals(List.of("Small chest of coins 9.99 BGN / EUR 5.11", "Chest of coins 4.99 EUR",
                "Big chest of coins 19.99 USD"), packages);
    }
}
