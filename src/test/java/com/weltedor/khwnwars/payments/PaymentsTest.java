/*
 * Drives the Google Play, AppGallery and Samsung payment implementations against Store and a local
 * GameServer, recording the package titles, success maps and error messages the listener receives.
 * Store.paid decides whether Store takes payment, and tearDown resets it so each test begins
 * unpaid. Each store gets two cases: a purchase already owned at init must be reported, consumed
 * and sent to the server exactly once; a purchase made unpaid must fail or do nothing, then
 * succeed once paid. Only AppGallery goes through a started payment screen, whose result the test
 * passes back to onActivityResult.
 */
package com.weltedor.khwnwars.payments;

import static com.weltedor.khwnwars.httprequest.HttpRequestTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * Titles in product order; indexes 0, 1 and 2 pick coins_chest_1, coins_chest_2 and
     * coins_chest_3 in the flows below.
     */
    private static final List<String> TITLES =
            List.of("Small chest of coins 9.99 BGN", "Chest of coins 4.99 EUR", "Big chest of coins 19.99 USD");
    private final List<String> packages = new ArrayList<>();
    private final List<HashMap<String, String>> successes = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * Each callback only records, so tests check these lists after a flow returns or after await.
     */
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
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new GameServer(0);
        System.setProperty("khwnwars.server", server.address());
    }

    @After
    public void tearDown() {
        // Store.paid is static, so a true value left behind would make the next test's unpaid
        // purchase succeed.
        Store.paid = false;
        System.clearProperty("khwnwars.server");
        server.close();
    }

    /** Gives the store an owned purchase, as one left unconsumed, then runs init. */
    private void initWithAnOwnedPurchase(String store, String productId, PaymentImplementation payments) {
        // Paid first because Store.buy takes no payment otherwise; init should then find the
        // purchase owned.
        Store.paid = true;
        Store.buy(store, productId);
        payments.init(listener);
    }

    /** Waits for the one request that the game server is to get, and checks what it names. */
    private JSONObject onlyRequest(String method, String productId) throws Exception {
        // Returns at the first request; the 200 ms sleep then leaves time for a second one, so the
        // size check catches a duplicate report.
        await(() -> !server.requests.isEmpty());
        Thread.sleep(200);
        assertEquals(1, server.requests.size());
        // The method is named twice: at the end of the query and in the JSON body.
        assertTrue(server.requests.get(0).query().endsWith("&method=" + method));
        JSONObject body = new JSONObject(server.requests.get(0).body());
        assertEquals(method, body.getString("method"));
        assertEquals(productId, body.getString("productId"));
        assertTrue(body.getString("transactionId").startsWith("order-"));
        return body;
    }

    @Test
    public void googlePlayListsTitlesAndProcessesAnOwnedPurchaseOnInit() throws Exception {
        initWithAnOwnedPurchase("google", "coins_chest_2", new Factory().make("googlePlay", activity, "7", "2", "3"));

        // Only the BGN-priced first title gains a EUR amount on Google Play.
        assertEquals(List.of("Small chest of coins 9.99 BGN / EUR 5.11", "Chest of coins 4.99 EUR",
                "Big chest of coins 19.99 USD"), packages);
        // Checked without waiting: the billing here answers on the calling thread, so init has
        // already reported and consumed the owned purchase.
        assertEquals("coins_chest_2", successes.get(0).get("productId"));
        assertTrue(Store.owned("google").isEmpty());
        onlyRequest("androidPayment", "coins_chest_2");
    }

    @Test
    public void googlePlayPurchaseFailsUnpaidAndIsConsumedAndReportedWhenPaid() throws Exception {
        PaymentImplementation googlePlay = new Factory().make("googlePlay", activity, "7", "2", "3");
        googlePlay.init(listener);

        googlePlay.initPaymentFlow(0);
        // Response code 6 and the debug message reach onPurchaseError as "Error 6 : No payment was
        // taken"; no success or request follows.
        assertEquals(List.of("Error 6 : No payment was taken"), errors);
        Store.paid = true;
        googlePlay.initPaymentFlow(0);

        // Index 0 is coins_chest_1 at 9.99 BGN; the map carries name, revenue and currency as
        // separate fields.
        assertEquals(List.of(Map.of("productId", "coins_chest_1", "productName", "Small chest of coins",
                "revenue", "9.99", "currency", "BGN")), successes);
        assertTrue(Store.owned("google").isEmpty());
        JSONObject body = onlyRequest("androidPayment", "coins_chest_1");
        assertEquals("2", body.getString("world_type"));
        assertEquals("3", body.getString("world_id"));
        assertEquals("7", body.getString("player_id"));
        // The token sent equals the purchaseToken inside the receipt JSON.
        assertEquals(body.getString("token"), new JSONObject(body.getString("receipt")).getString("purchaseToken"));
        assertFalse(body.getString("signature").isEmpty());
    }

    @Test
    public void appGalleryListsTitlesAndReportsAnOwnedPurchaseOnInit() throws Exception {
        initWithAnOwnedPurchase("huawei", "coins_chest_3", new AppGallery(activity, "7", "2", "3"));

        assertEquals(TITLES, packages);
        onlyRequest("appGalleryPayment", "coins_chest_3");
        // AppGallery's success comes after its server request, so it is awaited, while the other
        // stores report during init.
        await(() -> !successes.isEmpty());
        assertTrue(Store.owned("huawei").isEmpty());
    }

    @Test
    public void appGalleryPurchaseFailsUnpaidAndIsReportedThenConsumedWhenPaid() throws Exception {
        AppGallery appGallery = new AppGallery(activity, "7", "2", "3");
        appGallery.init(listener);

        appGallery.initPaymentFlow(1);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The screen is started for a result with AppGallery's REQ_CODE_BUY, and that code is
        // passed back.
        assertEquals(AppGallery.REQ_CODE_BUY, started.requestCode);
        appGallery.onActivityResult(started.requestCode, Activity.RESULT_OK, started.intent);
        // Unpaid, Store takes no payment while the result is parsed, and AppGallery shows a toast.
        assertEquals("Pay failed", ShadowToast.getTextOfLatestToast());
        Store.paid = true;
        // Index 1 picks coins_chest_2, named Chest of coins in the success map.
        appGallery.initPaymentFlow(1);
        started = shadowOf(activity).getNextStartedActivityForResult();
        appGallery.onActivityResult(started.requestCode, Activity.RESULT_OK, started.intent);

        assertFalse(onlyRequest("appGalleryPayment", "coins_chest_2").getString("token").isEmpty());
        await(() -> !successes.isEmpty());
        assertEquals("Chest of coins", successes.get(0).get("productName"));
        assertTrue(Store.owned("huawei").isEmpty());
    }

    @Test
    public void samsungListsTitlesAndProcessesAnOwnedPurchaseOnInit() throws Exception {
        initWithAnOwnedPurchase("samsung", "coins_chest_1", new Samsung(activity, "7", "2", "3"));

        assertEquals(TITLES, packages);
        assertEquals("coins_chest_1", successes.get(0).get("productId"));
        assertTrue(Store.owned("samsung").isEmpty());
        onlyRequest("samsungGalleryPayment", "coins_chest_1");
    }

    @Test
    public void samsungPurchaseSendsNothingUnpaidAndIsReportedAndConsumedWhenPaid() throws Exception {
        Samsung samsung = new Samsung(activity, "7", "2", "3");
        samsung.init(listener);

        // Unpaid, this call leaves no success and no server request, as the counts below show.
        samsung.initPaymentFlow(2);
        Store.paid = true;
        samsung.initPaymentFlow(2);

        assertEquals(1, successes.size());
        assertTrue(Store.owned("samsung").isEmpty());
        // Samsung's body also carries a non-empty purchaseId.
        assertFalse(onlyRequest("samsungGalleryPayment", "coins_chest_3").getString("purchaseId").isEmpty());
    }
}
