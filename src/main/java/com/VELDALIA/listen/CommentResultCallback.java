/*
 * Passes comment-request results to CommentListFragment's handler. A JSON response is
 * Base64-encoded and sent as message 0xadc3. A failure sends its message text as 0xadd3.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import com.VELDALIA.listen.account.Utility;
import app.request.listener.ResultListener;

import org.json.JSONObject;

class CommentResultCallback implements ResultListener
{
	final CommentListFragment owner;
	CommentResultCallback(CommentListFragment fragment){
		owner = fragment;
	}

	public void postCommentResult(JSONObject response, Bundle bundle) {
		 
		Message message = Message.obtain();
		String s = Utility.base64Encode(response.toString());
		message.obj = s;
		message.what = 0xadc3;
		owner.handler.sendMessage(message);
	}

	@Override
	public void onReceive(Object obj, Bundle bundle) {
		
		// Unchecked cast, so this listener must receive a JSONObject.
		postCommentResult((JSONObject)obj, bundle);
	}

	@Override
	public void onReceiveFailed(int code, String msg) {
		
		Message message = Message.obtain();
		message.what = 0xadd3;
		message.obj = msg;
		owner.handler.sendMessage(message);
	}


}
