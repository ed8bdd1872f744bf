// Part of a small working replacement for the Alipay share SDK, which no registry serves:
// requests go to the Alipay app as Intent extras, and its answers come back the same way.
package com.alipay.share.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class APMediaMessage {

    public interface IMediaObject {
        void toBundle(Bundle bundle);
    }

    public String title;
    public String description;
    public String thumbUrl;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        thumbData = output.toByteArray();
    }

    void toBundle(Bundle bundle) {
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("thumbUrl", thumbUrl);
        bundle.putByteArray("thumbData", thumbData);
        mediaObject.toBundle(bundle);
    }
}
