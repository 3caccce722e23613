/*
 * Lets the user start rebinding their account phone number: it shows the currently bound number,
 * checks the new number typed in, and asks a web service for a verification code. A tap on the
 * next button hides the keyboard and validates the input in editPhone, then runs
 * EditUphoneAsyncTask. The task's background step, editUphone, builds the request with
 * setJsonData, sends it and parses the code out of the reply. Only on success does the task open
 * EditPhoneNumActivity2, passing it the user id, the old and new numbers and the received code;
 * fields shared between the main thread and the task carry these values.
 */
package com.mironex.zjww.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.VerifyFormatUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPhoneNumActivity extends Activity implements View.OnClickListener {

    //默认配置类
    private AppConfig config = new AppConfig();
    private ImageView backIV;
    private Button nextBTN;
    private TextView titleTV, phoneTV;
    private EditText editPhoneET;
    /**
     * jsonData is the request body built by setJsonData, jsonString is the raw result text from
     * the service, and editPhone is the new number read when the button is tapped.
     */
    private String jsonData, jsonString, editPhone;
    private Intent intent = new Intent();
    private Bundle bundle;
    /**
     * code is the verification code returned by the service; userid comes from the launching
     * intent and stays 0 when no extras were passed.
     */
    private int code, userid;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_phone_num);
        super.onCreate(savedInstanceState);
        initView();
        initOnClick();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            userid = bundle.getInt("userid");
            phone = bundle.getString("phone");

        }
        titleTV.setText("手机号码绑定");
        // If the intent had no extras, phone stays null and string concatenation shows the text
        // null in the label.
        phoneTV.setText("您当前绑定的手机号：" + phone);
    }

    private void initView() {
        backIV = (ImageView) findViewById(R.id.img_back);
        titleTV = (TextView) findViewById(R.id.activity_title);
        phoneTV = (TextView) findViewById(R.id.phone_textview);
        editPhoneET = (EditText) findViewById(R.id.edit_phone_edittext);
        nextBTN = (Button) findViewById(R.id.edit_button);
    }

    private void initOnClick() {
        backIV.setOnClickListener(this);
        nextBTN.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same slide-out animation as the back arrow; the event
        // still goes on to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
                break;
            case R.id.edit_button:
                // 修改手机号
                // 隐藏键盘
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                editPhone();
                break;
        }

    }

    /**
     * Runs the network request off the main thread; onPostExecute runs back on the main thread,
     * where starting an activity is allowed.
     */
    private class EditUphoneAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return editUphone();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On failure nothing happens and no message is shown, so the user stays on this screen
            // and may tap again.
            if (aBoolean) {
                intent.setClass(EditPhoneNumActivity.this, EditPhoneNumActivity2.class);
                intent.putExtra("userid", userid);
                // uphone is the new number and phone the currently bound one; the next screen
                // sends the former to confirm the change and the latter to request a fresh code.
                intent.putExtra("uphone", editPhone);
                intent.putExtra("code", code);
                intent.putExtra("phone", phone);
                startActivity(intent);
                overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
            }
            super.onPostExecute(aBoolean);
        }
    }

    private void editPhone() {
        editPhone = editPhoneET.getText().toString();
        // Checks run in order, first empty input and then format; the request is sent only when
        // both pass.
        if ("".equals(editPhone)) {
            Toast.makeText(this, "请输入绑定的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            if (!VerifyFormatUtil.isMobileNO(editPhone)) {
                Toast.makeText(this, "手机号码不符合", Toast.LENGTH_SHORT).show();
            } else {
                new EditUphoneAsyncTask().execute();
            }
        }
    }

    /**
     * Returns true only when every step succeeds: the reply stream is non-null, the result element
     * parses, its text is non-empty, and that text is JSON with a code field. Each failure prints
     * the stack trace and returns false. The parsed code is kept in the field for onPostExecute.
     */
    private boolean editUphone() {
        setJsonData();
        // The method name config.uphone is used three ways: to build the call, with the namespace
        // prefix to send it, and with the Result suffix to locate the answer in the reply.
        String xml = ComandUtil.webservices(jsonData, config.uphone);
        InputStream inputStream = null;
        try {
            inputStream = HttpParseXMLUtil.httpParseXML(xml, config.NAME_SPACE + config.uphone);
            if (inputStream == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            jsonString = XMLParseUtil.parseResponseXML(inputStream, config.uphone + "Result");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (jsonString == null || "".equals(jsonString)) {
            return false;
        } else {
            try {
                JSONObject josnObject = new JSONObject(jsonString);
                // The code arrives as a JSON string and is converted to int; for example "4821"
                // becomes 4821.
                code = Integer.valueOf(josnObject.getString("code"));
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Builds a body of the form {"userid":…,"phone":…} with the currently bound number; if put
     * throws, jsonData keeps its previous value.
     */
    private void setJsonData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("phone", phone);
            jsonData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
