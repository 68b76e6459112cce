/* Stand-in for Huawei IAP: only what the project calls. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
