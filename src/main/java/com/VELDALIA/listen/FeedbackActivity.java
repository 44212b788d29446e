/*
 * Collects feedback text plus an optional email and phone number and sends them encrypted to the
 * server. The send button checks the network, reads the three fields, and validates them.
 * sendFeedback then builds a JSON object, encrypts it with AesUtil.encryptWithDefaultKey, and
 * submits it under "key" to the async "feedback" call, with FeedbackResponseListener receiving the
 * reply. A cancelable loading dialog stays up during the request. loadingDialog and
 * closeAndHideKeyboard are not private, so the handler and listener that hold this activity can
 * reach them.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welmeza.data.WelmezaProvider;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.crypto.AesUtil;
import com.VELDALIA.listen.view.LoadingDialog2;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity  implements OnClickListener {

    // --- Text inputs ---
    private EditText contentInput;  // Feedback content (max 140 chars)
    private EditText emailInput;    // Optional email contact
    private EditText phoneInput;    // Optional phone contact
    private TextView sendButton;    // Submit feedback button
    
    // --- Title bar ---
    private TextView titleView;
    private TextView backButton;
    
    LoadingDialog2 loadingDialog;
    /**
     * Set to this in onCreate; onClick uses it for the network check and the toast, so it must be
     * set before any click arrives.
     */
    Context context;

    // --- Feedback submission ---
    @SuppressLint("HandlerLeak")
	Handler handler = new FeedbackHandler(this);
    
    // --- View initialization ---
    private void initViews() {
    	titleView = (TextView) findViewById(R.id.titleView);
    	backButton = (TextView) findViewById(R.id.backButton);
        sendButton = (TextView) findViewById(R.id.rightButton);
        
        titleView.setText("意见反馈");
        sendButton.setText("发送");
        sendButton.setBackgroundResource(R.drawable.selector_bt_orange);
        backButton.setBackgroundResource(R.drawable.back_btn_bg);
            
        backButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        
        contentInput = (EditText)findViewById(R.id.tt);
        emailInput = (EditText)findViewById(R.id.et);
        phoneInput = (EditText)findViewById(R.id.et2);
        
        // Limit content length to 140 characters
        contentInput.setFilters(new InputFilter[]{new FeedbackLengthFilter(this, 140)});
        
        // Limit phone to 11 characters
        phoneInput.setFilters(new InputFilter[]{new LengthFilter(11)});
    }

    // --- Input validation and submit ---
    private void validateAndSubmit(String content, String email, String phone) {
    	// Checks run in order: empty content, then the email only if one was entered, then length
    	// over 140. Content "abc" with a blank email is sent; an entered email that AppSettings
    	// rejects stops with a toast.
    	if (content != null && !content.equals("")) {
    		if (email.length() > 0 && !AppSettings.isValidEmail(email)) {
				Toast.makeText(this, "邮箱格式有误，请重新填写", Toast.LENGTH_SHORT).show();
			}else {
				if (content.length() > 140) {
					Toast.makeText(this, "反馈信息必须在140字之内", Toast.LENGTH_SHORT).show();
				}else {
					sendFeedback(content,email,phone);
				}
            }
		}else {
			Toast.makeText(this, "请输入反馈信息", Toast.LENGTH_SHORT).show();
		}
	}

	private void collectAndSubmit() {
		String content, email, phone;
		content = contentInput.getText().toString();
		email = emailInput.getText().toString();
		phone = phoneInput.getText().toString();
		validateAndSubmit(content, email, phone);
	}
	
	private void sendFeedback(String content, String email, String phone) {
		// The loading dialog is shown before the payload is built and sent.
		showLoading();
    	Bundle params = new Bundle();
    	
    	JSONObject obj = new JSONObject();
    	try {
    		obj.put("email", email);
    		obj.put("mobile", phone);
			obj.put("backinfo", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	// Only the encrypted string is sent, under the single parameter "key".
    	final String jsonstring = AesUtil.encryptWithDefaultKey(obj.toString());
    	params.putString("key", jsonstring);
		WelmezaProvider.getInstance().getAnyInfo_async("feedback",  params, new FeedbackResponseListener(this));
	}
	
	private void showLoading() {
		loadingDialog = LoadingDialog2.show(this, "正在发送，请稍后……");
		loadingDialog.setCancelable(true);
	}

	// --- Keyboard management ---
	final void closeAndHideKeyboard() {
		// The keyboard is hidden using each input's window token before the activity finishes.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
		inputManager.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
		inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    	finish();
	}
	
    // --- Click handler ---
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.backButton:
			closeAndHideKeyboard();
			break;
		case R.id.rightButton:
		    // Only the send button checks the network; back closes the screen regardless.
		    if (NetworkChecker.getInstance().isNetworkAvailable(context)) {
		    	collectAndSubmit();
			}else {
				Toast.makeText(context, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			break;
		default :
			break;
		}
    	
    }
    
    // --- Activity lifecycle ---
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        context = this;
        initViews();
    }

	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.getInstance().endPage(this,
				FeedbackActivity.class.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this,
				FeedbackActivity.class.getName());
	}
}
