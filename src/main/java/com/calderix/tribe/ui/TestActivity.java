/*
 * Standalone screen that fills a ListView with PhotoNineTable rows built from a fixed set of image
 * URL lists. The static block builds 32 lists in four blocks of eight. The i-th list of a block
 * holds i+1 copies of one URL, and the blocks alternate between two URLs. The adapter binds row n
 * to images.get(n) and passes the screen width, which is measured once in onCreate.
 */
package com.calderix.tribe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calderix.tribe.R;
import com.calderix.tribe.view.PhotoNineTable;
import com.calderix.tribe.view.SelectItemLayout;

import java.util.ArrayList;

public class TestActivity extends Activity {
    private SelectItemLayout sil;
    /**
     * Static, so it is filled once when the class loads and shared by every instance of this
     * screen.
     */
    private static ArrayList<ArrayList<String>> images = new ArrayList<ArrayList<String>>();

    static {
        // Row sizes repeat 1 to 8 in each block; for example, position 10 falls in the second
        // block at i = 2 and gets 3 URLs.
        for (int i = 0; i < 8; i++) {
            ArrayList<String> d = new ArrayList<String>();
            for (int j = 0; j < i + 1; j++)
                d.add("https://www.baidu.com/img/bdlogo.png");
            images.add(d);
        }

        for (int i = 0; i < 8; i++) {
            ArrayList<String> d = new ArrayList<String>();
            for (int j = 0; j < i + 1; j++)
                d.add("http://img10.360buyimg.com/da/jfs/t1801/270/385076101/13628/a730a444/55d185e5N96a1bfbf.jpg");
            images.add(d);
        }
        for (int i = 0; i < 8; i++) {
            ArrayList<String> d = new ArrayList<String>();
            for (int j = 0; j < i + 1; j++)
                d.add("https://www.baidu.com/img/bdlogo.png");
            images.add(d);
        }
        for (int i = 0; i < 8; i++) {
            ArrayList<String> d = new ArrayList<String>();
            for (int j = 0; j < i + 1; j++)
                d.add("http://img10.360buyimg.com/da/jfs/t1801/270/385076101/13628/a730a444/55d185e5N96a1bfbf.jpg");
            images.add(d);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        sil = (SelectItemLayout) findViewById(R.id.sil);
        ArrayList<String> silData = new ArrayList<String>();
        silData.add("aa");
        silData.add("bb");
        silData.add("cc");
        silData.add("dd");
        silData.add("ee");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Measured once here and passed unchanged to every row's initImages.
        final int width = dm.widthPixels;

        ListView lv = (ListView) findViewById(R.id.listview);
        BaseAdapter ba = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // setup runs only when a row view is first inflated; recycled views skip it but
                // are rebound to the new position's list by initImages.
                if (convertView == null) {
                    convertView = LayoutInflater.
                            from(TestActivity.this).
                            inflate(R.layout.photo_table, null);
                    ((PhotoNineTable) convertView).setup();
                }
                ((PhotoNineTable) convertView).initImages(TestActivity.this, width,
                        images.get(position));
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the item id because the list of lists is only filled in
                // the static block.
                return position;
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public int getCount() {
                return images.size();
            }
        };
        lv.setAdapter(ba);

    }
}
