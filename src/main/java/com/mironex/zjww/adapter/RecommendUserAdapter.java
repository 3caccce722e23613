/*
 * Supplies list rows for recommended users, each showing an avatar, name, start time, education,
 * address, position, age and two icons picked by gender and job status. The constructor keeps the
 * list and builds the image display options once. getView inflates a row only when no recycled
 * view is passed in, keeps its child views in a ViewHolder stored as the view's tag, and then
 * fills every field from the model at that position. setList swaps the backing list but does not
 * notify observers, so the caller has to call notifyDataSetChanged.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mironex.zjww.R;
import com.mironex.zjww.model.RecommendUserModel;
import com.mironex.zjww.utils.Bimp;

import java.util.List;

public class RecommendUserAdapter extends BaseAdapter {
    /**
     * Backing rows for the list. It may be null, and getCount then reports zero rows.
     */
    private List<RecommendUserModel> mList;

    private Context mContext;

    private LayoutInflater inflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

    public RecommendUserAdapter(Context pContext,List<RecommendUserModel> list) {
        super();

        this.mContext = pContext;
        mList = list;
        inflater = LayoutInflater.from(mContext);
        init();
    }
    private void init(){
		 imageLoader = ImageLoader.getInstance();
		 // The userlogo drawable is shown while loading, for an empty URI and on failure. Images
		 // are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per pixel
		 // instead of the 4 that ARGB_8888 needs.
		 options = new DisplayImageOptions.Builder()
			    .showStubImage(R.drawable.userlogo)
			    .showImageForEmptyUri(R.drawable.userlogo)
			    .showImageOnFail(R.drawable.userlogo)
			    .cacheInMemory(true)
			    .cacheOnDisc(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
			    .build();
		
	}
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across a setList call.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder as its tag, so inflating and findViewById run
        // only for new rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.recommenduser_item, null);
            viewHolder.faceImg = (ImageView)convertView.findViewById(R.id.recommenduser_item_userlogo);
            viewHolder.itemStatus = (ImageView) convertView.findViewById(R.id.recommenduser_item_state);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.recommenduser_item_name);
            viewHolder.itemEducation = (TextView) convertView.findViewById(R.id.recommenduser_item_education);
            viewHolder.itemPlace = (TextView) convertView.findViewById(R.id.recommenduser_item_place);
            viewHolder.itemSex = (ImageView) convertView.findViewById(R.id.recommenduser_item_sex);
            viewHolder.itemTime = (TextView) convertView.findViewById(R.id.recommenduser_item_content);
            viewHolder.itemYear = (TextView) convertView.findViewById(R.id.recommenduser_item_year);
            viewHolder.itemPosition = (TextView) convertView.findViewById(R.id.recommenduser_item_position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RecommendUserModel model = (RecommendUserModel) getItem(position);
		// Only completion is handled; on failure the fail image from options stays in place.
		imageLoader.displayImage(model.getHeadShot(), viewHolder.faceImg, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The view passed back is the faceImg given to displayImage, so the cast holds.
				// The loaded bitmap is replaced by what Bimp.toRoundBitmap returns.
				ImageView faceImg=(ImageView)view;
				faceImg.setImageBitmap(Bimp.toRoundBitmap(loadedImage));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
        viewHolder.itemName.setText(model.getUsername());
        viewHolder.itemTime.setText(model.getBeginTime());
        viewHolder.itemEducation.setText(model.getEducation());
        viewHolder.itemPlace.setText(model.getAddress());
        viewHolder.itemPosition.setText(model.getPosition());
        // Appending "" turns the int age into text; setText(int) would read the number as a string
        // resource id instead.
        viewHolder.itemYear.setText(model.getAge() + "");

        // Gender 0, 1 and 2 pick the mi, boy and girl drawables. Any other value sets nothing, so
        // a recycled row keeps the icon it showed before.
        int sex = model.getGender();
        if(sex==0){
            viewHolder.itemSex.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mi));
        }else if(sex==1){
            viewHolder.itemSex.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.boy));
        }else if(sex==2) {
            viewHolder.itemSex.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.girl));
        }

        // Job status 0, 1 and 2 pick unwork, onwork and work. As with gender, other values leave
        // the previous background in place.
        int status = model.getJobstatus();
        if(status==0){
            viewHolder.itemStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unwork));
        }else if(status==1){
            viewHolder.itemStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.onwork));
        }else if(status==2){
            viewHolder.itemStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.work));
        }
        return convertView;
    }

    public void setList(List<RecommendUserModel> list) {
        this.mList = list;
    }

    /**
     * Caches the child views of one inflated row so rebinding skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView faceImg;
        ImageView itemStatus;
        TextView itemName;
        TextView itemPosition;
        TextView itemEducation;
        TextView itemPlace;
        ImageView itemSex;
        TextView itemTime;
        TextView itemYear;
    }
}
