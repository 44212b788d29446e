/*
 * Keeps one lazily created guide overlay. createView inflates a hidden layout holding a paged
 * ViewFlowGuide over three images and loads an animation whose listener gets the chapter callback.
 * When the pager reports it is finished, focus is dropped and that animation plays. hide,
 * isVisible and scrollToPage all use the inflated root, so createView must run before any of them.
 */
package com.VELDALIA.listen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.guide.GuideAdapter;
import com.VELDALIA.listen.guide.GuideListener;
import com.VELDALIA.listen.guide.ViewFlowGuide;

public class ViewFlowGuideController implements GuideListener{
	
	private static ViewFlowGuideController instance;
	private ChapterListener callback; 
	View view;
	int position;
	ViewFlowGuide flowGuide;
	private Animation animation;
	protected int[] guideImages = {R.drawable.guide1,R.drawable.guide2,R.drawable.guide3};
	
	private ViewFlowGuideController(){}
	
	public static ViewFlowGuideController getInstance(){
		if(instance == null){
			instance = new ViewFlowGuideController();
		}
		return instance;
	}
	
	public View createView(Context context,ChapterListener callback){
		this.callback = callback;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the caller is responsible for adding the returned view to a
		// container.
		view = inflater.inflate(R.layout.viewflow_guide, null, false);
		flowGuide = (ViewFlowGuide) view.findViewById(R.id.viewflow_guide);
		flowGuide.setAdapter(new GuideAdapter(context,this,guideImages));
		animation = AnimationUtils.loadAnimation(context, R.anim.discount_clear);
		animation.setAnimationListener(new ViewHideListener(this,callback));
		// Starts GONE, and this class itself only ever hides it.
		view.setVisibility(View.GONE);
		return view;
	}
	
	public void scrollToPage(int position){
		this.position = position;
		// position is stored before posting so the runnable, which is given this controller, runs
		// later on the view's queue with the new page already set.
		view.post(new ScrollToTopRunnable(this));
	}
	
	public boolean isVisible(){
		return view.getVisibility() == View.VISIBLE ? true:false;
	}
	
	public void hide(){
		if(view.getVisibility() == View.VISIBLE){
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGuideFinished() {
		// Focus is dropped from the pager, then the animation from createView plays, and its
		// ViewHideListener holds the chapter callback.
		flowGuide.setFocusable(false);
		flowGuide.clearFocus();
		flowGuide.startAnimation(animation);
	}
	
}
