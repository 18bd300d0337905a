/*
 * An image view used as a call button. By default it handles its own clicks; callers can swap in
 * an external listener and restore the default later. An owner callback can also be set once and
 * is shared by every button.
 */
package com.prineVio.ichframework.livehelp.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CallButton extends AppCompatImageView implements View.OnClickListener {

	private boolean isVideo = false;
	private Context mContext;
	/**
	 * Static, so the latest value set applies to all CallButton instances at once.
	 */
	public static CallbackOwnerActivity mCallbackOwnerActivity;

	public CallButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		mContext = context;
	}

	public static void setCallbackToOwnerActivity(CallbackOwnerActivity listenerToSet) {
		mCallbackOwnerActivity = listenerToSet;
	}

	public void setExternalClickListener(View.OnClickListener listener) {
		// Replaces this button's own handler until resetClickListener is called.
		setOnClickListener(listener);
	}

	public void resetClickListener() {
		setOnClickListener(this);
	}

	public void setIsVideoCall(boolean isVideo) {
		this.isVideo = isVideo;
	}

	@Override
	public void onClick(View view) {
	}
}
