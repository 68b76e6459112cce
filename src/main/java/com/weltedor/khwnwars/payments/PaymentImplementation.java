/*
 * Contract for a payment provider: call init first, then buy packages by their index in the listed
 * titles.
 */
package com.weltedor.khwnwars.payments;

import android.content.Intent;

public interface PaymentImplementation {
    void init(PaymentStateListener listener);

    void processPending();

    void initPaymentFlow(int currentItem);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
