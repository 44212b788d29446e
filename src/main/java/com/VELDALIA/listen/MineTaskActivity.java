/*
 * Shows the task centre in a pull-to-refresh WebView and sends the task requests through
 * WelmezaProvider's asynchronous calls. onCreate sets up the views and loads the task list once;
 * claimReward sends one task's id with a loading dialog open. The listener gets the claimed reward
 * object along with the activity. Unlike the sign-in screen, no broadcast receiver is registered,
 * so no outside event reloads the list.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.TaskAdapter;
import com.VELDALIA.listen.view.webview.PullToRefreshWebView;

/**
 * Task centre (task.html): GET tasklist for the tasks, taskreward to claim one task's reward.
 */
public class MineTaskActivity extends Activity implements OnClickListener {

	Context context;
	WebView webView;
	LoadingDialog2 loadingDialog;
	TaskAdapter taskAdapter;
	TaskRewardInfo currentTask;
	/**
	 * Starts as First and becomes Other once a reward is claimed; no method shown here resets it.
	 */
	TaskLoadState taskState = TaskLoadState.First;

	@SuppressLint("HandlerLeak")
	Handler handler = new TaskHandler(this);

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.title);
		TextView backButton = (TextView) findViewById(R.id.before);
		TextView rightButton = (TextView) findViewById(R.id.complete);
		titleText.setText("任务");
		backButton.setBackgroundResource(R.drawable.actionbar_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		rightButton.setVisibility(View.INVISIBLE);
		PullToRefreshWebView pullToRefresh = (PullToRefreshWebView) findViewById(R.id.listen_root_listview);
		webView = (WebView) pullToRefresh.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TaskWebViewClient(this));
		pullToRefresh.setOnRefreshListener(new TaskRefreshCallback(this));
	}

	final void loadTaskList() {
		WelmezaProvider.getInstance().getAnyInfo_async("tasklist", null,
				new TaskListListener(this));
	}

	final void claimReward(TaskRewardInfo reward) {
		// The state changes and the dialog opens before the request is sent; a second claim
		// overwrites the loadingDialog reference.
		taskState = TaskLoadState.Other;
		loadingDialog = LoadingDialog2.show(this);
		Bundle params = new Bundle();
		// Only the task id goes to the server. The whole reward object is passed to the listener.
		params.putString("taskid", reward.taskId);
		WelmezaProvider.getInstance().getAnyInfo_async("taskreward", params,
				new TaskRewardListener(this, reward));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.before:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must come before setContentView; the layout must be set before initViews looks up its
		// views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_act);
		initViews();
		loadTaskList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPage(this, MineTaskActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this, MineTaskActivity.class.getName());
	}
}
