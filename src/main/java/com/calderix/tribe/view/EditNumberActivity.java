/*
 * Numeric variant of the text editor. It reuses its screen logic with its own layout and blocks
 * saving unless the text is only digits. Its launchers set no length, so input is capped at 50
 * characters.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calderix.tribe.R;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNumberActivity extends EditActivity {

  public EditNumberActivity() {
    this.activity_LayoutId = R.layout.aty_lay_edit_number;
  }

  protected void rightButton(View btn) {
    // Needs at least one digit and nothing else, so "007" passes while "", "-1" and "1.5" are
    // refused and the screen stays open.
    Pattern mPattern = Pattern.compile("^[0-9]*[0-9][0-9]*$");
    Matcher mMatcher = mPattern.matcher(edit.getText().toString());
    if (!mMatcher.find()) {
      ToastUtils.showToast(this, "请输入大于等于0的正整数");
    } else {
      super.rightButton(btn);
    }
  }

  public static final void editHuoDongPay(Activity aty, String name) {
    Intent intent = new Intent(aty, EditNumberActivity.class);
    intent.putExtra(DATA_KEY, name);
    intent.putExtra(TITLE_KEY, "活动费用");
    aty.startActivityForResult(intent, SystemContact.RESULT_EDIT_HUODONG_PAY);
  }

  public static final void editHuoDongMember(Activity aty, String name) {
    Intent intent = new Intent(aty, EditNumberActivity.class);
    intent.putExtra(DATA_KEY, name);
    intent.putExtra(TITLE_KEY, "人数上限");
    aty.startActivityForResult(intent, SystemContact.RESULT_EDIT_HUODONG_MEMBER);
  }

}
