/*
 * Binds each row of a tribe list. setupViewHold caches the row's views in a BaseViewHold, and
 * setViewContent passes each Tribe to the holder's initData. initData fills the rounded background
 * image, the name, the mother-tongue label and up to three say-level labels, the member count, the
 * city and the interest tags. It then sets the action button according to the tribe's flag.
 * Applying to or cancelling a tribe is handed to the OnAddTribeListener given to the constructor,
 * while opening a tribe goes straight to ProgressTribeDetailActivity.
 */
package com.calderix.tribe.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.tribe.ProgressTribeDetailActivity;

import java.util.ArrayList;

/**
 * @文件名称：AdapterTribe.java
 * @类描述：部落adapter
 */
public class AdapterTribe extends BaseListAdapter<Tribe> {
    //添加部落监听
    private OnAddTribeListener onAddTribeListener;

    /**
     * The listener may be null; in that case the apply and cancel buttons do nothing when tapped.
     */
    public AdapterTribe(Activity activity,OnAddTribeListener onAddTribeListener) {
        super(activity, R.layout.adapter_tribe);
        this.onAddTribeListener = onAddTribeListener;
    }

    @Override
    protected Object setupViewHold(View convertview, int position) {
        BaseViewHold bvh = new BaseViewHold();
        bvh.setupView(convertview);

        return bvh;
    }

    @Override
    protected void setViewContent(View view, Tribe object, final int position, Object viewHold, int type) {
        BaseViewHold bvHold = (BaseViewHold) viewHold;
        bvHold.initData(object);
    }

    class BaseViewHold {
        ImageView imgHead;//部落背景图
        TextView txtName;//部落名称
        TextView txtLabel1,txtLabel2,txtLabel3,txtLabel4;//部落属性
        TextView txtMember;//人数
        TextView txtSite;//地点
        TextView  txtlabel;//标签
        TextView txtAdd;//添加按钮or状态
        //设置控件
        public void setupView(View conventview) {
            // The holder's imgHead is the view with id img_bg, which shows the tribe's background
            // image.
            imgHead = (ImageView) conventview.findViewById(R.id.img_bg);
            txtName = (TextView)conventview.findViewById(R.id.txt_name);
            txtLabel1 = (TextView)conventview.findViewById(R.id.txt_lab_1);
            txtLabel2 = (TextView)conventview.findViewById(R.id.txt_lab_2);
            txtLabel3 = (TextView)conventview.findViewById(R.id.txt_lab_3);
            txtLabel4 = (TextView)conventview.findViewById(R.id.txt_lab_4);
            txtMember = (TextView)conventview.findViewById(R.id.txt_member);
            txtSite = (TextView)conventview.findViewById(R.id.txt_site);
            txtlabel = (TextView)conventview.findViewById(R.id.txt_label);
            txtAdd = (TextView)conventview.findViewById(R.id.btn_add);
        }
        //加载数据
        public void initData(final Tribe item){
            //部落背景图
            ImageDownloadService.getInstance().downloadImageRoundRect(imgHead,item.getBackgroundImg());
            // Listeners are replaced on every bind, so a reused row acts on the tribe it currently
            // shows.
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressTribeDetailActivity.showDetail(activity, item.getId(), imgHead);
                }
            });
            //部落名称
            txtName.setText(item.getTribeName());
            //部落标签
            txtLabel1.setText(item.getJ_MotherTongue_ID().getTongueName());
            // Shows at most the first three say levels and hides the unused labels; with two
            // levels, labels 2 and 3 are visible and label 4 is gone. The list is expected to be
            // non-null.
            ArrayList<TribeSaylevel> sayLevels = item.getSaylevel();
            if(sayLevels.size() > 0){
                txtLabel2.setVisibility(View.VISIBLE);
                txtLabel2.setText(sayLevels.get(0).getSaylevelName());
            }else{
                txtLabel2.setVisibility(View.GONE);
            }
            if(sayLevels.size() > 1){
                txtLabel3.setVisibility(View.VISIBLE);
                txtLabel3.setText(sayLevels.get(1).getSaylevelName());
            }else{
                txtLabel3.setVisibility(View.GONE);
            }
            if(sayLevels.size() > 2){
                txtLabel4.setVisibility(View.VISIBLE);
                txtLabel4.setText(sayLevels.get(2).getSaylevelName());
            }else{
                txtLabel4.setVisibility(View.GONE);
            }
            //设置人数
            txtMember.setText("人数: "+item.getTribeNum()+"/"+item.getTribeTotalNum());
            //设置地点
            txtSite.setText("地点: "+item.getJ_Country_ID().getCity());
            //设置标签
            ArrayList<UserInterest> interests = item.getJ_UserInterest_ID();
            // Each interest is appended as ' name ' followed by '|', so interests a and b build '
            // a | b |'.
            StringBuffer sb = new StringBuffer();
            for(UserInterest userInterest:interests){
                sb.append(" "+userInterest.getInterestName()+" ");
                sb.append("|");
            }
            // Drops the trailing '|', giving ' a | b '; with no interests the buffer stays empty
            // and the label is just '标签: '.
            if(sb.length() > 0 ){
                sb.deleteCharAt(sb.length()-1);
            }
            txtlabel.setText("标签: "+sb.toString());
            //添加部落
            if(item.getFlag() == 0){
                //取消申请
                txtAdd.setText("取消申请");
                // Flag 0 offers to cancel the application, through the listener.
                txtAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onAddTribeListener != null){
                            onAddTribeListener.cancelTribe(item);
                        }
                    }
                });
            }else if(item.getFlag() == 1){
                // Flag 1 opens the tribe detail and passes the button as the view argument.
                txtAdd.setText("进入部落");
                //进入部落
                txtAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressTribeDetailActivity.showDetail(activity, item.getId(), txtAdd);
                    }
                });
            }else{
                // Any other flag value offers to apply to join, through the listener.
                txtAdd.setText("申请加入");
                //申请加入
                txtAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onAddTribeListener != null){
                            onAddTribeListener.addTribe(item);
                        }
                    }
                });
            }
        }
    }

    /**
     * 添加部落监听
     */
    public interface OnAddTribeListener{
        /**
         * Called when the user taps to apply to join the given tribe.
         */
        public void addTribe(Tribe tribe);
        /**
         * Called when the user taps to cancel an application for the given tribe.
         */
        public void cancelTribe(Tribe tribe);
    }
}
