/*
 * Turns a feedback request result into messages for the activity's handler. Code 0 sends 44034.
 * Any other code sends 44033 with the response "info" string as obj, and a failed request sends a
 * bare 44033. A JSON parse error is only printed, so no message is sent in that case.
 */
package com.VELDALIA.listen;

import android.os.Bundle;
import android.os.Message;

import app.request.listener.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackResponseListener implements ResultListener
{
  FeedbackResponseListener(final FeedbackActivity activity)
  {
    this.activity = activity;
  }
  
  public void handleResponse(JSONObject result, Bundle data)
  {
    try
    {
      switch (result.getInt("code"))
      {
      case 0:
        activity.handler.sendEmptyMessage(44034);
        break;

      default:
        Message msg = Message.obtain();
        msg.obj = result.getString("info");
        msg.what = 44033;
        activity.handler.sendMessage(msg);
        break;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onReceive(Object result, Bundle data)
  {
    // The cast has no check, so the request layer must hand over a JSONObject here.
    handleResponse((JSONObject) result, data);
  }

  @Override
  public void onReceiveFailed(int code, String info)
  {
    // Unlike the server-error path, msg.obj stays unset here, so the receiver must not rely on it
    // for 44033.
    activity.handler.sendEmptyMessage(44033);
  }

  final FeedbackActivity activity;
}
