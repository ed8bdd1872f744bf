/*
 * Turns the server's pay JSON into a WeChat PayReq and sends it through the given IWXAPI. Pay info
 * that does not parse as JSON is logged, and nothing is sent.
 */
package com.tc20.mxzgame.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayHelper {

    // payInfo: the JSON object that the game's server gives for WeChat's app pay
    public static void pay(IWXAPI api, String payInfo, String appId, String partnerId, String extData) {
        JSONObject json;
        try {
            json = new JSONObject(payInfo);
        } catch (JSONException e) {
            Log.e("WXPayHelper", "pay info is no JSON: " + e.getMessage());
            return;
        }
        PayReq req = new PayReq();
        // appid and partnerid fall back to the passed values only when the JSON lacks them. The
        // other fields become empty strings when absent. optString turns a number into text, so a
        // numeric timestamp still arrives as a string.
        req.appId = json.optString("appid", appId);
        req.partnerId = json.optString("partnerid", partnerId);
        req.prepayId = json.optString("prepayid");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        req.packageValue = json.optString("package");
        req.sign = json.optString("sign");
        req.extData = extData;
        api.sendReq(req);
    }
}
