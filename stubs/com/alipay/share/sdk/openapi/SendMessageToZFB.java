// Part of a small working replacement for the Alipay share SDK, which no registry serves:
// requests go to the Alipay app as Intent extras, and its answers come back the same way.
package com.alipay.share.sdk.openapi;

import android.os.Bundle;

public class SendMessageToZFB {

    public static class Req extends BaseReq {

        public APMediaMessage message;
        public int scene;

        @Override
        void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("scene", scene);
            message.toBundle(bundle);
        }
    }
}
