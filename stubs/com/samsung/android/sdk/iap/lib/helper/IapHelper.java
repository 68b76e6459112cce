/* Stand-in for Samsung IAP: only what the project calls. */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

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
import java.util.Arrays;

import standin.Store;

/** Answers from the stand-in store, at once, on the calling thread. */
public class IapHelper {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_ERROR_COMMON = -1002;

    private static final ErrorVo NONE = new ErrorVo(IAP_ERROR_NONE, "");

    public static IapHelper getInstance(Context context) {
        return new IapHelper();
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    /** itemIds is a comma-separated list. */
    public void getProductsDetails(String itemIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> products = new ArrayList<>();
        for (String[] row : Store.products(Arrays.asList(itemIds.split(",")))) {
            products.add(new ProductVo(row));
        }
        listener.onGetProducts(NONE, products);
    }

    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> owned = new ArrayList<>();
        for (String[] purchase : Store.owned("samsung")) {
            owned.add(new OwnedProductVo(purchase));
        }
        listener.onGetOwnedProducts(NONE, owned);
    }

    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        String[] purchase = Store.buy("samsung", itemId);
        if (purchase == null) {
            listener.onPayment(new ErrorVo(IAP_ERROR_COMMON, "No payment was taken"), null);
        } else {
            listener.onPayment(NONE, new PurchaseVo(purchase));
        }
    }

    /** purchaseIds is a comma-separated list; each must be owned. */
    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            if (!Store.consume("samsung", purchaseId)) {
                listener.onConsumePurchasedItems(new ErrorVo(IAP_ERROR_COMMON, "Not owned: " + purchaseId), consumed);
                return;
            }
            consumed.add(new ConsumeVo());
        }
        listener.onConsumePurchasedItems(NONE, consumed);
    }
}
