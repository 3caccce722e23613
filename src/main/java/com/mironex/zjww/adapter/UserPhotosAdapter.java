/*
 * Backs a photo grid for a user's profile with up to eight photo cells plus a trailing "add" cell,
 * and handles adding and deleting photos. Tapping the add cell opens a bottom popup that either
 * starts the camera with a timestamped output file or opens SelectPicActivity with the number of
 * free slots. The results of both go to the hosting activity's onActivityResult. Tapping a photo's
 * delete label opens a confirm dialog and remembers the position. On confirm, a background task
 * sends the delete request; on success it removes the photo from the list, rewrites the cached
 * user_info JSON without it and passes the new list to the host activity.
 */
package com.mironex.zjww.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mironex.zjww.R;
import com.mironex.zjww.activity.SelectPicActivity;
import com.mironex.zjww.activity.UserInformationActivity;
import com.mironex.zjww.activity.UserPhotoActivity;
import com.mironex.zjww.app.AppConfig;
import com.mironex.zjww.app.Constant;
import com.mironex.zjww.component.LoginDialog;
import com.mironex.zjww.model.UserModel;
import com.mironex.zjww.model.UserPhotoModel;
import com.mironex.zjww.utils.AndroidToolsUtil;
import com.mironex.zjww.utils.Bimp;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.ImageUtil;
import com.mironex.zjww.utils.ProgressDialogUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页图片适配器
 * 
 */
public class UserPhotosAdapter extends BaseAdapter {
	private List<UserPhotoModel> mList = new ArrayList<UserPhotoModel>();
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private int imageWidth;
	/**
	 * Cap on photos: once the list holds this many, getCount drops the add cell and the gallery
	 * picker is asked for zero more.
	 */
	private int photoNumber = 8;
	private ProgressDialogUtil pd;
	private AppConfig config = new AppConfig();
	 /**
	  * Every cell fills its column's width and is imageWidth tall, so cells are square when the
	  * column is imageWidth wide.
	  */
	 private ViewGroup.LayoutParams mLayoutParams;
	/** UserInformationActivity（个人资料）或 UserPhotoActivity（相册） */
	private Activity context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private FinalBitmap fb;
	private SharedPreferences settings;
	private List<UserPhotoModel> userPhoto;
	/**
	 * Photo picked for deletion, set on confirm and read again by DeleteImageAsyncTask and
	 * resaveData.
	 */
	private UserPhotoModel photo;
	public UserPhotosAdapter(Activity context,
			List<UserPhotoModel> list, View view, int imageWidth) {
		this.context = context;
		mList = list;
		this.imageWidth = imageWidth;
		this.inflater = LayoutInflater.from(context);
		// Anchor view the add popup is shown over.
		this.view = view;
		 // This preference file holds the "user_info" JSON that resaveData reads and rewrites.
		 settings = context.getSharedPreferences("loginvalue", 0);
		pd = new ProgressDialogUtil(context);
		 mLayoutParams = new AbsListView.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT, imageWidth);

		// Loading, empty-URI and failure all show the same placeholder; RGB_565 uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.downloading).showImageForEmptyUri(R.drawable.downloading)
				.showImageOnFail(R.drawable.downloading).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT). cacheOnDisk(true)

				.build();
	}

	@Override
	public int getCount() {
		// For example, 3 photos give 4 cells with the last as the add cell, while 8 photos give
		// exactly 8 cells and no add cell.
		return mList.size() == photoNumber ? mList.size() : mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the row has no layout params of its own until
			// setLayoutParams gives it its size.
			convertView = inflater.inflate(R.layout.near_man_photo, null);
			convertView.setLayoutParams(mLayoutParams);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.delete = (TextView) convertView
					.findViewById(R.id.delete);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position == mList.size()) {
			if ( position ==  photoNumber ) {
				viewHolder.imageView.setVisibility(View.GONE);
			} else {
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}
			// Recycled views may come from a photo cell, so the delete label and image visibility
			// are reset here every time.
			viewHolder.delete.setVisibility(View.GONE);
			viewHolder.imageView.setImageResource(R.drawable.add);
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AndroidToolsUtil.hideInput(context);
					// 显示拍照或相册选择窗口
					@SuppressWarnings("unused")
					PopupWindows popupWindows = new PopupWindows(context, view);
				}
			});

		} else {
			viewHolder.delete.setVisibility(View.VISIBLE);
			// Drops any add-cell listener a recycled view still carries, so tapping a photo itself
			// does nothing.
			viewHolder.imageView.setOnClickListener(null);
			viewHolder.imageView.setClickable(false);
			
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The dialog's buttons go to itemoClickListener, which reads mPosition to find
					// the photo to delete.
					l_dialog = new LoginDialog(context, itemoClickListener, "删除", "是否删除?", "提示");
					mPosition = position;
					
				}
			});
			
			imageLoader.displayImage(mList.get(position).getImages(),
					viewHolder.imageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						// Replaces the loader's bitmap with a copy cut to 130×130 and rounded with
						// a corner radius of 14.
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							((ImageView) view)
									.setImageBitmap(ImageUtil
											.getRoundCornerImage(
													Bimp.cutterBitmap(
															loadedImage,
															130, 130), 14));
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}

					});

		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView delete;
	}

	/**
	 * Request code for the camera intent, seen by the host activity's onActivityResult.
	 */
	private static final int TAKE_PICTURE = 10;
	private View view;
	private static final int SElECT_PICTURE = 2;
	private int moreNumber;
	private LoginDialog l_dialog;
	private int mPosition;

	/**
	 * Stores a yyyyMMddHHmmss timestamp in Constant.picName before starting the camera, so the
	 * host can find the shot at picFilePath/picName.jpg once it returns.
	 */
	public void photo() {
		Constant.picName = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Constant.picFilePath, Constant.picName + ".jpg");
		String path = file.getPath();
		Log.e("qq", "适配器："+path);
		System.out.println("适配器："+path);
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// Sets the host activity's own result code, which only the activity that started the host
		// sees, after the host finishes.
		context.setResult(SElECT_PICTURE, openCameraIntent);
		context.startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@SuppressWarnings("deprecation")
	private class PopupWindows extends PopupWindow {

		/**
		 * Building the popup also shows it, so callers do not need to keep the instance.
		 */
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_1));

			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A background drawable together with the focusable and outside-touchable settings
			// lets taps outside the popup and the back key dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 拍照
					photo();
					dismiss();

				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 相册
					Intent intent = new Intent(context,
							SelectPicActivity.class);
					// Free slots passed to the picker: with 5 photos and a cap of 8, the picker
					// may return 3.
					moreNumber = photoNumber - mList.size(); 
					intent.putExtra("photoNumber", moreNumber);
					intent.putExtra("key", 1);
					context.startActivityForResult(intent, 2);
					dismiss();

				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 取消
					dismiss();
				}
			});

		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<UserPhotoModel> mList2) {
		mList = mList2;
	}

	private int index;
	private View.OnClickListener itemoClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every dialog button closes the dialog, but only the delete button goes on to remove
			// a photo.
			l_dialog.dismiss();
			if (v.getId() == R.id.my_find_dialog_delet) {
				// The photo field is kept until the task finishes, because onPostExecute and
				// resaveData remove exactly this object.
				// Guards against the list having shrunk since the dialog opened, which would leave
				// mPosition pointing past the end.
				if (!(mPosition == mList.size() || mPosition >= mList.size())) {
					photo = mList.get(mPosition);
					// Request body is a JSON object with "id" and "userid"; null means building it
					// failed and the user sees a failure toast.
					String dele = setDeleteImage(mList.get(mPosition).getId(), mList.get(mPosition).getUserid());
					// 判断删除参数是否为空
					if (dele != null && !"".equals(dele)) {
						AppConfig.LOGIN = true;
						DeleteImageAsyncTask DeleteImage = new DeleteImageAsyncTask();
						DeleteImage.execute(dele);
						notifyDataSetChanged();
					} else {
						Toast.makeText(context, "删除失败,请稍后重试", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	};
	
	/**
	 * Reads the cached user_info, parses each JSON string in its photo array, drops the first
	 * entry whose id matches the deleted photo, then writes the remaining entries back with only
	 * id, userid and images. commit writes synchronously on the UI thread.
	 */
	private void resaveData() {
		// 然后把处理好的保存到本地
		String str = settings.getString("user_info", "");
		UserModel userModel = com.alibaba.fastjson.JSON.parseObject(str,
				UserModel.class);
		String[] photo = userModel.getPhoto();
		List<UserPhotoModel> entity = new ArrayList<UserPhotoModel>();
		// 循环遍历列表json
		if (photo != null) {
			UserPhotoModel e;
			for (int i = 0; i < photo.length; i++) {
				e = new UserPhotoModel();
				e = JSON.parseObject(photo[i], UserPhotoModel.class);
				entity.add(e);
			}
		}
		// 移除删除的照片
		for (int i = 0; i < entity.size(); i++) {
			if (entity.get(i) != null && this.photo != null
					&& entity.get(i).getId() == this.photo.getId()) {
				entity.remove(i);
				break;
			}
		}
		JSONArray resumes_arrays = new JSONArray();
		for (int i = 0; i < entity.size(); i++) {
			try {
				JSONObject resume = new JSONObject();
				resume.put("id", entity.get(i).getId());
				resume.put("userid", entity.get(i).getUserid());
				resume.put("images", entity.get(i).getImages());
				resumes_arrays.put(resume);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// Sized from the array actually built, so entries skipped by a JSONException leave no
		// empty slots.
		String[] photos = new String[resumes_arrays.length()];
		if (resumes_arrays.length() != 0) {
			for (int i = 0; i < resumes_arrays.length(); i++) {
				try {
					photos[i] = resumes_arrays.getJSONObject(i).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		userModel.setPhoto(photos);
		// 把更改好的JSON对象转换成JSON_STR
		String balancee_info = JSON.toJSONString(userModel);
		settings.edit().putString("user_info", balancee_info).commit();
	}
	
	/***
	 * 删除图片的异步任务
	 */
	private class DeleteImageAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Captured when the task is created, so a later confirm that overwrites photo cannot
		 * change which item this task removes.
		 */
		private final UserPhotoModel target = photo;
		// 主方法,执行异步任务
				@Override
				protected Boolean doInBackground(String... params) {
					return deleteImage(params[0]);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						// Restores the field so resaveData removes this task's photo even if
						// another delete has since been confirmed.
						photo = target;
						// Removes by object identity or equals, not by position, so list changes
						// during the request do not shift the target.
						mList.remove(photo);
						setList(mList);
						notifyDataSetChanged();
						resaveData();
						// The host is assumed to be one of two activities, each of which keeps its
						// own copy of the list.
						if (context instanceof UserPhotoActivity) {
							((UserPhotoActivity) context).setUserPhotoList(mList);
						} else {
							((UserInformationActivity) context).setUserPhotoList(mList);
						}
					} else {
						Toast.makeText(context, "删除失败，请退出重试",
								Toast.LENGTH_SHORT).show();
					}

					super.onPostExecute(result);
				}
	}

	/**
	 * 根据itemID和提交个人ID删除指定的图片
	 * 
	 * @return
	 */
	private boolean deleteImage(String str) {
		// Wraps the JSON into the request for the deluserphoto operation, posts it, takes the
		// deluserphotoResult element and treats {"mac":1} as success. Any exception, empty
		// response or other value returns false.
		String strXML = ComandUtil.webservices(str, "deluserphoto");
		boolean flag = false;
		InputStream inputStream;
		try {
			inputStream = HttpParseXMLUtil.httpParseXML(strXML, "http://api.example/"
					+ "deluserphoto");
		} catch (Exception e2) {
			e2.printStackTrace();
			return flag;
		}
		if (inputStream == null || "".equals(inputStream)) {
			return flag;
		}
		String jsonstring = null;
		try {
			jsonstring = XMLParseUtil.parseResponseXML(inputStream, "deluserphotoResult");
		} catch (Exception e1) {
			e1.printStackTrace();
			return flag;
		}
		Log.d("qq", "删除成功返回的数据 : " + jsonstring);
		if (jsonstring == null || "".equals(jsonstring)) {
			return flag;
		}
		try {
			JSONObject jsonobject = new JSONObject(jsonstring);
			if (jsonobject.getInt("mac") == 1) {
				flag = true;
				return flag;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 图片删除的添加参数
	 * 
	 * @param id
	 * @param userid
	 * @return
	 */
	private String setDeleteImage(int id, int userid) {
		// Returns null if either put throws, which the caller treats as a failure.
		String delete_image = null;
		JSONObject delete_obj = new JSONObject();
		try {
			delete_obj.put("id", id);
			delete_obj.put("userid", userid);
			delete_image = delete_obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return delete_image;
	}
}
