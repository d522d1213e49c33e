/*
 * ImageView that plays the com_image_click animation while a finger is down and removes it on
 * release, giving pressed feedback to an image used as a button.
 */
package com.android.dalridex.ebk.channel.push;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class ImageButtonView extends ImageView {

    private Animation aniOn = null;
	private Context context = null;

	/**
	 * 생성자.
	 * 
	 * @param context
	 * @param attrs
	 */
	public ImageButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageButton(context);
	}
	
	/**
	 * 생성자.
	 * @param context
	 */
	public ImageButtonView(Context context) {
		super(context);
		initImageButton(context);
	}

	/**
	 *  초기 셋팅
	 * 
	 * @param context
	 */
    private void initImageButton(Context context) {
    	this.context = context;
    	
    	aniOn = AnimationUtils.loadAnimation(this.context, R.anim.com_image_click);
    	// Fill-after keeps the last animation frame on screen while the touch is held, until
    	// clearAnimation on ACTION_UP restores the plain image.
    	aniOn.setFillAfter(true);
    	aniOn.setRepeatCount(0);

    	postInvalidate();
    }
   
    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	if(event.getAction() == MotionEvent.ACTION_DOWN ) {
    		this.startAnimation(aniOn);
    	} else if(event.getAction() == MotionEvent.ACTION_UP ) {
    		this.clearAnimation();
    	}

    	postInvalidate();

    	// Delegating keeps ImageView's normal touch handling, so click listeners still fire.
    	return super.onTouchEvent(event);
    }
}
