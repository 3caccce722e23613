/*
 * Lists the second-level positions under one first-level category and lets the user pick from
 * them. The pick is either a single choice sent back to the caller, or up to three toggled filters
 * saved to preferences. onCreate reads the extras and loads every entry of the position XML
 * through XMLParseUtil. It keeps the entries whose orders equals the passed parent id in pList,
 * and seeds list with the ids already chosen. key selects the mode: 1 returns the tapped id and
 * name with result code 1 and closes; 2 toggles ids in list and rewrites the JobScreening
 * preferences on every tap, rebuilding the adapter so the checked rows follow list.
 */
package com.mironex.zjww.activity.screening;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.PositionSecondAdapter;
import com.mironex.zjww.model.DictSubModel;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 职位筛选(二级)
 */
public class ScreeningPositionSecondActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private Intent intent = new Intent();
    private ImageView imgBack;
    private TextView tvTitle;
    private ListView listView;
    private XmlResourceParser xmlResourceParser;
    private Bundle bundle;
    private ArrayList<DictSubModel> dicSubArrayList;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Comma-joined ids from the JobScreening "typeId" entry, read only in mode 2.
     */
    private String typeIdStr;

    /**
     * Key 来源 1:简历;2:筛选
     */
    private int key;
    private String name;
    private String typeName;
    /**
     * Every parsed entry of position.xml; saveIsClick searches it to turn selected ids into names
     * and parent ids.
     */
    private ArrayList<DictSubModel> arrayList;
    private int typeId;
    private PositionSecondAdapter customAdapter;
    /**
     * Id of a position already chosen in mode 1, passed in as "positionId"; 0 means none.
     */
    private int positionId;
    private int positionPid;
    /**
     * Children of the current category in display order; ListView positions index straight into
     * it.
     */
    private ArrayList<DictSubModel> pList = new ArrayList<DictSubModel>();
    /**
     * Ids currently selected; the adapter marks these rows, and in mode 2 a new id is refused once
     * three are held.
     */
    private ArrayList<Integer> list = new ArrayList<Integer>();

    //筛选页面
    private final LinkedList<Integer> mPositionsList = new LinkedList<Integer>();
    /**
     * Pairs with mPositionsList: each tap pushes a row index and a pixel offset, which are used to
     * restore the scroll after setAdapter and then popped.
     */
    private final LinkedList<Integer> mHeightsList = new LinkedList<Integer>();

    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, since it throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listview_common);
        super.onCreate(savedInstanceState);

        initView();

        initOnClick();

        xmlResourceParser = this.getResources().getXml(R.xml.position);
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without a bundle key stays 0, so neither mode below runs and taps are ignored.
            key = bundle.getInt("key");
            name = bundle.getString("Name");//一级上来的name
            typeName = bundle.getString("positionName");//一级名称
            typeId = bundle.getInt("positionid");
            positionId = bundle.getInt("positionId");

            tvTitle.setText(typeName);
        }
        XMLParseUtil xmlParse = new XMLParseUtil();
        arrayList = xmlParse.parserPositionXml2(xmlResourceParser);


        // Keeps only entries whose orders equals typeId; if "positionid" is missing, typeId is 0
        // and only entries with orders 0 match.
        for (int i = 0; i < arrayList.size(); i++) {

            if (arrayList.get(i).orders == typeId) {
                pList.add(arrayList.get(i));
            }

        }

        if (key == 2) {
            settings = getSharedPreferences("JobScreening", Context.MODE_PRIVATE);
            typeIdStr = settings.getString("typeId", "");//typeId

            // The empty check matters: splitting "" yields one empty piece and parseInt would
            // throw. Example: "12,15" gives list [12, 15].
            if (!"".equals(typeIdStr)) {
                String[] sStr = typeIdStr.split(",");

                for (int i = 0; i < sStr.length; i++) {

                    list.add(Integer.parseInt(sStr[i]));
                }

            }
        }
        if (key == 1) {
            // 0 means nothing was chosen, so no row starts checked.
            if (positionId != 0) {
                list.add(positionId);
            }

        }
        customAdapter = new PositionSecondAdapter(getApplication(), pList, list);
        listView.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.title_textview);
        listView = (ListView) findViewById(R.id.common_listview);

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In mode 1 the back key still sets result 1 with the first-level name before closing.
            if (key == 1) {
                mFinish();
            }
            finish();
            overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initOnClick() {
        imgBack.setOnClickListener(this);
        listView.setOnItemClickListener(this);

    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back://退出两级
                if (key == 1) {
                    mFinish();
                }
                finish();
                overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);

                break;
        }
    }

    /**
     * Sets result code 1 with the first-level name under "positionName", the same key
     * selectResumePosition uses for the child name, without closing.
     */
    private void mFinish() {
        Intent data = new Intent();
        data.putExtra("positionName", name);
        this.setResult(1, data);
    }

    /**
     * Rewrites three JobScreening entries from list: ids in selection order, plus the contents and
     * orders of each matching entry in arrayList. Example: list [12, 15] stores typeId "12,15",
     * with names and parent ids in the same order. It uses settings, which onCreate assigns only
     * in mode 2, the only mode that reaches this.
     */
    private void saveIsClick() {
        String typeIdString = "";
        String typeNameString = "";
        String typePidString = "";

        for (int i = 0; i < list.size(); i++) {

            typeIdString += list.get(i) + ",";

            for (DictSubModel dm : arrayList) {

                if (list.get(i) == dm.id) {

                    typeNameString += dm.contents.toString() + ",";
                    typePidString += dm.orders + ",";

                }

            }

        }
        // Drops the trailing comma each append left; skipped when list is empty, which stores
        // three empty strings.
        if (!"".equals(typeIdString)) {
            typeIdString = typeIdString.substring(0, typeIdString.length() - 1);
            typeNameString = typeNameString.substring(0, typeNameString.length() - 1);
            typePidString = typePidString.substring(0, typePidString.length() - 1);
        }

        editor = settings.edit();
        editor.putString("typeId", typeIdString);
        editor.putString("typeName", typeNameString);
        editor.putString("typePId", typePidString);
        editor.commit();
    }

    /**
     * Builds the position list from R.xml.position with a pull parser. A dict start tag opens a
     * model, each key tag names the field whose value sits in the following tag, and a dict end
     * tag adds the model. Keys id and pid fill id and orders as integers, contents fills contents,
     * and other keys are ignored. Any exception is printed and the entries parsed so far are
     * returned.
     */
    private ArrayList<DictSubModel> parserXml() {
        dicSubArrayList = new ArrayList<DictSubModel>();

        DictSubModel dictSubModel = null;
        /**
         * 解析 position.xml
         */

        XmlResourceParser xmlResourceParser = this.getResources().getXml(
                R.xml.position);
        try {

            int eventType = xmlResourceParser.getEventType();

            while (eventType != XmlResourceParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlResourceParser.START_TAG: {
                        String tag = xmlResourceParser.getName();

                        if ("dict".equals(tag)) {
                            dictSubModel = new DictSubModel();
                        } else if ("key".equals(tag)) {
                            // nextText consumes the key text; next() then steps onto the value tag
                            // so the following nextText returns the value.
                            String text = xmlResourceParser.nextText();


                            if ("id".equals(text)) {
                                xmlResourceParser.next();// value
                                dictSubModel.id = Integer
                                        .parseInt(xmlResourceParser.nextText());


                            } else if ("pid".equals(text)) {
                                xmlResourceParser.next();// value
                                dictSubModel.orders = Integer
                                        .parseInt(xmlResourceParser.nextText());

                            } else if ("contents".equals(text)) {
                                xmlResourceParser.next();// value
                                dictSubModel.contents = xmlResourceParser.nextText();
                            }
                        }

                        break;
                    }
                    case XmlResourceParser.END_TAG: {

                        String endTag = xmlResourceParser.getName();

                        if ("dict".equals(endTag)) {
                            dicSubArrayList.add(dictSubModel);

                        }

                        break;
                    }
                    default:
                        break;
                }
                eventType = xmlResourceParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dicSubArrayList;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Modes other than 1 and 2 do nothing on tap.
        if (key == 2) {
            selectScreeningPosition(position, view);
        }
        if (key == 1) {
            selectResumePosition(position);
        }

    }

    private void selectScreeningPosition(int position, View view) {
        // Offset of the tapped row from the top, so the same rows stay in view after setAdapter
        // resets the list. With first visible 0 the base is -1. For example, position 3 with row
        // height 100 and divider 1 gives (3+1)*101 - 1 - 10 = 393. Otherwise the base is the first
        // visible index.
        int iFirstPosition = 0;
        if (listView.getFirstVisiblePosition() == 0) {
            iFirstPosition = -1;
        } else {
            iFirstPosition = listView.getFirstVisiblePosition();
        }
        int mToTopHeight = (position - iFirstPosition) * (view.getHeight() + listView.getDividerHeight()) - listView.getDividerHeight() - 10;
        mPositionsList.add(position);
        mHeightsList.add(mToTopHeight);

        int tId = pList.get(position).id;
        // A fourth new id is refused with a toast; ids already in list can always be removed.
        if (!list.contains(tId)) {
            if (list.size() >= 3) {
                Toast.makeText(this, "最多只能选择3个职位", Toast.LENGTH_SHORT).show();
                return;
            }
            list.add(tId);//id

        } else {
            // Boxing makes this remove by value; remove(int) would treat the id as an index.
            list.remove(Integer.valueOf(tId));//id
        }

        // A fresh adapter makes the checks reflect list; setAdapter also jumps to the top, hence
        // the restore below.
        customAdapter = new PositionSecondAdapter(getApplication(), pList, list);
        listView.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();

        saveIsClick();
        // Restores the pair pushed at the start of this call, then pops it.
        listView.setSelectionFromTop(mPositionsList.getLast(), mHeightsList.getLast());
        mPositionsList.removeLast();
        mHeightsList.removeLast();
    }

    private void selectResumePosition(int position) {
        // Returns the tapped child's id and name with result code 1 and closes; no preference is
        // written in this mode.
        int Id = pList.get(position).id;
        String name = pList.get(position).contents;
        intent.putExtra("positionName", name);
        intent.putExtra("positionId", Id);
        setResult(1, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
    }
}
