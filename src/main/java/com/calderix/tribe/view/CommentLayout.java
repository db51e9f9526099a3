/*
 * Renders one comment of a dynamic post as a styled line in a child TextView. The line holds the
 * author's nickname, an optional guest marker, an optional reply target and a colon. After that
 * comes either the comment text or a voice clip, which a child RadioLayout shows. Both nicknames
 * are clickable spans that open the member detail screen for that user. initData looks the
 * children up by id on every call, so it must run after they exist.
 */
package com.calderix.tribe.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.model.DynamicComment;
import com.calderix.tribe.ui.member.ProgressMemberDetailActivity;

/**
 * 动态评论控件
 */
public class CommentLayout extends LinearLayout{

    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initData(final DynamicComment comment){
        Resources res = getResources();
        TextView txtComment = (TextView)findViewById(R.id.txt_comment);
        RadioLayout layRadio = (RadioLayout)findViewById(R.id.lay_radio);
        // Each segment records start just before it is appended, so its span covers exactly those
        // characters. SPAN_INCLUSIVE_EXCLUSIVE keeps text appended after a span from taking that
        // span's style.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int start = ssb.length();
        String userNick=comment.getJ_User_ID().getNickName();
        ssb.append(userNick);
        ssb.setSpan(new RedClickableSpan() {
            public void onClick(View v) {
                ProgressMemberDetailActivity.showDetail(getContext(), comment.getJ_User_ID().getId(), CommentLayout.this);
            }
        }, start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A value of 0 from getIsMembers marks a guest, and a blue "(客)" is appended after the
        // nickname.
        if(comment.getJ_User_ID().getIsMembers() == 0){//客
            start = ssb.length();
            ssb.append("(客)");
            ssb.setSpan(new ForegroundColorSpan(res.getColor(R.color.theme_blue)), start,ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // An empty at-user id means a plain comment, so only the red colon follows. Otherwise "回复"
        // is appended without a span, followed by the target's nickname as a second clickable
        // span; author A replying to B gives "A回复B:".
        if(TextUtils.isEmpty(comment.getAt_User_ID().getId())){
            start = ssb.length();
            ssb.append(":");
            ssb.setSpan(new ForegroundColorSpan(res.getColor(R.color.theme_red)), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else {
            ssb.append("回复");
            start = ssb.length();
            String atNick=comment.getAt_User_ID().getNickName();
            ssb.append(atNick);
            ssb.setSpan(new RedClickableSpan() {
                public void onClick(View v) {
                    ProgressMemberDetailActivity.showDetail(getContext(), comment.getAt_User_ID().getId(), CommentLayout.this);
                }
            }, start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if(comment.getAt_User_ID().getIsMembers() == 0){//客
                start = ssb.length();
                ssb.append("客");
                ssb.setSpan(new ForegroundColorSpan(res.getColor(R.color.theme_blue)), start,ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            start = ssb.length();
            ssb.append(":");
            ssb.setSpan(new ForegroundColorSpan(res.getColor(R.color.theme_red)), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Type 1 appends the text in black and hides the voice view. Type 2 keeps only the name
        // prefix in the text and passes the content and timeLen to RadioLayout. Any other type
        // sets neither view, so both keep whatever they showed before.
        if(comment.getCommentType() == 1){//文本评论
            layRadio.setVisibility(View.GONE);
            start = ssb.length();
            ssb.append(comment.getCommentContent());
            ssb.setSpan(new ForegroundColorSpan(res.getColor(R.color.txt_black)), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            txtComment.setText(ssb);
        }else if(comment.getCommentType() == 2){//语音评论
            layRadio.setVisibility(View.VISIBLE);
            txtComment.setText(ssb);
            layRadio.initData(comment.getCommentContent(), comment.getTimeLen());
        }
        // LinkMovementMethod routes taps to the ClickableSpans; without it the nicknames would be
        // drawn but would not respond.
        txtComment.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Leaves onClick abstract so each nickname supplies its own, and overrides drawing so links
     * appear in theme red with no underline or shadow. super runs first, so these settings replace
     * the default link colour and underline.
     */
    abstract class RedClickableSpan extends ClickableSpan{
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int parasColor = getResources().getColor(R.color.theme_red);
            ds.setColor(parasColor);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();//去除字体阴影
        }

    }
}
