/*
 * Lets the player pick an avatar image from the camera or the gallery, crops it to a square and
 * hands the resulting JPEG bytes to native code. init stores the Activity and builds a Handler on
 * the calling thread, so showImageSourceDialog can be called from any thread while the dialog is
 * shown on the handler's thread. Each choice starts an activity with a request code, and the host
 * Activity's results are expected to be passed to handleActivityResult. That method sends code 2
 * on to cropImage, and code 3 through decoding, JPEG compression and Native.getPhotoFinish. All
 * state is held in static fields, so init must run before any other call.
 */
package com.tc20.mxzgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.javascript.Native;

public class AvatarPicker {

    /**
     * Host activity used for dialogs, preferences, content resolution and starting activities; it
     * is null until init runs, so every other method depends on init having been called.
     */
    private static Activity activity = null;

    private static AvatarPicker instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards; the instance
     * carries no fields of its own, because all state is static.
     */
    public static AvatarPicker getInstance() {
        if (instance == null) {
            instance = new AvatarPicker();
        }
        return instance;
    }

    /**
     * Must be called before showImageSourceDialog, or handler stays null and the request is
     * silently dropped. The Handler binds to the Looper of the calling thread, so this should be
     * called from a thread that has one, normally the UI thread.
     */
    public static void init(Activity activity) {
        AvatarPicker.activity = activity;
        AvatarPicker.getInstance();
        AvatarPicker.initHandler();
    }

    /**
     * Posts message 0 instead of building the dialog directly, so the dialog is created on the
     * handler's thread whichever thread calls this.
     */
    public static void showImageSourceDialog() {
        if (handler != null) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }

    }

    /**
     * isTakePicture selects the request codes: when true, both choices use code 2 so the picture
     * goes on to cropping; when false, the camera uses code 0 with a fixed image.jpg and the
     * gallery uses code 1.
     */
    private static void showPickerDialog(final Context context, final boolean isTakePicture) {

        //构建相册或相机选择对话框
        final AlertDialog.Builder pickerDialog = new AlertDialog.Builder(context);
        pickerDialog.setTitle("图片来源");
        pickerDialog.setNegativeButton("取消", null);
        pickerDialog.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            //requestCode为请求值
            int requestCode = 0;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                switch (which) {
                    case 0:
                        // 调用相机拍照
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (isTakePicture) {
                            //设置requestCode的值
                            requestCode = 2;
                            // The new name is saved before the camera starts because a camera
                            // result may come back without data, and case 2 of
                            // handleActivityResult then rebuilds the file path from this saved
                            // name; the previous file is deleted first so only one temporary photo
                            // is kept.
                            SharedPreferences sp = activity.getSharedPreferences("temp", Context.MODE_PRIVATE);
                            //清除上次临时文件
                            ImageUtils.deleteFile(Environment.getExternalStorageDirectory().getAbsolutePath(), sp.getString("tempName", ""));
                            // Names the file by the current time in milliseconds, e.g.
                            // 1234567890123.jpg, so that each capture gets a fresh name.
                            String fileName = System.currentTimeMillis() + ".jpg";
                            SharedPreferences.Editor editor = sp.edit();
                            //存入shardpreferences
                            editor.putString("tempName", fileName);
                            editor.commit();
                            //把取得的图片存入指定Uri
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
                        } else {
                            requestCode = 0;
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                        }
                        break;
                    case 1:
                        // 打开本地相册选择图片
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        //设置requestCode的值
                        requestCode = isTakePicture ? 2 : 1;
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        break;
                    default:
                        return;
                }
                // The request code decides what happens to the result: handleActivityResult crops
                // on 2 and resizes directly on 0 or 1.
                activity.startActivityForResult(intent, requestCode);
            }
        });

        final AlertDialog alertDialog = pickerDialog.create();
        alertDialog.show();

    }

    private static Handler handler;
    /**
     * Returns early on a repeated init so that only one Handler exists. Only message 0 is handled
     * and it always passes true, so the dialog only issues request code 2.
     */
    private static void initHandler(){
        if(null != handler){
            return;
        }
        handler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                if(0 == msg.what){
                    showPickerDialog(activity, true);
                }
            }
        };
    }
    /**
     * Output location set by cropImage and read back in case 3 of handleActivityResult as the last
     * source for the cropped image; it is null until cropImage has run.
     */
    private static Uri cropUri;

    /**
     * Ignores every result whose resultCode is not RESULT_OK, including a cancelled picker or
     * crop.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {

        Log.v("UserFaceImage", "onActivityResult :" + requestCode + "," + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //若拍照，读取拍摄的照片
                case 0:
                    Log.v("UserFaceImage", "take picture:" + Environment.getExternalStorageDirectory());
                    // Reads the fixed file the camera was told to write when isTakePicture was
                    // false. The sizes passed are one fifth of each side using integer division,
                    // e.g. 1003×800 gives 200×160, and the decoded bitmap is recycled afterwards.
                    Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    ImageUtils.resizeBitmap(bm, width / 5, height / 5);
                    bm.recycle();
                    break;
                //若选取图片，压缩图片
                case 1:
                    ContentResolver resolver = activity.getContentResolver();
                    //照片的原始资源
                    Uri originalUri = intent.getData();
                    try {
                        // Loads the full gallery image through the ContentResolver; a missing or
                        // unreadable Uri only prints a stack trace and nothing else happens.
                        Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        if (photo != null) {
                            //缩小为原图的五分之一
                            ImageUtils.resizeBitmap(photo, photo.getWidth() / 5, photo.getHeight() / 5);
                            photo.recycle();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                //若选取图片，进行裁剪
                case 2:
                    Uri selectedUri;
                    // A gallery result carries a content Uri in the intent, while a camera result
                    // that wrote to EXTRA_OUTPUT may carry none, so the saved file name is used
                    // instead. Either source then goes to cropImage for a 160×160 square that
                    // comes back as code 3.
                    if (null != intent && null != intent.getData()) {
                        selectedUri = intent.getData();
                        System.out.println("Data");
                    } else {
                        System.out.println("File");
                        SharedPreferences sp = activity.getSharedPreferences("temp", Context.MODE_PRIVATE);
                        String fileName = sp.getString("tempName", "");
                        selectedUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
                    }
                    //调用裁剪程序
                    cropImage(selectedUri, 160, 160, 3);
                    break;
                //若选取图片，已裁剪，进行压缩并传给本地
                case 3:
                    // Three sources are tried in turn for the cropped bitmap: a file at the
                    // returned Uri's path, the bitmap in the "data" extra, and then the file at
                    // cropUri. The first one that yields a bitmap is used, and if all of them fail
                    // the case ends without calling native code.
                    Uri uri = (intent != null) ? intent.getData() : null;
                    Bitmap thePic = null;
                    if (uri != null) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inDither = false; // Disable Dithering mode
                        opts.inPurgeable = true; // Tell to gc that whether it needs free  memory, the Bitmap can be cleared
                        opts.inTempStorage = new byte[50 * 1024];// Allocate some temporal memory for decoding

                        FileInputStream fis = null;
                        try {
                            // The path is opened only when it resolves inside external storage;
                            // otherwise fis stays null and the search moves on to the extras.
                            File picFile = resolveExternalFile(uri.getPath());
                            if (picFile != null) {
                                fis = new FileInputStream(picFile);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        if (fis != null) {
                            try {
                                thePic = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 判断是否返回的图片
                    if (thePic == null && intent != null) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            //条目1
                            thePic = (Bitmap) bundle.get("data");
                        }
                    }
                    //条目2
                    if (thePic == null) {
                        try {
                            // cropUri is the EXTRA_OUTPUT given to the crop activity, so this
                            // reads the file that activity was told to write.
                            InputStream cropStream = activity.getContentResolver().openInputStream(cropUri);
                            thePic = BitmapFactory.decodeStream(cropStream);
                            cropStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (thePic == null) {
                        break;
                    }
                    //数据处理
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    //以80质量压缩为JPEG
                    thePic.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
                    // Native.getPhotoFinish receives the whole compressed array together with its
                    // length.
                    byte[] data = byteStream.toByteArray();
                    System.out.println("取得最终的Lenth:" + data.length);
                    //把结果传给本地
                    Native.getPhotoFinish(data, data.length);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Canonicalizes the path and returns it only when it lies strictly below the external storage
     * root. With a root of /storage/emulated/0, the path /storage/emulated/0/../x becomes
     * /storage/x and is rejected, and so is the root itself because a trailing separator is
     * required. A null path, or a failed canonicalization, gives null.
     */
    private static File resolveExternalFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            String base = Environment.getExternalStorageDirectory().getCanonicalPath();
            File target = new File(path).getCanonicalFile();
            if (target.getPath().startsWith(base + File.separator)) {
                return target;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts the system crop activity for a 1:1 square of width×height pixels and asks for the
     * result both as a bitmap in the extras and as a file at cropUri, matching the fallbacks of
     * case 3. The caller chooses requestCode, and handleActivityResult expects 3.
     */
    public void cropImage(Uri uri, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        //取消人脸识别
        intent.putExtra("noFaceDetection", true);
        //直接使用Extras返回数据
        intent.putExtra("return-data", true);
        //文件写入条目1
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/myHeader_crop.jpg");
        //文件写入条目2
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        //圖片格式更正
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //Android7.0文件处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the receiving app read access to the Uri in the intent's data on Android 7.0
            // and later.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
