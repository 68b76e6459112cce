/*
 * Sells six consumable coin products through the HMS in-app purchase client and reports each
 * purchase to the game server. init loads product details into productList, reports already-owned
 * purchases through processPending, and then passes display strings to the listener;
 * initPaymentFlow indexes into that same productList, so init must have succeeded first. The
 * purchase screen's result comes back through onActivityResult into handlePurchase. Successful and
 * already-owned orders reach notifyGame, which posts them to the server and then consumes them
 * through consumeOwnedPurchase so the product can be bought again.
 */
package com.weltedor.khwnwars.payments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.weltedor.khwnwars.httprequest.HttpRequest;
import com.weltedor.khwnwars.httprequest.RequestResponseJSONListaner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppGallery implements PaymentImplementation {
    /**
     * These ids go only into the server request that notifyGame builds.
     */
    private String playerId, gameId, worldId;
    private IapClient billingClient;
    /**
     * Stays null until init's success callback fills it; its order defines the indices shared by
     * the packages list and initPaymentFlow.
     */
    private List<ProductInfo> productList;
    private PaymentStateListener paymentStateListener;
    /**
     * Passed to startResolutionForResult and matched in onActivityResult, so the host Activity
     * must forward its own onActivityResult calls here.
     */
    public static final int REQ_CODE_BUY = 4002;
    private Activity context;

    public AppGallery(Activity context, String playerId, String gameId, String worldId) {
        this.context = context;
        this.playerId = playerId;
        this.gameId = gameId;
        this.worldId = worldId;
        billingClient = Iap.getIapClient(context);
    }

    @Override
    public void init(PaymentStateListener paymentStateListener) {
        this.paymentStateListener = paymentStateListener;
        // The request asks only for the fixed consumable ids built by createProductInfoReq.
        billingClient.obtainProductInfo(createProductInfoReq())
                .addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        // With an empty list nothing happens: productList keeps its old value and
                        // the listener never receives packages.
                        if(result != null && !result.getProductInfoList().isEmpty()) {
                            productList = result.getProductInfoList();

                            // Each entry is the product name, a space, then the price, in
                            // productList order, so the index the listener later passes back
                            // selects productList.get(i).
                            List<String> packages = new ArrayList<>();
                            for (int i=0; i< productList.size(); i++) {
                                packages.add(
                                        productList.get(i).getProductName() + " " + productList.get(i).getPrice()
                                );
                            }
                            // Runs before onPackagesReady, so every successful init also reports
                            // any owned purchase that has not been consumed yet.
                            processPending();
                            paymentStateListener.onPackagesReady(packages);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure only a log and a toast follow; the listener is not told.
                        Log.e("INFO", "PRODUCT INFO  ERROR "+e.getMessage());
                        Toast.makeText(context, "PRODUCT INFO  ERROR "+e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Results with any other request code are ignored.
        if (requestCode == REQ_CODE_BUY ) {
            // A null Intent shows a toast and stops, so nothing is reported or consumed.
            if(result == null) {
                Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
                return;
            }

            Log.i("INFO", "AAAA" + result.getDataString()+" | "+result.getAction());
            // The parsed result carries the return code and the purchase data JSON that
            // handlePurchase switches on.
            handlePurchase(
                billingClient.parsePurchaseResultInfoFromIntent(result)
            );
        }
    }

    /**
     * Reports every owned purchase to the game server.
     */
    public void processPending() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // Only consumable in-app products are listed, which matches the price type used for
        // buying.
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(context).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                InAppPurchaseData inAppPurchaseData;
                // Each purchase data string goes to notifyGame, which consumes it after the server
                // call, so an entry stops showing up in later queries once consumption succeeds.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String purchaseData = result.getInAppPurchaseDataList().get(i);
                        String signature = result.getInAppSignature().get(i);

                        notifyGame(purchaseData);
                        try {
                            inAppPurchaseData = new InAppPurchaseData(purchaseData);
                            inAppPurchaseData.getPurchaseState();
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    @Override
    public void initPaymentFlow(int index) {
        // index must lie within productList, and productList is null until init has succeeded.
        String productId = productList.get(index).getProductId();
        Log.i("INFO", productId);
        billingClient.createPurchaseIntent(createPurchaseIntentReq(IapClient.PriceType.IN_APP_CONSUMABLE, productId))
                .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        Log.i("INFO", "createPurchaseIntent, onSuccess");
                        if (result == null) {
                            Log.e("INFO", "result is null");
                            return;
                        }
                        Status status = result.getStatus();
                        if (status == null) {
                            Log.e("INFO", "status is null");
                            return;
                        }
                        // A resolution means the purchase screen can be opened; its outcome
                        // returns through onActivityResult under REQ_CODE_BUY.
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(context, REQ_CODE_BUY);
                            } catch (IntentSender.SendIntentException exp) {
                                Log.e("INFO", exp.getMessage());
                            }
                        } else {
                            Log.e("INFO", "intent is null");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failure is only logged, with the IAP return code when one is available.
                        Log.e("INFO", e.getMessage());
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Log.e("INFO", "createPurchaseIntent, returnCode: " + apiException.getStatusCode());
                        }
                    }
                });
    }

    private ProductInfoReq createProductInfoReq() {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);

        // These ids must match the products configured in the store; any that are not found are
        // missing from productList.
        ArrayList<String> productIds = new ArrayList<String>();
        productIds.add("coins_chest_1");
        productIds.add("coins_chest_2");
        productIds.add("coins_chest_3");
        productIds.add("coins_chest_4");
        productIds.add("coins_chest_5");
        productIds.add("coins_chest_6");

        req.setProductIds(productIds);
        return req;
    }

    private PurchaseIntentReq createPurchaseIntentReq(int priceType, String productId) {
        PurchaseIntentReq req = new PurchaseIntentReq();

        req.setProductId(productId);
        req.setPriceType(priceType);
        req.setDeveloperPayload("test");

        return req;
    }

    private void handlePurchase(PurchaseResultInfo result) {
        Log.i("INFO", "IN handlePurchase "+ result.getErrMsg());
        String purchaseData;
        // SUCCESS sends the new order to the server. PRODUCT_OWNED means an earlier purchase of
        // this product was never consumed, so processPending reports and consumes it. Cancel and
        // every other code only show a toast.
        switch (result.getReturnCode()) {
            case OrderStatusCode.ORDER_STATE_SUCCESS:
                Log.i("INFO", "PROCESS 1 "+result.getInAppPurchaseData());
                purchaseData = result.getInAppPurchaseData();
                notifyGame(purchaseData);
                break;
            case OrderStatusCode.ORDER_PRODUCT_OWNED:
                processPending();
                break;
            case OrderStatusCode.ORDER_STATE_CANCEL:
                Toast.makeText(context, "user cancel", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(context, "Pay failed",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void notifyGame(final String purchaseData) {
        // call game server to mark payment
        Log.i("INFO", "NOTIFING GAME " + purchaseData);
        final InAppPurchaseData inAppPurchaseData;
        // If the purchase data is not valid JSON, the method returns before any network call, so
        // the purchase is neither reported nor consumed.
        try {
            inAppPurchaseData = new InAppPurchaseData(purchaseData);
        } catch (JSONException e) {
            Log.i("INFO", e.getMessage());
            return;
        }

        // The body carries the player and world context plus the product id, order id, purchase
        // token and account flag.
        HashMap jsonValues = new HashMap();
        jsonValues.put("world_type", gameId);
        jsonValues.put("world_id", worldId);
        jsonValues.put("player_id", playerId);
        jsonValues.put("method", "appGalleryPayment");
        jsonValues.put("productId", inAppPurchaseData.getProductId());
        jsonValues.put("transactionId", inAppPurchaseData.getOrderID());
        jsonValues.put("token", inAppPurchaseData.getPurchaseToken());
        jsonValues.put("accountFlag", inAppPurchaseData.getAccountFlag());

        Log.i("INFO", "JOSN " + jsonValues.toString());
        // The query string repeats world_type, world_id and method from the body.
        HttpRequest.requestJsonPost("https://81.payments.example/gameApi/inGamePayments.php?world_type=" + gameId + "&world_id=" + worldId + "&method=appGalleryPayment", jsonValues, new RequestResponseJSONListaner() {
            @Override
            public void onResponse(JSONObject response) {
                // Consumption is requested first; then the listener receives product id, name,
                // price and currency as the success event.
                consumeOwnedPurchase(purchaseData);
                Log.i("INFO", response.toString());
                HashMap eventData = new HashMap();
                eventData.put("productId", inAppPurchaseData.getProductId());
                eventData.put("productName", inAppPurchaseData.getProductName());
                eventData.put("revenue", inAppPurchaseData.getPrice());
                eventData.put("currency", inAppPurchaseData.getCurrency());
                paymentStateListener.onPurchaseSuccess(eventData);
            }

            @Override
            public void onError(String error) {
                // The purchase is consumed even when the server call fails, and the listener gets
                // no success event in that case.
                consumeOwnedPurchase(purchaseData);
                Log.i("INFO", "ERROR : "+ error);
            }
        });
    }

    private void consumeOwnedPurchase(final String purchaseData) {
        Log.i("INFO", "call consumeOwnedPurchase "+ purchaseData);
        Log.i("INFO",createConsumeOwnedPurchaseReq(purchaseData).toString() );
        // The request carries only the purchase token taken from purchaseData.
        Task<ConsumeOwnedPurchaseResult> task = billingClient.consumeOwnedPurchase(createConsumeOwnedPurchaseReq(purchaseData));
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                Log.i("INFO", "consumeOwnedPurchase success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("INFO", e.getMessage());
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.e("INFO", "consumeOwnedPurchase fail,"
                            + "returnCode: " + returnCode);
                }
            }
        });
    }

    private ConsumeOwnedPurchaseReq createConsumeOwnedPurchaseReq(String purchaseData) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // If parsing fails, the request is returned without a token and consumption is still
        // attempted with it.
        InAppPurchaseData data = null;
        try {
            data = new InAppPurchaseData(purchaseData);
            req.setPurchaseToken(data.getPurchaseToken());
        } catch (JSONException e) {
            Log.e("INFO", "createConsumeOwnedPurchaseReq JSONExeption");
        }
        return req;
    }
}
