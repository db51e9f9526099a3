/*
 * Second text editor screen with its own layout. Its launcher passes the old text and a
 * caller-chosen title, initView shows them, and rightButton returns whatever is in the field under
 * DATA_KEY with RESULT_OK, without any validation. Focus is requested twice: once when the view is
 * attached, and again half a second after creation.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.util.SystemContact;

/**
 * 功能描述:多行文本编辑
 */
public class EditMutiActivity extends BaseTribeActivity {
  public EditMutiActivity() {
    this.activity_LayoutId = R.layout.aty_lay_edit_muti;
  }

  private EditText edit;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cancelFullProgressView();
    // Half a second after creation, the field is made focusable and focused, and the keyboard is
    // requested with no forcing flag.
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
    String title = getIntent().getStringExtra(TITLE_KEY);
    TextView txtTitle = (TextView) findViewById(R.id.txt_top_title);
    txtTitle.setText(title);
    edit = (EditText) findViewById(R.id.edt);
    if (!TextUtils.isEmpty(data)) {
      edit.setText(data);
    }
    // Posted so it runs once the view is attached.
    edit.post(new Runnable() {
      public void run() {
        // toggleSoftInput flips the keyboard's current state instead of only showing it.
        edit.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    });
  }

  /**
   * 保存
   */
  protected void rightButton(View btn) {
    super.rightButton(btn);
    Intent intent = new Intent();
    intent.putExtra(DATA_KEY, edit.getText().toString());
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  public static final String DATA_KEY="data";
  public static final String TITLE_KEY="title";
  
  /**
   * 描述
   * 
   * @param aty
   * @param oldDesc
   * @param title
   */
  public static void editDesc(Activity aty, String oldDesc,String title) {
    Intent intent = new Intent(aty, EditMutiActivity.class);
    intent.putExtra(DATA_KEY, oldDesc);
    intent.putExtra(TITLE_KEY, title);
    // Every description edit, whatever its title, comes back under the same request code
    // RESULT_EDIT_DESC.
    aty.startActivityForResult(intent, SystemContact.RESULT_EDIT_DESC);
  }
}
