package com.VELDALIA.listen;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Chooser of the recharge way: way 1 or way 2 opens RechargeActivity with that pay type, cancel
 * closes the chooser.
 */
public class PayChooseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_choose_act);
		findViewById(R.id.pay_choose_one).setOnClickListener(new PayRechargeOneClickListener(this));
		findViewById(R.id.pay_choose_two).setOnClickListener(new PayRechargeTwoClickListener(this));
		findViewById(R.id.pay_choose_cancel).setOnClickListener(new PayCancelClickListener(this));
	}
}
