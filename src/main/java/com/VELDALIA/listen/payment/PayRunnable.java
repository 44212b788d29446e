/*
 * Runs one Alipay payment for the order string on the calling thread. It passes the SDK's result
 * to the manager's handler, which handles it on its own thread.
 */
package com.VELDALIA.listen.payment;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {
	private final String orderInfo;
	final PaymentOrder manager;
	PayRunnable(PaymentOrder manager,String orderInfo) {
		this.manager = manager;
		this.orderInfo = orderInfo;
	}

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(manager.activity);
        // 调用支付接口
        String result = alipay.pay(orderInfo);

        Message msg = new Message();
        msg.what = PayResultHandler.PAY_NOTIFY_RESUTL;
        // Must stay a String, because PayResultHandler casts it back.
        msg.obj = result;
        manager.handler.sendMessage(msg);
    }   
}
