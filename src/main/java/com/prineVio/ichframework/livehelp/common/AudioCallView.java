/*
 * A RelativeLayout for an audio call screen. It inflates the live help audio layout and shows the
 * local user's name and avatar, the remote party's name and picture, and a frame-by-frame dialing
 * animation. Each avatar is first drawn from a bundled placeholder and is replaced when
 * ImageLoader finishes downloading the real picture. Every avatar goes through makeMaskImage,
 * which crops it to a frame shape that depends on the device type. show starts the animation and
 * reads the remote name from the Restcomm live connection; setRemoteName and showRemoteUserPicture
 * let callers change the name and picture later.
 */
package com.prineVio.ichframework.livehelp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.restcomm.RestcommService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCDevice;

public class AudioCallView extends RelativeLayout {

	private TextView callStatus;
	private TextView userName;
	private LayoutInflater mInflater;
	private View mView;
	private Typeface mTf_Bd;
	private Context mContext;
	ImageLoader imageLoader;
	/**
	 * URL of the remote party's picture; it stays null until showRemoteUserPicture is called, so
	 * earlier loads show only the placeholder.
	 */
	private String remoteUserPicture = null;


	/**
	 * Every constructor sets mInflater before calling init, because init inflates the layout
	 * through it.
	 */
	public AudioCallView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		init(context);
	}

	public AudioCallView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mInflater = LayoutInflater.from(context);
		init(context);
	}

	public AudioCallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init(context);
	}

	public void init(Context context) {

		mContext = context;
		imageLoader = ImageLoader.getInstance();
		// Uses the process-wide ImageLoader singleton and initializes it with a default
		// configuration built from this view's context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// attachToRoot is true, so the layout's views become children of this view and the
		// returned mView is this view itself.
		mView = mInflater.inflate(R.layout.live_help_audio, this, true);

		callStatus = (TextView) mView.findViewById(R.id.callStatus);
		userName = (TextView) mView.findViewById(R.id.userName);

		mTf_Bd = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
		callStatus.setTypeface(mTf_Bd);
		UserModel user = UserPreference.getUserData(context);
		// callStatus shows the signed-in user's full name and stays blank when no user is stored;
		// userName is filled later with the remote party.
		if (user != null) {
			callStatus.setText(user.getFullName());
		}
		userName.setTypeface(mTf_Bd);
		userName.setTextColor(getResources().getColor(R.color.black));
		callStatus.setTextColor(getResources().getColor(R.color.black));


		LinearLayout livehelp_logo_lv = (LinearLayout) mView.findViewById(R.id.live_help_logo_lv);
		// The logo block stays visible only on tablets.
		if (livehelp_logo_lv != null && !getResources().getBoolean(R.bool.IS_TABLET)) {
			livehelp_logo_lv.setVisibility(View.GONE);
		}
	}

	public void show() {
		showAnimation(true);
		populateCalleeInfo();
	}

	public void hideAnimation() {
		ImageView animationView = (ImageView) mView.findViewById(R.id.image_animation);
		animationView.setVisibility(INVISIBLE);
	}

	/**
	 * With loadData true, the placeholder is drawn first so something shows while the stored
	 * avatar URL downloads. The remote image is then set up the same way, and the dialing
	 * animation starts.
	 */
	private void showAnimation(boolean loadData) {
		final ImageView imageSelf = (ImageView) mView.findViewById(R.id.image_self);
		if(loadData){
			Bitmap myIcon = BitmapFactory.decodeResource(getResources(), R.drawable.my_community_avatar);
			try {
				makeMaskImage(imageSelf,myIcon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (UserPreference.getUserData(mContext).getImageURL() != null) {
			String avatarUrl = UserPreference.getUserData(mContext).getImageURL();
			imageLoader.loadImage(avatarUrl, Utils.GetImageOptions(),new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							try {
								makeMaskImage(imageSelf,bitmap);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
		}
		showRemoteUserImage(true);
		ImageView animationView = (ImageView) mView.findViewById(R.id.image_animation);
		animationView.setVisibility(VISIBLE);
		// The background must be set before getBackground returns it, and the cast needs this
		// drawable to be an animation list.
		animationView.setBackgroundResource(R.drawable.live_help_call_dialing_anim);
		AnimationDrawable callMeFrameAnimation = (AnimationDrawable) animationView.getBackground();
		callMeFrameAnimation.start();
	}

	private void showRemoteUserImage(boolean loadData){
		final ImageView imageRemote = (ImageView) mView.findViewById(R.id.image_remote);
		if(loadData){
			Bitmap myIcon = BitmapFactory.decodeResource(getResources(), R.drawable.my_community_avatar);
			try {
				makeMaskImage(imageRemote,myIcon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The download runs only when a non-empty remote URL is set and the local user also has an
		// image URL; otherwise the placeholder or the earlier picture stays.
		if (remoteUserPicture!=null && !remoteUserPicture.isEmpty() && UserPreference.getUserData(mContext).getImageURL() != null) {
			imageLoader.loadImage(remoteUserPicture, Utils.GetImageOptions(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					try {
						makeMaskImage(imageRemote, bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		}
	}

	/**
	 * Builds a framed avatar. The profile is scaled to the mask's size and drawn first. The mask
	 * is then drawn over it with DST_IN, so only profile pixels under opaque mask pixels survive,
	 * scaled by the mask's alpha. The result sits centered over the frame drawable, which is set
	 * as the background. Tablets and phones use different mask and frame pairs.
	 */
	public void makeMaskImage(ImageView imageView, Bitmap profileBitmap) {
		int maskForegroundResourceId = R.drawable.frame_mask;
		int maskBackgroundResourceId = R.drawable.frame;
		if (!getResources().getBoolean(R.bool.IS_TABLET)) {
			maskForegroundResourceId = R.drawable.mob_frame_mask;
			maskBackgroundResourceId = R.drawable.mob_frame;
		}
		Bitmap maskForegroundImage = BitmapFactory.decodeResource(getResources(), maskForegroundResourceId);
		
		Bitmap profileBitmapResized = getResizedBitmap(profileBitmap, maskForegroundImage.getWidth(), maskForegroundImage.getHeight());
		
		Bitmap mutable = Bitmap.createBitmap(maskForegroundImage.getWidth(), maskForegroundImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mutable);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		c.drawBitmap(profileBitmapResized, 0, 0, null);
		c.drawBitmap(maskForegroundImage, 0, 0, paint);

		paint.setXfermode(null);
		
		imageView.setImageBitmap(mutable);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setBackgroundResource(maskBackgroundResourceId);
	}

	/**
	 * Scales each axis on its own, so the aspect ratio is not kept. For example, a 200 by 100
	 * bitmap resized to 100 by 100 gets factors 0.5 and 1.0 and is squeezed horizontally.
	 * Filtering is off in createBitmap.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}

	private void populateCalleeInfo() {
		// The service, the device and the live connection can each be missing, and any gap leaves
		// the shown name unchanged.
		if (RestcommService.getInstance() == null) {
			return;
		}
		RCDevice device = RestcommService.getInstance().getDevice();
		if (device == null) {
			return;
		}
		RCConnection connection = device.getLiveConnection();
		if (connection == null) {
			return;
		}
		String callerId = connection.getPeer();
		callerId = callerId.replaceAll(".*?sip:", "");
		callerId = callerId.replaceAll("@.*$", "");
		userName.setText(callerId);
	}

	public void setRemoteName(String fullName) {
		userName.setText(fullName);
	}

	public void showRemoteUserPicture(String remoteUserPicture){
		this.remoteUserPicture = remoteUserPicture;
		// Passing false skips redrawing the placeholder, so the current image stays until the
		// download completes.
		showRemoteUserImage(false);
	}

	public void updateCallStatus(String callStatusStr){
	}
}
