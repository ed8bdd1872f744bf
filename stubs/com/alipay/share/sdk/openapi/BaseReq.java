// Part of a small working replacement for the Alipay share SDK, which no registry serves:
// requests go to the Alipay app as Intent extras, and its answers come back the same way.
package com.alipay.share.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
    }
}
