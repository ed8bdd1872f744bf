/*
 * Tests for PayResult, AuthResult and WXPayHelper. They run under Robolectric so that Android's
 * org.json and Log work in a JVM test. A Mockito IWXAPI catches the request that WXPayHelper
 * sends.
 */
package com.tc20.mxzgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.tc20.mxzgame.alipayapi.AuthResult;
import com.tc20.mxzgame.alipayapi.PayResult;
import com.tc20.mxzgame.wxapi.WXPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;

// The rules that the Alipay and WeChat pay and login jobs rest on
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    @Test
    public void payResultTakesTheStatus() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        // The result entry is set, but only resultStatus is checked, since parseResult reads
        // nothing else.
        raw.put("result", "{}");
        PayResult result = new PayResult(raw);
        result.parseResult();
        assertEquals("9000", result.getResultStatus());
    }

    @Test
    public void authResultReadsCodesAndStripsQuotes() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        // Values come quoted. success and user_id are extra keys that must be ignored.
        raw.put("result", "success=\"true\"&auth_code=\"A1\"&result_code=\"200\"&user_id=\"2088\"");
        AuthResult quoted = new AuthResult(raw, true);
        assertEquals("9000", quoted.getResultStatus());
        assertEquals("200", quoted.getResultCode());
        assertEquals("A1", quoted.getAuthCode());
        // Without stripping, the quotes stay in the value.
        assertEquals("\"A1\"", new AuthResult(raw, false).getAuthCode());

        // With no result entry, the constructor stops after resultStatus, so both codes stay null.
        raw.remove("result");
        assertNull(new AuthResult(raw, true).getResultCode());
    }

    @Test
    public void wxPayBuildsTheRequestFromJson() {
        IWXAPI api = mock(IWXAPI.class);
        // partnerid in the JSON wins over the passed p0. appid is absent, so the passed app is
        // used. The numeric timestamp must arrive as text.
        WXPayHelper.pay(api, "{\"prepayid\":\"wx1\",\"noncestr\":\"n\",\"timestamp\":1700000000,"
                + "\"package\":\"Sign=WXPay\",\"sign\":\"s\",\"partnerid\":\"p9\"}", "app", "p0", "ext");
        ArgumentCaptor<BaseReq> sent = ArgumentCaptor.forClass(BaseReq.class);
        verify(api).sendReq(sent.capture());
        // The captured BaseReq is cast because sendReq takes the base type.
        PayReq req = (PayReq) sent.getValue();
        assertEquals("app", req.appId);
        assertEquals("p9", req.partnerId);
        assertEquals("wx1", req.prepayId);
        assertEquals("1700000000", req.timeStamp);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("ext", req.extData);

        IWXAPI other = mock(IWXAPI.class);
        // Pay info that is not JSON must send no request at all.
        WXPayHelper.pay(other, "not json", "app", "p0", "");
        verify(other, never()).sendReq(any());
    }
}
