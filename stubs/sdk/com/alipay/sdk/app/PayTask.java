// Stand-in for the Alipay SDK's PayTask. There is no Alipay cashier: pay(orderInfo) opens nothing
// and at once returns the result string of a payment not made (resultStatus 6001, cancelled), in
// the form resultStatus={..};memo={..};result={..} that payment.AlipayResult parses. Only a test may
// make it answer otherwise, for the next pay() call only, through answerNextPay.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	static final String NOT_PAID = "resultStatus={6001};memo={支付未完成};result={}";

	private static volatile String nextAnswer;

	public PayTask(Activity activity) {
	}

	/** Blocking, as the app calls it off the main thread; returns the Alipay result string. */
	public String pay(String orderInfo) {
		String answer = nextAnswer;
		nextAnswer = null;
		return answer != null ? answer : NOT_PAID;
	}

	/** For tests only: the answer the next pay() call gives (e.g. a paid result string). */
	public static void answerNextPay(String result) {
		nextAnswer = result;
	}
}
