package com.VELDALIA.listen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The offer wall of the ncc SDK: the SDK is set up as in SetActivity, and the open button shows
 * the wall; the listeners report into pointsView.
 */
public class OfferWallActivity extends Activity implements View.OnClickListener {

	TextView pointsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offerwall_main);
		pointsView = (TextView) findViewById(R.id.offerwall_points);
		findViewById(R.id.offerwall_open).setOnClickListener(this);

		com.ncc.sdk.offerwall.a_2.a("");
		com.ncc.sdk.offerwall.a_2.a(this);
		com.ncc.sdk.offerwall.a_2.a(new OfferWallActivateListener(this));
		com.ncc.sdk.offerwall.a_2.b(new OfferWallQuietListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offerwall_open:
			com.ncc.sdk.offerwall.a_2.a(this, new OfferWallOpenListener(this));
			break;
		}
	}
}
