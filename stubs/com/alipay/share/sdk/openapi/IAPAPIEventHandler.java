// Part of a small working replacement for the Alipay share SDK, which no registry serves:
// requests go to the Alipay app as Intent extras, and its answers come back the same way.
package com.alipay.share.sdk.openapi;

public interface IAPAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
