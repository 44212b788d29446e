/*
 * Shows a list of recharge options fetched from the server and hands a chosen option to
 * PaymentOrder. onCreate builds the views, wires the item listener, then checks connectivity.
 * Online, loadVirtualPrice opens a loading dialog and requests "getvirtualprice" with
 * RechargeDataCallback. Offline, the list is hidden and the error layout shows a no-network image
 * and message. Callbacks and the payment listener reach back through package-visible members such
 * as vipData, vipList, handler and startPay, and price updates from the payment flow are relayed
 * to RechargeHandler as messages.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.adapter.VipAdapter;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.model.VIPJsonData;
import com.VELDALIA.listen.payment.PaymentOrder;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends Activity implements View.OnClickListener,
        ChapterListener {
    /**
     * Dialog opened by loadVirtualPrice; kept so onDestroy can dismiss it if it is still showing.
     */
    LoadingDialog2 progressDialog;
    LinearLayout errorLayout;
    LinearLayout contentLayout;
    ImageView errorImage;
    TextView errorText;
    private TextView titleView;
    VipAdapter vipAdapter;
    VIPJsonData vipData;
    List<VIPJsonData> vipList = new ArrayList<VIPJsonData>();
    ListView listView;
    private TextView backButton, rightButton;
    /**
     * Taken from the shared ApplicationInfo.wxApi in onCreate rather than created here.
     */
    private IWXAPI wxApi;

    /**
     * Value of the "SignedDay" intent extra, null when the extra is absent; startPay sets it on
     * the order it builds.
     */
    private String signedDay;

    private LoadingDialog2 pendingDialog = null;

    private int selectedPosition = -1;

    @SuppressLint("HandlerLeak")
    Handler handler = new RechargeHandler(this);

    private void initViews() {
        listView = (ListView) findViewById(R.id.activity_userrecharge_list);
        titleView = (TextView) findViewById(R.id.maintitlebarlabel);
        backButton = (TextView) findViewById(R.id.back_btn_image);
        rightButton = (TextView) findViewById(R.id.maintitlebaricon);
        titleView.setText("支付宝充值");
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        backButton.setBackgroundResource(R.drawable.black_back_button_style);
        rightButton.setBackgroundResource(R.drawable.black_back_button_style);
        backButton.setOnClickListener(this);

        errorLayout = (LinearLayout) findViewById(R.id.errorlayout);
        contentLayout = (LinearLayout) findViewById(R.id.contentlayout);
        // Content starts hidden; the only visibility switch this class makes later is showing the
        // error layout when offline.
        contentLayout.setVisibility(View.GONE);
        errorImage = (ImageView) findViewById(R.id.errorimage);
        errorText = (TextView) findViewById(R.id.errortext);
    }

    private void initData() {
        refreshContent();
    }

    private void refreshContent() {
        // Chooses between a network request and the offline error state; with no connection
        // nothing is requested and no dialog is opened.
        if (NetworkChecker.getInstance().isNetworkAvailable(this)) {
            loadVirtualPrice();
        } else {
            listView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorImage.setBackgroundResource(R.drawable.ic_no_network);
            errorText.setText(R.string.no_connection);
        }
    }

    private void setListeners() {
        listView.setOnItemClickListener(new RechargeItemClickListener(this));
    }

    private void loadVirtualPrice() {
        // The dialog is shown before the request starts so progress is visible until
        // RechargeDataCallback handles the reply; null is sent as the request bundle.
        progressDialog = LoadingDialog2.show(this);
        AppSettings.startRequestWithBundle(new RechargeDataCallback(this),
                "getvirtualprice", null);
    }

    final void finishActivity() {
        finish();
    }

    /**
     * Resizes the ListView to the summed height of all its rows plus the dividers between them, so
     * every row fits without the list scrolling inside itself. Example: 3 rows measuring 60 px
     * each with a 2 px divider give 180 + 2 × 2 = 184 px. Does nothing if no adapter is set yet.
     */
    final void adjustListHeight() {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        View view = null;
        int width = listView.getWidth();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.AT_MOST);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row back as the convert view lets the adapter reuse one view
            // for measuring instead of inflating one per row.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(widthSpec,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A height spec of 0 is UNSPECIFIED mode, so each row reports its natural height while
            // its width is capped at the list's current width.
            view.measure(widthSpec, 0);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Requires vipData to hold the chosen option, otherwise the getter calls throw
     * NullPointerException; the order takes four values from it plus pendingDialog as it currently
     * stands.
     */
    final void startPay() {
        PaymentOrder order = new PaymentOrder(this,
                vipData.getVirtualForMoney(), vipData.getVirtualId(),
                vipData.getVirtualNum(), vipData.getVirtualgivenum(),
                pendingDialog);
        order.setRetDay(signedDay);
        // Registering this activity as listener routes payment updates back to onTypeUpdate.
        order.setListener(this);
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onTypeUpdate(int price) {
        // Posting rather than acting directly hands the price to RechargeHandler through the
        // message queue, with arg1 carrying the price and what set to 38.
        Message message = new Message();
        message.what = 38;
        message.arg1 = price;
        handler.sendMessage(message);
    }

    @Override
    public void onPlaybackDone() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 45 closes the screen, whatever resultCode is; results with other codes
        // are ignored.
        if (requestCode == 45) {
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_image:
                finishActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userrecharge);

        wxApi = ApplicationInfo.wxApi;
        signedDay = this.getIntent().getStringExtra("SignedDay");

        initViews();

        setListeners();

        // Must run after initViews and setListeners, since refreshContent touches listView and the
        // error views.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            // Dismiss is wrapped so an exception from a dialog whose window is already gone is
            // only logged and does not interrupt destruction.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.getInstance().endPage(this, RechargeActivity.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pay type is set to "1" on every resume, so it is restored after returning from
        // another screen.
        AppSettings.setPayType("1");
        StatsAgent.getInstance().startPageAndResume(this, RechargeActivity.class.getName());
    }
}
