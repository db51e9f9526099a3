/*
 * List adapter that shows Tribe rows with a checkbox and keeps the selection per tribe id in
 * checkMap, not in the row views. add and clear keep checkMap in step with the list, and each
 * added id starts unchecked. selectAll and removeAllSelected rewrite every entry and then refresh
 * the list. getCheckedItems collects the ids whose flag is true. Binding sets each checkbox from
 * the map, and a tap on a row flips both the map entry and the checkbox.
 */
package com.calderix.tribe.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.tribe.ProgressTribeDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterCareRemote extends BaseListAdapter<Tribe> {
    /**
     * 是否选择.
     */
    private final HashMap<String, Boolean> checkMap = new HashMap<>();

    public AdapterCareRemote(Activity activity) {
        super(activity, R.layout.adapter_mine_checkbox_tribe);
    }

    @Override
    protected Object setupViewHold(View convertView, int type) {
        BaseViewHold baseViewHold = new BaseViewHold();
        baseViewHold.setupView(convertView);
        return baseViewHold;
    }

    @Override
    protected void setViewContent(View view, Tribe object, int position, Object viewHold, int type) {
        BaseViewHold holder = (BaseViewHold) viewHold;
        holder.initData(position, object, view);
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        // Both stores are cleared so no selection from earlier rows remains.
        super.clear();
        checkMap.clear();
    }

    /**
     * 添加数据.
     *
     * @param object
     */
    public void add(Tribe object) {
        super.add(object);
        // Adding an id that is already present resets its flag to false.
        checkMap.put(object.getId(), false);
    }

    /**
     * 选择全部
     */
    public synchronized void selectAll() {
        setAllSelect();
        notifyDataSetChanged();
    }

    /**
     * 取消全部选择
     */
    public synchronized void removeAllSelected() {
        resetAllToUnSelect();
        notifyDataSetChanged();
    }

    /**
     * 重置
     */
    private void resetAllToUnSelect() {
        // Overwrites each existing entry only; no key is added or removed.
        ArrayList<String> keys = new ArrayList<String>(checkMap.keySet());
        int leg = keys.size();
        for (int s = 0; s < leg; s++) {
            checkMap.put(keys.get(s), false);
        }
    }

    /**
     * 设置为全部为选择
     */
    private void setAllSelect() {
        // Marks each existing id as selected; ids added later start unchecked.
        ArrayList<String> keys = new ArrayList<String>(checkMap.keySet());
        int leg = keys.size();
        for (int s = 0; s < leg; s++) {
            checkMap.put(keys.get(s), true);
        }
    }

    /**
     * 查找选择的条目.
     *
     * @return
     */
    public ArrayList<String> getCheckedItems() {
        // The result follows HashMap iteration order, not list order, and is empty when nothing is
        // checked.
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<String>(checkMap.keySet());
        int leg = keys.size();
        for (int s = 0; s < leg; s++) {
            // Unboxes the stored Boolean, which is never null for keys taken from the map.
            if (checkMap.get(keys.get(s))) {
                result.add(keys.get(s));
            }
        }
        return result;
    }

    class BaseViewHold {
        /**
         * 头像
         */
        ImageView imgHead;
        /**
         * 部落名称
         */
        TextView txtName;
        /**
         * 语言标签1
         */
        TextView txtLabel1;
        /**
         * 语言标签2
         */
        TextView txtLabel2;
        /**
         * 语言标签3
         */
        TextView txtLabel3;
        /**
         * 语言标签4
         */
        TextView txtLabel4;
        TextView txtTimeAndMember;

        public void setupView(View conventview) {
            imgHead = (ImageView) conventview.findViewById(R.id.img_head);
            txtName = (TextView) conventview.findViewById(R.id.txt_name);
            txtLabel1 = (TextView) conventview.findViewById(R.id.txt_lab_1);
            txtLabel2 = (TextView) conventview.findViewById(R.id.txt_lab_2);
            txtLabel3 = (TextView) conventview.findViewById(R.id.txt_lab_3);
            txtLabel4 = (TextView) conventview.findViewById(R.id.txt_lab_4);
            txtTimeAndMember = (TextView) conventview.findViewById(R.id.txt_time_and_member);
        }

        public void initData(final int position, final Tribe item, final View conventview) {
            ImageDownloadService.getInstance().downloadImageRoundRect(imgHead, item.getBackgroundImg());
            imgHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProgressTribeDetailActivity.showDetail(activity, item.getId(), imgHead);
                }
            });
            txtName.setText(item.getTribeName());
            txtLabel1.setText(item.getJ_MotherTongue_ID().getTongueName());
            ArrayList<TribeSaylevel> sayLevels = item.getSaylevel();
            if (sayLevels.size() > 0) {
                txtLabel2.setVisibility(View.VISIBLE);
                txtLabel2.setText(sayLevels.get(0).getSaylevelName());
            } else {
                txtLabel2.setVisibility(View.GONE);
            }

            if (sayLevels.size() > 1) {
                txtLabel3.setVisibility(View.VISIBLE);
                txtLabel3.setText(sayLevels.get(1).getSaylevelName());
            } else {
                txtLabel3.setVisibility(View.GONE);
            }

            if (sayLevels.size() > 2) {
                txtLabel4.setVisibility(View.VISIBLE);
                txtLabel4.setText(sayLevels.get(2).getSaylevelName());
            } else {
                txtLabel4.setVisibility(View.GONE);
            }

            txtTimeAndMember.setText("人数: " + item.getTribeTotalNum());

            // The checkbox is not held in the holder, so it is looked up on each bind.
            CheckBox cbxSelected = (CheckBox) conventview.findViewById(R.id.cbx);
            // Reset before the map value is applied, because a reused row may still show the
            // previous item's check.
            cbxSelected.setChecked(false);
            if (checkMap.get(item.getId())) {
                cbxSelected.setChecked(true);
            }
            // The whole row handles the tap, so a tap anywhere on it toggles the selection.
            conventview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The map is the source of truth: false becomes true, the checkbox is set to
                    // match, and the new value is written back.
                    boolean isChecked = checkMap.get(item.getId());
                    boolean nowChecked = !isChecked;
                    CheckBox cbx = (CheckBox) v.findViewById(R.id.cbx);
                    cbx.setChecked(nowChecked);
                    checkMap.put(item.getId(), nowChecked);
                }
            });
        }

    }

}
