/*
 * Sells a fixed set of six one-time in-app coin products through the Play Billing client and
 * reports each purchase to the game server. The constructor builds the client, and init connects
 * it. On a successful connection, queryProducts loads and stores the product details, runs
 * already-owned purchases through processPending and hands the caller one display title per
 * product. initPaymentFlow launches checkout for a product by its index in that list. Every
 * purchase, whether it comes from the update listener or from the pending sweep, goes through
 * handlePurchase, which consumes it and, once consumption succeeds, posts it to the server and
 * reports success with product and revenue data.
 */
package com.weltedor.khwnwars.payments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.weltedor.khwnwars.httprequest.HttpRequest;
import com.weltedor.khwnwars.httprequest.RequestResponseJSONListaner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GooglePlay implements PaymentImplementation {
    /**
     * Set by init and used by every billing callback, so init must run before any checkout is
     * started.
     */
    private PaymentStateListener paymentStateListener;
    private BillingClient billingClient;
    /**
     * Holds the product details in the order the billing client returned them, and stays null
     * until the first product query answers. Entry i matches entry i of the titles given to
     * onPackagesReady.
     */
    List<ProductDetails> productDetails;
    private Activity context;
    private String playerId;
    /**
     * Holds the world_type constructor argument, which is sent to the server as world_type.
     */
    private String gameId;
    private String worldId;
    private static final DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Divisor that turns BGN prices into the extra euro amount shown in product titles.
     */
    private double EUR_EXCHANGE_RATE = 1.95583;

    /**
     * Receives the result of each checkout launched by initPaymentFlow. On OK every purchase is
     * handled. A user cancel does nothing, and any other code becomes an onPurchaseError message
     * of the form "Error <code> : <debug message>".
     */
    private PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for(Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // a cancelled purchase is not reported as an error
            } else {
                paymentStateListener.onPurchaseError("Error " + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage());
            }
        }
    };

    public GooglePlay(Activity context, String playerId, String world_type, String world_id) {
        this.context = context;
        this.playerId = playerId;
        this.gameId = world_type;
        this.worldId = world_id;

        // Every checkout result goes to purchaseUpdateListener, and pending-purchase support is
        // turned on as the billing library requires.
        this.billingClient = BillingClient.newBuilder(context)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Stores the listener and then starts the billing connection. Products are queried only when
     * setup returns OK, so on any other result onPackagesReady is never called.
     */
    public void init(PaymentStateListener listener) {
        this.paymentStateListener = listener;

        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged.
                Log.i("INFO", "SECTION DISCONNECTED");
            }
        });
    }

    private void queryProducts() {
        // The product ids are fixed, and each one is queried as a one-time INAPP product.
        List<String> skuList = new ArrayList<>();
        skuList.add("coins_chest_1");
        skuList.add("coins_chest_2");
        skuList.add("coins_chest_3");
        skuList.add("coins_chest_4");
        skuList.add("coins_chest_5");
        skuList.add("coins_chest_6");

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for(int i = 0; i < skuList.size(); i++){
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuList.get(i))
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                Log.i("PAYMENT_DEBUG", "PRODUCTS " + billingResult.toString());
                Log.i("PAYMENT_DEBUG", "PRODUCTS SIZE " + productDetailsList.size());
                // Stored before the titles are built, so initPaymentFlow and handlePurchase index
                // products in the same order as the titles.
                productDetails = productDetailsList;

                List<String> list = new ArrayList<>();
                for(int i = 0; i < productDetailsList.size(); i++) {
                    ProductDetails p = productDetailsList.get(i);
                    OneTimePurchaseOfferDetails offer = p.getOneTimePurchaseOfferDetails();
                    // Title is the product title, a space, then the store's formatted price.
                    String title = p.getTitle() + " " + offer.getFormattedPrice();

                    if(offer.getPriceCurrencyCode().equals("BGN")) {
                        // For example, 9,990,000 micros / 1.95583 / 1,000,000 is about 5.1078,
                        // which the "0.00" format turns into "5.11", so the title ends with " /
                        // EUR 5.11".
                        double eur = offer.getPriceAmountMicros() / EUR_EXCHANGE_RATE / 1000000;
                        title += " / EUR " + df.format(eur);
                    }

                    list.add(title);
                }

                // Owned purchases are swept only after productDetails is set, so handlePurchase
                // can match each one against the loaded products.
                processPending();
                paymentStateListener.onPackagesReady(list);
            }
        });
    }

    /**
     * Asks the billing client for in-app purchases the user still owns and passes each one to
     * handlePurchase, which consumes it and notifies the server. A non-OK result is ignored.
     */
    public void processPending() {
        Log.i("PAYMENT_DEBUG", "FETCHING PENDING");
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("PAYMENT_DEBUG", "FETCHING" + list.size());
                    for(Purchase purchase : list){
                        handlePurchase(purchase);
                    }
                } else {
                    // do nothing
                }
            }
        });
        // Runs the same sweep through the QueryPurchasesParams form of the call.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("PAYMENT_DEBUG", "FETCHING" + list.size());
                    for(Purchase purchase : list){
                        handlePurchase(purchase);
                    }
                } else {
                    // do nothing
                }
            }
        });
    }

    /**
     * currentItem is the position of a title from onPackagesReady. Calling before the product
     * query answers fails because productDetails is still null, and an index outside 0..size-1
     * throws. The purchase result arrives later in purchaseUpdateListener.
     */
    public void initPaymentFlow(int currentItem) {
        ProductDetails p = this.productDetails.get(currentItem);
        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams d = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(p).build();
        list.add(d);

        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build();
        billingClient.launchBillingFlow(this.context, params);
    }

    /**
     * Consumption is asynchronous. The server is notified and success is reported only when the
     * consume returns OK, and a failed consume reports nothing to the listener.
     */
    private void handlePurchase(Purchase purchase) {
        // consume the purchase so it can be bought again,
        // then notify the game server so the user gets the coins

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        Log.i("PAYMENT_DEBUG", "PURCHASE " + purchase.getOrderId());

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    notifyGame(purchase);

                    // Finds the loaded product whose id is among the purchase's SKUs. If several
                    // match, the last index wins, and with no match pos stays -1.
                    ArrayList<String> skus = purchase.getSkus();
                    int pos = -1;
                    for(int i = 0; i < productDetails.size(); i++) {
                        if(skus.contains(productDetails.get(i).getProductId())) {
                            pos = i;
                        }
                    }
                    HashMap<String, String> data = new HashMap<>();
                    // With no match, onPurchaseSuccess still receives an empty map.
                    if(pos != -1) {
                        ProductDetails p = productDetails.get(pos);
                        OneTimePurchaseOfferDetails offer = p.getOneTimePurchaseOfferDetails();
                        data.put("productId", p.getProductId());
                        data.put("productName", p.getTitle());
                        // Revenue is given in major currency units, so 4,990,000 micros gives
                        // "4.99".
                        data.put("revenue", String.valueOf(offer.getPriceAmountMicros() / 1000000.0));
                        data.put("currency", offer.getPriceCurrencyCode());
                    }

                    paymentStateListener.onPurchaseSuccess(data);
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Posts the player's world and player ids together with the purchase's first product id, order
     * id, token, signature and raw JSON. The server's reply and errors are only logged, so the
     * success already reported does not depend on them.
     */
    private void notifyGame(Purchase purchase) {
        HashMap<String, String> toPost = new HashMap<>();
        toPost.put("world_type", this.gameId);
        toPost.put("world_id", this.worldId);
        toPost.put("player_id", this.playerId);
        toPost.put("method", "androidPayment");
        toPost.put("productId", purchase.getProducts().get(0));
        toPost.put("transactionId", purchase.getOrderId());
        toPost.put("token", purchase.getPurchaseToken());
        toPost.put("signature", purchase.getSignature());
        toPost.put("receipt", purchase.getOriginalJson());

        Log.i("INFO", "JOSN " + purchase.getOrderId());

        // world_type and world_id go both in the query string and in the JSON body, and
        // HttpRequest may swap the scheme and host through the khwnwars.server property.
        HttpRequest.requestJsonPost("https://81.game.app.example/gameApi/inGamePayments.php?world_type=" + this.gameId + "&world_id=" + this.worldId + "&method=androidPayment", toPost, new RequestResponseJSONListaner() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("INFO", response.toString());
            }

            @Override
            public void onError(String response) {
                Log.i("INFO", response);
            }
        });
    }

    /**
     * Left empty, since billing results arrive through purchaseUpdateListener rather than through
     * activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
