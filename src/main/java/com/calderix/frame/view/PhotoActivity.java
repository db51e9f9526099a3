/*
 * Shows a chooser dialog and returns one image path to the caller. The first item opens a document
 * or content picker, and the second captures a photo into a new time-stamped .jpg.
 * onActivityResult resolves a picked URI through PhotoUtil, or keeps the preset camera path, in
 * picFileFullName. resultInfo then sends that path back under PHOTO_PATH_KEY with RESULT_OK and
 * finishes. Cancelling the dialog, the camera or the picker, or a pick that returns no URI,
 * returns RESULT_CANCELED.
 */
package com.calderix.frame.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import system.PhotoUtil;

public class PhotoActivity extends Activity {

    /**
     * 打开相机时的requestCode
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1000;
    public static final int PHOTO_ACTIVITY_REQUEST_CODE = 1000;
    /**
     * 拍照保存照片的路径
     */
    public static final String PHOTO_PATH_KEY = "path";
    /**
     * 缩放图片的key
     */
    public static final String PHOTO_ZOOM_BITMAP_KEY = "zoomBitmap";
    /**
     * 打开相册时的requestCode
     */
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 1001;
    /**
     * 保存图片的完整路径名
     */
    private static String picFileFullName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createDialog();
    }

    public void createDialog() {
        CharSequence[] items = {"相册", "拍照"};
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Index 1 starts the camera; any other index opens the picker.
                        if (item == 1) {
                            takePicture();
                        } else {
                            openAlbum();
                        }
                        dialog.dismiss();
                    }
                }).create();
        // Only a cancel, by back or a touch outside, reaches this listener; the dismiss after a
        // choice does not trigger it, so the chosen flow keeps the activity open.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultInfo(false);
            }
        });
        dlg.show();
    }


    // 直接调用系统相机拍照, 并定义响应函数来保存图片
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File outDir = new File(getAppRootPath());
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
        picFileFullName = outFile.getAbsolutePath();
        intent.putExtra("android.intent.extra.album", true);
        // The camera writes the full image to this file, so its path is known before the result
        // arrives.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    // 当点击从相册选取的按钮时,调用的函数
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");

        // From KitKat on the document picker is used; older versions use the content chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }

        startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }


    /**
     * Uses the Pictures folder on external storage when it is mounted, otherwise a Pictures folder
     * in the app cache, and creates the folder if it is missing.
     */
    private String getAppRootPath(){
        String APP_PATH = "";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard，文件被保存在SDCARD下Pictures目录下
            APP_PATH = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES;
        } else {
            // 没有内置SD卡或者SD卡不可用
            APP_PATH = getApplication().getCacheDir() + "/" + Environment.DIRECTORY_PICTURES;
        }
        File file = new File(APP_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        return APP_PATH;
    }

    /**
     * 从相册选择返回值，或者从摄像头拍照返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) { //启动相机拍照result
            if (resultCode == Activity.RESULT_OK) {
                // Returns the preset camera file path set in takePicture.
                resultInfo(true);
            } else if (resultCode == Activity.RESULT_CANCELED) {//图片未保存成功
                resultInfo(false);
            } else {
                resultInfo(false);
            }
        } else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {//启动相册选取result
            if (resultCode == Activity.RESULT_OK) {
                Uri u = data.getData();
                if (u != null) {
                    // Resolved by PhotoUtil to a file path, replacing any earlier camera path.
                    picFileFullName = PhotoUtil.getRealPathFromURI(this, u);
                    resultInfo(true);
                } else {
                    resultInfo(false);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                resultInfo(false);
            } else {
                resultInfo(false);
            }
        }
    }

    /**
     * 返回结果
     *
     * @param isSuccess 是否获得图片成功
     */
    private void resultInfo(boolean isSuccess) {
        // Both branches finish the activity, so the caller gets the result as soon as it is set.
        if (isSuccess) {
            Intent data = new Intent();
            data.putExtra( PHOTO_PATH_KEY, picFileFullName);
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

}
