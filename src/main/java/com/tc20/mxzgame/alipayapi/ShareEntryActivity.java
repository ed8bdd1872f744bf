/*
 * Entry activity that the share SDK opens to deliver a share result. onCreate hands the launching
 * intent to the SDK, which calls back onReq or onResp on this activity. Only responses are
 * handled: each is mapped to a code, logged, and then the activity closes.
 */
package com.tc20.mxzgame.alipayapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;

public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {

    // IAPApi 是和支付宝客户端交互的 API。
    private IAPApi shareApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.shareApi = APAPIFactory.createZFBApi(getApplicationContext(), "YOUR_ALIPAY_APP_ID", false);

        // 接收处理从支付宝发送到本应用的请求。
        this.shareApi.handleIntent(this.getIntent(), this);

    }

    @Override
    public void onReq(BaseReq shareReq) {
        // 不处理分享请求
    }

    @Override
    public void onResp(BaseResp shareResp) {
        // Maps errCode to a string code: 0→"0", -2→"1", -4→"2", -3→"3", -1→"4", and any other
        // value keeps "5". The result is only logged before finish closes the activity.
        String response = "5";
        switch (shareResp.errCode) {
            case 0:
                response = "0";
                break;
            case -2:
                response = "1";
                break;
            case -4:
                response = "2";
                break;
            case -3:
                response = "3";
                break;
            case -1:
                response = "4";
                break;
            default:
                break;
        }

        Log.i("mxzgame","alipay share result =>" + response);
        this.finish();
    }

}
