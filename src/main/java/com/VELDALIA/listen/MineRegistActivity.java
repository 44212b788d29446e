/*
 * Collects email, nickname, password and confirmation, checks them in a fixed order, and posts
 * them as one AES-encrypted JSON string to the userregistencrypt request through RegistCallback.
 * Results come back as numbered messages to handleMessage. Code 18 returns result 200 and
 * finishes, which MineLoginActivity answers with a pay-record request. Code 17 shows a
 * server-connection error. On each submit the entered username and password stay in fields, and
 * registerAccount hands given credentials to loginWithCredentials with a RegistResultCallback.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.log.LogUtil;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.crypto.AesUtil;
import com.VELDALIA.listen.view.LoadingDialog2;

import org.json.JSONException;
import org.json.JSONObject;

public class MineRegistActivity extends Activity implements Handler.Callback,View.OnClickListener {

	private TextView titleText;
	private TextView backButton, registerButton;
	private EditText usernameEdit, passwordEdit, emailEdit,
			confirmPasswordEdit;
	private LoadingDialog2 loadingDialog;
	
	private final int stateOne = 1;
	private final int stateTwo = 2;
	private final int stateThree = 3;
	private final int stateFour = 4;
	String enteredUsername = null;
	String enteredPassword = null;
	LoadingDialog2 registerDialog;
	/**
	 * RegistHandler is given this activity; handleMessage receives its numbered results.
	 */
	Handler messageHandler = new RegistHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xml_register);
		initViews();
		bindListeners();
	}
	
	private void initViews() {
		titleText = (TextView) findViewById(R.id.dialog_title_content);
		backButton = (TextView) findViewById(R.id.dialog_title_back);
		registerButton = (TextView) findViewById(R.id.dialog_title_titleBtn);
		emailEdit = (EditText) findViewById(R.id.regist_email_edit);
		usernameEdit = (EditText) findViewById(R.id.regist_username_edit);
		passwordEdit = (EditText) findViewById(R.id.regist_password_edit);
		confirmPasswordEdit = (EditText) findViewById(R.id.regist_confirm_password_edit);
		titleText.setText("用户注册");
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.refresh_icon);
		registerButton.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		par.setMargins(10, 10, 10, 10);
		par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		par.addRule(RelativeLayout.CENTER_VERTICAL);
		registerButton.setLayoutParams(par);
		registerButton.setBackgroundResource(R.drawable.update_success_icon);
		registerButton.setText("注册");
		// Created and dismissed at once so the later isShowing() and cancel() calls have an object
		// to act on.
		loadingDialog = LoadingDialog2.show(this);
		loadingDialog.dismiss();
	};
	
	final void registerAccount(String user,String pass){
		// The result is reported to RegistResultCallback, which is given this activity.
		AppSettings.loginWithCredentials(user, pass, new RegistResultCallback(this));
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}
	
	//消息接收处理
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 18:
			// Cancels the loading dialog, then returns 200 to the caller;
			// MineLoginActivity.onActivityResult reacts to 200 or 201.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			setResult(200);
			finish();
			break;
		case 17:
			Toast.makeText(this, "登录失败，连接服务器出现问题", Toast.LENGTH_SHORT).show();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			break;
		}
		// Returning false leaves the message unconsumed.
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_title_back:
			// Hides the soft keyboard before closing; no result is set here, so the caller
			// receives the default cancelled code.
			if(getCurrentFocus() != null){
				InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
						        InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
			break;
		case R.id.dialog_title_titleBtn:
			if(getCurrentFocus() != null){
				InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
						        InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if(NetworkChecker.getInstance().isConnected(this)){
				// Unlike the login screen, nothing is trimmed here, so a leading or trailing space
				// fails the whitespace check: " abcdef" passes the length test at 7 characters but
				// is rejected for the space.
				enteredUsername = usernameEdit.getText().toString();
				enteredPassword = passwordEdit.getText().toString();
				String enteredEmail = emailEdit.getText().toString();
				String enteredConfirmPassword = confirmPasswordEdit.getText().toString();
				boolean userRegexChinese = AppSettings.regexMatches("^[a-zA-Z0-9_\u4e00-\u9fa5]+$",enteredUsername);
				boolean userSpaceRegex = AppSettings.regexMatches("^[\\S]*$", enteredUsername);
				boolean passwordRegexNumeric = AppSettings.regexMatches("^[0-9]+$", enteredPassword);
				boolean passwordSpaceRegex = AppSettings.regexMatches("^[\\S]*$", enteredPassword);
				boolean blankRegex = AppSettings.regexMatches("^[ ]*", enteredPassword);
				// The email must be non-empty and accepted by isValidEmail before any nickname
				// check runs.
				if (enteredEmail.equals("")) {
					Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else {
					boolean isUserEmail = AppSettings.isValidEmail(enteredEmail);
					if (!isUserEmail) {
						Toast.makeText(this, "邮箱格式有误，请重新填写",Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				LogUtil.error("☆☆☆☆☆☆☆☆☆☆", enteredUsername);
				
				// The nickname must be 6 to 16 characters, with no whitespace, using only letters,
				// digits, underscore or CJK characters; "abc" is rejected for being under 6.
				if (enteredUsername.equals("")) {
					Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (enteredUsername.length() > 16) {
						Toast.makeText(this, "请输入不超过16位的帐号",Toast.LENGTH_SHORT).show();
						return;
					} else if (enteredUsername.length() < 6) {
						Toast.makeText(this, "请输入不少于6位的帐号",Toast.LENGTH_SHORT).show();
						return;
					}else {
						if (!userSpaceRegex) {
							Toast.makeText(this, "昵称格式有误, 不能包含空格",Toast.LENGTH_LONG).show();
							return;
						} else {
							if (!userRegexChinese) {
								Toast.makeText(this, "昵称格式有误,只可包含汉字、字母、数字、下划线",Toast.LENGTH_SHORT).show();
								return;
							}
						}

					}
				}
				// Same password rules as login: 6 to 16 characters with no whitespace, with length
				// checked before spaces.
				if (enteredPassword.equals("")) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else if(enteredPassword.length() < 6){
					Toast.makeText(this, "请输入不少于6位的密码",Toast.LENGTH_SHORT).show();
					return;
				}else{
					if(!passwordSpaceRegex){
						Toast.makeText(this, "密码不能包含空格",Toast.LENGTH_SHORT).show();
						return;
					}else if(enteredPassword.length() > 16){
						Toast.makeText(this, "请输入不超过16位的密码",Toast.LENGTH_SHORT).show();
						return;
					} 
				}
				// The confirmation must equal the password exactly, including case.
				if(enteredConfirmPassword.equals("")){
					Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else if(!enteredConfirmPassword.equals(enteredPassword)){
					Toast.makeText(this, "确认密码不一致", Toast.LENGTH_SHORT).show();
					return;
				}
				Bundle bundle = new Bundle();
				// The three values go into one JSONObject; its string form is encrypted with the
				// default AES key and sent as the single "key" parameter.
				JSONObject logon = new JSONObject();
				try {
					logon.put("username",enteredUsername);
					logon.put("password",enteredPassword);
					logon.put("email",enteredEmail);
				} catch (JSONException e) {
					// On a JSONException the trace is printed and the object is sent with whatever
					// fields were added.
					e.printStackTrace();
				}
				String result = AesUtil.encryptWithDefaultKey(logon.toString());
				bundle.putString("key", result);
				// Shown while the request runs, alongside the separate loadingDialog that
				// handleMessage cancels.
				registerDialog = LoadingDialog2.show(this, "注册中，请稍候！");
				AppSettings.postRequest(new RegistCallback(this),"userregistencrypt",bundle);
			}else{
				Toast.makeText(this, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
			}
			
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the stats page that onResume starts.
		StatsAgent.getInstance().endPage(this, MineRegistActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this, MineRegistActivity.class.getName());
	}
}
