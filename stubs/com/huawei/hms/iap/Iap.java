/* Stand-in for Huawei IAP: only what the project calls. */
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
