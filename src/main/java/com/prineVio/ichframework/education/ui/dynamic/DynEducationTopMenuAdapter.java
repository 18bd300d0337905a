/*
 * Turns top-menu items into tappable card rows for a grid. Every getView call inflates a new row,
 * binds the caption, and picks an icon: it loads the thumbnail URL if there is one, or otherwise
 * chooses a bundled icon by leaf flag, type and URL. Taps go to one shared listener, which reads
 * the row's ViewHolder from the view tag and passes its item to notifyTopMenuSelection.
 */
package com.prineVio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;

import java.util.List;

public class DynEducationTopMenuAdapter extends ArrayAdapter<TopMenuItems> {
	private Context mContext;
	IDynEducationNotification notifManager;
	boolean isOther;
	List<TopMenuItems> objects;
	/**
	 * One listener serves all rows; the item comes from the clicked view's ViewHolder tag rather
	 * than from a position.
	 */
	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder viewHolder = (ViewHolder)v.getTag();
			notifManager.notifyTopMenuSelection(viewHolder.menuItem);
		}
	};



	public DynEducationTopMenuAdapter(Context context, int textViewResourceId, List<TopMenuItems> objects, IDynEducationNotification manager) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.objects = objects;
		this.notifManager = manager;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is assigned here but then replaced by a freshly inflated row, so rows are
		// never recycled.
		View rowView = convertView;
		ViewHolder viewHolder = null;

		TopMenuItems nameModel = getItem(position);
		// getCaption() must be non-null, or this call throws. After any item captioned exactly
		// "Other" is bound, isOther stays true for the life of the adapter.
		if(nameModel.getCaption().equals("Other")){
			isOther = true;
		}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(R.layout.dyna_education_top_menu_list_item, null);
		viewHolder = new ViewHolder();
		viewHolder.layout = (CardView)rowView.findViewById(R.id.educationTopMenuListItem);
		viewHolder.itemDescription = (TextView)rowView.findViewById(R.id.textView1);
		viewHolder.thumbnailImageView = (ImageView)rowView.findViewById(R.id.imageView1);
		viewHolder.menuItem = nameModel;
		rowView.setTag(viewHolder);
		viewHolder.itemDescription.setText(nameModel.getCaption());

		// A row with an empty caption gets no icon logic and no click listener, so it cannot be
		// tapped.
		if (!TextUtils.isEmpty(nameModel.getCaption())) {
			// An empty thumbnail selects a bundled icon, but only for leaf items; non-leaf items
			// keep the layout's default image.
			if (nameModel.getThumbnailURL().equals("")) {
				if(nameModel.getLeaf()){
					if(nameModel.getType().equalsIgnoreCase("html")){
						// The checks run in order, so an html item whose URL contains both the
						// YouTube host and ".pdf" gets the video icon. An empty URL gets the
						// folder icon, and any other URL gets the link icon.
						if(nameModel.getSubMenuURL().contains("https://www.youtube.com")){
							viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_yt_edu);
						}else if(nameModel.getSubMenuURL().contains(".pdf")){
							viewHolder.thumbnailImageView.setImageResource(R.drawable.pdf_icon);
						}else if (nameModel.getSubMenuURL().equalsIgnoreCase("")){
							viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_folder_edu);
						}else {
							viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_link_edu);
						}
					}else if(nameModel.getType().equalsIgnoreCase("pdf")){
						viewHolder.thumbnailImageView.setImageResource(R.drawable.pdf_icon);
					}else if(nameModel.getType().equalsIgnoreCase("video")){
						viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_yt_edu);
					}else {
						viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_other_edu);
					}
				}

			} else {
				Utils.urlLoadImage(mContext, viewHolder.thumbnailImageView,nameModel.getThumbnailURL());
			}
			viewHolder.layout.setOnClickListener(mOnItemClickListener);
		}
		return rowView;
	}

	/**
	 * Binds one row's views to its item; a new holder is made for each row, because rows are never
	 * reused.
	 */
	class ViewHolder {
		CardView layout;
		TextView itemDescription;
		ImageView thumbnailImageView;
		TopMenuItems menuItem;
	}
}
