/*
 * Text editor screen launched for a result. Each static launcher puts the current value, a title
 * and sometimes a maximum length into the Intent, and picks the request code the caller later
 * receives. initView reads these back to fill the title bar and the field, and rightButton returns
 * the text under DATA_KEY with RESULT_OK. When the title equals the nickname label, saving is
 * refused for blank or one-character input. A private filter class weighs characters by script,
 * counting each Chinese character twice.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述:编辑名称
 */
public class EditActivity extends BaseTribeActivity {
  private String title;
  protected EditText edit;
  private ImageView imgDelete;

  public EditActivity() {
    this.activity_LayoutId = R.layout.aty_lay_edit;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cancelFullProgressView();
    // Half a second after creation, the field is made focusable and focused, and the soft keyboard
    // is requested with flag 0, which neither forces nor implicitly shows it.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager inputManager =
            (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edit, 0);
      }
    }, 500);
  }

  @Override
  protected boolean noFocus() {
    return false;
  }

  @Override
  protected void initView() {
    super.initView();
    String data = getIntent().getStringExtra(DATA_KEY);
    title = getIntent().getStringExtra(TITLE_KEY);
    TextView txtTitle = (TextView) findViewById(R.id.txt_top_title);
    txtTitle.setText(title);
    edit = (EditText) findViewById(R.id.edt);
    // Caps input at the "length" extra. Launchers that never set it get 50, while nickname gets
    // 20, course name 30 and course place 50.
    edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(
        getIntent().getIntExtra("length", 50))});// 50
    imgDelete = (ImageView) findViewById(R.id.img_delete);
    // The clear icon is shown only while the field holds at least one character.
    edit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          imgDelete.setVisibility(View.VISIBLE);
        } else {
          imgDelete.setVisibility(View.GONE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    });
    // The watcher is attached before the old value is written, so the setText call fires
    // onTextChanged and a pre-filled value already shows the clear icon.
    if (!TextUtils.isEmpty(data)) {
      edit.setText(data);
    }
    imgDelete.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Empties the field in place, which fires the watcher and hides the icon again.
        edit.getText().clear();
      }
    });
  }

  /**
   * 保存
   */
  protected void rightButton(View btn) {
    super.rightButton(btn);
    String editStr = edit.getText().toString();
    // Nickname rules apply only when the title passed in equals the nickname label string, as
    // editNickName sets it.
    if (TextUtils.equals(getString(R.string.lab_nick), title)) {// 昵称输入控制
      if (TextUtils.isEmpty(editStr.trim())) {
        ToastUtils.showToast(this, "昵称不能为空格");
        return;
      }
      // Length is measured after trimming, so " a " is rejected while " ab " passes.
      if (editStr.trim().length() < 2) {
        ToastUtils.showToast(this, "昵称输入过短");
        return;
      }
    }
    Intent intent = new Intent();
    // The returned text is the raw field content, not the trimmed value checked above.
    intent.putExtra(DATA_KEY, edit.getText().toString());
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  public static final String DATA_KEY="data";
  public static final String TITLE_KEY="title";
  
  /**
   * 修改课程名
   * 
   * @param aty
   * @param oldValue
   */
  public static final void editCurriculumName(Activity aty, String oldValue) {
    Intent intent = new Intent(aty, EditActivity.class);
    intent.putExtra(DATA_KEY, oldValue);
    intent.putExtra(TITLE_KEY, "课程名");
    intent.putExtra("length",30);
    aty.startActivityForResult(intent, SystemContact.RESULT_CURR_TITLE);
  }

  /**
   * 修改上课地点
   * 
   * @param aty
   * @param oldValue
   */
  public static final void editCurriculumArea(Activity aty, String oldValue) {
    Intent intent = new Intent(aty, EditActivity.class);
    intent.putExtra(DATA_KEY, oldValue);
    intent.putExtra(TITLE_KEY, "授课地点");
    intent.putExtra("length",50);
    aty.startActivityForResult(intent, SystemContact.RESULT_CURR_AREA);
  }

  /**
   * 修改昵称
   * 
   * @param aty
   * @param oldValue
   */
  public static final void editNickName(Activity aty, String oldValue) {
    Intent intent = new Intent(aty, EditActivity.class);
    intent.putExtra(DATA_KEY, oldValue);
    intent.putExtra(TITLE_KEY, aty.getString(R.string.lab_nick));
    intent.putExtra("length",20);
    aty.startActivityForResult(intent, SystemContact.RESULT_EDIT_NICKNAME);
  }

  /**
   * 修改部落名称
   * 
   * @param aty
   * @param oldValue
   */
  public static final void editTribeName(Activity aty, String oldValue) {
    Intent intent = new Intent(aty, EditActivity.class);
    intent.putExtra(DATA_KEY, oldValue);
    intent.putExtra(TITLE_KEY, "名称");
    // Uses the literal request code 10000 and sets no length, so the 50-character default applies.
    aty.startActivityForResult(intent, 10000);
  }
  /**
   * 修改邀请码
   * @param aty
   * @param oldCode
   */
  public static final void editCode(Activity aty, String oldCode) {
    Intent intent = new Intent(aty, EditActivity.class);
    intent.putExtra(DATA_KEY, oldCode);
    intent.putExtra(TITLE_KEY, aty.getString(R.string.lab_invitation));
    aty.startActivityForResult(intent, SystemContact.RESULT_EDIT_CODE);
  }

  public static final void editHuoDongName(Activity aty, String name) {
    Intent intent = new Intent(aty, EditActivity.class);
    intent.putExtra(DATA_KEY, name);
    intent.putExtra(TITLE_KEY, "活动主题");
    aty.startActivityForResult(intent, SystemContact.RESULT_EDIT_HUODONG_NAME);
  }
  
  /**
   * 修改活动地点
   * @param aty
   * @param name
   */
  public static final void editHuoDongSite(Activity aty, String name) {
    Intent intent = new Intent(aty, EditActivity.class);
    intent.putExtra(DATA_KEY, name);
    intent.putExtra(TITLE_KEY, "活动地点");
    aty.startActivityForResult(intent, SystemContact.RESULT_EDIT_HUODONG_SITE);
  }

  
  /**
   * Counts each character in the range U+4E00 to U+9FA5 as two units and any other as one, and
   * rejects the whole insertion when the total would exceed MAX_EN. Example: dest "ab中" weighs
   * 3+1=4 and inserting "好" adds 1+1=2; with MAX_EN 5 the total of 6 makes filter return "", so
   * nothing is inserted.
   */
  private class NameLengthFilter implements InputFilter {
    String regEx = "[\\u4e00-\\u9fa5]"; 
    int MAX_EN;

    public NameLengthFilter(int mAX_EN) {
      MAX_EN = mAX_EN;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
        int dend) {
      int destCount = dest.toString().length() + getChineseCount(dest.toString());
      int sourceCount = source.toString().length() + getChineseCount(source.toString());
      if (destCount + sourceCount > MAX_EN) {
        return "";
      } else {
        return source;
      }
    }

    
    private int getChineseCount(String str) {
      int count = 0;

      Pattern p = Pattern.compile(regEx);
      Matcher m = p.matcher(str);
      while (m.find()) {
        // The pattern has no capturing groups, so groupCount() is 0 and the inner loop adds
        // exactly one per matched character.
        for (int i = 0; i <= m.groupCount(); i++) {
          count = count + 1;
        }
      }
      return count;
    }

  }
}
