/*
 * Applies a user-data JSON reply to AppSettings and reports the outcome to a Handler and an
 * AccountCallback, either of which may be null. The Handler gets -1 on failure, -2 when the stored
 * balance did not rise and 1 when it rose. onFinish runs after the handler message on both the
 * failure and result paths.
 */
package com.VELDALIA.listen.account;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.VELDALIA.listen.callback.AccountCallback;
import com.VELDALIA.listen.callback.ResultCallback;

class LoginResultCallback implements ResultCallback {
    private final Handler handler;
    private final AccountCallback callback;

    LoginResultCallback(Handler handler, AccountCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onFailed() {
        if (this.handler != null)
            this.handler.sendEmptyMessage(-1);
        if (callback != null)
            callback.onFinish();
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("vip"))
                AppSettings.setVip(json.getString("vip"));
            // Two key spellings are read. virtualbalance wins when both are present, and a reply
            // with neither sets the balance to 0.
            int balance = 0;
            if (json.has("virtualbalance")) {
                balance = json.getInt("virtualbalance");
            } else if (json.has("virtualbanlance"))
                balance = json.getInt("virtualbanlance");
            if (json.has("vipendtime"))
                AppSettings.setDateEnd(json.getString("vipendtime"));
            if (json.has("copoint"))
                AppSettings.setCoinPoint(json.getInt("copoint"));
            // The old stored value is compared before it is overwritten. Example: stored 50 and
            // reply 80 give message 1, while stored 80 and reply 80 give -2.
            if (AppSettings.getVirtualMoney() >= balance){
                AppSettings.setVirtualMoney(balance);
                if (this.handler != null)
                    this.handler.sendEmptyMessage(-2);
            }
            else{
                AppSettings.setVirtualMoney(balance);
                if (this.handler != null)
                    this.handler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            // A parse error partway through keeps any settings already written and sends no
            // handler message, but onFinish below still runs.
            e.printStackTrace();
        }
        if (this.callback != null)
            this.callback.onFinish();
    }
}
