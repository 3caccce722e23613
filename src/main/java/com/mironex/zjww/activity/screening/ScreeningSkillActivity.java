/*
 * Lets the user pick skills from an expandable list of groups, shows the current picks as a
 * three-column grid, and hands the choice on according to how the screen was opened. The working
 * selection lives in the skillvalue preferences as skillId and skillName strings. onCreate seeds
 * it from the extras and passes it to the adapter, and setChooseData rebuilds the grid from it on
 * each resume. save copies it to JobScreening for key 1 or the first-entry run, returns it with
 * result code 6 for keys 2 and 3, or just closes.
 */
package com.mironex.zjww.activity.screening;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.adapter.ExpandableListViewAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.model.SkillModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能专长选择
 */
public class ScreeningSkillActivity extends Activity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private SharedPreferences preferences;
    private Bundle bundle;
    /**
     * How the screen was opened: keys 1 to 3 pick different save paths, and any other value (0
     * when absent) just closes.
     */
    private int key;
    private TextView passTV, save;
    private ImageView backIV;
    private GridView gridview;
    /**
     * Compared with the first-entry text, which is the same text as FIRST_INTER; when it matches,
     * the first-entry branches win over key.
     */
    private String firstInter;
    /** 首次运行时引导页传来的 firstInter */
    public static final String FIRST_INTER = "首次进入朝九晚五";
    private ExpandableListViewAdapter.SkillChooseAdapter chooseAdapter;
    private List<SkillModel> list = new ArrayList<SkillModel>();
    /**
     * JobScreening preferences, assigned only for key 1 or first entry, the two save paths that
     * write to it.
     */
    private SharedPreferences settings;
    /**
     * Passed to the expandable adapter; getBoolean gives false when the extras lack isShow, so the
     * true default holds only when no extras arrive.
     */
    private boolean isShow = true;

    //二级结构
    private ExpandableListView mExpandableListView;
    private ExpandableListViewAdapter mExpandableListViewAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.skill);
        super.onCreate(savedInstanceState);

        initView();

        initOnClick();

        preferences = getSharedPreferences("skillvalue", Context.MODE_PRIVATE);

        bundle = getIntent().getExtras();


        if (bundle != null) {
            key = bundle.getInt("key");
            firstInter = bundle.getString("firstInter");
            isShow = bundle.getBoolean("isShow");
            String Id = bundle.getString("skillId");
            String Name = bundle.getString("skillName");
            Log.d("qq", "传值 id： " + Id + " name : " + Name);
            // The passed selection overwrites whatever skillvalue held, so the screen starts from
            // the caller's state.
            preferences.edit().putString("skillId",
                    Id).commit();

            preferences.edit().putString("skillName",
                    Name).commit();

        }

        if (key == 1 || "首次进入朝九晚五".equals(firstInter)) {
            Log.i("qq", "key = " + key + " firstInter:" + firstInter);
            settings = getSharedPreferences("JobScreening", Context.MODE_PRIVATE);

        }

        mExpandableListViewAdapter = new ExpandableListViewAdapter(ScreeningSkillActivity.this, preferences, key, gridview, isShow);
        mExpandableListView.setAdapter(mExpandableListViewAdapter);

        // Only the first group opens by default; openAll expands the rest on first entry.
        mExpandableListView.expandGroup(0);

        if ("首次进入朝九晚五".equals(firstInter)) {
            backIV.setVisibility(View.GONE);
            passTV.setVisibility(View.VISIBLE);
            openAll();
        }

    }

    /**
     * Rebuilds the grid on every resume so it matches the stored selection after returning from
     * another screen.
     */
    protected void onResume() {
        setChooseData();
        super.onResume();
    }

    /**
     * Turns the stored strings into SkillModel items for the grid. Each string must end with a
     * separator, since its last character is cut before splitting, and both must hold the same
     * number of entries. Example: names "A,B," and ids "3,7," give (A,3) and (B,7). If either
     * string is empty, the grid gets an empty list and its visibility is left unchanged.
     */
    public void setChooseData() {
        list.clear();

        String skillName = preferences.getString("skillName", "");
        String skillId = preferences.getString("skillId", "");

        Log.i("qq", "获取显示： " + skillName);
        if (!"".equals(skillName) && !"".equals(skillId)) {
            // 0 is View.VISIBLE.
            gridview.setVisibility(0);
            gridview.setNumColumns(3);

            skillName = skillName.substring(0, skillName.length() - 1);
            skillId = skillId.substring(0, skillId.length() - 1);

            String[] nameArr = skillName.split(",");
            String[] idArr = skillId.split(",");

            for (int i = 0; i < nameArr.length; i++) {
                SkillModel model = new SkillModel();
                model.setContents(nameArr[i]);
                model.setId(Integer.valueOf(idArr[i]));
                list.add(model);
            }
        }
        chooseAdapter = new ExpandableListViewAdapter.SkillChooseAdapter(this, list, gridview, key);
        gridview.setAdapter(chooseAdapter);
    }

    private void initView() {
        backIV = (ImageView) findViewById(R.id.back);
        passTV = (TextView) findViewById(R.id.pass);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        gridview = (GridView) findViewById(R.id.gridview);

        save = (TextView) findViewById(R.id.save);
    }

    private void initOnClick() {
        backIV.setOnClickListener(this);
        passTV.setOnClickListener(this);
        save.setOnClickListener(this);
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnChildClickListener(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Keys 1 to 3 leave through save(); otherwise first entry heads to MainActivity and
            // any other case closes.
            if (key == 1 || key == 2 || key == 3) {
                save();
            } else {
                if ("首次进入朝九晚五".equals(firstInter)) {
                    Intent intent_back = new Intent(this, MainActivity.class);
                    intent_back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_back);
                    finish();
                    overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
                } else {
                    finish();
                    overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Back with key 1 closes without copying the selection to JobScreening, unlike the
            // save button.
            if (key == 1) {
                finish();
                overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
            } else if (key == 2 || key == 3) {
                save();
            } else {
                finish();
                overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
            }
        } else if (id == R.id.save) {
            if (key == 1 || key == 2 || key == 3 || "首次进入朝九晚五".equals(firstInter)) {
                save();
            } else {
                finish();
                overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
            }
        } else if (id == R.id.pass) {
            // Skip goes to MainActivity without saving; CLEAR_TOP removes the activities above an
            // existing MainActivity in the task.
            Intent mintent0 = new Intent(this, MainActivity.class);
            mintent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mintent0);
            finish();
            overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
        }
    }

    /**
     * The first-entry check comes first and wins over any key: it copies the selection into
     * JobScreening, sets AppConfig.isSkill and goes to MainActivity. Key 1 copies it and sets
     * AppConfig.isSkill. Keys 2
     * and 3 return it with result code 6.
     */
    private void save() {
        Intent intent = new Intent();
        // Both default to empty strings when nothing is stored, and are passed on unchanged.
        String Id = preferences.getString("skillId", "");
        String Name = preferences.getString("skillName", "");
        if ("首次进入朝九晚五".equals(firstInter)) {
            AppConfig.firstInter = true;
            AppConfig.isSkill = true;
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            settings.edit().putString("skillId",
                    Id).commit();
            settings.edit().putString("skillName",
                    Name).commit();
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
        } else if (key == 1) {
            AppConfig.isSkill = true;
            settings.edit().putString("skillId",
                    Id).commit();
            settings.edit().putString("skillName",
                    Name).commit();
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        } else if (key == 2 || key == 3) {
            intent.putExtra("skillId", Id);
            intent.putExtra("skillName", Name);
            setResult(6, intent);
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        } else {
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        }
    }

    /**
     * description: 获取最大组数，进行展开
     */
    private void openAll() {
        int groupCount = mExpandableListView.getExpandableListAdapter().getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the group click, so on first entry the fully expanded groups
        // cannot be collapsed; otherwise the default expand and collapse runs.
        return "首次进入朝九晚五".equals(firstInter);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false reports the child click as not handled here.
        return false;
    }


}
