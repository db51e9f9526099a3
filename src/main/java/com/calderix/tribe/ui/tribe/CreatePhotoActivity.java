/*
 * Lets the user pick up to nine images, shows them in a grid that ends in an add cell, uploads
 * each image through OSSUploadService, then posts a photo dynamic (dyntype "1") to the tribe named
 * by the "tribeid" extra. onCreate opens the image picker at once, and results from the picker and
 * the remove gallery come back through onActivityResult into imagePaths, which the grid adapter
 * reads directly. The right button copies imagePaths into imagePathsCopy and starts a background
 * thread that works through the copy one upload at a time, storing each remote URL in uploadedUrls
 * under its local path. When the copy is empty, postCreate joins the URLs in imagePaths order and
 * sends the request, and a success response closes the screen with RESULT_OK.
 */
package com.calderix.tribe.ui.tribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.service.OSSUploadService;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.AddImageActivity;
import com.calderix.tribe.view.GalleryRemoveActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CreatePhotoActivity extends BaseTribeActivity implements AdapterView.OnItemClickListener {

    private GridView gridImage;
    /**
     * The order here is both the order of the grid cells and the order of the URLs in filearry.
     */
    private final ArrayList<String> imagePaths = new ArrayList<String>();
    private GridAdapter adapter;
    private EditText edtDetail;
    private String tribeid;
    private CheckBox cbxShowInMine;
    /**
     * Queue that uploadNext consumes from the head. A fresh copy is made on each press of the
     * right button.
     */
    private ArrayList<String> imagePathsCopy;
    /**
     * Maps a local path to its uploaded URL and is kept across failed attempts.
     */
    private HashMap<String, String> uploadedUrls = new HashMap<String, String>();

    public CreatePhotoActivity() {
        activity_LayoutId = R.layout.aty_create_photo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        // On first creation imagePaths is still empty, so the picker always opens right away and
        // allows 9 - 0 = 9 images.
        if (imagePaths.isEmpty()) {
            Intent intent = new Intent(this, AddImageActivity.class);
            intent.putExtra("choose_type_key", 0);
            intent.putExtra("choose_max_key", 9 - imagePaths.size());
            startActivityForResult(intent, SystemContact.RESULT_ADD_IMAGES_REQUEST);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tribeid = getIntent().getStringExtra("tribeid");
        cbxShowInMine = (CheckBox) findViewById(R.id.cbx_showinmine);
        cbxShowInMine.setChecked(TribeApplication.loginer.getTb_User_Info().getShowDync() == 1);
        edtDetail = (EditText) findViewById(R.id.txt_detail);
        gridImage = (GridView) findViewById(R.id.base_list);
        adapter = new GridAdapter();
        gridImage.setAdapter(adapter);
        gridImage.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns the literal "add" only for the trailing add cell. Any other position is
        // a real image path.
        if (TextUtils.equals("add", adapter.getItem(position))) {
            Intent intent = new Intent(this, AddImageActivity.class);
            intent.putExtra("choose_type_key", 0);
            // The picker limit is the space left, e.g. 4 images already chosen allows 5 more.
            intent.putExtra("choose_max_key", 9 - imagePaths.size());
            startActivityForResult(intent, SystemContact.RESULT_ADD_IMAGES_REQUEST);
            overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(this, GalleryRemoveActivity.class);
            // The add cell is always last, so a photo cell's position is also its index in
            // imagePaths.
            intent.putExtra("index", position);
            intent.putExtra("photos", imagePaths);
            startActivityForResult(intent, SystemContact.RESULT_REMOVE_IMAGE_REQUEST);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only applied when the child reports RESULT_OK. A cancelled picker or gallery
        // leaves imagePaths unchanged.
        if (resultCode == AddImageActivity.RESULT_OK) {
            switch (requestCode) {
                case SystemContact.RESULT_ADD_IMAGES_REQUEST:
                    ArrayList<String> all_path = data.getStringArrayListExtra("data");
                    // New paths are appended after the existing ones, keeping earlier picks in
                    // place.
                    imagePaths.addAll(imagePaths.size(), all_path);
                    adapter.notifyDataSetChanged();
                    break;

                case SystemContact.RESULT_REMOVE_IMAGE_REQUEST:
                    all_path = data.getStringArrayListExtra("photos");
                    // The gallery returns the whole remaining list, so it replaces imagePaths
                    // instead of being merged into it.
                    imagePaths.clear();
                    imagePaths.addAll(all_path);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void rightButton(View btn) {
        super.rightButton(btn);
        if (imagePaths.isEmpty()) {
            ToastUtils.showToast(this, "未添加图片");
        } else {
            showProgressDialog();
            // The copy lets the queue shrink while imagePaths, which drives the grid and the final
            // order, stays intact.
            imagePathsCopy = new ArrayList<String>(imagePaths);
            new Thread() {
                public void run() {
                    uploadNext();
                }
            }.start();
        }
    }

    private void postCreate() {
        // Built from imagePaths rather than the queue, so URLs follow the grid order. A path with
        // no entry in uploadedUrls gives a null element.
        String[] filearry = new String[imagePaths.size()];
        for (int i = 0; i < filearry.length; i++) {
            filearry[i] = uploadedUrls.get(imagePaths.get(i));
        }
        RequestParams rp = Urls.putSaveParam(null);
        // Arrays.toString gives e.g. "[u1, u2]". Removing spaces and brackets turns that into
        // "u1,u2".
        rp.put("filearry", Arrays.toString(filearry).replace(" ", "").replace("[", "").replace("]", ""));
        rp.put("tribeid", tribeid);
        rp.put("dyncontent", edtDetail.getText().toString());
        // Sends "1" if the dynamic should also show on the user's own page, otherwise "0".
        rp.put("isuserpageshow", cbxShowInMine.isChecked() ? "1" : "0");
        rp.put("dyntype", "1");
        client.postRequest(SystemContact.REQ_CREATE_TRIBE_DONGTAI, Urls.CREATE_DYNAMIC, rp, this);
    }

    // Uploads the queued images one by one, then posts the dynamic
    private void uploadNext() {
        // Each call handles the head of the copy and is re-entered from the upload callback until
        // the copy is empty, then posts. Paths already in uploadedUrls from an earlier press are
        // skipped, so a retry only uploads what is still missing.
        if (imagePathsCopy.size() > 0) {
            String path = imagePathsCopy.get(0);
            if (uploadedUrls.containsKey(path)) {
                imagePathsCopy.remove(0);
                uploadNext();
            } else {
                uploadImage(imagePathsCopy.get(0));
            }
        } else {
            postCreate();
        }
    }

    private void uploadImage(final String imagePath) {
        OSSUploadService.getInstance().uploadImageFile(imagePath, new OSSUploadService.UploadListener() {
            @Override
            public void uploadSuccess(String url) {
                uploadedUrls.put(imagePath, url);
                // Removes the first occurrence of this path, which is the head that uploadNext
                // just sent.
                imagePathsCopy.remove(imagePath);
                uploadNext();
            }

            @Override
            public void uploadFail() {
                // Only the toast and dialog go to the UI thread. Paths already uploaded stay in
                // uploadedUrls, so the next press skips them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(CreatePhotoActivity.this, "上传失败");
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    @Override
    public int handleSuccessMessage(int method, Object json) {
        // Any success message for this screen closes it and reports RESULT_OK to the caller.
        dismissProgressDialog();
        setResult(RESULT_OK);
        finish();
        return super.handleSuccessMessage(method, json);
    }
    private class GridAdapter extends BaseAdapter {

        public GridAdapter() {
        }

        @Override
        public int getCount() {

            // One extra cell for "add", capped at nine. For example, 3 images give 4 cells, and 9
            // images give 9 cells with no add cell.
            return Math.min(9, imagePaths.size() + 1);

        }

        @Override
        public String getItem(int position) {

            // With 3 images, position 3 equals the size and becomes "add". Once 9 are chosen,
            // every position maps to an image.
            return ((imagePaths.size() < 9) && position == imagePaths.size()) ? "add" : imagePaths.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // There are two view types so a recycled add cell is never reused for a photo, or the
            // other way round.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return TextUtils.equals("add", getItem(position)) ? 1 : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (convertView == null) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int padding = (int) getResources().getDimension(R.dimen.item_space);
                if (type == 1) {
                    convertView = inflater.inflate(R.layout.adapter_grid_add, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.adapter_grid_add_photo, parent, false);
                }
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
                // Square cells a quarter of the screen width after padding on both sides, e.g.
                // (1080 - 2 * 30) / 4 = 255 px.
                int width = (metrics.widthPixels - padding * 2) / 4;
                lp.width = width;
                lp.height = width;
                convertView.setLayoutParams(lp);
            }
            if (type == 0) {
                ImageView image = (ImageView) convertView.findViewById(R.id.img_photo);
                ImageDownloadService.getInstance().downLoadImage(image, getItem(position));

                ImageView imageClose = (ImageView) convertView.findViewById(R.id.img_close);
                // The listener is rebound on every bind because recycled views carry a stale
                // position. It removes by index and redraws the grid.
                imageClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagePaths.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }
}
