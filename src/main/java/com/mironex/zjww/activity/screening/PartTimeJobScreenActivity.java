/*
 * Edits the part-time job filter and keeps it in the "PartJobScreening" preferences under the keys
 * "part_keyword", "part_jobtype", "part_moneytype", "part_houseid" and "part_housename". On its
 * first resume the screen loads the saved values into its fields and labels. The type, pay and
 * area rows open picker screens for a result, and onActivityResult copies each returned value into
 * the matching field and label. The finish button writes all five values and brings MainActivity
 * forward. The clear dialog wipes the preference file and the form.
 */
package com.mironex.zjww.activity.screening;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mironex.zjww.MainActivity;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.ProvinceActivity;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.utils.GetKeyFromStringUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;

public class PartTimeJobScreenActivity extends Activity implements OnClickListener{
	
	private ImageView back;//返回
	private TextView title;//标题
	private TextView menu;//清空
	private EditText keyword;//关键字
	private TextView skill;//兼职类型
	private TextView money;//工资类型
	private TextView area;//地区
	private RelativeLayout skillLayout;//兼职类型布局
	private RelativeLayout moneyLayout;//工资类型布局
	private RelativeLayout areaLayout;//地区布局
	private TextView complete;//完成
	private Intent intent;
	private SharedPreferences sp;
	private LoginDialog dialog;
	/**
	 * Makes onResume load the preferences only once. onActivityResult runs before onResume, so
	 * without this flag a value just picked would be overwritten by the saved one each time a
	 * picker returns.
	 */
	private boolean firstInter = true;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell which
	 * picker replied.
	 */
	private  final int JOB = 1;//兼职类型
	private  final int MONEY = 2;//工资类型
	private  final int AREA = 3;//地区
	/**兼职类型下标*/
	private int jobtype;
	/**工资类型下标*/
	private int moneytype;
	/**地区下标*/
	private int houseId;
	/**区域名称*/
	private String houseName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView adds content, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.part_time_job_srceen);
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("PartJobScreening", MODE_PRIVATE);
		initView();
		initOnClick();
	}
	
	private void initView(){
		back = (ImageView)this.findViewById(R.id.img_back);
		title = (TextView)this.findViewById(R.id.activity_title);
		menu = (TextView)this.findViewById(R.id.upload_textview);
		
		keyword = (EditText)this.findViewById(R.id.keyword);
		skill = (TextView)this.findViewById(R.id.skill);
		money = (TextView)this.findViewById(R.id.money);
		area = (TextView)this.findViewById(R.id.area);
		
		skillLayout = (RelativeLayout)this.findViewById(R.id.skill_layout);
		moneyLayout = (RelativeLayout)this.findViewById(R.id.money_layout);
		areaLayout = (RelativeLayout)this.findViewById(R.id.area_layout);
		
		complete = (TextView)this.findViewById(R.id.complete);
		
		title.setText("兼职筛选");
		menu.setText("清空");
		
	}
	
	private void initOnClick(){
		back.setOnClickListener(this);
		menu.setOnClickListener(this);
		complete.setOnClickListener(this);
		
		skillLayout.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		if(firstInter){
			// When nothing is saved, the defaults give an empty keyword, index 0 for both types,
			// area id 0 and an empty area name.
			keyword.setText(sp.getString("part_keyword", ""));
			jobtype = sp.getInt("part_jobtype", 0);
			moneytype = sp.getInt("part_moneytype", 0);
			/**筛选地区小区id**/
			houseId = sp.getInt("part_houseid", 0);
			houseName = sp.getString("part_housename", "");
			
			// The stored indexes are turned back into display text, because the labels show names
			// rather than numbers.
			skill.setText(GetStringFromKeyUtil.getPartTimeJobType(jobtype));
			money.setText(GetStringFromKeyUtil.getPartTimeMoneyType(moneytype));
			area.setText(houseName);
			firstInter = false;
		}
		
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.img_back){
			back();
		}else if(id == R.id.upload_textview){
			// The dialog's buttons report to clearListener. That listener dismisses the dialog
			// through this field, so the field must be set before any button is clicked.
			dialog = new LoginDialog(PartTimeJobScreenActivity.this, clearListener, "清空", "是否清空筛选?","清空提示");
		}else if(id == R.id.skill_layout){
			selectJobType();
		}else if(id == R.id.money_layout){
			selectMoneyType();
		}else if(id == R.id.area_layout){
			selectArea();
		}else if(id == R.id.complete){
			doneScreen();
		}
	}
	
	private void back(){
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**清空监听*/
	private OnClickListener clearListener = new OnClickListener() {
		@Override
		public void onClick(View clickedView) {
			dialog.dismiss();
			// Only the button with id my_find_dialog_delet resets the filter; any other button
			// only closes the dialog.
			if(clickedView.getId() == R.id.my_find_dialog_delet){
				jobtype = 0;
				moneytype = 0;
				houseId = 0;
				houseName = "";
				// clear() removes every key in this preference file, so later reads fall back to
				// the defaults used in onResume.
				sp.edit().clear().commit();//清空筛选内容
				keyword.setText("");
				skill.setText("");
				money.setText("");
				area.setText("");
				// The defaults -2 and -3 differ from any stored value, so the log shows whether
				// the keys were really removed.
				Log.w("qq", "qingkong: "+sp.getInt("part_jobtype", -2));
				Log.w("qq", "qingkong22 : "+sp.getInt("part_moneytype", -3));
			}
		}
	};
	
	/**选择兼职类型*/
	private void selectJobType(){
		intent = new Intent(PartTimeJobScreenActivity.this, PartTimeSkillActivity.class);
		// The current choice is sent as a key parsed from the label text, not from the jobtype
		// field. After a clear the label is empty, and the picker gets whatever that parse yields.
		intent.putExtra("jobtype", GetKeyFromStringUtil.getPartJobType(skill.getText().toString()));
		startActivityForResult(intent, JOB);
		this.overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	/**选择工资类型*/
	private void selectMoneyType(){
		intent = new Intent(PartTimeJobScreenActivity.this, com.mironex.zjww.activity.screening.PartTimeMoneyScreenActivity.class);
		intent.putExtra("moneytype", GetKeyFromStringUtil.getPartMoneyType(money.getText().toString()));
		startActivityForResult(intent, MONEY);
		this.overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	/**选择地区*/
	private void selectArea(){
		intent = new Intent(PartTimeJobScreenActivity.this, ProvinceActivity.class);
		// Asks ProvinceActivity for an area with flag -1; ScreeningActivity opens the same screen
		// with flag 1.
		intent.putExtra("flag", -1);
		startActivityForResult(intent, AREA);
		this.overridePendingTransition(R.anim.in_form_right, R.anim.out_of_left);
	}
	/**完成筛选*/
	private void doneScreen(){
		Editor edit = sp.edit();
		
		edit.putString("part_keyword", keyword.getText().toString());//兼职名称
		Log.i("qq", "类型： "+jobtype+" 工资类型： "+moneytype+" houseId:"+houseId+" houseName:"+houseName);
		edit.putInt("part_jobtype", jobtype);//兼职类型下标
		edit.putInt("part_moneytype", moneytype);//工资类型下标
		
		edit.putInt("part_houseid", houseId);//地区小区编号
		edit.putString("part_housename", houseName);//地区名称
		
		// commit writes synchronously, so the values are stored before MainActivity is started and
		// can read them.
		edit.commit();
		
		intent = new Intent(PartTimeJobScreenActivity.this, MainActivity.class);
		intent.putExtra("CurrentItem",0);
		intent.putExtra("nearkey",3);
		intent.putExtra("istype", false);
		intent.putExtra("partscreen", true);
		// CLEAR_TOP reuses a running MainActivity and closes the activities above it. The extras
		// tell it to open item 0 with nearkey 3 and partscreen true, where ScreeningActivity sends
		// nearkey 1.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; only a null data leaves the values unchanged. A missing extra
		// sets the type index or houseId to -1.
		switch (requestCode) {
		/**兼职类型*/
		case JOB:
			if(data!=null){
				jobtype = data.getIntExtra("jobtype", -1);
				skill.setText(GetStringFromKeyUtil.getPartTimeJobType(jobtype));
			}
			break;
		/**工资类型*/	
		case MONEY:
			if(data!=null){
				moneytype = data.getIntExtra("moneytype", -1);
				money.setText(GetStringFromKeyUtil.getPartTimeMoneyType(moneytype));
			}
			break;
		/**地区*/	
		case AREA:
			if(data!=null){
				houseId = data.getIntExtra("houseId", -1);
				houseName = data.getStringExtra("houseName");
				area.setText(houseName);
			}
			break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
