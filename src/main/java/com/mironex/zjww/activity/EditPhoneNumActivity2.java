/*
 * Completes a phone number change: the user types the verification code received, may request a
 * fresh one, and then confirms. The expected code, the user id and both numbers arrive as extras
 * from the previous screen. Tapping resend disables the button, starts a once-per-second countdown
 * driven by handler and runnable, and runs RefreshCodeAsyncTask, which replaces the expected code
 * only if its request succeeds. Tapping done compares the typed code locally with the expected one
 * and, on a match, runs UphoneAsyncTask to submit the change. On success the cached login data is
 * updated, and the screen closes either way.
 */
package com.mironex.zjww.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPhoneNumActivity2 extends Activity implements View.OnClickListener {

    //默认配置类
    private AppConfig config = new AppConfig();
    // 公共控件
    private ImageView backIV;
    // 标题、电话、验证码、重发、完成
    private TextView titleTV, phoneTV;
    private EditText codeET;
    private Button afreshBTN, doneBTN;
    // 验证码、验证码 临时变量、获得修改phone的验证码、刷新验证码、后台交互的验证码 临时变量
    private int code, newCode;
    private String mCode, jsonData, jsonString, uphone, refreshJsonData, refreshJsonString;
    private String phone;
    private Bundle bundle;
    /**
     * recLen is the number of seconds shown on the resend button; it starts at 40 and is reset to
     * 40 when the countdown ends.
     */
    private int userid, recLen = 40;
    // 计时任务
    private Handler handler = new Handler();
    // 计时器结束
    Runnable runnable = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            // Trace from a click: the first run fires one second later and shows 40, and each
            // later second shows one less. After 0 is shown, recLen is -1, so the next run, about
            // 42 seconds after the click, restores the text, background and enabled state and
            // posts nothing more.
            if (recLen < 0) {
                handler.removeCallbacks(this);
                afreshBTN.setText("重新发送验证码");
                recLen = 40;
                Drawable drawable = getResources().getDrawable(R.drawable.shape_blue_circular_bead);
                afreshBTN.setBackground(drawable);
                afreshBTN.setEnabled(true);
            } else {
                // The next tick is posted before the text is updated; the chain stops only when a
                // run skips this post.
                handler.postDelayed(this, 1000);
                afreshBTN.setText("发送验证码(" + recLen + ")");
                recLen--;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_code);
        super.onCreate(savedInstanceState);
        initView();
        initOnclick();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            userid = bundle.getInt("userid");
            uphone = bundle.getString("uphone");
            code = bundle.getInt("code");
            phone = bundle.getString("phone");
        }
        phoneTV.setText("验证码已发送到" + phone);
        doneBTN.setText("完成");
    }

    private void initView() {
        backIV = (ImageView) findViewById(R.id.img_back);
        titleTV = (TextView) findViewById(R.id.textview_title);
        phoneTV = (TextView) findViewById(R.id.textview_phone);
        codeET = (EditText) findViewById(R.id.edittext_code);
        afreshBTN = (Button) findViewById(R.id.btn_afresh);
        doneBTN = (Button) findViewById(R.id.btn_auth_code_next);
    }

    private void initOnclick() {
        backIV.setOnClickListener(this);
        afreshBTN.setOnClickListener(this);
        doneBTN.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the runnable does not touch the button after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    //实现刷新验证码的异步加载类
    private class RefreshCodeAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Assigning here rather than in doInBackground keeps the write to code on the main
            // thread, where the done button reads it; if the refresh fails, the old code stays in
            // force.
            if (aBoolean) code = newCode;
            super.onPostExecute(aBoolean);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return refreshCode();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
                break;
            // 重新发送验证码
            case R.id.btn_afresh:
                // Disabling first prevents another resend while the countdown runs; only the
                // runnable re-enables the button.
                afreshBTN.setEnabled(false);
                handler.postDelayed(runnable, 1000);
                Drawable background = getResources().getDrawable(R.drawable.shape_light_blue_circular_bead);
                afreshBTN.setBackgroundResource(R.drawable.shape_light_blue_circular_bead);
                // The toast appears right away, before the request finishes, so it shows even when
                // the refresh fails.
                new RefreshCodeAsyncTask().execute();
                Toast.makeText(this, "验证码已发送，请耐心等待", Toast.LENGTH_SHORT).show();
                break;
            // 完成修改
            case R.id.btn_auth_code_next:
                // 隐藏键盘
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                mCode = codeET.getText().toString();
                if ("".equals(mCode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!mCode.matches("\\d{1,9}") || Integer.valueOf(mCode) != code) {
                    Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                } else {
                    // The code is checked only here on the device; the submit request itself
                    // carries just the user id and the new number.
                    new UphoneAsyncTask().execute();
                }
                break;
        }
    }

    private class UphoneAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return uphone();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The screen closes whether or not the change succeeded; only the toast differs.
            finish();
            if (aBoolean) {
                // The new number is the login name from now on, and the cached user shows it.
                SharedPreferences settings = getSharedPreferences("loginvalue", 0);
                UserModel user = JSON.parseObject(settings.getString("user_info", ""), UserModel.class);
                user.setPhone(uphone);
                // commit writes synchronously on the main thread, and username and the serialized
                // user are stored together in one edit.
                settings.edit().putString("username", uphone)
                        .putString("user_info", JSON.toJSONString(user)).commit();
                Toast.makeText(EditPhoneNumActivity2.this, "修改成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(EditPhoneNumActivity2.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(aBoolean);
        }
    }

    //最后确定修改手机号
    private boolean uphone() {
        // Succeeds only when the reply parses and its mac field equals 1. Any other value, a
        // missing field or any earlier failure falls through to return false.
        setJsonData();
        // The request is sent under the method name config.subUphone, and the answer is read from
        // the element with Result appended to that name.
        String xml = ComandUtil.webservices(jsonData, config.subUphone);
        InputStream inputStream = null;
        try {
            inputStream = HttpParseXMLUtil.httpParseXML(xml, config.NAME_SPACE + config.subUphone);
            if (inputStream == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            jsonString = XMLParseUtil.parseResponseXML(inputStream, config.subUphone + "Result");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (jsonString == null || "".equals(jsonString)) {
            return false;
        } else {
            try {
                JSONObject josnObject = new JSONObject(jsonString);
                //判断手机号是否修改成功
                int mac = josnObject.getInt("mac");
                if (mac == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds a body of the form {"userid":…,"uphone":…} that carries the new number.
     */
    private void setJsonData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("uphone", uphone);
            jsonData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the request the previous screen made, with the same method name and body fields, but
     * stores the returned code in newCode rather than code.
     */
    private boolean refreshCode() {
        setRefreshJsonData();
        String xml = ComandUtil.webservices(refreshJsonData, config.uphone);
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
                // The code comes back as a string; for example "0531" becomes 531, which a typed
                // "531" or "0531" both match.
                newCode = Integer.valueOf(josnObject.getString("code"));
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Uses the currently bound phone, as the first request did, rather than the new number.
     */
    private void setRefreshJsonData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("phone", phone);
            refreshJsonData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
