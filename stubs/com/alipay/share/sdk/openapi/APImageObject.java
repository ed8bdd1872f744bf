// Part of a small working replacement for the Alipay share SDK, which no registry serves:
// requests go to the Alipay app as Intent extras, and its answers come back the same way.
package com.alipay.share.sdk.openapi;

import android.os.Bundle;

public class APImageObject implements APMediaMessage.IMediaObject {

    public String imageUrl;
    public byte[] imageData;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("imageUrl", imageUrl);
        bundle.putByteArray("imageData", imageData);
    }
}
