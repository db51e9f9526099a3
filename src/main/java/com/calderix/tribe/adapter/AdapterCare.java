/*
 * List adapter that shows Tribe rows as swipeable rows with a left and a right area, and tracks
 * which row is open. setupViewHold builds a holder from a row view, and setViewContent binds the
 * tribe data and attaches a SwipeLay listener that records the open row in openView.
 * closeActionView closes that row. A left-area tap while a row is open only closes it, while a
 * right-area tap closes and also reports. Click positions go to the OnSwipeLayClickListener given
 * to the constructor.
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
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.tribe.ProgressTribeDetailActivity;
import com.calderix.tribe.view.SwipeLay;

import java.util.ArrayList;

public class AdapterCare extends BaseListAdapter<Tribe> {

    /**
     * May be null; taps then only close an open row.
     */
    private OnSwipeLayClickListener onSwipeLayClickListener;

    public AdapterCare(Activity activity, OnSwipeLayClickListener nOnSwipeLayClickListener) {
        super(activity, R.layout.adapter_mine_swipelay_tribe);
        this.onSwipeLayClickListener = nOnSwipeLayClickListener;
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
        holder.initData(position, object);

        // The row layout's root must be a SwipeLay, or this cast throws ClassCastException.
        SwipeLay swipview = (SwipeLay) view;
        // The listener is replaced on every bind, so a reused view does not keep callbacks from
        // its earlier row.
        swipview.setListener(new SwipeLay.SwipeListener() {
            @Override
            public void opened(SwipeLay view) {
                // Only one row is recorded; opening another row overwrites this reference.
                openView = view;
            }

            @Override
            public void closed(SwipeLay view) {
                openView = null;
            }

            @Override
            public void start(SwipeLay view) {
                // When a swipe begins, any row recorded as open is closed, so the actions of an
                // earlier row do not stay open.
                closeActionView();
            }
        });
    }

    /**
     * Shared by all rows; null when no row is recorded as open.
     */
    private SwipeLay openView;

    /**
     * Returns true when a row was recorded and asked to close. openView is not reset here; only
     * the closed callback clears it.
     */
    public boolean closeActionView() {
        if (openView != null) {
            openView.closeActionView();
            return true;
        }
        return false;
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

            viewLeft = conventview.findViewById(R.id.item_left_lay);
            viewRight = conventview.findViewById(R.id.item_right_lay);
        }

        View viewLeft;
        View viewRight;

        /**
         * position and item are final because the click handlers capture them at bind time.
         */
        public void initData(final int position, final Tribe item) {
            ImageDownloadService.getInstance().downloadImageRoundRect(imgHead, item.getBackgroundImg());
            imgHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProgressTribeDetailActivity.showDetail(activity, item.getId(), imgHead);
                }
            });
            txtName.setText(item.getTribeName());
            // getJ_MotherTongue_ID() must be non-null.
            txtLabel1.setText(item.getJ_MotherTongue_ID().getTongueName());
            // Up to three say levels fill labels 2 to 4: extra levels are dropped and missing ones
            // hide their label. For example, two levels show label2 and label3 and set label4 to
            // GONE. Visibility is set in both branches because reused views keep their last state.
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
            viewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A left tap that closes an open row is used up: onLeftClick fires only when
                    // no row was open.
                    if (!closeActionView() && onSwipeLayClickListener != null) {
                        onSwipeLayClickListener.onLeftClick(position);
                    }
                }
            });
            viewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the left area, a right tap both closes any open row and always
                    // reports.
                    closeActionView();
                    if (onSwipeLayClickListener != null) {
                        onSwipeLayClickListener.onRightClick(position);
                    }
                }
            });
        }

    }

    /**
     * Receives the list position that was bound to the tapped row.
     */
    public interface OnSwipeLayClickListener {
        public void onLeftClick(int position);

        public void onRightClick(int position);

    }
}
