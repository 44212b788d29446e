/*
 * Lets the user request a password reset by email. initViews shows the current captcha image from
 * the CaptchaManager singleton and logs its key, and the refresh icon reloads both. The submit
 * button hides the keyboard, requires a network connection and rejects empty or invalid email
 * input with a toast. It then Base64-encodes the address, shows a cancelable loading dialog and
 * posts the address through AppSettings.postRequestMap with a FindPasswordCallback bound to this
 * activity. The email field is package-visible through setEmail and getEmail, alongside a
 * FindPasswordHandler.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.CaptchaManager;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.LoadingDialog2;
import app.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class MineFindBackPasswordActivity extends Activity implements OnClickListener {

	private TextView titleView;
	private TextView backButton;
	private Button submitButton;
	private EditText inputEdit;
	
	private ImageView captchaImage;
	private ImageView refreshButton;
	
	LoadingDialog2 loadingDialog;
	
	private final int STEP_ONE = 1;
	private final int STEP_TWO = 2;
	private final int STEP_THREE = 3;
	private final int STEP_FOUR = 4;
	
	String email = null;
	
	Handler handler = new FindPasswordHandler(this);
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.title);
		backButton = (TextView) findViewById(R.id.before);
		submitButton = (Button)findViewById(R.id.verify);
		inputEdit = (EditText)findViewById(R.id.et_email);
		
		captchaImage = (ImageView)findViewById(R.id.verify_code_icon);
		refreshButton = (ImageView)findViewById(R.id.verify_refresh_icon);
		titleView.setText("");
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.actionbar_back_btn);
		captchaImage.setImageBitmap(CaptchaManager.getInstance().getCaptchaBitmap());
		LogUtil.debug("", CaptchaManager.getInstance().getCaptchaKey()+"");
	}

	final void setEmail(String email){
		this.email = email;
	}
	
	private void bindListeners(){
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}
	
	final String getEmail(){
		return email;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.before:
			finish();
			break;
		case R.id.verify:
			// The keyboard is hidden only when some view has focus, since getCurrentFocus can
			// return null.
			if(getCurrentFocus() != null){
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if(NetworkChecker.getInstance().isNetworkAvailable(this)){
				String inputString = inputEdit.getText().toString();
				if(inputString == null || inputString.equals("")){
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!AppSettings.isValidEmail(inputString)){
					Toast.makeText(this, "",Toast.LENGTH_SHORT).show();
					return;
				}
				String encodeString = Base64.encodeToString(inputString.getBytes(), Base64.DEFAULT);
				loadingDialog = LoadingDialog2.show(this,"");
				// Cancelable, so the user can dismiss the dialog with back while the request is
				// pending.
				loadingDialog.setCancelable(true);
				Map<String, String> params = new HashMap<String, String>();
				params.put("", encodeString);
				AppSettings.postRequestMap(new FindPasswordCallback(this), "",params);
			}else{
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.verify_refresh_icon:
			captchaImage.setImageBitmap(CaptchaManager.getInstance().getCaptchaBitmap());
			LogUtil.debug("", CaptchaManager.getInstance().getCaptchaKey()+"");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView; calling it even before
		// super.onCreate also satisfies that order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_find_back_password);
		initViews();
		bindListeners();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPage(this, MineFindBackPasswordActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this, MineFindBackPasswordActivity.class.getName());
	}

	
}
