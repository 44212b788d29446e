/*
 * Lists recharge options and starts a payment for the one the user picks. onCreate reads the
 * SignedDay extra, builds the views and checks the network. When online, VipListLoader requests
 * getvirtualprice while a cancelable loading dialog shows; when offline, the list is swapped for
 * an empty view with a retry icon. The loader, WechatPayHandler and WechatPayItemClickListener all
 * work on the shared vipList, adapter, selectedVip and loadingDialog fields. startWechatPay reads
 * selectedVip, so it has to be set first.
 */
package com.VELDALIA.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Toast;

import com.VELDALIA.listen.adapter.VipAdapter;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.model.VIPJsonData;
import com.VELDALIA.listen.payment.WxPayHelper;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值界面
 */
public class WechatPayActivity extends Activity implements View.OnClickListener, ChapterListener {

    ImageView emptyIcon;
    TextView emptyText;

    ListView listView;
    LinearLayout emptyLayout;
    List<VIPJsonData> vipList;
    VipAdapter adapter;
    VIPJsonData selectedVip;
    LoadingDialog2 loadingDialog;
    private IWXAPI wxApi;
    private TextView titleView;
    private TextView backButton;
    private TextView rightButton;
    private ImageView retryIcon;
    private LinearLayout loadingLayout;
    private LoadingDialog2 dialog = null;
    /**
     * Passed on to WxPayHelper through setRetDay.
     */
    private String signedDay;

    @SuppressLint("HandlerLeak")
    Handler handler = new WechatPayHandler(this);

    /**
     * vipList exists from construction, so it is non-null before any price data arrives.
     */
    public WechatPayActivity() {
        vipList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signedDay = getIntent().getStringExtra("SignedDay");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.charge);

        // wxApi comes from ApplicationInfo and has to be set there before this screen opens, since
        // startWechatPay calls it directly.
        wxApi = ApplicationInfo.wxApi;

        initViews();
        setListeners();
        initData();

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.activity_charge_listView);
        titleView = (TextView) findViewById(R.id.operate_titleTxt);
        backButton = (TextView) findViewById(R.id.operate_titleLeftButton);
        rightButton = (TextView) findViewById(R.id.operate_titleRightButton);
        titleView.setText("微信充值");
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        backButton.setBackgroundResource(R.drawable.background_button);
        rightButton.setBackgroundResource(R.drawable.background_button);
        backButton.setOnClickListener(this);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_emptyWrapper);
        loadingLayout = (LinearLayout) findViewById(R.id.empty_loadingWrapper);
        loadingLayout.setVisibility(View.GONE);
        emptyIcon = (ImageView) findViewById(R.id.empty_emptyIcon);
        emptyText = (TextView) findViewById(R.id.empty_emptyText);
        retryIcon = (ImageView) findViewById(R.id.empty_retryIcon);
        retryIcon.setOnClickListener(this);
    }

    private void initData() {
        checkNetworkAndLoad();
    }

    private void checkNetworkAndLoad() {
        NetworkChecker checker = NetworkChecker.getInstance();
        if (checker.isAvailable(this)) {
            loadPrices();
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyIcon.setBackgroundResource(R.drawable.img_nowifi);
            emptyText.setText(R.string.safe_checknetwork);
        }
    }

    private void setListeners() {
        listView.setOnItemClickListener(new WechatPayItemClickListener(this));
    }

    private void loadPrices() {
        loadingDialog = LoadingDialog2.show(this);
        // Cancelable, so back can close the dialog while the request runs.
        loadingDialog.setCancelable(true);
        // 获取第三方充值的价格
        AppSettings.startRequestWithBundle(new VipListLoader(this), "getvirtualprice", null);
    }

    private void finishActivity() {
        finish();
    }

    final void startWechatPay() {
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // The installed app's supported API level is compared with a fixed minimum. Below it, only
        // a toast is shown and no order is made.
        boolean support = wxSdkVersion >= 570425345;
        if (support) {
            // The chosen option's amount, virtual id, count and given count go to WxPayHelper, and
            // setPayOrder receives this activity.
            WxPayHelper wxPayHelper = new WxPayHelper(this, selectedVip.getVirtualForMoney(),
                    selectedVip.getVirtualId(), selectedVip.getVirtualNum(), selectedVip.getVirtualgivenum());
            wxPayHelper.setRetDay(signedDay);
            wxPayHelper.setPayOrder(this);
        } else {
            Toast.makeText(this, "您的微信暂不支持支付功能，请升级后再惠顾！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sizes the ListView to the full height of all its rows, so every item shows without inner
     * scrolling. Each row is measured against the list's width as an AT_MOST spec and the heights
     * are summed. One row view is passed back to getView as convertView for the next row.
     */
    final void setListViewHeight() {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            View listItem = null;
            int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

            for (int i = 0; i < listAdapter.getCount(); i++) {
                listItem = listAdapter.getView(i, listItem, listView);
                // Only the first row gets layout params; later rows carry them only if the adapter
                // returns the same view.
                if (i == 0)
                    // 计算子项view 的宽高
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(
                            width, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A height spec of 0 means UNSPECIFIED, so each row takes its natural height.
                listItem.measure(width, 0);
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            // n rows have n-1 dividers. For example, 3 rows of 100 px with 2 px dividers give 300
            // + 2 × 2 = 304 px.
            totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height接最后得到的高度
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onTypeUpdate(int state) {
        // Each state change is posted as message 38 with the state in arg1, so it is handled on
        // the handler's thread.
        Message msg = new Message();
        msg.what = 38;
        msg.arg1 = state;
        handler.sendMessage(msg);
    }

    @Override
    public void onPlaybackDone() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operate_titleLeftButton:
                finishActivity();
                break;
            case R.id.empty_retryIcon:
                // The list comes back before the prices load; offline shows the empty view again.
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                checkNetworkAndLoad();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is only non-null once loadPrices has run. Any exception from dismiss is
        // caught and printed.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // endPage here pairs with startPageAndResume in onResume, both keyed by the class name.
        StatsAgent.getInstance().endPage(this, WechatPayActivity.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.getInstance().startPageAndResume(this, WechatPayActivity.class.getName());
    }
}
