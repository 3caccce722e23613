/*
 * Shows, in a grid, the skills parsed from the skill_small XML resource whose parent id equals the
 * "id" extra, with the "contents" extra as the title. Tapping a skill adds its text and id to two
 * comma-terminated strings kept in the "skillvalue" preferences, then commits and closes the
 * screen. A tap is refused if the id is already present or three skills are already stored. The
 * stored strings are read once in onCreate, so a tap is checked against the values as they were
 * when the screen opened.
 */
package com.mironex.zjww.activity.screening;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.adapter.ExpandableListViewAdapter;
import com.mironex.zjww.model.SkillModel;
import com.mironex.zjww.utils.XMLParseUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class ScreeningSkillThirdActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
   private GridView gridview;
   private ImageView back;
   private XmlPullParser xmlPullparser_third;
   /**
    * list_third holds every parsed skill, and list holds only those under the chosen parent, in
    * the grid's positions. choose_list starts empty and is only handed to the adapter.
    */
   private ArrayList<SkillModel> list_third,list,choose_list;
   private ExpandableListViewAdapter.SkillThirdAdapter adapter;
   private TextView activityTitle;
   private Bundle bundle;
   private int key,id;
   /**
    * Comma-terminated strings from preferences, e.g. "Java,Android," with "12,15,"; both stay
    * empty until the first pick.
    */
   private String contents,skillName,skillId;
   private SharedPreferences settings;
   private TextView save;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
       setContentView(R.layout.skill_third);
       super.onCreate(savedInstanceState);
      initView();
      bundle=this.getIntent().getExtras();
      // Without extras, id stays 0, so only skills whose parent id is 0 are listed, and the title
      // gets null text.
      if(bundle!=null){
    	  key=bundle.getInt("key");
      	  id=bundle.getInt("id");
      	  contents=bundle.getString("contents");
      }
      activityTitle.setText(contents);
      save.setVisibility(View.GONE);
	  save.setText("确定");
	  //获取保存上次的职位信息
	  settings = this.getSharedPreferences("skillvalue", 0);
	  skillId=settings.getString("skillId", "");
	  skillName=settings.getString("skillName", "");
      XMLParseUtil xmlParser=new XMLParseUtil();
      xmlPullparser_third=getResources().getXml(R.xml.skill_small);
      list_third=xmlParser.parserXmlSkill(xmlPullparser_third);
      list=new ArrayList<SkillModel>();
      choose_list=new ArrayList<SkillModel>();
      SkillModel skillModel=null;
      for(Iterator it=list_third.iterator();it.hasNext();){
    	  skillModel=(SkillModel)it.next();
    	 
    		  if(skillModel.getPid()==id){
    			  list.add(skillModel);
    		  }
    	 
    	  
      }
     adapter=new ExpandableListViewAdapter.SkillThirdAdapter(this,list,choose_list);
     gridview.setAdapter(adapter);
   }
        private void initView(){
        	gridview=(GridView)findViewById(R.id.gridview);
        	back=(ImageView)findViewById(R.id.img_back);
        	activityTitle=(TextView)findViewById(R.id.activity_title);
        	save=(TextView)findViewById(R.id.upload_textview);
        	gridview.setOnItemClickListener(this);
        	back.setOnClickListener(this);
        	save.setOnClickListener(this);
        }
		/**
		 * 计算","出现的次数,也就是已选择的技能个数 */
		private int findCount(String string){
			int i=0;
			Pattern p=Pattern.compile("\\,");
			Matcher m=p.matcher(string);
			// Every stored name ends with a comma, so the count equals the number of skills, e.g.
			// "Java,Android," gives 2.
			while(m.find()){
			i++;
			}
			return i;
		}
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    //获取当前点击item的内容
    SkillModel skillModel=list.get(position);
    SharedPreferences.Editor editor = settings.edit();
    // First pick: contents "Java" with id 12 is stored as "Java," and "12,".
    if("".equals(skillName)&&"".equals(skillId)){//第一次选择
    	editor.putString("skillName", skillModel.getContents()+",");
		 editor.putString("skillId", skillModel.getId()+",");
    }else{
    // With three skills stored, e.g. "A,B,C,", the count is 3 and the tap only shows the limit
    // toast.
    if(findCount(skillName)<3){//最多可添加3个技能
    	// split drops the trailing empty piece, so "12,15," yields ["12","15"] for the id
    	// comparison.
    	String array[]=skillId.split(",");  //id中存在","分割符
		List<Integer> list=new ArrayList<Integer>();
		for(int j=0;j<array.length;j++){
			list.add(Integer.valueOf(array[j]));
		}
		// Duplicates are found by id, not by the displayed text.
		if(list.contains(skillModel.getId())){//包含该职位,就是有这个skillId
			Toast.makeText(ScreeningSkillThirdActivity.this, skillModel.getContents()+"已经选择",Toast.LENGTH_SHORT).show();
		}else{
			editor.putString("skillName", skillName+skillModel.getContents()+",");
		    editor.putString("skillId", skillId+skillModel.getId()+",");
		}
    }else{//最多3个技能
    	Toast.makeText(ScreeningSkillThirdActivity.this, "最多只能添加3个职位", Toast.LENGTH_LONG).show();
    }
    }
    // commit and finish run after every tap, including the duplicate and limit cases where nothing
    // was put, so one tap always returns to the caller.
    editor.commit();
    finish();
   }
   @Override
   public void onClick(View v) {
	// Only the back image is handled; the hidden save view falls through to default.
	switch(v.getId()){
	case R.id.img_back:
		   finish();
           overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		break;
	default:
		break;
	}
   }
}
