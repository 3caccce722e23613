/*
 * Binds a list of FindItem posts to rows that show the poster's round avatar, name, job, years,
 * distance, time, emoji-decoded text clipped to six lines, a comment count, and either one resized
 * image or a grid of images. Inflated rows are kept in a map keyed by position instead of being
 * recycled through convertView, and every getView call rebinds all fields. Tapping an image opens
 * ImagePagerActivity. On the user's own post, the delete button opens a LoginDialog whose confirm
 * button starts an AsyncTask; it posts a delete_share request and, on a non-empty reply, removes
 * the row from the list and from two local FinalDb tables. The index of the tapped row reaches
 * those later steps only through the position field.
 */
package com.mironex.zjww.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.ImagePagerActivity;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.ExpressionUtil;
import com.mironex.zjww.utils.GetDateTimeUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.mironex.zjww.view.FindItem;
import com.mironex.zjww.view.FindItem2;
import com.mironex.zjww.view.FindItemImage;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的发现界面ListViewAdapter
 * **/
public class FindListviewAdapter extends BaseAdapter{
	
	private Context context;
	private List<FindItem>lists,Item;
	private FindItem item;
	public static List<FindItem2> findItemlist;
	private GetDateTimeUtil date_util=new GetDateTimeUtil();
	/**
	 * Used as the TextView's line limit and, through getLineEnd(5) in getView, as the point where
	 * text is clipped, so changing one needs the other changed too.
	 */
	private int visableLine=6;             //最大可见行数，超出部分，显示以"..."结尾
	private FinalDb db;
	private int userID;
	private String delete_String;
	private LoginDialog delete_dialog;
	/**
	 * Set when a delete button is tapped and read later by initRequestData1 and onPostExecute, so
	 * the request and the local removal both act on the row whose delete was tapped last.
	 */
	private int position=0;
	@SuppressLint({ "NewApi", "InflateParams", "UseSparseArrays" })
	HashMap<Integer, View> lmap=new HashMap<Integer, View>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options3;
	private int screenWidth;
	private int screenHeigh;
	/**
	 * Passed unchanged to ImagePagerActivity; when key is 2 or key1 is 1, no row shows the delete
	 * button.
	 */
	private int key,key1;
	
	public  FindListviewAdapter(List<FindItem>list,Context context, int userID,String user,int key,int key1) {
		this.lists=list;
		this.context=context;
		this.userID=userID;
		this.key=key;
		this.key1=key1;
		// Opens the local database from which a confirmed delete also removes the post's FindItem2
		// and FindItemImage rows.
		db=FinalDb.create(context, "olp_zjww_find.db");
		init();
	}
	
	private void init() {
		imageLoader = ImageLoader.getInstance();
		// Avatar options show the userlogo drawable while loading, for an empty URI and on
		// failure, and cache in memory and on disk; RGB_565 stores two bytes per pixel instead of
		// four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.userlogo)
				.showImageForEmptyUri(R.drawable.userlogo)
				.showImageOnFail(R.drawable.userlogo).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Options for post photos decode with an integer sampling factor, which keeps large photos
		// small in memory, and fall back to load_launch1.
		options3 = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.showStubImage(R.drawable.load_launch1)
		.showImageForEmptyUri(R.drawable.load_launch1)
		.showImageOnFail(R.drawable.load_launch1).cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true).build();
		// The screen size is read once here: the height sizes a single photo and the width sizes
		// the photo grid.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeigh = wm.getDefaultDisplay().getHeight();
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if(lists == null && position >= getCount()) return null;
		return lists.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		final ViewHolder finalHolder;
		// A position seen before gets its stored view and holder back; otherwise a new row is
		// inflated, its child views are looked up once, and both are stored under this position.
		if (lmap.get(position)==null) {
			view=LayoutInflater.from(context).inflate(R.layout.main_tab_find_item,null);
			finalHolder=new ViewHolder();
			finalHolder.main_tab_find_comment=(ImageView) view.findViewById(R.id.main_tab_find_comment);    //评论
			finalHolder.main_tab_find_face=(ImageView) view.findViewById(R.id.main_tab_find_face);          //头像
			finalHolder.ivPhoto_one=(ImageView) view.findViewById(R.id.main_tab_find_imageView); 					//单张图片
			finalHolder.ivPhoto=(GridView) view.findViewById(R.id.main_tab_find_gridView);
			// A transparent selector removes the grid's default highlight on tapped cells.
			finalHolder.ivPhoto.setSelector(new ColorDrawable(0));
			finalHolder.main_tab_find_name=(TextView) view.findViewById(R.id.main_tab_find_name);			//姓名
			finalHolder.main_tab_find_time=(TextView) view.findViewById(R.id.main_tab_find_time);			//发布时间
			finalHolder.main_tab_find_delete=(TextView) view.findViewById(R.id.main_tab_find_delete);      //删除
			finalHolder.main_tab_find_job=(TextView) view.findViewById(R.id.main_tab_find_job);				//职业
			finalHolder.main_tab_find_juli=(TextView) view.findViewById(R.id.main_tab_find_juli);           //距离
			finalHolder.main_tab_find_jingli=(TextView) view.findViewById(R.id.main_tab_find_jingli);       //经历年数
			finalHolder.main_tab_find_content=(TextView) view.findViewById(R.id.main_tab_find_content);     //内容
			finalHolder.main_tab_find_content_contain=(LinearLayout) view.findViewById(R.id.main_tab_find_content_contain); //内容
			finalHolder.main_tab_find_num=(TextView) view.findViewById(R.id.main_tab_find_num);				//评论数目
			lmap.put(position, view);
			view.setTag(finalHolder);
		}else {
			view=lmap.get(position);
			finalHolder=(ViewHolder) view.getTag();
		}
		item=lists.get(position);
		// Loads the avatar with the userlogo fallbacks, then replaces it with the round-cropped
		// copy that Bimp.toRoundBitmap returns.
		imageLoader.displayImage(item.getUserlogo(),finalHolder.main_tab_find_face, options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				((ImageView)view).setImageBitmap(Bimp.toRoundBitmap(loadedImage));
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		finalHolder.main_tab_find_comment.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_common));
		if (!"".equals(item.getContents())) {
			finalHolder.main_tab_find_content_contain.setVisibility(View.VISIBLE);
		}else {
			finalHolder.main_tab_find_content_contain.setVisibility(View.GONE);
		}
		// Emoji codes become images before display, and the clipped text below goes through the
		// same conversion again.
		finalHolder.main_tab_find_content.setText(showMeText(item.getContents()));
		finalHolder.main_tab_find_content.setMaxLines(visableLine);
		// Posted so that it runs after layout, because getLineCount returns 0 until the TextView
		// has been laid out.
		finalHolder.main_tab_find_content.post(new Runnable(){  
                  
                @Override  
                public void run() {  
                    //getLineCount() 这个方法要在控件显示之后 才能获取到 否则为0  
                     int lineCount=finalHolder.main_tab_find_content.getLineCount();  //获取行数  
                     if(lineCount>visableLine){  
                         // getLineEnd(5) is the character offset where the sixth line ends; three
                         // characters are dropped to make room for the dots, so a sixth line
                         // ending at offset 120 keeps characters 0 to 116.
                         int visableTextLength=finalHolder.main_tab_find_content.getLayout().getLineEnd(5);   // 获取可见文本的长度
                         //具体的数字可以根据实际情况修改
                     String text=finalHolder.main_tab_find_content.getText().subSequence(0, visableTextLength -3)+". . .";  
                     finalHolder.main_tab_find_content.setText(showMeText(text));  
                         //setText 后才会触发layout
                     }
                }  
            });  
		
		// Exceptions are only logged, so on failure the time view keeps whatever text it showed
		// before.
		try {
			finalHolder.main_tab_find_time.setText(new GetDateTimeUtil().getDateTime(item.getCreatetime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//删除按钮是否显示
		if (key==2||key1==1) {
			finalHolder.main_tab_find_delete.setVisibility(View.GONE);
		}else {
			if (lists.get(position).getUserid()==userID) {
				finalHolder.main_tab_find_delete.setVisibility(View.VISIBLE);
			}else {
				finalHolder.main_tab_find_delete.setVisibility(View.GONE);
			}
		}
		//删除
		finalHolder.main_tab_find_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Remembers the tapped row for the request and the local removal;
				// itemoClickListener handles the dialog's buttons.
				FindListviewAdapter.this.position=position;
				delete_dialog=new LoginDialog((Activity) context, itemoClickListener, "删除","确认要删除该条内容么 ?","删除提示");
			}
		});
		//图片的gridView设置
		final String[]image=item.getImages();
		// Photos are shown only when the array is non-empty and its first entry is neither "0" nor
		// the bare share-folder URL; every other case hides both the single view and the grid.
		if (image.length>0&&!"0".equals(image[0])&&!"http://images.service.example/share/".equals(image[0])) {
			if (image.length==1) {
				finalHolder.ivPhoto_one.setVisibility(View.VISIBLE);
				finalHolder.ivPhoto.setVisibility(View.GONE);
				imageLoader.displayImage(image[0], finalHolder.ivPhoto_one, options3,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The longer side becomes 0.31354 of the screen height and the other side
						// follows the aspect ratio. On a 1920-pixel-high screen, a 600x900 photo
						// gets 601 high by 400 wide, and a 1000x500 photo gets 601 wide by 300
						// high.
						int w=loadedImage.getWidth();
						int h=loadedImage.getHeight();
						float proportion = w*1.0f / h; 					//宽高比例
						int newHight=0,newWidth=0;
						if(h>w){
							 newHight = (int) (screenHeigh*0.31354);     
							 newWidth = (int) (newHight * proportion); 
						}else {
							 newWidth = (int) (screenHeigh*0.31354);     //屏幕
							 newHight = (int) (newWidth / proportion); 
						}
						// The cast assumes the photo view sits in a LinearLayout; the new size is
						// applied before Bimp.cutterBitmap crops the bitmap to that size.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
						params.width=newWidth;
						params.height=newHight;
						view.setLayoutParams(params);
						((ImageView)view).setImageBitmap(Bimp.cutterBitmap(loadedImage,newWidth, newHight));
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				
			}else {
				finalHolder.ivPhoto.setVisibility(View.VISIBLE);
				finalHolder.ivPhoto_one.setVisibility(View.GONE);
				// Gap between cells; on a 1080-pixel-wide screen, 1080 * 0.00925 = 9.99 truncates
				// to 9.
				int itemSpace = (int) (screenWidth * 0.00925);
				// Two or four photos use two columns, and right padding of one third of the grid
				// width leaves the two columns the size of three-column cells. At width 1080 that
				// is 791/3 - 18/3, about 257 pixels.
				if (image.length == 2||image.length==4) {
					finalHolder.ivPhoto.setNumColumns(2);
					finalHolder.ivPhoto.setPadding(0, 0, (int) ((0.7324074074074*screenWidth*1.0) / 3.0 - (itemSpace * 2) / 3.0F), 0);
				} else {
					finalHolder.ivPhoto.setNumColumns(3);
					finalHolder.ivPhoto.setPadding(0, 0, 0, 0);
				}
				// The grid is 0.7324 of the screen width, which is 791 pixels on a 1080-pixel-wide
				// screen.
				finalHolder.ivPhoto.getLayoutParams().width=(int) (screenWidth*0.7324074074074);
				// A new ImageViewAdapter over the URL array is attached on every bind, so a reused
				// row shows the current post's photos.
				finalHolder.ivPhoto.setAdapter(new ImageViewAdapter(context, image));
			}
		}else {
			finalHolder.ivPhoto.setVisibility(View.GONE);
			finalHolder.ivPhoto_one.setVisibility(View.GONE);
		}
		/**
		 * 职业显示
		 * */
		if (item.getUserzhiye()!=null&&!item.getUserzhiye().equals("")) {
			finalHolder.main_tab_find_job.setText(item.getUserzhiye());
			finalHolder.main_tab_find_job.setVisibility(View.VISIBLE);
		}else {
			finalHolder.main_tab_find_job.setVisibility(View.INVISIBLE);
		}
		// The distance is rounded half-up to two decimals, so 3.5 shows as "3.50km".
		BigDecimal bd = new BigDecimal(item.getDistance());  
		bd= bd.setScale(2,BigDecimal.ROUND_HALF_UP);  	
		finalHolder.main_tab_find_juli.setText(bd+"km");
		finalHolder.main_tab_find_name.setText(item.getUsername());
		// INVISIBLE rather than GONE keeps the field's space in the row when the years value is 0.
		if (item.getYears()==0) {
			finalHolder.main_tab_find_jingli.setVisibility(View.INVISIBLE);
		}else {
			finalHolder.main_tab_find_jingli.setText(GetStringFromKeyUtil.getYears(item.getYears()));
			finalHolder.main_tab_find_jingli.setVisibility(View.VISIBLE);
		}
		// A zero count shows nothing; any other count n shows as "(n)".
		if (item.getCommentnum() == 0) {
			finalHolder.main_tab_find_num.setText("");
		}else {
			finalHolder.main_tab_find_num.setText("("+item.getCommentnum()+")");
		}
		/**
		 * 图片的点击监听事件
		 * **/
		finalHolder.ivPhoto_one.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// A single photo opens the viewer at index 0 of the same URL array.
				imageBrower(0, image,position);
			}
		});
		finalHolder.ivPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int imageIndex, long id) {
				// The cell index equals the URL index because ImageViewAdapter is built over the
				// same array.
				imageBrower(imageIndex, image,position);		
			}
		});			
		return view;
	}
	
	class ViewHolder {																	//holder设计
		ImageView main_tab_find_comment;
		ImageView main_tab_find_face;
		ImageView ivPhoto_one;
		GridView ivPhoto;
		TextView main_tab_find_name;
		TextView main_tab_find_time;
		TextView main_tab_find_delete;
		TextView main_tab_find_job;
		TextView main_tab_find_juli;
		TextView main_tab_find_jingli;
		TextView main_tab_find_content;
		LinearLayout main_tab_find_content_contain;
		TextView main_tab_find_num;
	} 
	
	/**
	 * 更新数据
	 * */
	public void setList(List<FindItem> list){				
        // Only swaps the reference; views already stored in lmap stay, and the caller must call
        // notifyDataSetChanged itself, as onPostExecute does.
        this.lists = list;  
    }
	
	/**
	 * 图片浏览
	 */
	private void imageBrower(int position, String[] urls,int item) {
		// Passes the full URL array, the index of the tapped photo, the post id, the current user
		// id and both mode keys to the pager.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// 图片url
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("useID", userID);
		intent.putExtra("ID", lists.get(item).getId());
		intent.putExtra("key", key);
		intent.putExtra("key1", key1);
		context.startActivity(intent);

	}
	//请求所传的数据
	private String initRequestData1() {
		// Builds the delete request body with the post id of the row in position and the user id;
		// returns null if building the JSON throws.
		JSONObject jsonObject;
		String jsonString = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("id",lists.get(position).getId());
			jsonObject.put("userid", userID);
			Log.i("qq","请求的数据:"+jsonObject.toString());
			jsonString=jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	// 继承AsyncTask类
  	private class DeleteFindByAsyncTask extends AsyncTask<String, Void, Boolean> {
  		@Override
  		protected Boolean doInBackground(String... params) {
  			// Runs the network call off the UI thread; any exception is logged and counts as
  			// failure.
  			boolean success = false;
  			try {
  				success = sendDeleteJsonToWebService(initRequestData1());
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  			return success;
  		}
  		@Override
  		protected void onPostExecute(Boolean result) { // result是doInBackground的返回值
  			// Only a successful reply changes anything: the post's id then removes matching rows
  			// from both FinalDb tables, the item leaves the list, and the view is refreshed.
  			if (result) {			
  				delete_dialog.dismiss();
  				notifyDataSetChanged();
  				// Guards the lookup of the stored position when the list is already empty.
  				if (lists.size()!=0) {
  					item=lists.get(position);
  					db.deleteByWhere(FindItem2.class,"id="+item.getId());
  					db.deleteByWhere(FindItemImage.class,"id="+item.getId());
  					lists.remove(item);
  					setList(lists);
  					notifyDataSetChanged();
  				}
  			}
  			super.onPostExecute(result);
  		}
  	}
  	@SuppressLint("NewApi")
 	private boolean sendDeleteJsonToWebService(String jsonStr) {
		boolean success = false;	
		// Wraps the JSON in a delete_share request, posts it and reads the delete_shareResult
		// element; a failed post or parse returns false, and any non-empty result counts as
		// success.
		String soapObject=ComandUtil.webservices(jsonStr, "delete_share");
		InputStream inputStream = null;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(soapObject,"http://api.service.example/"+"delete_share"); 
		} catch (Exception e) {  				
			e.printStackTrace();
			return success;
		} 
		try {
			delete_String = XMLParseUtil.parseResponseXML(inputStream,"delete_shareResult");
		} catch (Exception e) {
			e.printStackTrace();
			return success;
		}
		if (delete_String!= null && !"".equals(delete_String)) {
			Log.i("qq","返回的数据:"+delete_String);
			success = true;
		}
		return success;
	}
  	private View.OnClickListener itemoClickListener=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The dialog closes for any button. Only the delete button starts the task, and only
			// when NetworkConnection reports a connection; otherwise a short toast is shown.
			delete_dialog.dismiss();
			switch (v.getId()) {
			case R.id.my_find_dialog_delet:												//删除
				if (NetworkConnection.isConnection(context)) {
					new DeleteFindByAsyncTask().execute(new String[] {});
				} else {
					Toast.makeText(context, "当前网络不可用,请检查!", 0).show();
				}
				break;
			default:
				break; 
			} 		
		}
	};
  	
  	/**
	 * 显示表情
	 * */
	private SpannableString showFace(String content){
		// Converts text with a different code pattern from showMeText and without the "[f"
		// rewrite; returns null when ExpressionUtil throws one of the caught exceptions.
		String zhengze="[1[0-9]{2}]";
		SpannableString spannableString = null;
		try {
			spannableString = ExpressionUtil.getExpressionString(context, content, zhengze);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return spannableString;
	}
	/**
	 * 显示正文，并显示文字表情
	 * **/
	private SpannableString showMeText(String content){
		SpannableString spannableString = null;
		if(content !=null)
			content=content.replace("[f", "f");
		String zhengze="f0[0-9]{2}|f10[0-7]";
		try {
			spannableString = ExpressionUtil.getExpressionString(context, content, zhengze);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Stays null when ExpressionUtil throws one of the caught exceptions.
		return spannableString;
	}

	
}
