/*
 * Callbacks a payment provider uses to report product titles, completed purchases and purchase
 * errors.
 */
package com.weltedor.khwnwars.payments;

import java.util.HashMap;
import java.util.List;

public interface PaymentStateListener {
    void onPackagesReady(List<String> list);

    void onPurchaseSuccess(HashMap<String, String> data);

    void onPurchaseError(String message);
}
