// Part of a small working replacement for the Alipay share SDK, which no registry serves:
// requests go to the Alipay app as Intent extras, and its answers come back the same way.
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class APAPIFactory {

    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static IAPApi createZFBApi(final Context context, final String appId, boolean checkSignature) {
        return new IAPApi() {
            private PackageInfo alipayPackage() {
                try {
                    return context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean isZFBAppInstalled() {
                return alipayPackage() != null;
            }

            @Override
            public boolean isZFBSupportAPI() {
                return isZFBAppInstalled();
            }

            @Override
            public int getZFBVersionCode() {
                PackageInfo info = alipayPackage();
                return info == null ? 0 : info.versionCode;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isZFBAppInstalled()) {
                    return false;
                }
                Bundle extras = new Bundle();
                extras.putString("appId", appId);
                extras.putString("callerPackage", context.getPackageName());
                req.toBundle(extras);
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(ALIPAY_PACKAGE).putExtras(extras);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
