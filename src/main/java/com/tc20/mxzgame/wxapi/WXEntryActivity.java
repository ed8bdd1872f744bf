/*
 * Receives the answers the WeChat app sends back after a login or payment request and passes them
 * to Native, which forwards them to JavaScript. The activity creates its own API handle and gives
 * the launching intent, and any later one, to handleIntent, which calls back onResp. onResp
 * reports the result and then closes the activity.
 */
package com.tc20.mxzgame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.Native;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "", true);
        wxApi.registerApp("");
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("", "WXEntryActivity onResp ==>" + baseResp.errCode + ", errStr==>" + baseResp.errStr);

        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String wxCode = "";
            String result_code = "1";
            // Only a successful auth response carries a code; any other errCode reports an empty
            // code with result 1.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp auth_resp = (SendAuth.Resp) baseResp;
                wxCode = auth_resp.code;
                result_code = "0";

            }
            // The auth code is a credential, so only its presence is logged
            Log.i("", "WXEntryActivity onResp wxCode ==>" + (wxCode.isEmpty() ? "" : "<hidden>") + ", " + baseResp.errCode);

            Native.weChatLoginCallback(wxCode, result_code);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Payment reports 0 only for ERR_OK and 1 for every other errCode, such as a user
            // cancel.
            Native.weChatPayCallBack(baseResp.errCode == BaseResp.ErrCode.ERR_OK ? "0" : "1");
        }

        // The activity finishes for every response, including types it does not handle, so it
        // never stays open after delivering a result.
        finish();
    }


}
