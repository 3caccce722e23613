/*
 * Lets the user add a language entry to a resume or edit an existing one, and saves it through
 * SOAP web-service calls. The intent extras give the resume id, a mode in key (1 adds, 2 edits)
 * and, when editing, the record id; edit mode first loads that record through
 * QueryResumeLanguageAsyncTask and fills the four rows. Each row opens a picker activity with its
 * own request code, and onActivityResult stores the returned int id and shows its text through
 * GetStringFromKeyUtil. Save first checks that all four rows have text, then runs the add or edit
 * task. Both tasks build JSON, wrap it with ComandUtil.webservices, post it, extract the result
 * element and count the save as successful only when its "mac" equals 1.
 */
package com.mironex.zjww.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.LanguageCapacityActivity;
import com.mironex.zjww.activity.LanguageGradeActivity;
import com.mironex.zjww.activity.LanguageTypeActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.ResumeLanguageModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.GetKeyFromStringUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageActivity extends Activity implements View.OnClickListener {
    private ImageView backIV;//返回
    private TextView titleTV;//标题
    private Button saveBTN;//保存
    private LinearLayout languagenameLL;//语言名称
    private TextView languagenameTV;//语言名称
    private LinearLayout readwriteLL;//读写能力
    private TextView readwriteTV;//读写能力
    private LinearLayout heardLL;//听说能力
    private TextView heardTV;//听说能力

    private LinearLayout languageGradeLL;//语言等级
    private TextView languageGradeTV;//语言等级
    /**
     * The one Intent is reused for all four pickers, so an extra put for one launch stays on every
     * later launch.
     */
    private Intent intent = new Intent();//跳转Intent
    private Bundle bundle;//接收传递值的bundle对象
    /**
     * 1 means add and 2 means edit; with no extras it stays 0, and then save runs neither task.
     */
    private int key;//判断是新增一个语言技能还是修改一个语言技能
    private String languageName;//语言名称
    private String readWrite;//读写能力
    private String heard;//听说能力
    private String languageGrade;//语言等级
    private String addJsonData;//插入数据json
    private String addJsonString;//插入返回数据
    private String editJsonData;//编辑数据json
    private String editJsonString;//编辑返回数据
    private String queryJsonData;//获取数据json
    private String queryJsonString;//获取返回数据
    /**
     * This class never assigns this field, so each failure path in queryResumeLanguage returns
     * null.
     */
    private ResumeLanguageModel languageModel;

    private int resumeid;//简历id
    private int editResumeId;//简历ID
    // 标志
    private final int TYPE = 1;
    private final int RAW = 2;
    private final int HEARD = 3;
    private final int GRADE = 4;
    private AppConfig config = new AppConfig();
    /**
     * These four ids are set only from picker replies, and they are the values that the add
     * request sends.
     */
    private int typeId;//语言类型ID
    private int rawId;//读写ID
    private int heardId;//听说ID
    private int gradeId;//等级ID
    private int languageId;//语言技能ID
    /**
     * editId and editResumeId come from the loaded record and stay 0 if that load never succeeded.
     */
    private int editId;//编辑id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_language);
        super.onCreate(savedInstanceState);

        // 初始化组件
        this.initView();

        // 初始化事件
        this.initOnClick();

        // 获取bundle
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            resumeid = bundle.getInt("resumeid");
            key = bundle.getInt("key");
            languageId = bundle.getInt("languageId");
        }

        // Edit mode loads the stored record so that the rows show its current values before any
        // change.
        if (key == 2) {//修改技能
            new QueryResumeLanguageAsyncTask().execute((Void[]) null);
        }

    }

    /**
     * 初始化组件
     */
    private void initView() {

        backIV = (ImageView) this.findViewById(R.id.back_img);
        titleTV = (TextView) this.findViewById(R.id.activity_title);
        saveBTN = (Button) this.findViewById(R.id.save_btn);
        languagenameLL = (LinearLayout) this.findViewById(R.id.languagename_ll);
        languagenameTV = (TextView) this
                .findViewById(R.id.languagename_textview);
        readwriteLL = (LinearLayout) this.findViewById(R.id.read_write_ll);
        readwriteTV = (TextView) this.findViewById(R.id.read_write_textview);
        heardLL = (LinearLayout) this.findViewById(R.id.heard_ll);
        heardTV = (TextView) this.findViewById(R.id.heard_textview);
        languageGradeLL = (LinearLayout) this
                .findViewById(R.id.language_grade_ll);
        languageGradeTV = (TextView) this
                .findViewById(R.id.language_grade_textview);

    }

    /**
     * 初始化事件
     */
    private void initOnClick() {

        backIV.setOnClickListener(this);
        saveBTN.setOnClickListener(this);
        languagenameLL.setOnClickListener(this);
        readwriteLL.setOnClickListener(this);
        heardLL.setOnClickListener(this);
        languageGradeLL.setOnClickListener(this);
    }

    /**
     * 重写返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击事件的实现
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back_img) {// 返回

            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);

        } else if (v.getId() == R.id.save_btn) {// 保存

            // Validation runs before either task because it also copies the four displayed texts
            // into the fields that setEditJsonData reads.
            if (judgeLanguageData()) {//非空验证
                // A key other than 1 or 2 passes validation but starts no request.
                if (key == 1) {//插入数据
                    new AddResumeLanguageAsyncTask().execute((Void[]) null);
                } else if (key == 2) {//修改数据
                    new EditResumeLanguageAsyncTask()
                            .execute((Void[]) null);
                }
            }

        } else if (v.getId() == R.id.languagename_ll) {// 语言种类

            selectLanguageName();

        } else if (v.getId() == R.id.read_write_ll) {// 读写能力

            selectReadWrite();

        } else if (v.getId() == R.id.heard_ll) {// 听说能力

            selectHeard();

        } else if (v.getId() == R.id.language_grade_ll) {// 语言等级

            selectLanguageGrade();
        }
    }

    /**
     * 选择语言种类
     */
    private void selectLanguageName() {
        // The displayed text is turned back into an id and handed to LanguageTypeActivity under
        // "languageType"; the reply comes back to onActivityResult with request code TYPE.
        String languageTypeName = languagenameTV.getText().toString();
        int languageTypeId = GetKeyFromStringUtil
                .getLanguageType(languageTypeName);
        intent.setClass(this, LanguageTypeActivity.class);
        intent.putExtra("languageType", languageTypeId);
        setResult(TYPE, intent);
        startActivityForResult(intent, TYPE);
        overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
    }

    /**
     * 选择读写能力
     */
    private void selectReadWrite() {
        String languageReadWriteName = readwriteTV.getText().toString();
        int languageReadWriteId = GetKeyFromStringUtil
                .getLanguageCapacity(languageReadWriteName);
        intent.setClass(this, LanguageCapacityActivity.class);
        // Read-write and listening both open LanguageCapacityActivity, with "key" 2 here and 3 in
        // selectHeard, and the request codes RAW and HEARD keep the two replies apart.
        intent.putExtra("key", 2);
        intent.putExtra("languageCapacity", languageReadWriteId);
        setResult(RAW, intent);
        startActivityForResult(intent, RAW);
        overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
    }

    /**
     * 选择听说能力
     */
    private void selectHeard() {
        String languageHeardName = heardTV.getText().toString();
        int languageHeardId = GetKeyFromStringUtil
                .getLanguageCapacity(languageHeardName);
        intent.setClass(this, LanguageCapacityActivity.class);
        intent.putExtra("key", 3);
        intent.putExtra("languageCapacity", languageHeardId);
        setResult(HEARD, intent);
        startActivityForResult(intent, HEARD);
        overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
    }

    /**
     * 选择语言等级
     */
    private void selectLanguageGrade() {
        String languageGradeName = languageGradeTV.getText().toString();
        int languageGradeId = GetKeyFromStringUtil
                .getLanguageGrade(languageGradeName);
        intent.setClass(this, LanguageGradeActivity.class);
        intent.putExtra("key", 4);
        intent.putExtra("languageGrade", languageGradeId);
        setResult(GRADE, intent);
        startActivityForResult(intent, GRADE);
        overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
    }

    /**
     * 接收值并显示
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each reply carries the chosen int id under the same extra name that was sent to the
        // picker.
        Bundle bundle = data.getExtras();
        switch (requestCode) {
            // For example, a TYPE reply stores its id in typeId and shows the matching text in the
            // language-name row.
            case TYPE:
                //返回的是int数据,需要转化为String显示
                typeId = bundle.getInt("languageType");
                languagenameTV.setText(GetStringFromKeyUtil
                        .getLanguageType(typeId));
                break;

            case RAW:
                //返回的是int数据,需要转化为String显示
                rawId = bundle.getInt("languageCapacity");
                readwriteTV.setText(GetStringFromKeyUtil
                        .getLanguageCapacity(rawId));
                break;

            // Both capacity replies use "languageCapacity", so only the request code tells whether
            // the value goes to rawId or heardId.
            case HEARD:
                //返回的是int数据,需要转化为String显示
                heardId = bundle.getInt("languageCapacity");
                heardTV.setText(GetStringFromKeyUtil
                        .getLanguageCapacity(heardId));
                break;

            case GRADE:
                //返回的是int数据,需要转化为String显示
                gradeId = bundle.getInt("languageGrade");
                languageGradeTV.setText(GetStringFromKeyUtil
                        .getLanguageGrade(gradeId));
                break;

            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断值是否为空
     */
    private boolean judgeLanguageData() {
        // The rows are checked in order, and the first empty one shows its own toast and makes the
        // method return false; only when all four have text does it return true.
        boolean judge = false;
        languageName = languagenameTV.getText().toString();
        readWrite = readwriteTV.getText().toString();
        heard = heardTV.getText().toString();
        languageGrade = languageGradeTV.getText().toString();
        if ("".equals(languageName)) {//判断语言名称是否为空

            Toast.makeText(this, "请选择一种语言", Toast.LENGTH_SHORT).show();

        } else if ("".equals(readWrite)) {//判断读写能力是否为空

            Toast.makeText(this, "请选择读写能力", Toast.LENGTH_SHORT).show();

        } else if ("".equals(heard)) {//判断听说能力是否为空

            Toast.makeText(this, "请选择听说能力", Toast.LENGTH_SHORT).show();

        } else if ("".equals(languageGrade)) {//判断语言等级是否为空

            Toast.makeText(this, "请选择语言等级", Toast.LENGTH_SHORT).show();

        } else {
            judge = true;
        }
        return judge;
    }

    /**
     * 构造插入数据
     */
    private void setAddJsonData() {
        // The add request sends the ids that the pickers returned, together with resumeid from the
        // extras and a fixed "mac" of 1.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("resumeid", resumeid);
            jsonObj.put("yuyan", typeId);
            jsonObj.put("duxie", rawId);
            jsonObj.put("tingshuo", heardId);
            jsonObj.put("dengji", gradeId);
            jsonObj.put("mac", 1);
            addJsonData = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步方式插入数据
     */
    private class AddResumeLanguageAsyncTask extends
            AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return addResumeLanguage();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The screen closes whether or not the save worked, and the toast reports the outcome
            // afterwards.
            finish();
            if (result) {
                Toast.makeText(LanguageActivity.this, "保存成功",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LanguageActivity.this, "保存失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 插入数据
     */
    private boolean addResumeLanguage() {
        // Stays false unless the response arrives, parses as JSON and has a "mac" of 1.
        boolean result = false;
        setAddJsonData();

        String soapXml = ComandUtil.webservices(addJsonData,
                "create_resume_yynl");

        InputStream xml;
        try {
            xml = HttpParseXMLUtil.httpParseXML(soapXml,
                    "http://jobservice.example/create_resume_yynl");
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        if (xml != null && !"".equals(xml)) {
            try {
                addJsonString = XMLParseUtil.parseResponseXML(xml,
                        "create_resume_yynlResult");
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            if (addJsonString != null && !"".equals(addJsonString)) {
                try {
                    JSONObject jsonObj = new JSONObject(addJsonString);
                    // If "mac" is missing, getInt throws a JSONException, which is caught, so the
                    // result stays false.
                    if (jsonObj.getInt("mac") == 1) {
                        result = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 异步方式获取单条数据
     */
    private class QueryResumeLanguageAsyncTask extends
            AsyncTask<Void, Void, ResumeLanguageModel> {

        @Override
        protected ResumeLanguageModel doInBackground(Void... params) {
            return queryResumeLanguage();
        }

        @Override
        protected void onPostExecute(ResumeLanguageModel result) {

            // The record's id and resume id are kept for the edit request, and its four ids are
            // shown as text.
            if (result != null) {
                editId = result.getId();
                editResumeId = result.getResumeid();
                languagenameTV.setText(GetStringFromKeyUtil
                        .getLanguageType(result.getYuyan()));
                readwriteTV.setText(GetStringFromKeyUtil
                        .getLanguageCapacity(result.getDuxie()));
                heardTV.setText(GetStringFromKeyUtil
                        .getLanguageCapacity(result.getTingshuo()));
                languageGradeTV.setText(GetStringFromKeyUtil
                        .getLanguageGrade(result.getDengji()));
            } else {
                // Without a record the form cannot be edited, so it closes with an error toast.
                finish();
                Toast.makeText(LanguageActivity.this, "数据出错，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 查询单条数据
     */
    private ResumeLanguageModel queryResumeLanguage() {

        setQueryJsonData();
        String soapXml = ComandUtil.webservices(queryJsonData,
                "get_resume_yynl");

        InputStream xml;
        try {
            xml = HttpParseXMLUtil.httpParseXML(soapXml,
                    "http://jobservice.example/get_resume_yynl");
        } catch (Exception e) {
            e.printStackTrace();
            return languageModel;
        }
        // Starts from the unassigned languageModel, so only a response whose "mac" is 1 produces a
        // record.
        ResumeLanguageModel model = languageModel;
        if (xml != null && !"".equals(xml)) {
            try {
                queryJsonString = XMLParseUtil.parseResponseXML(xml,
                        "get_resume_yynlResult");
            } catch (Exception e) {
                e.printStackTrace();
                return languageModel;
            }
            if (queryJsonString != null && !"".equals(queryJsonString)) {
                try {
                    JSONObject jsonObj = new JSONObject(queryJsonString);
                    if (jsonObj.getInt("mac") == 1) {
                        model = JSON.parseObject(queryJsonString,
                                ResumeLanguageModel.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return model;
    }

    /**
     * 构造数据
     */
    private void setQueryJsonData() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Only the record id taken from the extras is needed to fetch one entry.
            jsonObj.put("id", languageId);
            queryJsonData = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 异步方式修改数据
     */
    private class EditResumeLanguageAsyncTask extends
            AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return editResumeLanguage();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // As with adding, the screen closes before the toast reports the outcome.
            finish();
            if (result) {
                Toast.makeText(LanguageActivity.this, "保存成功",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LanguageActivity.this, "保存失败",
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 修改数据
     */
    private boolean editResumeLanguage() {
        // Same success rule as adding: true only when the response parses and its "mac" equals 1.
        boolean result = false;
        setEditJsonData();
        String soapXml = ComandUtil.webservices(editJsonData,
                "edit_resume_yynl");
        InputStream xml;
        try {
            xml = HttpParseXMLUtil.httpParseXML(soapXml,
                    "http://jobservice.example/edit_resume_yynl");
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        if (xml != null && !"".equals(xml)) {
            try {
                editJsonString = XMLParseUtil.parseResponseXML(xml,
                        "edit_resume_yynlResult");
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            if (editJsonString != null && !"".equals(editJsonString)) {
                try {
                    JSONObject jsonObj = new JSONObject(editJsonString);
                    if (jsonObj.getInt("mac") == 1) {
                        result = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 构造数据
     */
    private void setEditJsonData() {
        // The edit request converts the displayed texts back into ids instead of using the picker
        // fields, so values that were loaded and left unchanged are still sent; this relies on
        // judgeLanguageData having run first.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", editId);
            jsonObj.put("resumeid", editResumeId);
            jsonObj.put("yuyan",
                    GetKeyFromStringUtil.getLanguageType(languageName));
            jsonObj.put("duxie",
                    GetKeyFromStringUtil.getLanguageCapacity(readWrite));
            jsonObj.put("tingshuo",
                    GetKeyFromStringUtil.getLanguageCapacity(heard));
            jsonObj.put("dengji",
                    GetKeyFromStringUtil.getLanguageGrade(languageGrade));
            jsonObj.put("mac", 1);
            editJsonData = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
