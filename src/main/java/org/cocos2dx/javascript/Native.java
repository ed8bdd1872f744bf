/*
 * Exposes static functions that the game's JavaScript layer calls for device details, the
 * clipboard, location, photo picking, and sharing, login and payment with WeChat and Alipay.
 * Asynchronous results go back by evaluating JavaScript on the Cocos2d-x GL thread. initGameLib
 * must run first, because it stores the activity and creates the clipboard manager and both SDK
 * handles that most other methods use. Each asynchronous feature keeps the caller's JavaScript
 * callback name in its own static field. Its completion path, such as WXEntryActivity.onResp or
 * the Alipay worker threads via mHandler, hands the result to CallBackJsFun under that name, so a
 * new request replaces the name of one still pending.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APTextObject;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.tc20.mxzgame.AvatarPicker;
import com.tc20.mxzgame.alipayapi.AuthResult;
import com.tc20.mxzgame.alipayapi.PayResult;
import com.tc20.mxzgame.wxapi.WXPayHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Native {

    /**
     * Set by initGameLib; methods that reach system services, start activities or post to the GL
     * thread dereference it, so calling them earlier throws NullPointerException.
     */
    private static Cocos2dxActivity m_activity;
    /**
     * Returned by getStatusBarHeight; initGameLib overwrites this starting value with the height
     * it receives.
     */
    private static int status_bar_height = 68;
    /**
     * Both dimensions stay 0 until setScreenSize is called.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Callback names saved by getPhoto, weChatLogin and sendWxPay so a later result reaches the
     * right JavaScript function; each stays empty until its first request.
     */
    private static String jsCallBackGetPhoto = "";
    private static String jsCallBackWXLogin = "";
    private static String jsCallBackWXPay = "";
    private static ClipboardManager clipboardManager;
    /**
     * Callback names for Alipay auth and pay results, set by sendAlipayAuthRequest and sendAlipay.
     */
    private static String jsCallBackAuthV2 = "";
    private static String jsCallBackAlipay = "";
    private static IWXAPI wxApi;

    /**
     * Builds one call to window.js_native_cb with the callback name followed by each parameter as
     * an escaped, quoted string argument. For example, name cb with params abc and 0 gives
     * window.js_native_cb('cb', 'abc', '0');. The script is posted to the GL thread, so this can
     * be called from any thread and returns before the script runs.
     */
    public static void CallBackJsFun(String cbName, String... param) {
        String js_str = "window.js_native_cb('" + escapeJs(cbName);
        for (int i = 0; i < param.length; i++) {
            js_str += "', '" + escapeJs(param[i]);
        }
        js_str += "');";
        // js_str is reassigned in the loop, so a final copy is needed for the anonymous Runnable
        // to capture it.
        final String js = js_str;
        m_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Parameters may carry auth codes, so only the callback name is logged
                Log.i("", "Java Native runOnGLThread ==> " + cbName);
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null value becomes the text null through String.valueOf instead of throwing.
        String text = String.valueOf(value);
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example, it's becomes it\'s.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * Encodes the bitmap as PNG, which is lossless, so Android ignores the quality value 40. When
     * needRecycle is true the bitmap is recycled after encoding, and the caller must not use it
     * afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 40, output);
        if (needRecycle) {
            bmp.recycle();
        }

        final byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Downloads and decodes an image on the calling thread; returns null when connecting or
     * reading throws IOException or the data cannot be decoded.
     */
    private static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            InputStream in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static void getMyLocation() {
        initLocation();
    }

    /**
     * Produces a request id such as img12345 for type img at millisecond time 12345, or just the
     * time digits when type is null.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Stores the callback name for getPhotoFinish and opens the image source dialog; the picked
     * image arrives later.
     */
    public static void getPhoto(String cbName) {
        jsCallBackGetPhoto = cbName;
        AvatarPicker.showImageSourceDialog();
    }

    /**
     * Sends the first length bytes as signed decimal values, each followed by a comma, so bytes
     * {-1, 16} become -1,16, with a trailing comma. length must not exceed bytes.length.
     */
    public static void getPhotoFinish(byte[] bytes, int length) {
        String str = "";
        for (int i = 0; i < length; i++) {
            str += bytes[i];
            str += ",";
        }

        // Logs only the length of the encoded text, not its content.
        Log.i("getPhotoFinish", "" + str.length());
        CallBackJsFun(jsCallBackGetPhoto, str);
    }

    /**
     * Must be called before the other methods. It stores the activity and status bar height,
     * fetches the clipboard service, initializes AvatarPicker, and creates the Alipay share handle
     * and the registered WeChat handle.
     */
    public static void initGameLib(Cocos2dxActivity activity, int statusHeight) {
        Log.i("", "Native initGameLib ===>");
        m_activity = activity;
        status_bar_height = statusHeight;


        clipboardManager = (ClipboardManager) m_activity.getSystemService(Context.CLIPBOARD_SERVICE);

        AvatarPicker.init(activity);
        alipayShareApi = APAPIFactory.createZFBApi(m_activity, "", false);


        wxApi = WXAPIFactory.createWXAPI(m_activity, "", true);
        wxApi.registerApp("");


        // Registers the app with WeChat again each time ACTION_REFRESH_WXAPP is broadcast.
        m_activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp("");
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));

        Log.i("", "Native initGameLib ===>end");
    }

    /**
     * Asks the best enabled provider for one fix, delivered on the main looper, and
     * reverse-geocodes it to at most one address line. If location permission is missing, the
     * SecurityException is caught and no callback is sent. A geocoder IOException still sends the
     * coordinates, with an empty address.
     */
    private static void initLocation() {
        LocationManager locationManager = (LocationManager) m_activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            String provider = locationManager.getBestProvider(new Criteria(), true);
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    String address = "";
                    try {
                        List<Address> addresses = new Geocoder(m_activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        // The address stays empty when the geocoder returns null, no results, or a
                        // first result without a first line.
                        if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                            address = addresses.get(0).getAddressLine(0);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    nativeGetLocationCallBack(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), address);
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls window.js_native_GetLocationCallBack directly rather than through js_native_cb, with
     * three escaped string arguments.
     */
    private static void nativeGetLocationCallBack(String latitude, String longitude, String address) {
        final String script = "window.js_native_GetLocationCallBack('" + escapeJs(latitude) + "', '" + escapeJs(longitude) + "', '" + escapeJs(address) + "');";
        m_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * The optional 500 ms delay is slept on a new thread so the caller is not blocked; afterwards
     * the script is posted to the GL thread.
     */
    public static void nativeParamData(final String param, final boolean delay) {
        final String script = "window.js_native_ParamData('" + escapeJs(param) + "');";
        new Thread() {
            @Override
            public void run() {
                try {
                    if (delay) {
                        Thread.sleep(500);
                    }

                    m_activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("", "Java Native runOnGLThread ==> " + script);
                            Cocos2dxJavascriptJavaBridge.evalString(script);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Opens the URL with whichever activity handles ACTION_VIEW for it; if none does,
     * startActivity throws ActivityNotFoundException.
     */
    public static void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        m_activity.startActivity(intent);
    }

    /**
     * type is passed straight through as the WeChat scene, and the text serves as both the message
     * body and its description.
     */
    public static void shareTextToWeChat(String content, int type) {
        //初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();

        textObj.text = content;
        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;

        msg.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;

        //发送的目标场景
        req.scene = type;

        wxApi.sendReq(req);
    }

    public static void setScreenSize(int width, int height) {

        screenHeight = height;
        screenWidth = width;
        Log.i("", "setScreenSize ===>screenWidth=" + screenWidth + "; screenHeight=" + screenHeight);
    }

    /**
     * Returns false when setting the clip throws, for example if clipboardManager is still null
     * because initGameLib has not run.
     */
    public static boolean setClipboard(String text) {
        try {
            ClipData clip = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns an empty string unless READ_PHONE_STATE is granted and the telephony service exists;
     * an exception from getDeviceId is caught and also leaves the empty result.
     */
    public static String getIMEI() {
        String deviceId = "";
        try {
            Context context = m_activity.getApplicationContext();
            PackageManager pkgMgr = context.getPackageManager();
            boolean phoneStatePermission =
                    pkgMgr.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

            if (phoneStatePermission) {
                TelephonyManager telephonyManager = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("", "Native IMEI ==>" + deviceId);
        return deviceId;
    }

    /**
     * Returns the versionCode as text, or 0 when the package lookup fails.
     */
    public static String getVersionCode() {
        int versionCode = 0;
        try {

            PackageManager pm = m_activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(m_activity.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + versionCode;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Returns the text of the first clip item, or an empty string when there is no clip, the item
     * or its text is null, or reading throws.
     */
    public static String getClipboard() {
        try {
            if (hasPrimaryClip() &&
                    clipboardManager.getPrimaryClip().getItemAt(0) != null &&
                    clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
                return clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reports false instead of throwing when the clipboard cannot be queried.
     */
    public static boolean hasPrimaryClip() {
        try {
            return clipboardManager.hasPrimaryClip();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getStatusBarHeight() {
        return status_bar_height;
    }

    /**
     * True only when WeChat is installed and its supported API level reaches the level that
     * supports timeline sharing.
     */
    public static boolean isWXInstalled() {
        boolean result = (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT);
        Log.i("", "Native isWXInstalled ==>" + result);
        return result;
    }

    /**
     * Reads the integer manifest meta-data entry qudao, with 2 as the result both when the entry
     * is absent and when the application info cannot be read.
     */
    public static int getPartnerID() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = m_activity.getPackageManager().getApplicationInfo(m_activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appInfo == null)
            return 2;

        return appInfo.metaData.getInt("qudao", 2);
    }

    /**
     * Created in initGameLib; every Alipay share and version check goes through this handle.
     */
    private static IAPApi alipayShareApi;


    /**
     * Hands activity results to AvatarPicker's handler.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        AvatarPicker.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * With actionType below 2, thumbImg is a URL for Alipay to fetch. From 2 upward, it is a local
     * file decoded here, and the thumbnail is left out if decoding fails. For example, actionType
     * 3 takes the thumbnail from a file and, when scene is set, picks scene 1.
     */
    public static void shareWebToAlipay(String title, String desc, String url, int actionType, String thumbImg) {
        APWebPageObject webpage = new APWebPageObject();
        webpage.webpageUrl = url;

        APMediaMessage msg = new APMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = desc;
        if (actionType < 2) {
            msg.thumbUrl = thumbImg;
        } else {
            Bitmap bmpThumb = BitmapFactory.decodeFile(thumbImg);
            if (bmpThumb != null) {
                msg.setThumbImage(bmpThumb);
                bmpThumb.recycle();
            }
        }

        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = msg;
        req.transaction = "WebShare" + System.currentTimeMillis();
        // scene is set only when the installed Alipay version code is below 101: 0 for an even
        // actionType and 1 for an odd one. Otherwise the request keeps its default.
        if (!isAlipayIgnoreChannel()) {
            req.scene = (actionType % 2 == 0) ? 0 : 1;
        }

        alipayShareApi.sendReq(req);
    }

    /**
     * With actionType below 2, img is a URL. Otherwise it is a local file re-encoded as JPEG at
     * the given quality, and a missing or undecodable file returns without sending anything.
     */
    public static void shareImageToAlipay(String img, int actionType, int quality) {
        APImageObject imageObject = new APImageObject();
        if (actionType < 2) {
            imageObject.imageUrl = img;
        } else {
            File f = new File(img);
            if (!f.exists()) {
                return;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bmp = BitmapFactory.decodeFile(img);
            if (bmp == null) {
                return;
            }
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            bmp.recycle();

            imageObject.imageData = baos.toByteArray();

            Log.i("", "shareImageToAlipay len ==>" + imageObject.imageData.length);
        }

        APMediaMessage msg = new APMediaMessage();
        msg.mediaObject = imageObject;

        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = msg;
        req.transaction = "ImageShare" + System.currentTimeMillis();
        if (!isAlipayIgnoreChannel()) {
            req.scene = (actionType % 2 == 0) ? 0 : 1;
        }
        alipayShareApi.sendReq(req);
    }

    /**
     * Unlike the other Alipay shares, this request sets no transaction id.
     */
    public static void shareTextToAlipay(final String text, final int actionType) {

        APTextObject textObject = new APTextObject();
        textObject.text = text;

        APMediaMessage msg = new APMediaMessage();
        msg.mediaObject = textObject;

        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = msg;
        if (!isAlipayIgnoreChannel()) {
            req.scene = (actionType % 2 == 0) ? 0 : 1;
        }
        alipayShareApi.sendReq(req);
    }

    /**
     * With actionType below 2, imgSrc is downloaded on the calling thread; otherwise it is read
     * from a local file. A missing file or failed decode returns without sending. scene is
     * actionType % 2, so 0 and 2 give 0, while 1 and 3 give 1.
     */
    public static void shareImageToWeChat(String imgSrc, int actionType, float quality) {
        Bitmap bmp = null;
        if (actionType < 2) {
            bmp = getBitmap(imgSrc);
        } else {
            File f = new File(imgSrc);
            if (!f.exists()) {
                return;
            }
            bmp = BitmapFactory.decodeFile(imgSrc);
        }
        if (bmp == null) {
            return;
        }

        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 108, 192, true);
        // The full bitmap is recycled once the 108x192 thumbnail exists, and bmpToByteArray then
        // recycles the thumbnail after encoding it.
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = actionType % 2;

        //调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * A missing local thumbnail file stops the share. A thumbnail that fails to download or decode
     * only leaves thumbData unset, and the link is still sent.
     */
    public static void shareToWeChat(String title, String desc, String url, int actionType, String thumbUrl) {
        //初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        Bitmap bmp = null;
        if (actionType < 2) {
            bmp = getBitmap(thumbUrl);
        } else {
            File f = new File(thumbUrl);
            if (!f.exists()) {
                return;
            }
            bmp = BitmapFactory.decodeFile(thumbUrl);
        }

        if (bmp != null) {
            msg.thumbData = bmpToByteArray(bmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = actionType % 2;
        wxApi.sendReq(req);


    }

    /**
     * WeChat answers through WXEntryActivity.onResp, which calls weChatLoginCallback; the name
     * stored here routes that answer to JavaScript. state is sent empty.
     */
    public static void weChatLogin(String cbName) {
        jsCallBackWXLogin = cbName;

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "";

        wxApi.sendReq(req);
    }

    /**
     * Receives either the auth code and 0, or an empty code and 1, from WXEntryActivity.onResp.
     */
    public static void weChatLoginCallback(String code, String result) {
        CallBackJsFun(jsCallBackWXLogin, code, result);
    }

    /**
     * Receives 0 for a successful payment or 1 otherwise from WXEntryActivity.onResp.
     */
    public static void weChatPayCallBack(String result) {
        CallBackJsFun(jsCallBackWXPay, result);
    }

    /**
     * True when the installed Alipay version code is 101 or higher; the share methods then leave
     * scene unset.
     */
    private static boolean isAlipayIgnoreChannel() {
        return alipayShareApi.getZFBVersionCode() >= 101;
    }

    /**
     * Requires Alipay to be installed, to support the share API, and to have version code 101 or
     * higher.
     */
    public static boolean isSupportShareToZFB() {
        return alipayShareApi.isZFBAppInstalled() && alipayShareApi.isZFBSupportAPI() && isAlipayIgnoreChannel();
    }

    /**
     * Runs payV2 on a new thread and sends its result map to mHandler with what set to
     * SDK_PAY_FLAG; the outcome reaches JavaScript under the name stored here.
     */
    public static void sendAlipay(final String orderInfo, String cbName) {
        Log.i("sendAlipay", " orderInfo--->" + orderInfo);
        jsCallBackAlipay = cbName;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(m_activity);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Pay success is reported as 0 only for resultStatus 9000; any other status,
                // including a missing one, reports 1.
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        alipayCallBack("0");
                    } else {
                        alipayCallBack("1");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    String result_code = "1";
                    String authCode = "";
                    // 判断resultStatus 为“9000”且result_code
                    // 值为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        authCode = authResult.getAuthCode();
                        result_code = "0";
                    }
                    alipayAuthRequestCallback(authCode, result_code);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The two what values let mHandler tell pay results apart from auth results.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static void alipayCallBack(String result) {
        CallBackJsFun(jsCallBackAlipay, result);
    }

    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Runs authV2 with the fixed auth info string on a new thread. The result map goes to mHandler
     * with SDK_AUTH_FLAG and is reported under the name stored here.
     */
    public static void sendAlipayAuthRequest(String cbName) {
        jsCallBackAuthV2 = cbName;

        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                String authInfo = "apiname=com.alipay.account.auth&app_id=YOUR_APP_ID&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=YOUR_PID&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=20200904937&sign_type=RSA2";

                AuthTask authTask = new AuthTask(m_activity);
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    private static void alipayAuthRequestCallback(String authCode, String result) {
        CallBackJsFun(jsCallBackAuthV2, authCode, result);
    }

    /**
     * Stores the name used by weChatPayCallBack and hands payInfo to WXPayHelper; the outcome
     * returns later through WXEntryActivity.onResp.
     */
    public static void sendWxPay(String payInfo, String cbName) {
        jsCallBackWXPay = cbName;
        WXPayHelper.pay(wxApi, payInfo, "", "", "");
    }





}
