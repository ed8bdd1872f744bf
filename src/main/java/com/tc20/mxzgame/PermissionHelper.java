/*
 * Checks and requests Android runtime permissions for the Cocos2dx activity, returning 1 when
 * nothing needs asking and 0 when the system prompt was shown. setActivity must run before either
 * request method, since both use the static activity.
 */
package com.tc20.mxzgame;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PermissionHelper {

    private static Cocos2dxActivity activity;


    /**
     * Requests only the permissions not yet granted; e.g. of two permissions where the first is
     * granted, only the second is asked for. The answer arrives later at the activity's
     * onRequestPermissionsResult with request code 127.
     */
    public static int requestPermissions(String[] pPermissions) {

        //Android 6.0以下直接执行相应的方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 1;

        // 支持SDK 23的情况
        if (pPermissions != null && pPermissions.length > 0) {
            ArrayList<String> permissionStrs = new ArrayList<>();
            for (int i = 0; i < pPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, pPermissions[i]) != PackageManager.PERMISSION_GRANTED) permissionStrs.add(pPermissions[i]);
            }
            if (permissionStrs.size() > 0) {

                // 弹出权限申请对话框
                ActivityCompat.requestPermissions(activity,
                        permissionStrs.toArray(new String[permissionStrs.size()]),
                        127);
                return 0;

            } else {

                //说明已经允许使用该权限
                return 1;

            }
        }
        return 1;

    }

    public static void requestManifestPermissions() {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions lists the permissions declared in the manifest and is null when
            // there are none, which requestPermissions treats as nothing to ask; the return value
            // is ignored here.
            PermissionHelper.requestPermissions(packageInfo.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static void setActivity(Cocos2dxActivity activity) {
        PermissionHelper.activity = activity;
    }
}
