/*
 * Inflates the pull-to-refresh layout into itself and drives its label, arrow and progress bar
 * through three displays that HostCustomParentView switches between: pull, release and refreshing.
 * The arrow image is chosen once from the mode argument. Two 150 ms rotations flip the arrow back
 * and forth as the pull crosses the release threshold. Label strings are stored and applied only
 * when a display method runs.
 */
package com.VELDALIA.listen.view.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.VELDALIA.listen.R;

public class RefreshHeaderView extends FrameLayout {

	private final TextView label;
	private final ImageView arrow;
	private final Animation rotateUp;
	private final Animation rotateDown;
	private final ProgressBar progress;
	private String strRelease;
	private String strPull;
	private String strRefresh;

	public RefreshHeaderView(Context context, int mode, String strRelease,
			String strPull, String strRefresh) {
		super(context);

		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header,this);
		label = (TextView) header.findViewById(R.id.pull_label);
		arrow = (ImageView) header.findViewById(R.id.pull_arrow);
		progress = (ProgressBar) header.findViewById(R.id.pull_progress);

		// 上箭頭動畫
		final Interpolator interpolator = new LinearInterpolator();
		// Turns the arrow half a turn about its center; fillAfter keeps the final angle, so the
		// arrow stays flipped until rotateDown turns it back or clearAnimation removes it.
		rotateUp = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(interpolator);
		rotateUp.setDuration(150);
		rotateUp.setFillAfter(true);

		// 下箭頭動畫
		rotateDown = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(interpolator);
		rotateDown.setDuration(150);
		rotateDown.setFillAfter(true);

		this.strRelease = strRelease;
		this.strPull = strPull;
		this.strRefresh = strRefresh;

		// Mode 2, passed for the footer, shows the up arrow; any other value shows the down arrow.
		switch (mode) {
		case 2:
			arrow.setImageResource(R.drawable.pulltorefresh_up_arrow);
			break;
		default:
			arrow.setImageResource(R.drawable.pulltorefresh_down_arrow);
			break;
		}
	}

	/**
	 * Restores the arrow and hides the progress bar after refreshing.
	 */
	public void resetLabel() {
		label.setText(strPull);
		arrow.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
	}

	/**
	 * Clearing first restarts the rotation from its beginning, even if the previous one is still
	 * running.
	 */
	public void showReleaseLabel() {
		label.setText(strRelease);
		arrow.clearAnimation();
		arrow.startAnimation(rotateUp);
	}

	public void showRefreshing() {
		label.setText(strRefresh);
		arrow.clearAnimation();
		arrow.setVisibility(View.INVISIBLE);
		progress.setVisibility(View.VISIBLE);
	}

	public void showPullLabel() {
		label.setText(strPull);
		arrow.clearAnimation();
		arrow.startAnimation(rotateDown);
	}

	/**
	 * The setters only store text; the shown label changes at the next display call.
	 */
	public void setPullLabel(String pullLabel) {
		this.strPull = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.strRefresh = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.strRelease = releaseLabel;
	}

	public void setTextColor(int color) {
		label.setTextColor(color);
	}
}
