/*
 * List adapter that shows curriculum members with avatar, nickname and tribe name, and reports
 * taps on each row's delete icon to an OnMemberRemoveListener. setupViewHold builds a ViewHolder
 * for each row view, and setViewContent rebinds it with the member. The adapter removes nothing
 * itself; what removal means is left to the listener.
 */
package com.calderix.tribe.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.model.CurriculumMember;
import com.calderix.tribe.service.image.ImageDownloadService;

/**
 * 课程成员的适配器.
 */
public class AdapterCurriculumAdvance extends BaseListAdapter<CurriculumMember> {

    /**
     * 移除事件监听
     */
    private OnMemberRemoveListener listener;

    /**
     * @param activity
     * @param newListener
     */
    public AdapterCurriculumAdvance(Activity activity, OnMemberRemoveListener newListener) {
        super(activity, R.layout.adapter_curriculum_member);
        // May be null; delete taps are then ignored.
        this.listener = newListener;
    }

    @Override
    protected Object setupViewHold(View convertView, int type) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.setupView(convertView);
        return viewHolder;
    }

    @Override
    protected void setViewContent(View view, CurriculumMember object, int position, Object viewHold, int type) {
        ViewHolder viewHolder = (ViewHolder) viewHold;
        viewHolder.initData(object);
    }

    class ViewHolder {
        ImageView imgHead;
        TextView txtMemberName;
        TextView txtMemberTribeName;
        ImageView imgDelete;

        private void setupView(View converView) {
            imgHead = (ImageView) converView.findViewById(R.id.img_head);
            txtMemberName = (TextView) converView.findViewById(R.id.txt_member_name);
            txtMemberTribeName = (TextView) converView.findViewById(R.id.txt_tribe_name);
            imgDelete = (ImageView) converView.findViewById(R.id.img_delete);
        }

        private void initData(CurriculumMember object) {
            // getJ_User_ID() and its getTb_User_Info() must be non-null.
            ImageDownloadService.getInstance().downLoadHead(imgHead,
                    object.getJ_User_ID().getTb_User_Info().getHead());
            txtMemberName.setText(object.getJ_User_ID().getNickName());
            txtMemberTribeName.setText(object.getTribeName());
            // The click reads the member back from the tag, so it reports whichever member was
            // bound last to this reused icon.
            imgDelete.setTag(object);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRemove((CurriculumMember) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Called with the member whose delete icon was tapped.
     */
    public interface OnMemberRemoveListener {
        public void onRemove(CurriculumMember member);
    }

}
