/*
 * Gets images for the caller without a screen of its own: it opens PhotoGaidActivity at once, and
 * if the picker asks for the camera it starts the system camera into a new file instead.
 * onActivityResult gathers the chosen paths into imagePaths, returns them under RESULT_LIST_KEY on
 * the starting intent and finishes. Any result other than RESULT_OK finishes with no result set.
 * picFileFullName carries the camera file from openCamera to the camera's result, so it is kept in
 * the instance state.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import resource.BitmapScale;

/**
 * 拍照
 */
public class AddImageActivity extends Activity {
	/**
	 * The camera request code must stay different from CHOOSE_MULTIPLE (0) and CHOOSE_SINGLE (1),
	 * because those two values are also used as request codes for the picker.
	 */
	public final static String RESULT_LIST_KEY = "data";
	public final static String CHOOSE_RESULT_DATA_MULTIPLE_KEY = "all_path_key";
	public final static String CHOOSE_RESULT_DATA_SINGLE_KEY = "single_key";
	public final static String CHOOSE_TYPE_KEY = "choose_type_key";//参数key
	public final static String CHOOSE_MAX_KEY = "choose_max_key";//参数key
	public final static int CHOOSE_MULTIPLE = 0; //多选
	public final static int CHOOSE_SINGLE = 1; //单选
	private final int CAMERA_REQUEST_CODE=2; //相机
	private int chooseType; //数据筛选类型
	private int max=9;
	private String picFileFullName;
	protected ArrayList<String> imagePaths = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chooseType=getIntent().getIntExtra(CHOOSE_TYPE_KEY, CHOOSE_MULTIPLE);
		max=getIntent().getIntExtra(CHOOSE_MAX_KEY, 9);//默认最多9张
		// There is no layout here. The picker opens at once, and every result returns through
		// onActivityResult. A screen recreated while the picker or camera is open opens nothing
		// again and takes back the camera's file name.
		if (savedInstanceState == null) {
			openPicker();
		} else {
			picFileFullName = savedInstanceState.getString("picFileFullName");
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picFileFullName", picFileFullName);
	}
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir=new File(getAppRootPath());
		File file=new File(dir,System.currentTimeMillis()+".jpg");
		picFileFullName= "file://" + file.getAbsolutePath();
		intent.putExtra("android.intent.extra.album", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
	private void openPicker() {
		Intent intent = new Intent(this, PhotoGaidActivity.class);
		intent.putExtra(CHOOSE_TYPE_KEY, chooseType);
		intent.putExtra(CHOOSE_MAX_KEY, max);
		// The request code is the choose type itself, so onActivityResult tells a multiple pick
		// (0) from a single pick (1) by requestCode.
		startActivityForResult(intent, chooseType);
	}
	private String getAppRootPath() {
		String file;
		// 需要写入sd卡权限
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES;
		} else {
			file = getApplication().getCacheDir() + "/" + Environment.DIRECTORY_PICTURES;
		}
		File path = new File(file);
		if (!path.exists()) {
			path.mkdirs();
		}
		return file;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode==CAMERA_REQUEST_CODE){
				// The bitmap read from picFileFullName is passed to compressBmpToFile with a File
				// for that same URI, and then the URI string is added to the list.
				Bitmap bitmap= BitmapScale.getimage(picFileFullName);
				File file = new File(URI.create(picFileFullName));
				BitmapScale.compressBmpToFile(bitmap, file);
				imagePaths.add(picFileFullName);
			}else if(requestCode==CHOOSE_MULTIPLE){
				// The picker's camera choice starts the camera and returns without finishing, so
				// this activity stays to receive the camera result.
				if(data.getBooleanExtra("chooseCamera", false)){
					openCamera();
					return;
				}
				imagePaths.addAll(data.getStringArrayListExtra(CHOOSE_RESULT_DATA_MULTIPLE_KEY));
			}else if(requestCode==CHOOSE_SINGLE){
				if(data.getBooleanExtra("chooseCamera", false)){
					openCamera();
					return;
				}
				picFileFullName = data.getStringExtra(CHOOSE_RESULT_DATA_SINGLE_KEY);
				imagePaths.add(picFileFullName);
			}
			// The caller's own intent is reused as the result, so its extras come back along with
			// the list.
			Intent intent = getIntent();
			intent.putStringArrayListExtra(RESULT_LIST_KEY, imagePaths);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Zero animations, so closing this layout-less activity shows no transition.
		overridePendingTransition(0, 0);
	}
}
