/*
 * Runs Native's WeChat jobs with WXAPIFactory mocked statically, so every IWXAPI the game creates
 * is one Mockito mock, and sent collects its sendReq calls in order. Answers are given by building
 * WXEntryActivity and calling its onResp, as the SDK would, then reading the game's script. The
 * static mock opens before Game.start, so any API made while starting is the mock too. It is
 * closed after each test because a static mock is bound to its thread and would otherwise stay
 * active.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tc20.mxzgame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// No WeChat app is here: the requests that the jobs hand to the SDK are caught, and its answers given as it does
@RunWith(RobolectricTestRunner.class)
public class WeChatJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MockedStatic<WXAPIFactory> factory;
    private final IWXAPI api = mock(IWXAPI.class);

    @Before
    public void startGame() {
        factory = mockStatic(WXAPIFactory.class);
        // Any context, app id and signature flag return the same mock.
        factory.when(() -> WXAPIFactory.createWXAPI(any(), any(), anyBoolean())).thenReturn(api);
        Game.start();
    }

    @After
    public void closeFactory() {
        factory.close();
    }

    private List<BaseReq> sent() {
        ArgumentCaptor<BaseReq> requests = ArgumentCaptor.forClass(BaseReq.class);
        // atLeastOnce with a captor collects every sendReq argument in call order. If nothing was
        // sent, the verify fails.
        verify(api, atLeastOnce()).sendReq(requests.capture());
        return requests.getAllValues();
    }

    private WXEntryActivity entryActivity() {
        // setup runs the entry activity's full start, as a launch from WeChat would.
        return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    @Test
    public void sharesTextImageAndWebPage() throws Exception {
        String image = Game.image(folder.getRoot());
        Native.shareTextToWeChat("hello", 1);
        // Text with scene 1 stays 1, the image's scene 2 comes out as 0, and the web page's scene
        // 3 comes out as 1, so scene is mapped, not passed through.
        Native.shareImageToWeChat(image, 2, 1f);
        Native.shareToWeChat("title", "desc", "https://example.com/", 3, image);
        // This thumbnail URI names a file that does not exist.
        Native.shareToWeChat("title", "desc", "https://example.com/", 1, new File(folder.getRoot(), "missing.png").toURI().toString());

        List<BaseReq> requests = sent();
        SendMessageToWX.Req text = (SendMessageToWX.Req) requests.get(0);
        assertEquals("hello", ((WXTextObject) text.message.mediaObject).text);
        assertEquals(1, text.scene);
        SendMessageToWX.Req img = (SendMessageToWX.Req) requests.get(1);
        assertTrue(((WXImageObject) img.message.mediaObject).imageData.length > 0);
        // The image share also carries thumbnail bytes.
        assertTrue(img.message.thumbData.length > 0);
        assertEquals(0, img.scene);
        SendMessageToWX.Req web = (SendMessageToWX.Req) requests.get(2);
        assertEquals("https://example.com/", ((WXWebpageObject) web.message.mediaObject).webpageUrl);
        assertEquals("title", web.message.title);
        assertEquals(1, web.scene);
        // A thumbnail that cannot be fetched: the page is shared without it
        SendMessageToWX.Req noThumb = (SendMessageToWX.Req) requests.get(3);
        assertEquals("https://example.com/", ((WXWebpageObject) noThumb.message.mediaObject).webpageUrl);
        assertNull(noThumb.message.thumbData);
    }

    @Test
    public void loginAnswersTheCode() {
        Native.weChatLogin("cb");
        // Login asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent().get(0)).scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "CODE1";
        entryActivity().onResp(resp);
        // The auth code and error code 0 go to the login callback.
        assertEquals("window.js_native_cb('cb', 'CODE1', '0');", Game.script());
    }

    @Test
    public void payAnswersHowThePaymentEnded() {
        Native.sendWxPay("{\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\"}", "cb");
        assertEquals("wx1", ((PayReq) sent().get(0)).prepayId);

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        entryActivity().onResp(paid);
        // ERR_OK answers '0' and a user cancel answers '1'. Both go to cb, so one answer does not
        // clear the pay callback id.
        assertEquals("window.js_native_cb('cb', '0');", Game.script());
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entryActivity().onResp(cancelled);
        assertEquals("window.js_native_cb('cb', '1');", Game.script());

        // WeChat sends pay answers to wxapi.WXPayEntryActivity in the app's package. The manifest
        // must alias that name to WXEntryActivity, so the same onResp handles them.
        Intent payEntry = new Intent().setComponent(new ComponentName("com.tc20.mxzgame", "com.tc20.mxzgame.wxapi.WXPayEntryActivity"));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(payEntry, 0);
        assertEquals(WXEntryActivity.class.getName(), target.activityInfo.targetActivity);
    }
}
