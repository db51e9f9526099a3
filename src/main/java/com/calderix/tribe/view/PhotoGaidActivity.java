package com.calderix.tribe.view;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calderix.tribe.R;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;

import java.util.ArrayList;

/**
 * 选择手机里的图片：第一格是拍照，其余是相册图片（file:// 路径）。
 * 单选时点一张即返回 single_key；多选时最多 choose_max_key 张，点完成返回 all_path_key；点拍照返回 chooseCamera
 */
public class PhotoGaidActivity extends BaseTribeActivity {
	private int chooseType;
	private int max;
	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private TextView btnDone;
	private BaseAdapter adapter;

	public PhotoGaidActivity() {
		activity_LayoutId = R.layout.aty_photo_gaid;
	}

	@Override
	protected void initView() {
		super.initView();
		chooseType = getIntent().getIntExtra(AddImageActivity.CHOOSE_TYPE_KEY, AddImageActivity.CHOOSE_MULTIPLE);
		max = getIntent().getIntExtra(AddImageActivity.CHOOSE_MAX_KEY, 9);
		btnDone = (TextView) findViewById(R.id.btn_top_right);
		if (chooseType == AddImageActivity.CHOOSE_SINGLE) {
			btnDone.setVisibility(View.GONE);
		}

		GridView grid = (GridView) findViewById(R.id.grid_photo_gaid);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position == 0 ? null : paths.get(position - 1);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_photo_gaid, parent, false);
				}
				ImageView img = (ImageView) convertView.findViewById(R.id.img_photo_gaid);
				View camera = convertView.findViewById(R.id.txt_photo_gaid_camera);
				View check = convertView.findViewById(R.id.txt_photo_gaid_check);
				if (position == 0) {
					camera.setVisibility(View.VISIBLE);
					check.setVisibility(View.GONE);
					img.setImageDrawable(null);
				} else {
					String path = paths.get(position - 1);
					camera.setVisibility(View.GONE);
					check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
					ImageDownloadService.getInstance().downLoadImage(img, path);
				}
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				if (position == 0) {
					intent.putExtra("chooseCamera", true);
				} else if (chooseType == AddImageActivity.CHOOSE_SINGLE) {
					intent.putExtra(AddImageActivity.CHOOSE_RESULT_DATA_SINGLE_KEY, paths.get(position - 1));
				} else {
					String path = paths.get(position - 1);
					if (selected.contains(path)) {
						selected.remove(path);
					} else if (selected.size() < max) {
						selected.add(path);
					} else {
						Toast.makeText(PhotoGaidActivity.this, "最多只能选择" + max + "张", Toast.LENGTH_SHORT).show();
					}
					adapter.notifyDataSetChanged();
					showCount();
					return;
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		// 相册图片，新的在前
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add("file://" + cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
		cancelFullProgressView();
		showCount();
	}

	private void showCount() {
		btnDone.setText(getString(R.string.photo_gaid_done) + "(" + selected.size() + "/" + max + ")");
	}

	/**
	 * 完成多选
	 */
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		Intent intent = new Intent();
		intent.putStringArrayListExtra(AddImageActivity.CHOOSE_RESULT_DATA_MULTIPLE_KEY, selected);
		setResult(RESULT_OK, intent);
		finish();
	}
}
