/*
 * Runs a two-step pick-and-crop flow for a caller and returns the result in a file of its own.
 * onCreate chooses the camera or the picker from the CROP_TYPE_KEY extra and creates a
 * time-stamped .jpg path, which onSaveInstanceState keeps across recreation. The first result
 * (CROP_REQUEST) hands the source image and that path to PhotoUtil.photoZoom. Its result
 * (GET_IMAGE_REQUEST) is rescaled and recompressed in place before the path is returned. Any
 * result that is not OK ends the activity.
 */
package com.calderix.frame.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

import resource.BitmapScale;

import system.PhotoUtil;

/**
 * Takes a photo or picks an image, crops it to 500 by 500, and returns the file path under
 * CROPPED_IMAGE_PATH.
 */
public class CropImageActivity extends Activity {

    public static final String CROP_TYPE_KEY = "crop_key";
    public static final String CROP_TYPE_VALUE_CAMERA = "camer_REQ", CROP_TYPE_VALUE_PHOTO = "photo_REQ";
    private final int CROP_REQUEST = 3000;
    private final int GET_IMAGE_REQUEST = 3001;
    /**
     * 0 for unknown, 1 for camera, 2 for picker, set from the intent extra in onCreate.
     */
    private int type = 0;
    public static final String CROPPED_IMAGE_PATH = "croped_image_path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String type_str = intent.getStringExtra(CROP_TYPE_KEY);
        if (TextUtils.equals(type_str, CROP_TYPE_VALUE_CAMERA)) {
            type = 1;
        } else if (TextUtils.equals(type_str, CROP_TYPE_VALUE_PHOTO)) {
            type = 2;
        }
        if (type == 0)
            finish();
        // Recreated (e.g. rotated) while the camera, picker or crop screen is open: its result comes
        // back here, for the file of the first start, so nothing is started again.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString(CROPPED_IMAGE_PATH);
            outFile = new File(imagePath);
            return;
        }
        final File outDir = new File(getAppRootPath());
        // The camera writes straight into this file through EXTRA_OUTPUT; for a picked image it is
        // the output of the zoom step.
        outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
        imagePath = outFile.getAbsolutePath();
        if (type == 1) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
            startActivityForResult(openCameraIntent, CROP_REQUEST);
        } else if (type == 2) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(i, CROP_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CROP_REQUEST) {
                // 相机拍照时可能不返回data，此时使用预设的输出文件
                Uri u = data != null ? data.getData() : null;
                String fromPath = imagePath;
                // A returned URI, from the picker or from a camera app that sends one, is resolved
                // to a file path; otherwise the camera's preset file is the source.
                if (u != null) {
                    fromPath = PhotoUtil.getRealPathFromURI(this, u);
                }
                File fromFile = new File(fromPath);
                // The source and output file URIs, plus 500 and 500, go to PhotoUtil.photoZoom,
                // whose result returns as GET_IMAGE_REQUEST. For a camera shot without a URI,
                // source and output are the same file.
                PhotoUtil.photoZoom(this, Uri.fromFile(fromFile),
                        Uri.fromFile(outFile), GET_IMAGE_REQUEST, 500, 500);
            } else if (requestCode == GET_IMAGE_REQUEST) {
                // The file is read scaled and then written back over itself, so the returned path
                // names the final image.
                Bitmap b = BitmapScale.getimage(imagePath);
                BitmapScale.compressBmpToFile(b,
                        new File(imagePath));
                Intent intent = new Intent();
                intent.putExtra(CROPPED_IMAGE_PATH, imagePath);
                setResult(RESULT_OK, intent);
                finish();
            }

        } else {
            // Cancelled camera, picker or crop: the caller gets RESULT_CANCELED.
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that the result extra uses, and read back in onCreate.
        outState.putString(CROPPED_IMAGE_PATH, imagePath);
    }

    private File outFile;
    private String imagePath;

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

}
