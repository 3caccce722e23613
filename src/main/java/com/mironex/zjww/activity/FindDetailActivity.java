/*
 * Shows one post in full, lets the user comment on it, follow or unfollow it, share it and delete
 * it if they own it, and keeps the list that opened it in step. onCreate reads the post and a
 * source key from the Intent extras, fills the header views and starts getCommentAsyncTask. Each
 * background task talks to a SOAP-style endpoint through ComandUtil, HttpParseXMLUtil and
 * XMLParseUtil, stores the reply in a field, and hands control back to its onPostExecute on the UI
 * thread. After comments load, the new comment count is written into the caller's static list
 * chosen by key and into the local FinalDb cache. The comment popup's emoji panel and soft
 * keyboard are coordinated through the ResizeLayout callback, mHandler and the face button's tag.
 */
package com.mironex.zjww.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.ErrorInfo;
import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.workcircle.NearManDetailActivity;
import com.mironex.zjww.activity.workcircle.YourFindActivity;
import com.mironex.zjww.adapter.FindDetailAdapter;
import com.mironex.zjww.adapter.FindListviewAdapter;
import com.mironex.zjww.adapter.ImageViewAdapter;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.bean.Business;
import com.mironex.zjww.component.CommentSelectPopupWindow;
import com.mironex.zjww.component.CustomScrollView;
import com.mironex.zjww.component.CustomScrollView.OnLoadListener;
import com.mironex.zjww.component.CustomScrollView.OnRefreshListener;
import com.mironex.zjww.component.FaceView;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.component.PageView.OnFaceItemListener;
import com.mironex.zjww.component.ResizeLayout;
import com.mironex.zjww.component.ResizeLayout.OnResizeListener;
import com.mironex.zjww.component.SelectGzPopupWindow;
import com.mironex.zjww.fragment.FindFragment;
import com.mironex.zjww.network.NetworkConnection;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.ExpressionUtil;
import com.mironex.zjww.utils.GetDateTimeUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ImageUtil;
import com.mironex.zjww.utils.XMLParseUtil;
import com.mironex.zjww.view.CommentItem;
import com.mironex.zjww.view.FindItem;
import com.mironex.zjww.view.FindItem2;
import com.mironex.zjww.view.FindItemImage;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scroll view calls back into onRefresh and onLoad through the listener interfaces implemented
 * here; onItemClick is implemented with an empty body.
 */
@SuppressLint("SimpleDateFormat")
public class FindDetailActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnLoadListener, OnRefreshListener {

	private ImageView img_back, img_share, img_comment, img_look, img_face,
			img_photo;
	private ImageView footImageView;
	private TextView tv_name, tv_job, tv_distance, tv_year, tv_time,
			tv_content, tv_delete;
	private LinearLayout comment_contain, comment_result;
	private GridView photo_gridview;
	private LinearLayout tv_content_contain;
	private LayoutInflater inflater;
	private View popupWindowView;
	private EditText content;
	private PopupWindow popupWindow;
	private Button comment_comit;
	private Bundle bundle;
	private ListView comment_listview;
	private FindDetailAdapter adapter;
	/**
	 * True while the comment box holds at least one character; it decides whether the submit
	 * button is enabled.
	 */
	private boolean check = false;
	/**
	 * Chooses how the next comment response is applied: true replaces group with page one, false
	 * appends a further page. onLoad sets it false and onRefreshData sets it back to true.
	 */
	private boolean onRefresh = true;
	private boolean firstRefresh = true;
	/**
	 * Set by the first pull-to-refresh; both branches of onRefresh still call onRefreshData.
	 */
	private boolean is_true = false;
	private FindItem item;
	private LoginDialog l_dialog, delete_dialog;
	private String jsonString, delete_String, delete_gz_JsonString;
	/**
	 * Comment count pushed back to the source lists. It starts at the post's own count, rises by
	 * one after this user's comment succeeds, and drops by one through onCommentDeleted.
	 */
	private int mNumber = 0;
	private int mCount;
	private FinalDb db;
	private CommentItem item2;
	private List<FindItem> list = new ArrayList<FindItem>();
	/**
	 * Static, so every instance shares it; onCreate reloads it from the local database each time,
	 * and rows whose id matches the post get their comment count updated and saved.
	 */
	public static List<FindItem2> findItemlist = new ArrayList<FindItem2>();
	/**
	 * Comments currently shown. A refresh swaps in a new list; a load-more builds a merged copy.
	 */
	public List<CommentItem> group = new ArrayList<CommentItem>();
	private CustomScrollView scrollView = null;
	/**
	 * The page sent with each comment request; pagesize 20 is also the threshold for turning on
	 * load-more.
	 */
	private int page = 1;
	private int pagesize = 20;
	/**
	 * Index of this post in the list that opened it, used to update or remove that entry in place.
	 */
	private int position = 0;
	private AppConfig config = new AppConfig();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int screenWidth;
	private SharedPreferences preferences;
	private String user, password, username;
	private int userId = 0;
	private String userInfo;
	private GetDateTimeUtil date_util = new GetDateTimeUtil();
	private String jsonStringList, gz_jsonString;
	/**
	 * Follow state from the comment-list response: 0 means not followed and a tap follows, 1 means
	 * followed and a tap unfollows.
	 */
	private int carestatus;
	@SuppressWarnings("unused")
	private ImageUtil util = new ImageUtil();
	private CommentSelectPopupWindow popup;
	private DisplayImageOptions options, options2;
	/**
	 * key picks which static list is kept in step (0 the fragment list, 1 MyFindActivity, 3
	 * MyLookActivity, 4 YourFindActivity); key1 equal to 2 hides the follow icon, and key 4 with
	 * key1 5 leaves the avatar without a click action.
	 */
	private int key, key1;
	/**
	 * Handler for the long-press popup. It always dismisses the popup first and copies the trimmed
	 * post text only when the copy row was tapped.
	 */
	View.OnClickListener CopyClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			popup.dismiss();
			if (v.getId() == R.id.comment_copy_contain) {
				// 复制文字
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(tv_content.getText().toString().trim());
				Toast.makeText(FindDetailActivity.this, "复制文字成功",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	private int screenHeigh;
	/**
	 * Set when this user's comment was created, so the next comment reload adds one to mNumber
	 * once and then clears it.
	 */
	private boolean reply;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle SavedInstanceState) {
		// The Android platform requires window features to be requested before any content is set,
		// so this call must stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(SavedInstanceState);
		setContentView(R.layout.find_detail);
		// Local database that caches posts as FindItem2 and FindItemImage rows.
		db = FinalDb.create(this, "olp_zjww_find.db");
		findItemlist = db.findAll(FindItem2.class);
		bundle = this.getIntent().getExtras();
		// Without extras item stays null, and the code below reads item unconditionally.
		if (bundle != null) {
			item = (FindItem) bundle.getSerializable("item");
			position = bundle.getInt("position");
			mNumber = item.getCommentnum();
			key1 = bundle.getInt("keys");
			key = bundle.getInt("key");
			// A user id is only read from the extras for key 4.
			if(key == 4){
				userId = bundle.getInt("userID");
			}
			Log.i("qq", item.getContents() + "key=" + key);
		}
		list = FindFragment.list;
		// Order matters: findView builds the image options and the ResizeLayout used below and by
		// the adapter, and setData runs after the extras were read, so a stored login id replaces
		// any userID taken from the bundle.
		findView();
		initListener();
		setData();
		// The avatar is cropped to a circle once loaded; stub, empty and failure cases show the
		// gray logo set in options.
		imageLoader.displayImage(item.getUserlogo(), img_face, options,
				new ImageLoadingListener() {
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
						((ImageView) view).setImageBitmap(Bimp
								.toRoundBitmap(loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		tv_name.setText(item.getUsername());
		if(key1 == 2){
			tv_delete.setVisibility(View.GONE);
		}else{
			tv_delete.setVisibility(View.VISIBLE);
		}
		// Final visibility of the delete label follows ownership: shown only when the post's user
		// id equals the current userId.
		if(item.getUserid() == userId){
			tv_delete.setVisibility(View.VISIBLE);
		}else{
			tv_delete.setVisibility(View.GONE);
		}
		// An empty text hides the whole text row; otherwise emoji codes are turned into images by
		// showMeText.
		if (item.getContents().equals("")) {
			tv_content_contain.setVisibility(View.GONE);
		} else {
			tv_content_contain.setVisibility(View.VISIBLE);
			tv_content.setText(showMeText(item.getContents()));
		}
		try {
			tv_time.setText(date_util.getDateTime(item.getCreatetime()));
			final String[] image = item.getImages();
			// A first entry of "0", or the bare image-folder address, means the post has no
			// picture, so both image views are hidden.
			if ("0".equals(image[0])
					|| "http://images.jobsite.example/share/".equals(image[0])) {
				photo_gridview.setVisibility(View.GONE);
				img_photo.setVisibility(View.GONE);
			} else {
				// One picture goes into the single ImageView sized to its aspect ratio; two or
				// more go into the grid.
				if (image.length == 1) {
					img_photo.setVisibility(View.VISIBLE);
					photo_gridview.setVisibility(View.GONE);
					imageLoader.displayImage(image[0], img_photo, options2,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									int w = loadedImage.getWidth();
									int h = loadedImage.getHeight();
									int newWidth = 0;
									int newHight = 0;
									// The longer side is set to 0.31354 of the screen height. With
									// a 1920-pixel-high screen, a 600x800 image gets height 601
									// and width (int)(601*0.75)=450; an 800x600 image gets width
									// 601 and height (int)(601/1.333)=450.
									float scale = 1.0f * w / h;
									if (h > w) {
										newHight = (int) ((screenHeigh * 0.31354));
										newWidth = (int) (newHight * scale);
									} else {
										newWidth = (int) ((screenHeigh * 0.31354));
										newHight = (int) (newWidth / scale);
									}
									// The cast assumes the ImageView sits in a LinearLayout; the
									// view is resized before the cropped bitmap is set.
									LinearLayout.LayoutParams layoutParams = (LayoutParams) view
											.getLayoutParams();
									layoutParams.width = newWidth;
									layoutParams.height = newHight;
									view.setLayoutParams(layoutParams);
									((ImageView) view).setImageBitmap(Bimp
											.cutterBitmap(loadedImage, newWidth,
													newHight));
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} else {
					photo_gridview.setVisibility(View.VISIBLE);
					img_photo.setVisibility(View.GONE);
					// For a 1080-pixel-wide screen, space is (int)9.99=9 and the padding is
					// (int)(791/3 - 18/3)=257, applied on the right so two columns fill a narrower
					// area.
					int space = (int) (0.00925 * screenWidth);
					int paddingLeft = 0;
					// Two or four pictures use two columns; every other count uses three with no
					// padding.
					if (image.length == 2 || image.length == 4) {
						photo_gridview.setNumColumns(2);
						paddingLeft = (int) (0.7324074074074 * screenWidth * 1.0 / 3.0 - space * 2 / 3.0f);
						photo_gridview.setPadding(0, 0, paddingLeft, 0);
					} else {
						photo_gridview.setNumColumns(3);
						photo_gridview.setPadding(0, 0, 0, 0);
					}
					photo_gridview.setAdapter(new ImageViewAdapter(this, image));
				}

			}
			if(key1 == 2){
				img_look.setVisibility(View.GONE);
			}
			tv_job.setText(item.getUserzhiye());
			// The distance is rounded half-up to two decimals, so 3.14159 shows as "3.14km".
			BigDecimal bd = new BigDecimal(item.getDistance());
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			tv_distance.setText(bd + "km");
			tv_name.setText(item.getUsername());
			tv_year.setText(GetStringFromKeyUtil
					.getYears(item.getYears()));
			//如果是个人发现，不需要点击跳到个人详情
			if(key == 4 && key1 == 5){
				
			}else{
				// Opens the author's profile, passing both the viewer's id and the author's id and
				// name.
				img_face.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(FindDetailActivity.this,
								NearManDetailActivity.class);
								intent.putExtra("myuserid", userId);
								intent.putExtra("userid", item.getUserid());
								intent.putExtra("nickName", item.getUsername());
								startActivity(intent);
					}
				});
			}
		// The single image always opens the viewer at index 0, while a grid tap passes the tapped
		// position.
		img_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				imageBrower(0, image);
			}
		});
		photo_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position, image);
			}
		});
	} catch(
	ParseException e)
	{
		e.printStackTrace();
	}
	// The adapter starts with the empty group; getCommentAsyncTask fills it later through setList.
	adapter = new FindDetailAdapter(FindDetailActivity.this, group, userId,
			user, username, password, comment_listview, footImageView,
			comment_result, position, item, layout,key);
	comment_listview.setAdapter(adapter);
	// Sizes the ListView to all its rows, because it sits inside a scroll view.
	setListViewHeightBasedOnChildren(comment_listview);
	comment_contain.setVisibility(View.VISIBLE);
	// With no network the comment area is hidden and nothing is fetched here; onResume still
	// starts a fetch.
	if (NetworkConnection.isConnect(FindDetailActivity.this) == true) {
		new getCommentAsyncTask().execute(item.getId());
	} else {
		comment_contain.setVisibility(View.GONE);
		Toast.makeText(FindDetailActivity.this, "当前网络不可用,请检查",
				Toast.LENGTH_SHORT).show();
	}
}

/**
 * Opens the full-screen viewer with all image URLs, the starting index, the viewer's id and the
 * post id; key and key1 are fixed at 0 and 3.
 */
private void imageBrower(int position, String[] urls) {
	Intent intent = new Intent(this, ImagePagerActivity.class);
	intent.putExtra("image_urls", urls);
	intent.putExtra("image_index", position);
	intent.putExtra("useID", userId);
	intent.putExtra("ID", item.getId());
	intent.putExtra("key", 0);
	intent.putExtra("key1", 3);
	startActivity(intent);
}

@SuppressLint("CutPasteId")
public void findView() {
	// Root layout whose size changes reveal the soft keyboard opening or closing; the comment
	// popup registers its resize listener on it.
	layout = (ResizeLayout) findViewById(R.id.comment_popup_contaner_rr);
	img_back = (ImageView) findViewById(R.id.detail_img_back);
	img_share = (ImageView) findViewById(R.id.detail_img_share);
	footImageView = (ImageView) findViewById(R.id.foot_view);
	footImageView.setVisibility(View.GONE);
	img_comment = (ImageView) findViewById(R.id.find_detail_comment);
	img_look = (ImageView) findViewById(R.id.find_detail_zan);
	img_face = (ImageView) findViewById(R.id.find_detail_face);
	img_photo = (ImageView) findViewById(R.id.find_detail_imageView);
	tv_name = (TextView) findViewById(R.id.find_detail_name);
	tv_job = (TextView) findViewById(R.id.find_detail_job);
	tv_distance = (TextView) findViewById(R.id.find_detail_juli);
	tv_year = (TextView) findViewById(R.id.find_detail_jingli);
	tv_time = (TextView) findViewById(R.id.find_detail_time);
	tv_content = (TextView) findViewById(R.id.find_detail_content);

	tv_delete = (TextView) findViewById(R.id.find_detail_delete);
	photo_gridview = (GridView) findViewById(R.id.find_detail_gridView);
	comment_result = (LinearLayout) findViewById(R.id.find_detail_comment_result);
	tv_content_contain = (LinearLayout) findViewById(R.id.find_detail_content_contain);
	comment_contain = (LinearLayout) findViewById(R.id.find_detail_comment_contain);
	scrollView = (CustomScrollView) findViewById(R.id.custom_scroll_view);
	WindowManager wm = (WindowManager) this
			.getSystemService(Context.WINDOW_SERVICE);
	screenWidth = wm.getDefaultDisplay().getWidth();
	inflater = LayoutInflater.from(this);
	// Posted so the reset to the top runs after the first layout pass rather than before the
	// content has been measured.
	scrollView.post(new Runnable() {
		@Override
		public void run() {
			scrollView.scrollTo(0, 0);
		}
	});
	photo_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	comment_listview = (ListView) findViewById(R.id.comment_listview);
	comment_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	// Share template setup, matched by YtTemplate.release in onDestroy.
	YtTemplate.init(this);
	DisplayMetrics dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	// 获取屏幕信息
	screenHeigh = dm.heightPixels;
	// Avatar options: gray logo for stub, empty URI and failure, memory cache only.
	options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.icon_gray_logo)
			.showImageForEmptyUri(R.drawable.icon_gray_logo)
			.showImageOnFail(R.drawable.icon_gray_logo).cacheInMemory(true)
			.build();
	// Post-image options: subsampled decoding, a launch drawable as placeholder, and both memory
	// and disk caching.
	options2 = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showStubImage(R.drawable.load_launch1)
			.showImageForEmptyUri(R.drawable.load_launch1).cacheOnDisk(true)
			.showImageOnFail(R.drawable.load_launch1).cacheInMemory(true)
			.build();
}

@SuppressLint("InlinedApi")
private String initRequestData1(int shareid) {
	JSONObject clientKey = new JSONObject();
	try {
		clientKey.put("shareid", shareid);
		clientKey.put("page", page);
		clientKey.put("pagesize", pagesize);
		clientKey.put("userid", userId);
		return clientKey.toString();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
}

/**
 * Follow request body {userid, id}, sent by CreateGzAsyncTask.
 */
private String initRequestData2() {
	JSONObject clientKey = new JSONObject();
	try {
		clientKey.put("userid", userId);
		clientKey.put("id", item.getId());
		return clientKey.toString();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
}

/**
 * Unfollow request body, the same {userid, id} pair, sent by DeleteLookByAsyncTask.
 */
private String initRequestData3() {
	JSONObject clientKey = new JSONObject();
	try {
		clientKey.put("userid", userId);
		clientKey.put("id", item.getId());
		return clientKey.toString();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
}

@SuppressLint("NewApi")
private boolean sendDeleteGZJsonToWebService(String requestData) {
	InputStream is;
	String xmlrequestData = "";
	xmlrequestData = ComandUtil.webservices(requestData, "delcareshare");
	try {
		is = HttpParseXMLUtil.httpParseXML(xmlrequestData,
				"http://api.jobsite.example/delcareshare");
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	try {
		delete_gz_JsonString = XMLParseUtil.parseResponseXML(is,
				"delcareshareResult");
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	if (delete_gz_JsonString == null || "".equals(delete_gz_JsonString))
		return false;
	Log.i("qq", "删除我的关注返回的:" + delete_gz_JsonString);
	return true;
}

@SuppressLint("NewApi")
private boolean sendGzCommentJsonToWebService(String requestData) {
	InputStream is;
	String xmlrequestData = "";
	xmlrequestData = ComandUtil
			.webservices(requestData, "createcareshare");
	try {
		is = HttpParseXMLUtil.httpParseXML(xmlrequestData,
				"http://api.jobsite.example/createcareshare");
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	try {
		gz_jsonString = XMLParseUtil.parseResponseXML(is,
				"createcareshareResult");
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	if (gz_jsonString == null || "".equals(gz_jsonString))
		return false;
	Log.i("qq", "创建关注发现返回的:" + gz_jsonString);
	JSONObject jb1;
	try {
		jb1 = new JSONObject(gz_jsonString);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return true;
}

/**
 * Body for creating a comment. The caller passes "0" for usernametwo and commentid, which makes it
 * a top-level comment on the post.
 */
private String initRequestData(String shareID, String content,
		String username, String usernametwo, String commented) {
	JSONObject clientKey = new JSONObject();
	try {
		clientKey.put("userid", userId);
		clientKey.put("username", username);
		clientKey.put("contents", content);
		clientKey.put("usernametwo", usernametwo);
		clientKey.put("commentid", commented);
		clientKey.put("shareid", shareID);
		return clientKey.toString();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
}

@SuppressLint("NewApi")
private boolean sendPublishCommentJsonToWebService(String requestData) {
	InputStream is;
	String xmlrequestData = "";
	xmlrequestData = ComandUtil.webservices(requestData,
			"create_comment");
	try {
		is = HttpParseXMLUtil.httpParseXML(xmlrequestData,
				"http://api.jobsite.example/create_comment");
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	try {
		jsonString = XMLParseUtil.parseResponseXML(is, "create_commentResult");
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	if (jsonString == null || "".equals(jsonString))
		return false;
	Log.i("qq", "评论返回的数据:" + jsonString);
	item2 = JSON.parseObject(jsonString, CommentItem.class);
	return true;
}

@SuppressLint("NewApi")
private boolean sendCommentJsonToWebService(String requestData) {
	InputStream is;
	String xmlrequestData = "";
	xmlrequestData = ComandUtil
			.webservices(requestData, "get_commentlist");
	try {
		is = HttpParseXMLUtil.httpParseXML(xmlrequestData,
				"http://api.jobsite.example/get_commentlist");
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	try {
		jsonStringList = XMLParseUtil.parseResponseXML(is,
				"get_commentlistResult");
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	if (jsonStringList == null || "".equals(jsonStringList))
		return false;
	Log.i("qq", "评论返回的:" + jsonStringList);
	JSONObject jb;
	try {
		// If carestatus is missing or the JSON is bad, the error is only printed and the earlier
		// follow state is kept.
		jb = new JSONObject(jsonStringList);
		carestatus = jb.getInt("carestatus");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	// A refresh replaces group with page one; a load-more parses the new page into tempList.
	// mCount holds the size of that page.
	if (onRefresh) {
		try {
			JSONObject jsonObject = new JSONObject(
					jsonStringList);
			group = JSON.parseArray(jsonObject.getString("comment")
					.toString(), CommentItem.class);
			mCount = group.size();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	} else {
		try {
			JSONObject jsonObject = new JSONObject(
					jsonStringList);
			List<CommentItem> tempList = JSON.parseArray(
					jsonObject.getString("comment").toString(),
					CommentItem.class);
			mCount = tempList.size();
			if (mCount != 0) {
				// Appends into a copy and then swaps the reference, so the list already handed to
				// the adapter is not changed in place; an empty page leaves group unchanged.
				List<CommentItem> merged = new ArrayList<CommentItem>(group);
				merged.addAll(tempList);
				group = merged;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	return true;
}


// 关注Popuwindow选择
public void showPopuwindow(final Activity context, final String text) {
	// The popup shows the given status text; the constructor is relied on to display it.
	new SelectGzPopupWindow(context, text);
}

/**
 * 
 * 获取手机的用户名和密码
 */
public void setData() {
	// Reads stored login values; if user_info is empty or fails to parse, userId and user keep
	// their previous values.
	preferences = this.getSharedPreferences(
			"loginvalue", Context.MODE_PRIVATE);
	username = preferences.getString("username", "");
	password = preferences.getString("password", "");
	userInfo = preferences.getString("user_info", "");
	if (!"".equals(userInfo)) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(userInfo);
			userId = jsonObj.getInt("id");
			user = jsonObj.getString("username");
			Log.i("qq", "222:," + userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/**
 * Click handling for the header buttons goes to this activity's onClick; only the refresh listener
 * is set here, and the load listener is added after a full first page.
 */
public void initListener() {
	img_back.setOnClickListener(this);
	img_share.setOnClickListener(this);
	img_look.setOnClickListener(this);
	tv_delete.setOnClickListener(this);
	img_comment.setOnClickListener(this);

	tv_content.setOnLongClickListener(new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// 显示评论选项框
			popup = new CommentSelectPopupWindow(FindDetailActivity.this,
					CopyClick);
			popup.showAtLocation(tv_content, Gravity.CENTER, 0, 0);
			// Returns false, so the long press is not consumed.
			return false;
		}
	});
	scrollView.setOnRefreshListener(this);
}

private InputMethodManager inputManager;
private ImageView add_face_img;
/**
 * Last keyboard state seen by the resize handler: BIGGER when the layout grew (keyboard hidden),
 * SMALLER when it shrank (keyboard shown).
 */
private int curTat;
FaceView faceView;

ResizeLayout layout;
private static final int MSG_RESIZE = 1;
private static final int BIGGER = 1;
private static final int SMALLER = 2;

@Override
@SuppressLint("ResourceAsColor")
public void onClick(View v) {
	// Handles back, share, comment, follow and delete taps on the header views.
	if (v.getId() == R.id.detail_img_back) {
		this.finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	} else if (v.getId() == R.id.detail_img_share) {
		// Shares the post with its text as title and a link built from its id; a first image of
		// "0" falls back to the app logo.
		final String[] image = item.getImages();
		final YtTemplate blackTemp = new YtTemplate(this, 0, false);
		ShareData shareData = new ShareData();
		shareData.isAppShare = false;
		// 分享内容描述
		shareData.setDescription("朝九晚五");
		// 分享标题
		shareData.setTitle(item.getContents());
		// 分享url内容
		shareData.setText("www.jobsite.example");
		// 要分享页面的url
		shareData.setTarget_url("http://share.jobsite.example/zhaopin/show/"
				+ item.getId());
		if (image[0].equals("0")) {
			shareData
					.setImageUrl("http://images.jobsite.example/images/app-logo.png");
		} else {
			shareData.setImageUrl(item.getImages()[0]);
		}
		blackTemp.setShareData(shareData);
		blackTemp.setCapData(shareData);
		blackTemp.setPopwindowHeight(screenHeigh/2);
		blackTemp.show();
		// One listener serves all five platforms; success and cancel close the share panel, and an
		// error only shows a toast.
		YtShareListener listener1 = new YtShareListener() {

			@Override
			public void onSuccess(ErrorInfo errorInfo) {
				blackTemp.dismiss();
				Toast.makeText(getApplicationContext(), "分享成功",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPreShare() {
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				Toast.makeText(getApplicationContext(), "分享出错",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				blackTemp.dismiss();
			}
		};
		blackTemp.addListener(YtPlatform.PLATFORM_WECHAT, listener1);
		blackTemp.addListener(YtPlatform.PLATFORM_QQ, listener1);
		blackTemp.addListener(YtPlatform.PLATFORM_SINAWEIBO, listener1);
		blackTemp.addListener(YtPlatform.PLATFORM_QZONE, listener1);
		blackTemp.addListener(YtPlatform.PLATFORM_WECHATMOMENTS, listener1);

	} else if (v.getId() == R.id.find_detail_comment) {
		// A login is assumed missing only when both the stored username and password are empty;
		// then a login prompt is shown instead of the comment box.
		if ("".equals(username) && "".equals(password)) {
			l_dialog = new LoginDialog(this, itemoClickListener, "登录",
					"是否登录?", "登录提示");
		} else {
			
			// Reset so popupInputMethodWindow opens the keyboard for each new popup.
			inputShown = 0;
			popupWindowView = inflater.inflate(R.layout.comment_popu, null);
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
			popupWindow
			.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.showAtLocation(img_comment, Gravity.BOTTOM, 0,
					0);
			if (!popupWindow.isShowing()) {
				content.setText("");
			}
			// Views are looked up from the freshly inflated popup each time, so content,
			// comment_comit and faceView always refer to the current popup.
			faceView = (FaceView) popupWindowView.findViewById(R.id.face_view);
			content = (EditText) popupWindowView
					.findViewById(R.id.comment_content);
			comment_comit = (Button) popupWindowView
					.findViewById(R.id.comment_submit);
			add_face_img = (ImageView)popupWindowView.findViewById(R.id.add_face_iv);
			popupInputMethodWindow();
			// Turns each size change of the root layout into a MSG_RESIZE message carrying BIGGER
			// or SMALLER, which InputHandler handles later on the main thread.
			layout.setOnResizeListener(new OnResizeListener() {
				@Override
				public void OnResize(int w, int h, int oldw, int oldh) {
					int change = BIGGER;
					if (h < oldh) {
						change = SMALLER;
					}
					Message msg = new Message();
					msg.what = MSG_RESIZE;
					msg.arg1 = change;
					mHandler.sendMessage(msg);
				}
			});
			// Each popup starts with the face button in its face state, the panel hidden and
			// curTat BIGGER; the tag is what faceShow and setFaceVisible read.
			add_face_img.setImageResource(R.drawable.btn_face_selector);
			add_face_img.setTag(R.drawable.btn_face_selector);
			faceView.setVisibility(View.GONE);
			curTat = BIGGER;
			// The delete entry of the face panel removes the token or character before the cursor;
			// any other entry inserts its image token.
			faceView.setActfaceItemListener(new OnFaceItemListener() {
				@Override
				public void clickItem(Business business) {
					if (business.getType() == Business.Del_Type) {
						MsgDel(business);
					} else{
						faceAdd(business);
					}
				}
			});

			add_face_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					content.requestFocus();
					faceShow();
				}
			});
			//输入框的监听
			content.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The submit button is enabled and restyled only while the box has text.
					if (content.getText().toString().length() > 0) {
						check = true;
					} else if (content.getText().toString().length() == 0) {
						check = false;
					}
					if (check == true) {
						comment_comit.setEnabled(true);
						comment_comit.setBackgroundResource(R.drawable.btn_comment_bg);
						comment_comit.setTextColor(getResources().getColor(R.color.white));
					} else {
						comment_comit.setEnabled(false);
						comment_comit.setBackgroundResource(R.drawable.btn_comment);
						
					}
				}
				@SuppressLint("ResourceAsColor")
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				
				}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
				
			});
			comment_comit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The argument list reads the text before the box is cleared, so clearing and
					// closing the popup right away does not change what is sent.
					new CreateCommentAsyncTask()
							.execute(item.getId() + "",
									content.getText().toString(),
									item.getUsername(), 0 + "", 0 + "");
					if (popupWindow.isShowing()) {
						// 把EditText中的内容清空
						content.getEditableText().clear();
						popupWindow.dismiss();
					}
				}
			});

		}

	} else if (v.getId() == R.id.find_detail_zan) {
		if ("".equals(username) && "".equals(password)) {
			l_dialog = new LoginDialog(this, itemoClickListener, "登录",
					"是否登录?", "登录提示");
		} else {
			// Follow state comes from the latest comment fetch; any value other than 0 or 1 does
			// nothing.
			if (carestatus == 0) {
				new CreateGzAsyncTask().execute();
			} else if (carestatus == 1) {
				new DeleteLookByAsyncTask().execute();
			}
		}

	} else if (v.getId() == R.id.find_detail_delete) {
		// Delete confirmation; itemoClickListener1 handles the answer.
		delete_dialog = new LoginDialog(this, itemoClickListener1, "删除",
				"确认要删除该条内容么 ?", "删除提示");
	}

}

/**
 * Delete request body {id, userid}; this no-argument overload is separate from the paged one that
 * takes a share id.
 */
private String initRequestData1() {
	JSONObject clientKey = new JSONObject();
	try {
		clientKey.put("id", item.getId());
		clientKey.put("userid", userId);
		Log.i("qq", "请求的数据:" + clientKey.toString());
		return clientKey.toString();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
}

@SuppressLint("NewApi")
private boolean sendDeleteJsonToWebService(String requestData) {
	InputStream is;
	String xmlrequestData = "";
	xmlrequestData = ComandUtil.webservices(requestData, "delete_share");
	try {
		is = HttpParseXMLUtil.httpParseXML(xmlrequestData,
				"http://api.jobsite.example/delete_share");
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	try {
		delete_String = XMLParseUtil.parseResponseXML(is,
				"delete_shareResult");
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	if (delete_String == null || "".equals(delete_String))
		return false;
	return true;
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
}

@Override
public void onResume() {
	// onResume also runs right after onCreate, so a first opening fetches comments from both
	// places; on return from the login screen it reloads the login and passes it to the adapter.
	setData();
	adapter.setLogin(userId, username, password);
	Log.i("qq", "2222222");
	new getCommentAsyncTask().execute(item.getId());
	super.onResume();
}

/**
 * Measures every row with unspecified size and adds the divider gaps. For example, three rows of
 * 100 pixels and a 2-pixel divider give 300 + 2*2 = 304.
 */
private void setListViewHeightBasedOnChildren(ListView listView) {
	// 获取ListView对应的Adapter
	ListAdapter listAdapter = listView.getAdapter();
	if (listAdapter == null) {
		return;
	}
	int totalHeight = 0;
	for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
		View listItem = listAdapter.getView(i, null, listView);
		listItem.measure(0, 0); // 计算子项View 的宽高
		totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	}
	ViewGroup.LayoutParams params = listView.getLayoutParams();
	params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	// listView.getDividerHeight()获取子项间分隔符占用的高度
	// params.height最后得到整个ListView完整显示需要的高度
	listView.setLayoutParams(params);
}

/**
 * Fetches a page of comments in the background and then, on the UI thread, updates the follow
 * icon, comment views, scroll state and the caller's lists.
 */
private class getCommentAsyncTask extends AsyncTask<Integer, Void, Boolean> {
	@Override
	protected Boolean doInBackground(Integer... params) {
		return sendCommentJsonToWebService(initRequestData1(params[0]));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Logged in: status 0 shows the plain follow icon and status 1 the followed icon. Not
		// logged in: a status of 1 shows the plain icon.
		if (result) {
			Log.i("qq", username);
			if (carestatus == 0 && !"".equals(username)) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_gz);
				img_look.setImageDrawable(drawable);
			} else if (carestatus == 1 && !"".equals(username)) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_gz1);
				img_look.setImageDrawable(drawable);
			} else {
				if (carestatus == 1) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.icon_gz);
					img_look.setImageDrawable(drawable);
				}
			}
			comment_contain.setVisibility(View.GONE);
			// Load-more is only enabled when a page is full, that is at least 20 comments.
			if (group.size() >= pagesize) {
				scrollView.setOnLoadListener(FindDetailActivity.this);
			}
			adapter.setList(group);
			adapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(comment_listview);
			if (group.size() == 0) {
				comment_result.setVisibility(View.VISIBLE);
				comment_listview.setVisibility(View.GONE);
				footImageView.setVisibility(View.GONE);
			} else {
				footImageView.setVisibility(View.VISIBLE);
				comment_listview.setVisibility(View.VISIBLE);
				comment_result.setVisibility(View.GONE);
			}
			// Ends whichever scroll indicator started this fetch, chosen by onRefresh.
			if (onRefresh) {
				if (firstRefresh && adapter != null) {
					firstRefresh = false;
				}
				scrollView.onRefreshComplete();
			} else {
				scrollView.onLoadComplete();
			}
			// The increment is tied to the reload after this user's own comment, so a plain
			// refresh does not change the count.
			if (reply) {
				mNumber = mNumber + 1;
				reply = false;
			}
			// key 0: updates the entry at position in the fragment's shared list and every cached
			// database row with this post's id.
			if (key == 0) {
				if (list.size() != 0) {
					list.get(position).setCommentnum(mNumber);
					FindListviewAdapter adpAdapter = new FindListviewAdapter(
							list, FindDetailActivity.this, userId, user, 0, 3);
					adpAdapter.setList(list);
					adapter.setCommentnum(mNumber);
					adapter.notifyDataSetChanged();
					adpAdapter.notifyDataSetChanged();
					for (int i = 0; i < findItemlist.size(); i++) {
						if (item.getId() == findItemlist.get(i).getId()) {
							findItemlist.get(i).setCommentnum(mNumber);
							db.update(findItemlist.get(i));
						}
					}
				}
			} else if (key == 3) {
				// key 3: updates MyLookActivity's list at position, the matching entry in the
				// fragment list, and the cached rows.
				if (MyLookActivity.list.size() != 0) {
					MyLookActivity.list.get(position).setCommentnum(
							mNumber);
					FindListviewAdapter adpAdapter = new FindListviewAdapter(
							MyLookActivity.list, FindDetailActivity.this,
							userId, user, 2, 3);
					adapter.setCommentnum(mNumber);
					adpAdapter.setList(MyLookActivity.list);
					adapter.notifyDataSetChanged();
					adpAdapter.notifyDataSetChanged();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId() == item.getId()) {
							list.get(i).setCommentnum(mNumber);
							FindListviewAdapter adpAdapter1 = new FindListviewAdapter(
									list, FindDetailActivity.this, userId,
									user, 0, 3);
							adpAdapter1.setList(list);
							adapter.setCommentnum(mNumber);
							adapter.notifyDataSetChanged();
							adpAdapter1.notifyDataSetChanged();
						}
					}
					for (int i = 0; i < findItemlist.size(); i++) {
						if (item.getId() == findItemlist.get(i).getId()) {
							findItemlist.get(i).setCommentnum(mNumber);
							db.update(findItemlist.get(i));
						}
					}
				}
			} else if (key == 1) {
				// key 1: updates MyFindActivity's list at position, the matching fragment entry,
				// and the cached rows; the database loop sits inside the outer loop, so it runs
				// once per fragment entry.
				if (MyFindActivity.list.size() != 0) {
					MyFindActivity.list.get(position).setCommentnum(
							mNumber);
					FindListviewAdapter adpAdapter = new FindListviewAdapter(
							MyFindActivity.list, FindDetailActivity.this,
							userId, user, 1, 3);
					adpAdapter.setList(MyFindActivity.list);
					adapter.setCommentnum(mNumber);
					adapter.notifyDataSetChanged();
					adpAdapter.notifyDataSetChanged();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId() == item.getId()) {
							list.get(i).setCommentnum(mNumber);
							FindListviewAdapter adpAdapter1 = new FindListviewAdapter(
									list, FindDetailActivity.this, userId,
									user, 0, 3);
							adpAdapter1.setList(list);
							adapter.setCommentnum(mNumber);
							adapter.notifyDataSetChanged();
							adpAdapter1.notifyDataSetChanged();
						}
						if (findItemlist.size() != 0) {
							for (FindItem2 item : findItemlist) {
								if (item.getId() == FindDetailActivity.this.item
										.getId()) {
									item.setCommentnum(mNumber);
									db.update(item);
								}
							}
						}
					}
				}
			}else if (key == 4) {
				// key 4: updates YourFindActivity's list at position and the cached rows.
				if (YourFindActivity.list.size() != 0) {
					YourFindActivity.list.get(position).setCommentnum(
							mNumber);
					FindListviewAdapter adpAdapter = new FindListviewAdapter(
							YourFindActivity.list, FindDetailActivity.this,
							userId, user, 0, 1);
					Log.i("qq", "附近人发现： "+YourFindActivity.list.get(position).getCommentnum());
					adpAdapter.setList(YourFindActivity.list);
					adapter.setCommentnum(mNumber);
					adapter.notifyDataSetChanged();
					adpAdapter.notifyDataSetChanged();
					if (findItemlist.size() != 0) {
						for (FindItem2 item : findItemlist) {
							if (item.getId() == FindDetailActivity.this.item
									.getId()) {
								item.setCommentnum(mNumber);
								db.update(item);
							}
						}
					}
				}
			}
		} else {
			Log.e("qq", "获取失败");
		}
		super.onPostExecute(result);
	}
}

/**
 * Posts a comment in the background; on success it sets reply and reloads comments, on failure it
 * shows a toast.
 */
public class CreateCommentAsyncTask extends
AsyncTask<String, Void, Boolean> {
	@Override
	protected Boolean doInBackground(String... params) {
		boolean comment = false;
		try {
			// Arguments are, in order, share id, text, username, usernametwo and comment id; any
			// exception counts as failure.
			comment = sendPublishCommentJsonToWebService(initRequestData(
					params[0], params[1], params[2], params[3], params[4]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			reply = true;
			new getCommentAsyncTask().execute(item
					.getId());
		} else {
			Toast.makeText(FindDetailActivity.this, "评论失败",
					Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}

/** 删除一条评论后：评论数减一并重新加载评论 */
public void onCommentDeleted() {
	// Called from outside this activity after a comment is removed; the reload then pushes the
	// lowered count into the lists.
	mNumber = mNumber - 1;
	new getCommentAsyncTask().execute(item.getId());
}

/**
 * Follows the post; on success it sets carestatus to 1 and shows the followed icon, and either way
 * it shows a status popup.
 */
private class CreateGzAsyncTask extends AsyncTask<String, Void, Boolean> {
	@Override
	protected Boolean doInBackground(String... params) {
		boolean gz = false;
		try {
			gz = sendGzCommentJsonToWebService(initRequestData2());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gz;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			showPopuwindow(FindDetailActivity.this, "关注成功");
			Drawable drawable = getResources().getDrawable(R.drawable.icon_gz1);
			img_look.setImageDrawable(drawable);
			carestatus = 1;
		} else {
			showPopuwindow(FindDetailActivity.this, "关注失败");
		}
		super.onPostExecute(result);
	}
}

/**
 * Unfollows the post; only success changes the icon and sets carestatus to 0, and a failure shows
 * nothing.
 */
private class DeleteLookByAsyncTask extends AsyncTask<String, Void, Boolean> {
	@Override
	protected Boolean doInBackground(String... params) {
		boolean delete = false;
		try {
			delete = sendDeleteGZJsonToWebService(initRequestData3());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delete;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_gz);
			img_look.setImageDrawable(drawable);
			showPopuwindow(FindDetailActivity.this, "取消关注成功");
			carestatus = 0;
		}
		super.onPostExecute(result);
	}
}

/**
 * Deletes the post. On success it removes the post from the fragment list and from both cached
 * tables, removes entry position from MyFindActivity's list when key is 1, and closes the screen.
 */
private class DeleteFindByAsyncTask extends AsyncTask<String, Void, Boolean> {
	@Override
	protected Boolean doInBackground(String... params) {
		boolean delete = false;
		try {
			delete = sendDeleteJsonToWebService(initRequestData1());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delete;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			delete_dialog.dismiss();
			// Removing while counting up would skip the element after each removal; with unique
			// ids at most one entry matches.
			for (int i = 0; i < list.size(); i++) {
				if (item.getId() == list.get(i).getId()) {
					db.deleteByWhere(FindItem2.class, "id=" + item.getId());
					db.deleteByWhere(FindItemImage.class, "id=" + item.getId());
					list.remove(i);
					FindListviewAdapter adapter = new FindListviewAdapter(list,
							FindDetailActivity.this, userId, user, 4, 4);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
			if (key == 1) {
				if (MyFindActivity.list.size() != 0) {
					MyFindActivity.list.remove(position);
					FindListviewAdapter adapter = new FindListviewAdapter(
							MyFindActivity.list, FindDetailActivity.this,
							userId, user, 4, 4);
					adapter.setList(MyFindActivity.list);
					adapter.notifyDataSetChanged();
				}
			}
			FindDetailActivity.this.finish();
			overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
		}
		super.onPostExecute(result);
	}
}

/**
 * Delete dialog answer: the dialog is always dismissed, and the delete runs only for the confirm
 * button when a network is present.
 */
private OnClickListener itemoClickListener1 = new OnClickListener() {
	public void onClick(View v) {
		delete_dialog.dismiss();
		if (v.getId() == R.id.my_find_dialog_delet) {
			if (NetworkConnection.isConnect(FindDetailActivity.this) == true) {
				new DeleteFindByAsyncTask().execute();
			} else {
				Toast.makeText(FindDetailActivity.this, "当前网络不可用,请检查!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
};

/**
 * Login prompt answer: the confirm button opens the login screen with key 1.
 */
private OnClickListener itemoClickListener = new OnClickListener() {
	public void onClick(View v) {
		l_dialog.dismiss();
		if (v.getId() == R.id.my_find_dialog_delet) {
			Intent intent = new Intent(FindDetailActivity.this,
					LoginActivity.class);
			intent.putExtra("key", 1);
			startActivity(intent);
		}
	}
};

/**
 * Pull-to-refresh restarts at page 1 in replace mode; without a network the refresh indicator is
 * closed at once.
 */
private void onRefreshData() {
	if (NetworkConnection.isConnect(FindDetailActivity.this) == true) {
		page = 1;
		onRefresh = true;
		new getCommentAsyncTask().execute(item.getId());
	} else {
		Toast.makeText(FindDetailActivity.this, "网络不可用，请重新设置",
				Toast.LENGTH_SHORT).show();
		scrollView.onRefreshComplete();
	}
}

@Override
protected void onDestroy() {
	// Releases the share template and clears both the memory and disk image caches.
	YtTemplate.release(this);
	imageLoader.clearMemoryCache();
	imageLoader.clearDiscCache();
	System.gc();
	super.onDestroy();
}

private Handler handler = new Handler();

@Override
public void onRefresh() {
	// Every pull reloads; is_true only records that a first pull has happened.
	if (is_true == true) {
		onRefreshData();
	} else {
		is_true = true;
		onRefreshData();
	}
}

@Override
public void onLoad() {
	// Switches to append mode and asks for the next page.
	onRefresh = false;
	page++;
	new getCommentAsyncTask().execute(item.getId());
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back finishes the activity with the slide-out animation; returning false leaves the event
	// unconsumed.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		FindDetailActivity.this.finish();
		overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
	}
	return false;
}

/**
 * The panel is shown only when asked and the button tag is already in its face-back state;
 * otherwise it is hidden and the button reset.
 */
private void setFaceVisible(boolean isVisible) {
	if (faceView != null && add_face_img != null) {
		int tag = (Integer) add_face_img.getTag();
		if (isVisible && tag == R.drawable.btn_faceback_selector) {
			faceView.setVisibility(View.VISIBLE);
			onlyChangeFaceBtn(true);
		} else {
			faceView.setVisibility(View.GONE);
			onlyChangeFaceBtn(false);
		}
	}
}

/**
 * Keeps the face button's image and tag in step, since the tag is the state that other methods
 * read.
 */
private void onlyChangeFaceBtn(boolean isChange) {
	if (add_face_img != null) {
		if (!isChange) {
			add_face_img.setImageResource(R.drawable.btn_face_selector);
			add_face_img.setTag(R.drawable.btn_face_selector);
		} else {
			add_face_img.setImageResource(R.drawable.btn_faceback_selector);
			add_face_img.setTag(R.drawable.btn_faceback_selector);
		}
	}

}

/**
 * Deletes before the cursor: a whole five-character face token when one ends there, otherwise one
 * character. With "hi[f012" and the cursor at 7, the last "[f" is at 2, the slice "[f012" is 5
 * long, and characters 2 to 7 are removed.
 */
private void MsgDel(Business business) {
	if (content != null) {
		int num = content.getSelectionStart();
		if (num > 0) {
			String body = content.getText().toString();
			if (!TextUtils.isEmpty(body)) {
				String tempStr = body.substring(0, num);
				int start = tempStr.lastIndexOf("[f");
				if (start != -1) {
					CharSequence cs = tempStr.subSequence(start, num);
					if (cs.length() == 5) {
						content.getEditableText().delete(start, num);
						return;
					}
				}
				// A slice from the last "[f" that is not 5 long, or no "[f" at all, falls through
				// to deleting the single character just before the cursor.
				content.getEditableText().delete(tempStr.length() - 1, num);
			}
		}
	}
}

/**
 * Appends "[" plus the face name with the face image spanning characters 0 to 5, so the name is
 * expected to be four characters, giving the five-character token that MsgDel removes.
 */
private void faceAdd(Business business) {
	if (content != null) {
		Bitmap faceIcon = BitmapFactory.decodeResource(getResources(),
				business.getImgId());
		ImageSpan span = new ImageSpan(this, faceIcon);
		String str = "[" + business.getName();
		SpannableString ss = new SpannableString(str);
		ss.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.append(ss);
	}
}

/**
 * Toggles the face button. With the keyboard up (SMALLER) it hides the keyboard, and the resize
 * that follows shows the panel through InputHandler. Switching back while the panel is visible and
 * the box focused brings the keyboard up, and the shrink hides the panel.
 */
private void faceShow() {
	if (add_face_img != null) {
		int tag = (Integer) add_face_img.getTag();
		if (tag == R.drawable.btn_face_selector) {
			add_face_img.setImageResource(R.drawable.btn_faceback_selector);
			add_face_img.setTag(R.drawable.btn_faceback_selector);
			if (curTat == SMALLER) {
				changeInput();
			} else {
				setFaceVisible(true);
			}
		} else {
			add_face_img.setImageResource(R.drawable.btn_face_selector);
			add_face_img.setTag(R.drawable.btn_face_selector);
			if (curTat == BIGGER && content.isFocused()
					&& faceView.getVisibility() == View.VISIBLE) {
				changeInput();
			} else {
				setFaceVisible(false);
			}
		}
	}
}

@SuppressLint("HandlerLeak")
class InputHandler extends Handler {
	@Override
	@SuppressLint("HandlerLeak")
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case MSG_RESIZE:
			if (msg.arg1 == BIGGER) {
				curTat = BIGGER;
				setFaceVisible(true);
			} else {
				curTat = SMALLER;
				setFaceVisible(false);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}

/** 切換 */
private void changeInput() {
	((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
			.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
}

/**
 * Receives MSG_RESIZE from the popup's resize listener.
 */
private InputHandler mHandler = new InputHandler();
int inputShown = 0;
/**
 * Toggles the keyboard once per popup through a zero-delay post, so it runs after the popup has
 * been shown; inputShown blocks a second toggle until the next popup resets it.
 */
private void popupInputMethodWindow() {
	if(inputShown!=1){
		handler.postDelayed(new Runnable() {
			public void run() {
				inputManager = (InputMethodManager) content.getContext()  
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				inputShown = 1;
			}

		}, 0);
	}
}


/**
 * 转换表情
 */
private SpannableString showMeText(String message) {
	// Stored text writes faces as "[f" plus digits; dropping the bracket lets the pattern match,
	// so "ok[f012" becomes "okf012". A null message is passed on unchanged.
	if (message != null) {
		message = message.replace("[f", "f");
	}
	// Matches "f" followed by 000 to 099 or 100 to 107; if ExpressionUtil throws one of the caught
	// exceptions, null is returned.
	String zhengze = "f0[0-9]{2}|f10[0-7]";
	SpannableString spannableString = null;
	try {
		spannableString = ExpressionUtil.getExpressionString(this, message,
				zhengze);
	} catch (NumberFormatException e) {
		e.printStackTrace();
	} catch (SecurityException e) {
		e.printStackTrace();
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	}
	return spannableString;

}

}
