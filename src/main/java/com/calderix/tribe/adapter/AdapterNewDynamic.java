/*
 * Binds each row of a list of new dynamic comments. The base adapter is built with
 * R.layout.adapter_new_comment, setupViewHold caches that row's views in a BaseViewHold, and
 * setViewContent hands each NewDynamicComment to the holder's initData. initData fills the avatar,
 * level, names and relative time, an optional attached photo or voice icon, and either text or an
 * audio layout for the comment body. The time label is computed against timeNow, so callers set it
 * with setTimeNow before rows are bound.
 */
package com.calderix.tribe.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.model.NewDynamicComment;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.member.ProgressMemberDetailActivity;
import com.calderix.tribe.util.TimerUtils;
import com.calderix.tribe.view.RadioLayout;

public class AdapterNewDynamic extends BaseListAdapter<NewDynamicComment> {
    /**
     * Reference time passed with each item's CreateDT to TimerUtils.getTimeLabel; it stays null
     * until setTimeNow is called.
     */
    private String timeNow;
    public void setTimeNow(String timeNow){
        this.timeNow = timeNow;
    }
    public String getTimeNow(){
        return timeNow;
    }
    public AdapterNewDynamic(Activity activity) {
        super(activity, R.layout.adapter_new_comment);
    }

    @Override
    protected Object setupViewHold(View conventview, int position) {
        BaseViewHold baseViewHold =new BaseViewHold();
        baseViewHold.setupView(conventview);
        return baseViewHold;
    }

    @Override
    protected void setViewContent(View convertview, NewDynamicComment object,
                                  int position, Object viewhold, int type) {
        // The cast relies on viewhold being the BaseViewHold that setupViewHold created for this
        // row.
        BaseViewHold baseViewHold = (BaseViewHold) viewhold;
        baseViewHold.initData(object);
    }

    class BaseViewHold {
        ImageView imgHead;
        ImageView imgLevel;
        TextView txtName,txtTime,txtDetail;
        ImageView imgPhoto;
        ImageView imgRadio;
        RadioLayout layRadio;
        public void setupView(View conventview){
            imgHead=(ImageView) conventview.findViewById(R.id.img_head);
            imgLevel =(ImageView) conventview.findViewById(R.id.img_level);
            txtName =(TextView)conventview.findViewById(R.id.txt_member_name);
            txtTime =(TextView)conventview.findViewById(R.id.txt_time);
            txtDetail = (TextView) conventview.findViewById(R.id.txt_detail);
            imgPhoto =(ImageView) conventview.findViewById(R.id.img_photo);
            imgRadio = (ImageView) conventview.findViewById(R.id.img_radio);
            layRadio = (RadioLayout) conventview.findViewById(R.id.lay_radio);
        }
        public void initData(final NewDynamicComment item){
            // Expects J_User_ID and its tb_User_Info to be set on every item; the avatar URL comes
            // from that info.
            ImageDownloadService.getInstance().downLoadHead(imgHead, item.getJ_User_ID().getTb_User_Info().getHead());
            // A new listener is attached on each bind, so a recycled row opens the detail of the
            // item it currently shows, not an earlier one.
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                ProgressMemberDetailActivity.showDetail(activity, item.getJ_User_ID().getId(), imgHead);
                }
            });
            // Passes the user level to imgLevel as its drawable level.
            imgLevel.setImageLevel(item.getJ_User_ID().getUserLevel());
            String name = item.getJ_User_ID().getNickName();
            // The mentioned user's nickname is appended only when that user exists and the
            // nickname is non-empty; for example, a poster 'cat' replying to 'dog' shows
            // 'cat@dog'.
            if(item.getAt_User_ID() != null
                    && !TextUtils.isEmpty(item.getAt_User_ID().getNickName())){
                name +="@"+item.getAt_User_ID().getNickName();
            }
            txtName.setText(name);
            txtTime.setText(TimerUtils.getTimeLabel(item.getCreateDT(), getTimeNow()));

            // Both media views are hidden first because rows are reused; only dynamic type 1
            // (photo) or type 2 (voice) shows one of them again.
            imgPhoto.setVisibility(View.GONE);
            imgRadio.setVisibility(View.GONE);
            if(item.getDynamicType() == 1){
                //新添加了一张图片
                imgPhoto.setVisibility(View.VISIBLE);
                ImageDownloadService.getInstance().downLoadImage(
                        imgPhoto,item.getFilePath());
            }else if(item.getDynamicType() == 2){
                //新语音
                imgRadio.setVisibility(View.VISIBLE);
            }

            if(item.getCommentType() == 1){
                //文字评论
                txtDetail.setText(item.getCommentContent());
                txtDetail.setVisibility(View.VISIBLE);
                layRadio.setVisibility(View.GONE);
            }else if(item.getCommentType() == 2){
                //录音评论
                txtDetail.setVisibility(View.GONE);
                layRadio.setVisibility(View.VISIBLE);
                // Audio comments pass the comment content and its time length to the RadioLayout.
                layRadio.initData(item.getCommentContent(),item.getTimeLen());
            }


        }
    }
}
