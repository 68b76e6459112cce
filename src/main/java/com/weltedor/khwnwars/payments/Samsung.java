/*
 * Sells six coin products through the Samsung IAP helper in production mode and reports each
 * purchase to the game server. init fetches product details, stores each item id in
 * productDetails, runs processPending, and then gives display strings to the listener.
 * initPaymentFlow takes the chosen index into productDetails and starts payment. Both the payment
 * callback and the owned-list callback build the same map of purchase fields, and handlePurchase
 * uses that map to post to the server, consume the item and report success. All results arrive
 * through helper listeners, so onActivityResult does nothing.
 */
package com.weltedor.khwnwars.payments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.weltedor.khwnwars.httprequest.HttpRequest;
import com.weltedor.khwnwars.httprequest.RequestResponseJSONListaner;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Samsung implements PaymentImplementation {
    private String playerId, gameId, worldId;
    private IapHelper iapHelper;
    /**
     * Holds one map per product, containing only the "itemId" key, appended in product order;
     * nothing ever clears it.
     */
    private List<HashMap<String, String>> productDetails;
    private PaymentStateListener paymentStateListener;
    private Activity context;

    public Samsung(Activity context, String playerId, String gameId, String worldId) {
        this.context = context;
        this.playerId = playerId;
        this.gameId = gameId;
        this.worldId = worldId;
        iapHelper = IapHelper.getInstance(context);
        // Production mode means payments are real charges, not test transactions.
        iapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);
        productDetails = new ArrayList<>();
    }

    @Override
    public void init(PaymentStateListener paymentStateListener) {
        this.paymentStateListener = paymentStateListener;
        // The product ids are passed as one comma-separated string.
        iapHelper.getProductsDetails("coins_chest_1,coins_chest_2,coins_chest_3,coins_chest_4,coins_chest_5,coins_chest_6", new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productList) {
                // An error is only logged; the listener is not told and productDetails is left
                // unchanged.
                if (errorVo != null && errorVo.getErrorCode() != IapHelper.IAP_ERROR_NONE) {
                    Log.e("INFO", "PRODUCT INFO  ERROR "+errorVo.getErrorString());
                } else {
                    if(productList != null) {
                        List<String> packages = new ArrayList<>();

                        // packages and productDetails are filled in the same loop, so index i in
                        // the list given to the listener selects productDetails.get(i) in
                        // initPaymentFlow.
                        for (ProductVo productVo : productList) {
                            packages.add(
                                    productVo.getItemName() + " " + productVo.getItemPriceString()
                            );
                            HashMap<String, String> product = new HashMap<>();
                            product.put("itemId", productVo.getItemId());
                            productDetails.add(product);
                        }

                        // Runs before onPackagesReady, so owned items that were not consumed get
                        // reported on every successful init.
                        processPending();
                        paymentStateListener.onPackagesReady(packages);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void processPending() {
        // Every owned item returned goes through handlePurchase, which means it is sent to the
        // server, consumed and reported to the listener.
        iapHelper.getOwnedList("item", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedList) {
                if (errorVo != null && errorVo.getErrorCode() != IapHelper.IAP_ERROR_NONE) {
                    Log.e("INFO", "PRODUCT INFO  ERROR "+errorVo.getErrorString());
                } else {
                    for (OwnedProductVo ownedProductVo : ownedList) {
                        HashMap<String, String> eventData = new HashMap<String, String>();
                        eventData.put("productId", ownedProductVo.getItemId());
                        eventData.put("transactionId", ownedProductVo.getPaymentId());
                        eventData.put("purchaseId", ownedProductVo.getPurchaseId());
                        eventData.put("productName", ownedProductVo.getItemName());
                        // The price is stored as text, because every map value is a String.
                        eventData.put("revenue", ownedProductVo.getItemPrice().toString());
                        eventData.put("currency", ownedProductVo.getCurrencyCode());
                        handlePurchase(eventData);
                    }
                }
            }
        });
    }

    @Override
    public void initPaymentFlow(int index) {
        // index must lie within productDetails, which is filled only after init succeeds.
        HashMap<String, String> eventData = productDetails.get(index);
        Log.i("INFO","" + eventData.get("itemId"));
        iapHelper.startPayment(eventData.get("itemId").toString(), "", new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
                if (errorVo != null && errorVo.getErrorCode() != IapHelper.IAP_ERROR_NONE) {
                    Log.e("INFO", "PRODUCT INFO  ERROR "+errorVo.getErrorString());
                } else {
                    // These are the same keys processPending uses, so handlePurchase and
                    // notifyGame treat new and previously owned purchases alike.
                    HashMap<String, String> eventData = new HashMap<String, String>();
                    eventData.put("productId", purchaseVo.getItemId());
                    eventData.put("transactionId", purchaseVo.getPaymentId());
                    eventData.put("purchaseId", purchaseVo.getPurchaseId());
                    eventData.put("productName", purchaseVo.getItemName());
                    eventData.put("revenue", purchaseVo.getItemPrice().toString());
                    eventData.put("currency", purchaseVo.getCurrencyCode());
                    handlePurchase(eventData);
                }
            }
        });
    }

    /**
     * Consumption and the success event do not wait for notifyGame's response callback, so they go
     * ahead whatever the server answers.
     */
    private void handlePurchase(HashMap<String, String> eventData) {
        notifyGame(eventData);
        consume(eventData);
        paymentStateListener.onPurchaseSuccess(eventData);
    }

    private void notifyGame(HashMap<String, String> eventData) {
        HashMap<String, String> jsonValues = new HashMap<String, String>();
        jsonValues.put("world_type", gameId);
        jsonValues.put("world_id", worldId);
        jsonValues.put("player_id", playerId);
        // The method name tells the server which store the purchase came from; the query string
        // repeats it along with the world values.
        jsonValues.put("method", "samsungGalleryPayment");
        jsonValues.put("productId", eventData.get("productId"));
        jsonValues.put("transactionId", eventData.get("transactionId"));
        jsonValues.put("purchaseId", eventData.get("purchaseId"));
        Log.i("INFO", "JOSN " + jsonValues.toString());
        HttpRequest.requestJsonPost("https://81.payments.example/gameApi/inGamePayments.php?world_type=" + gameId + "&world_id=" + worldId + "&method=samsungGalleryPayment", jsonValues, new RequestResponseJSONListaner() {
            @Override
            public void onResponse(JSONObject response) {
                // Both outcomes are only logged; a server failure does not undo the consumption or
                // the success event.
                Log.i("INFO", response.toString());
            }

            @Override
            public void onError(String error) {
                Log.i("INFO", error);
            }
        });
    }

    private void consume(HashMap<String, String> eventData) {
        // Items are consumed by purchaseId. The result is only logged, so a failed consume leaves
        // the item owned, and the next processPending reports it again.
        iapHelper.consumePurchasedItems(eventData.get("purchaseId").toString(), new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList) {
                if (errorVo != null && errorVo.getErrorCode() != IapHelper.IAP_ERROR_NONE) {
                    Log.e("INFO", "PRODUCT INFO  ERROR "+errorVo.getErrorString());
                } else {
                    Log.i("INFO", "Product consumed");
                }
            }
        });
    }
}
