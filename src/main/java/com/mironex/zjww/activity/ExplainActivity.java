/*
 * Edits a free-text value passed in under the explain extra and returns the text to the caller
 * with result code 5. Saving returns what was typed, while leaving by the back arrow or key
 * returns the original text, so edits are discarded. A key extra of 1 sets the title to a personal
 * signature label; other values keep the layout's title.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironex.zjww.R;
import com.mironex.zjww.utils.AndroidToolsUtil;

public class ExplainActivity extends Activity implements View.OnClickListener {

    private ImageView backImg;
    private EditText explainET;
    private Bundle bundle;
    private String explainStr;
    private TextView save;
    private Intent intent;
    private TextView title;
    private int key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explain);
        super.onCreate(savedInstanceState);
        initView();
        initOnClick();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            explainStr = bundle.getString("explain");
            key = bundle.getInt("key");
        }
        if (key == 1) {
            title.setText("个性签名");
        }
        explainET.setText(explainStr);
        // Places the cursor at the end of the text; this requires the caller to pass explain,
        // since a null string has no length.
        explainET.setSelection(explainStr.length());
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.img_back);
        save = (TextView) findViewById(R.id.btn_explain_save);
        explainET = (EditText) findViewById(R.id.explain_edittext);
        title = (TextView) findViewById(R.id.activity_title);
    }

    private void initOnClick() {
        backImg.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                mFinish();
                break;
            case R.id.btn_explain_save:
                //隐藏输入法
                AndroidToolsUtil.hideInput(this);
                save();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the field explainStr, which still holds the text received at start, not the edited
     * text.
     */
    private void mFinish() {
        intent = new Intent();
        intent.putExtra("explain", explainStr);
        setResult(5, intent);
        finish();
    }

    private void save() {
        // This local variable shadows the field, so the field keeps the original text that mFinish
        // returns.
        String explainStr = explainET.getText().toString();
        intent = new Intent();
        intent.putExtra("explain", explainStr);
        setResult(5, intent);
        finish();
    }
}
