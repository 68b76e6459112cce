/* Stand-in for Huawei IAP: only what the project calls. */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Store;

/** Answers from the stand-in store; every Task is complete when it is returned. */
public class IapClient {
    public static final class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
    }

    static final String EXTRA_PRODUCT_ID = "productId";

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String[] row : Store.products(req.getProductIds())) {
            products.add(new ProductInfo(row[0], row[1], Store.price(row)));
        }
        return new Task<>(new ProductInfoResult(products), null);
    }

    /**
     * Ignores the request and lists every owned purchase with no continuation token; the real
     * client queries the store by product type and can return results in pages.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] purchase : Store.owned("huawei")) {
            data.add(purchaseData(purchase));
            signatures.add(Store.sign(data.get(data.size() - 1)));
        }
        return new Task<>(new OwnedPurchasesResult(data, signatures), null);
    }

    /** The resolution opens the store's payment screen for the product; its result names it. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent intent = new Intent("com.huawei.hms.iap.PAY").putExtra(EXTRA_PRODUCT_ID, req.getProductId());
        return new Task<>(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, intent)), null);
    }

    /**
     * Makes the purchase while parsing; the real method only reads the result the payment screen
     * put in the intent.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent intent) {
        String[] purchase = Store.buy("huawei", intent.getStringExtra(EXTRA_PRODUCT_ID));
        if (purchase == null) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, "No payment was taken", null);
        }
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, "success", purchaseData(purchase));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (Store.consume("huawei", req.getPurchaseToken())) {
            return new Task<>(new ConsumeOwnedPurchaseResult(), null);
        }
        Status status = new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, null);
        return new Task<>(null, new IapApiException(status, "Not owned: " + req.getPurchaseToken()));
    }

    private static String purchaseData(String[] purchase) {
        try {
            return new JSONObject().put("productId", purchase[0]).put("productName", purchase[1])
                    .put("price", new BigDecimal(purchase[2]).movePointRight(2).longValueExact())
                    .put("currency", purchase[3]).put("orderId", purchase[4]).put("purchaseToken", purchase[5])
                    .put("purchaseState", 0).put("accountFlag", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
