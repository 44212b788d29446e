/*
 * Drives the login screen: it checks network state and form input, then starts one of three
 * sign-in paths, which are account and password through LoginTask, a timed guest entry, or Sina
 * Weibo authorization through ShareSDK. Weibo results are turned into numbered messages posted
 * with UIHandler to this activity, and handleMessage shows the matching toast and dismisses
 * whatever dialogs are up. The password and Weibo paths share loadingDialog: they show it, and
 * handleMessage, onFailure or onResume dismiss it. A registration result of 200 or 201, or the
 * no-argument completion callback, leads to a pay-record request answered on messageHandler.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import app.log.LogUtil;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.DensityUtils;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.callback.ActionCallback;
import com.VELDALIA.listen.manager.AppManager;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.wxapi.AuthListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handler.Callback lets UIHandler deliver the numbered messages to handleMessage, and
 * PlatformActionListener receives the Weibo results; onFailure, hideLoading and the no-argument
 * onComplete come from the other interfaces.
 */
public class MineLoginActivity extends Activity implements Handler.Callback,View.OnClickListener,PlatformActionListener,ActionCallback,AuthListener {

	private TextView titleText, backButton, registerText, forgotPasswordText;
	private EditText accountEdit, passwordEdit;
	private ImageView guestLoginIcon, sinaLoginIcon;
	private LoadingDialog2 connectDialog;
	
	/**
	 * Only passed to requestAnyInfo as the handler for the pay-record response; LoginHandler is
	 * given this activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new LoginHandler(this);
	private Button loginButton;
	private LoadingDialog2 loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android refuses the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ShareSDK is initialised here so it is ready before sinaWeiboLogin builds a SinaWeibo
		// platform.
		ShareSDK.initSDK(this);
		setContentView(R.layout.xml_login);
		initViews();
		initIntent();
		bindListeners();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.dialog_title_content);
		backButton = (TextView) findViewById(R.id.dialog_title_back);
		registerText = (TextView) findViewById(R.id.dialog_title_titleBtn);
		forgotPasswordText = (TextView) findViewById(R.id.forgotPasswordText);
		accountEdit = (EditText) findViewById(R.id.login_account_content);
		passwordEdit = (EditText) findViewById(R.id.login_password_content);
		loginButton = (Button) findViewById(R.id.login_button);
		guestLoginIcon = (ImageView) findViewById(R.id.guestLoginIcon);
		sinaLoginIcon = (ImageView) findViewById(R.id.SinaWeiBoLogin);
		// Adds 30 dp, converted to pixels for this screen's density, to the title's existing left
		// padding and keeps the other three sides.
		titleText.setPadding(titleText.getPaddingLeft()
				+ DensityUtils.dpToPx(this, 30.0F),
				titleText.getPaddingTop(),
				titleText.getPaddingRight(),
				titleText.getPaddingBottom());
		titleText.setText("登录优美动听");
		registerText.setText("用户注册");
		RelativeLayout.LayoutParams registerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		registerTextParams.setMargins(10, 10, 10, 10);
		registerTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		registerTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		registerText.setLayoutParams(registerTextParams);
		backButton.setVisibility(View.VISIBLE);
		registerText.setVisibility(View.VISIBLE);
		registerText.setBackgroundResource(R.drawable.update_success_icon);
		backButton.setBackgroundResource(R.drawable.back);
		//加载对话框
		loadingDialog = LoadingDialog2.show(this);
		// Dismissed at once so the object already exists for the later show() and isShowing()
		// calls without covering the form on start.
		loadingDialog.dismiss();
	};
	
	private void initIntent() {
		Intent intent = getIntent();
	}
	
	private void bindListeners() {
		registerText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgotPasswordText.setOnClickListener(this);
		guestLoginIcon.setOnClickListener(this);
		sinaLoginIcon.setOnClickListener(this);
	}
	
	/**
	 * 直接进入优美动听用户界面
	 */
	private void startQuickLogin(){
		if(!NetworkChecker.getInstance().isConnected(this)){
			Toast.makeText(this, "没有检测到网络，请联网后重试", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// The guest path uses its own dialog and hands it to LoginDialogHandler, so
			// dismissDialogs never closes it.
			LoadingDialog2 dialog2 = LoadingDialog2.show(this);
			AppManager appManager = AppManager.getInstance(this);
			appManager.startWaiting();
			LoginDialogHandler quickloginHandler = new LoginDialogHandler(this,dialog2);
			// A daemon timer does not keep the process alive; the task runs once, 3000 ms later,
			// on the timer thread and reports through quickloginHandler.
			Timer timer = new Timer(true);
			TimerTask task = new LoginTimerTask(this,quickloginHandler);
			timer.schedule(task,3000);
		}
	}
	
	/**
	 *  进行优美动听的用户登陆
	 */
	private void doLogin(){
		StatsAgent.getInstance().recordEvent(this, "my_Login");
		//隐藏软键盘
		if(getCurrentFocus() != null){
			InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
					        InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if(NetworkChecker.getInstance().isConnected(this)) {
			        /**设置登陆方式为普通用户登陆*/
					AppSettings.setLoginWay(2);
					// Both fields are trimmed first, so only inner spaces reach the whitespace
					// checks: " ab cd " becomes "ab cd" and is still rejected for its space.
					String user = accountEdit.getText().toString().trim();
					String password = passwordEdit.getText().toString().trim();
                    boolean userRegexChinese = AppSettings.regexMatches("^[a-zA-Z0-9_\u4e00-\u9fa5]+$",user);
					boolean userSpaceRegex = AppSettings.regexMatches("^[\\S]*$", user);
					boolean passwordRegexNumeric = AppSettings.regexMatches("^[0-9]+$", password);
					boolean passwordSpaceRegex = AppSettings.regexMatches("^[\\S]*$", password);
					// Checks stop at the first failure with a toast. An account that isValidEmail
					// accepts skips every nickname rule. Any other nickname must be at most 16
					// characters, contain no whitespace, and use only letters, digits, underscore
					// or CJK characters from 4e00 to 9fa5.
					if (user.equals("")) {
						Toast.makeText(this, "昵称/邮箱不能为空", Toast.LENGTH_SHORT).show();
						return;
					} else {
						boolean isUserEmail = AppSettings.isValidEmail(user);
						if (isUserEmail) {
							//                do nothing for right emaill
						} else {
							if (user.length() > 16) {
								Toast.makeText(this, "请输入不超过16位的昵称", Toast.LENGTH_SHORT).show();
								return;
							} else {
								if (!userSpaceRegex) {
									Toast.makeText(this, "昵称格式有误, 不能包含空格",Toast.LENGTH_LONG).show();
									return;
								} else {
									if (!userRegexChinese) {
										Toast.makeText(this, "昵称格式有误,只可包含汉字、字母、数字、下划线",Toast.LENGTH_LONG).show();
										return;
									}
								}
							}
						}
						
					}
					// The password must be 6 to 16 characters with no whitespace; "12345" fails
					// the length test before the space test is reached.
					if (password.equals("")) {
						Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
						return;
					}else{
						if(password.length() < 6){
							Toast.makeText(this, "请输入不少于6位的密码",Toast.LENGTH_SHORT).show();
							return;
						}else{
							if(!passwordSpaceRegex){
								Toast.makeText(this, "密码不能包含空格",Toast.LENGTH_SHORT).show();
								return;
							}else if(password.length() > 16){
								Toast.makeText(this, "请输入不超过16位的密码",Toast.LENGTH_SHORT).show();
								return;
							} 
						}
					} 
					
					// Reached only when every check above has passed.
					loginAccount(user, password);
			
		}else{
			Toast.makeText(this, "没有检测到网络，请联网后重试", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 *  新浪微博登陆
	 */
	private void sinaWeiboLogin(){
		if(!NetworkChecker.getInstance().isConnected(this)){
			Toast.makeText(this, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
			return;
		}else{
			/**设置登陆方式为新浪微博登陆*/
			AppSettings.setLoginWay(1);
			authorizePlatform(new SinaWeibo(this));
		}
	}
	/**
	 *  新浪微博授权
	 */
	private void authorizePlatform(Platform platform) {	    
		// Shown before the request goes out, and stays up until a result message reaches
		// handleMessage.
		loadingDialog.show();
		if (platform == null) {
			handleNullPlatform();
		}else {
			// An account that is already stored is removed first, so showUser starts from an
			// unauthorized state.
			if (platform.isValid()) {
				platform.removeAccount();
			}
			//设置授权后的回调
			platform.setPlatformActionListener(this);
			//支持在手机未安装微博客户端进行授权分享
			platform.SSOSetting(true);
			//发送授权请求，获取用户个人资料
			platform.showUser(null);
		} 
	}
	
	private void handleNullPlatform() {
		
	}

	private void loginWithOAuth(){
		// Runs from handleMessage case 2, after the Weibo profile values have been stored;
		// ThirdPartyLoginCallback receives the result of the oauthlogin request.
		AppSettings.sendCallback(this, new ThirdPartyLoginCallback(this), "oauthlogin", 1);
	}
	
	/**
	 *  调用优美动听登陆接口，验证登陆帐号
	 *
	 */
	private void loginAccount(String account,String password){
		// Avoids calling show() again on a dialog that is already visible.
		if(loadingDialog != null && !loadingDialog.isShowing()){
		    loadingDialog.show();
		}
		AppSettings.fetchActivityGift(this, new LoginTask(this,account,password));
	}
	
	// 消息处理
	 @Override
	 public boolean handleMessage(Message msg) {
	  // The Weibo callbacks post codes 5 (done), 4 (error), 3 (cancel) and 2 (go on to the oauth
	  // login). Every branch except 309 dismisses the dialogs.
	  switch (msg.what) {
	  case 1:
		  Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
		  dismissDialogs();
		  break;
	  case 2:
		  dismissDialogs();
		  loginWithOAuth();
	   break;
	  case 18:
		  Toast.makeText(this, "您输入的帐号或者密码错误", Toast.LENGTH_SHORT).show();
		  dismissDialogs();
			break;
	  case 17:
		  Toast.makeText(this, "登录失败，连接服务器出现问题", Toast.LENGTH_SHORT).show();
		  dismissDialogs();
			break;
	  case 4:
		   Toast.makeText(MineLoginActivity.this, R.string.sso_authorize_error, Toast.LENGTH_SHORT).show();
		   dismissDialogs();
		  break;
	  case 3:
		   Toast.makeText(MineLoginActivity.this, R.string.sso_authorize_cancel, Toast.LENGTH_SHORT).show();
		   dismissDialogs();
		  break;
	  case 5:
		   Toast.makeText(MineLoginActivity.this, R.string.sso_authorize_complete, Toast.LENGTH_SHORT).show();
		   dismissDialogs();
		  break;
	  case 309:
		  requestPayRecords();
		  break;
	  }
	  // Returning false leaves the message unconsumed.
	  return false;
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_title_back:
			finish();
			break;
		case R.id.dialog_title_titleBtn:
			// Started for a result so that onActivityResult can react to the code the registration
			// screen returns.
			startActivityForResult(new Intent(this,MineRegistActivity.class), 0);
			break;
		case R.id.guestLoginIcon:
			startQuickLogin();
			break;
		case R.id.SinaWeiBoLogin:
			sinaWeiboLogin();
			break;
		case R.id.login_button:
			doLogin();
			break;
		case R.id.forgotPasswordText:
			startActivity(new Intent(this, MineFindBackPasswordActivity.class));
			break;
		}
		
	}
	
	/**
	 * Each dialog is checked for null and visibility first, so this can be called any number of
	 * times from any result path.
	 */
	final void dismissDialogs(){
		if(connectDialog != null && connectDialog.isShowing()){
			connectDialog.dismiss();
		}
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
        if(authDialog != null && authDialog.isShowing()){
			authDialog.dismiss();
		}
	}
	
	final void finishWithResult(){
		// The caller that started this activity for a result receives code 1298.
		setResult(1298);
		finish();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		LogUtil.error("=====onComplete", "=====onComplete永远在执行");
		if (action == Platform.ACTION_USER_INFOR) {
			// Each value is appended to an empty string, so a missing key is stored as the text
			// "null" and nothing throws.
			AppSettings.setNickname(res.get("screen_name")+"");
			AppSettings.setCachedToken(res.get("profile_image_url")+"");
			AppSettings.setUserKey(res.get("idstr")+"");
			Log.e("screent-name:", res.get("screen_name")+"");
			Log.e("picture-url", res.get("profile_image_url")+"");
			Log.e("idstr", res.get("idstr")+"");
			// Message 5 is queued ahead of message 2 from notifyLoginResult, so the success toast
			// and the dismissal run before loginWithOAuth.
			UIHandler.sendEmptyMessage(5, this);
			notifyLoginResult(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
		Log.e("数据======", res.toString());
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only user-info failures reach the UI; the stack trace is printed for every action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(4, this);
		}
		t.printStackTrace();
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(3, this);
		}
	}
	
	   /**将授权的信息传入到注册接口中**/
		private void notifyLoginResult(String plat, String id,
				HashMap<String, Object> user) {
			// Code 2 carries the platform name in obj; handleMessage answers it by dismissing
			// dialogs and calling loginWithOAuth.
			Message msg = new Message();
			msg.what = 2;
			msg.obj = plat;
			UIHandler.sendMessage(msg, this);
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 1298 and finishes; the key is still passed on to super afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFailure(String error) {
		hideLoading();
		// Appending to an empty string lets a null error still show as text.
		Toast.makeText(this, "" + error, Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void hideLoading() {
		  dismissDialogs();
		
	}

	/**
	 * 请求支付信息
	 */
	public void requestPayRecords() {
		// Asks payforsinglebooksrecord for behaviortype 2; the response is delivered to
		// messageHandler.
		Bundle bundle = new Bundle();
		bundle.putString("behaviortype", "2");
		bundle.putString("pageno", "");
		bundle.putString("pagesize", "");
		AppSettings.requestAnyInfo(this, messageHandler, "payforsinglebooksrecord", bundle);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 200 is the code MineRegistActivity sets after a successful registration; a result of
		// either 200 or 201 triggers a pay-record request.
		if(200 == resultCode || 201 == resultCode){
		   requestPayRecords();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onComplete() {
		requestPayRecords();		
	}

	/**
	 * Read only by dismissDialogs in this class.
	 */
	LoadingDialog2 authDialog;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the stats page that onResume starts.
		StatsAgent.getInstance().endPage(this, MineLoginActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes any dialog still showing when the screen comes back, for example after Weibo
		// authorization or another activity.
		dismissDialogs();
		StatsAgent.getInstance().startPageAndResume(this, MineLoginActivity.class.getName());
	}
}
