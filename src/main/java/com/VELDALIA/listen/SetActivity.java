/*
 * Settings screen: a list of menu rows (feedback, a tab switch, a recommendation wall, about,
 * update check), switches for stored preferences, a choice between phone and SD-card storage, a
 * sleep-timer switch with a time-choice dialog, and a cache size display with a clear row.
 * onCreate sets up the recommendation wall and inflates the layout. initViews then finds and fills
 * the views and reads the storage state, and bindListeners attaches handlers to the fields
 * initViews assigned, so the two must run in that order. Each onResume re-syncs the storage radios
 * with the current storage root, recomputes both volumes' sizes and refreshes the cache size. Most
 * switch and click behaviour lives in listener objects built with this activity.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.CacheSizeCalculator;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.account.SdCardInfo;
import com.VELDALIA.listen.account.SdCardRegistry;
import com.VELDALIA.listen.account.StorageDetector;
import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.adapter.OptionAdapter;
import com.VELDALIA.listen.adapter.SettingsAdapter;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.LoadingDialog;
import com.VELDALIA.listen.view.LoadingDialog2;
import com.VELDALIA.listen.view.SwitchButton;

import app.config.AppConfig;
import app.log.LogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Acts as OnClickListener only for the two storage radio buttons; every other view gets its own
 * listener object that receives this activity.
 */
public class SetActivity extends Activity implements View.OnClickListener
{
    private ListView    settingsList;
    /**
     * Set to this in onCreate before initViews runs; handleSettingItem, handleSecondaryItem and
     * updateCacheSize pass it on, so it is null only before onCreate.
     */
    Context             context;

    private RelativeLayout phoneStorageLayout;
    private RelativeLayout sdcardStorageLayout;
    private LinearLayout      storageLayout;
    private RadioButton       phoneStorageRadio;
    private RadioButton       sdcardStorageRadio;
    SwitchButton              protectionSwitch;
    SwitchButton              headsetPauseSwitch;
    private TextView          phoneStorageText;
    private TextView          sdcardStorageText;
    private TextView          headerText;
    /**
     * Filled by initStorageState from the registry's internal and external entries. Either stays
     * null when the registry has no such key, which hides the divider line and stops the matching
     * select method from writing a path.
     */
    private SdCardInfo        phoneStorage;
    private SdCardInfo        sdcardStorage;
    private ScrollView scrollView;

    /**
     * Two-decimal pattern for the gigabyte figures in onResume, e.g. 15.5 formats as "15.50";
     * onCreate builds it before the first onResume can use it.
     */
    private DecimalFormat sizeFormat;
    TextView          sleepCountdownText;


    /**
     * 是否弹出提示框设置项
     */
    private SwitchButton      popTipDialogSwitch;
    SwitchButton              sleepTimerSwitch;

    /**
     * 下载缓存开关
     */
    private SwitchButton      downloadCacheSwitch;

    /**
     * 清空缓存相关
     */
    private RelativeLayout    clearCacheLayout;
    TextView                  cacheSizeText;

    /**
     * Sleep-timer state with default access, so classes in this package can read and change it;
     * the code here only gives it its start values.
     */
    long                      sleepSecondsLeft = 0;

    String[]                  timerOptions;
    LoadingDialog             timerDialog;

    private LoadingDialog2      loadingDialog;

    
    OptionAdapter      optionAdapter;
    String                    tempPath       = "";
    String                    tempName       = "";
    String                    tempTag        = "";
    String                    tempExtra      = "";
    String                    tempInfo       = "";

    boolean                   sleepTimerRunning      = false;

    /**
     * Uses the default pattern until a caller sets one; initViews gives it the GMT zone.
     */
    SimpleDateFormat          timeFormat     = new SimpleDateFormat();

    Handler handler = new SleepTimerHandler(this);

    /**
     * Maps a row position of the main settings list to its action: 0 feedback, 1 switches the tab
     * host to tab 1, 2 opens the recommendation wall, 3 about, 4 update check. Any other position
     * does nothing.
     */
    void handleSettingItem(int position)
    {
        switch (position)
        {
            case 0:
            {
                StatsAgent.getInstance().recordEvent(this, "settings_Feedback");
                Intent i = new Intent(this, FeedbackActivity.class);
                this.startActivity(i);
            }
                break;
            case 1:
                StatsAgent.getInstance().recordEvent(this, "");
                TabFactory.getInstance().selectTab(1);
                break;
            case 2:
                StatsAgent.getInstance().recordEvent(this, "settings_apprecommended");
                com.ncc.sdk.offerwall.a_2.a(this, new OfferwallVoidCallbackOne(this));
                break;
            case 3:
                StatsAgent.getInstance().recordEvent(this, "settings_about");
                Intent i = new Intent(this, AboutActivity.class);
                this.startActivity(i);
                break;
            case 4:
                // The update check runs only with a network; without one a short toast is shown
                // and no dialog is created.
                if(NetworkChecker.getInstance().isNetworkAvailable(context))
                {
                    // Must come before checkUpdate because it assigns loadingDialog, which is
                    // passed in; otherwise a stale or null dialog would be handed over.
                    showLoadingDialog();
                    StatsAgent.getInstance().recordEventWithPair(this, "settings_update", "versions", "channel", AppConfig.userAgent, AppConfig.channel);
                    AppSettings.checkUpdate(this,null, loadingDialog, 0);
                }
                else
                {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * 初始化推荐墙相关操作
     */
    private void initOfferwall()
    {
        com.ncc.sdk.offerwall.a_2.a("");
        com.ncc.sdk.offerwall.a_2.a(this);
        
        com.ncc.sdk.offerwall.a_2.a(new OfferwallBalanceCallback(this));
        com.ncc.sdk.offerwall.a_2.b(new OfferwallVoidCallbackTwo(this));
    }
    
    /**
     * The same actions as handleSettingItem but without the recommendation-wall row, so about
     * moves to position 2 and the update check to 3; any other position does nothing.
     */
    final void handleSecondaryItem(int position)
    {
        switch (position)
        {
            case 0:
                StatsAgent.getInstance().recordEvent(this, "settings_Feedback");
                Intent i = new Intent(this, FeedbackActivity.class);
                this.startActivity(i);
                break;
            case 1:
                StatsAgent.getInstance().recordEvent(this, "");
                TabFactory.getInstance().selectTab(1);
                break;
            case 2:
                StatsAgent.getInstance().recordEvent(this, "settings_about");
                Intent ia = new Intent(this, AboutActivity.class);
                this.startActivity(ia);
                break;
            case 3:
                if(NetworkChecker.getInstance().isNetworkAvailable(context))
                {
                    showLoadingDialog();
                    StatsAgent.getInstance().recordEventWithPair(this, "settings_update", "versions", "channel", AppConfig.userAgent, AppConfig.channel);
                    AppSettings.checkUpdate(this,null, loadingDialog, 0);
                }
                else
                {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


	/**
	 * Needs setContentView to have run, since every lookup here reads the inflated layout. It
	 * fills the switches from saved settings, builds the sleep-timer dialog once, reads the
	 * storage state and looks up the cache views, which bindListeners wires later.
	 */
	private void initViews()
	{
	    scrollView = (ScrollView) this.findViewById(R.id.content);
	    headerText = (TextView) this.findViewById(R.id.header_text);
        headerText.setText("");
        settingsList = (ListView) this.findViewById(R.id.list);
        protectionSwitch = (SwitchButton) this.findViewById(R.id.answer_switch);
        // The switches take their start state from AppSettings, so the screen reflects stored
        // values each time it is created.
        protectionSwitch.setChecked(AppSettings.isSwitchOn());
        settingsList.setAdapter(new SettingsAdapter(this));
        // The rows are measured at the list's width, which is known once it is laid out.
        settingsList.post(new Runnable() {
            public void run() {
                adjustListHeight();
            }
        });
        phoneStorageLayout = (RelativeLayout) this.findViewById(R.id.rla);
        sdcardStorageLayout = (RelativeLayout) this.findViewById(R.id.rlb);
        storageLayout = (LinearLayout) findViewById(R.id.storage);
        phoneStorageRadio = (RadioButton) this.findViewById(R.id.phonestorage);
        sdcardStorageRadio = (RadioButton) this.findViewById(R.id.appstorage);
        View line1 = findViewById(R.id.line_a);
        phoneStorageText = (TextView) this.findViewById(R.id.sa);
        sdcardStorageText = (TextView) this.findViewById(R.id.sb);
        phoneStorageRadio.setOnClickListener(this);
        sdcardStorageRadio.setOnClickListener(this);
        headsetPauseSwitch = (SwitchButton) this.findViewById(R.id.checkbox_notify);
        headsetPauseSwitch.setChecked(AppSettings.isHeadsetSwitchOn());


        
        sleepCountdownText = (TextView)this.findViewById(R.id.tv_version);
        
        popTipDialogSwitch = (SwitchButton)this.findViewById(R.id.answer_switch_poptipdialog);
        // Falls back to true when the popTipDialog key has never been stored.
        popTipDialogSwitch.setChecked(AppSettings.prefs.getBoolean("popTipDialog", true));
        
        sleepTimerSwitch = (SwitchButton)this.findViewById(R.id.auto_update);
        // Always starts off; the timer's own state lives in sleepTimerRunning and
        // sleepSecondsLeft, not in a stored preference.
        sleepTimerSwitch.setChecked(false);
        sleepTimerSwitch.setOnChangeListener(new AutoCloseSwitchListener(this));
        
        

        // The option strings feed both the adapter and, through it, the dialog's list; the item
        // click listener reacts to a chosen row.
        timerOptions = getResources().getStringArray(R.array.timerOption);
        timerDialog = new LoadingDialog(this, R.layout.delay2exit_timechoose_layout);
        optionAdapter = new OptionAdapter(this, timerOptions);
        timerDialog.showListDialog("\u5b9a\u65f6\u5173\u95ed\u65f6\u95f4\u9009\u62e9", R.id.delay2exit_choosetime_title, optionAdapter, new SleepTimerItemClickListener(this), R.id.delay2exit_choosetime_lv);
        // Wires the dialog's cancel button to a listener built with this activity.
        timerDialog.showConfirmDialog(null, 0, new ResetCheckClickListener(this), R.id.delay2exit_choosetime_cancle, null, 0);
        // With GMT a millisecond count formats as elapsed time without any local offset, e.g.
        // 90000 ms reads as 00:01:30 under an HH:mm:ss pattern.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));

        // Must run before the divider check below, because it is what assigns phoneStorage and
        // sdcardStorage.
        initStorageState();
        // The divider between the two storage rows shows only when both entries exist; with one or
        // none it stays invisible but still takes up its space.
        if (phoneStorage != null&&sdcardStorage!=null)
        {
            line1.setVisibility(View.VISIBLE);
        }
        else
        {
            line1.setVisibility(View.INVISIBLE);
        }
        
        //下载缓存开关
        downloadCacheSwitch = (SwitchButton)findViewById(R.id.cacheswitch);
        // Only looked up here; its click handler is attached in bindListeners.
        clearCacheLayout = (RelativeLayout)findViewById(R.id.cacheevacuation);
        cacheSizeText = (TextView)findViewById(R.id.reinvest);
    }
    
    /**
     * 更新缓存显示
     */
    private void updateCacheSize()
    {
        // Integer division truncates to whole megabytes, e.g. 6,000,000 bytes / 1024 / 1024 gives
        // 5, not 5.72.
        long size = CacheSizeCalculator.getCacheSize(context)/1024/1024;
        StringBuilder sb = new StringBuilder();
        sb.append(size);
        String cacheSize = getResources().getString(R.string.cache_size2, sb.toString());
        cacheSizeText.setText(cacheSize);
    }

	/**
	 * Walks every registry entry. A mounted card whose mount point equals the current storage root
	 * selects its radio, and the internal and external entries are kept in the two fields. An
	 * entry under any other key is only checked for the root match, which selects nothing.
	 */
	private void initStorageState()
	{
        SdCardRegistry.getInstance();
        for (String key : SdCardRegistry.getCardInfoMap().keySet())
        {
            SdCardInfo c = SdCardRegistry.getInstance().getCardInfo(key);
            if (c.isMounted())
            {
                // A card mounted elsewhere leaves both radios as they are; onResume re-checks the
                // match later.
                if (c.getMountPoint().equals(AppConstants.storageRoot))
                {
                    // The select call runs before the field below is assigned for this key, so on
                    // the first pass its null check skips setSdPath; the path already equals the
                    // storage root, so the stored value does not change.
                    if (key.equals(StorageDetector.KEY_INTERNAL))
                        selectPhoneStorage();
                    else if (key.equals(StorageDetector.KEY_EXTERNAL))
                        selectSdcardStorage();
                    LogUtil.error("desd", "true");
                }
            }
            if ( key.equals(StorageDetector.KEY_INTERNAL)  )
                phoneStorage = c;
            else if ( key.equals(StorageDetector.KEY_EXTERNAL) )
                sdcardStorage = c;
        }
	}

    /**
     * Depends on initViews having assigned every view used here; called right after it in
     * onCreate.
     */
    private void bindListeners()
    {
        settingsList.setOnItemClickListener(new SetActivityItemClickListener(this));
        protectionSwitch.setOnChangeListener(new ProtectionSwitchListener(this));
        headsetPauseSwitch.setOnChangeListener(new HeadphonePauseSwitchListener(this));
        popTipDialogSwitch.setOnChangeListener(new PopTipSwitchListener(this));
        // The saved value, default true, is applied before the listener is attached, so restoring
        // the state is not passed to the new listener.
        downloadCacheSwitch.setChecked(AppSettings.prefs.getBoolean("download_cache", true));
        downloadCacheSwitch.setOnChangeListener(new DownloadCacheSwitchListener(this));
        clearCacheLayout.setOnClickListener(new ClearCacheClickListener(this));
    }


	@Override
	public void onClick(View v)
	{
		// Only the two storage radios use this listener; clicks from any other id are ignored.
		switch (v.getId())
		{
        case R.id.phonestorage:
            selectPhoneStorage();
            break;
        case R.id.appstorage:
            selectSdcardStorage();
            break;
		}
	}


    /**
     * Marks the phone radio selected and the SD radio unselected by check state and text colours,
     * records the choice, then switches the storage path only if the phone volume exists and is
     * mounted.
     */
    private void selectPhoneStorage()
    {
        StatsAgent.getInstance().recordEvent(SetActivity.this, "settings_phonememory");
        phoneStorageRadio.setChecked(true);
        phoneStorageRadio.setTextColor(0xff5c5c5c);
        sdcardStorageRadio.setChecked(false);
        sdcardStorageRadio.setTextColor(0xff808080);
        phoneStorageText.setTextColor(getResources().getColor(R.color.data_white));
        sdcardStorageText.setTextColor(getResources().getColor(R.color.title_color));
        // When the volume is missing or unmounted the radios still change but the stored path
        // stays as it was.
        if (phoneStorage != null && phoneStorage.isMounted())
            AppSettings.setSdPath(phoneStorage.getMountPoint());
    }

    /**
     * Mirror of selectPhoneStorage for the SD card; the event is recorded after the UI update
     * instead of before, which makes no difference to the result.
     */
    private void selectSdcardStorage()
    {
        phoneStorageRadio.setChecked(false);
        phoneStorageRadio.setTextColor(0xff808080);
        sdcardStorageRadio.setChecked(true);
        sdcardStorageRadio.setTextColor(0xff5c5c5c);
        StatsAgent.getInstance().recordEvent(SetActivity.this, "settings_sdcard");
        sdcardStorageText.setTextColor(getResources().getColor(R.color.data_white));
        phoneStorageText.setTextColor(getResources().getColor(R.color.title_color));
        if (sdcardStorage != null && sdcardStorage.isMounted())
            AppSettings.setSdPath(sdcardStorage.getMountPoint());
    }

	/**
	 * Order matters: the wall is set up first, the layout must be set before initViews looks up
	 * views, and context must be assigned before any handler that uses it can run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initOfferwall();
		setContentView(R.layout.activity_settings);
		sizeFormat = new DecimalFormat("0.00");
		context = this;
		initViews();
		bindListeners();
	}


    
    
    /**
     * Back is consumed only when the tab host can go back. Every other key, and back with no
     * history, returns false without calling the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        boolean res = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if(TabFactory.getInstance().canGoBack())
                {
                    TabFactory.getInstance().goBack();
                    res = true;
                }
                break;
        }
        return res;
    }


    /**
     * endPage here pairs with startPageAndResume in onResume under the same class name.
     */
    @Override
    protected void onPause()
    {
      super.onPause();
      StatsAgent.getInstance().endPage(this, SetActivity.class.getName());
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        StatsAgent.getInstance().startPageAndResume(this, SetActivity.class.getName());
        // Updates only the radios and colours from the current storage root; unlike the select
        // methods it records no event and writes no path. When neither volume matches, the radios
        // keep their previous state.
        if (phoneStorage != null && AppConstants.storageRoot.equals(phoneStorage.getMountPoint()))
        {
            phoneStorageRadio.setChecked(true);
            phoneStorageRadio.setTextColor(0xff5c5c5c);
            sdcardStorageRadio.setChecked(false);
            sdcardStorageRadio.setTextColor(0xff808080);
            sdcardStorageText.setTextColor(getResources().getColor(R.color.title_color));
            phoneStorageText.setTextColor(getResources().getColor(R.color.data_white));
        }
        else if (sdcardStorage != null && AppConstants.storageRoot.equals(sdcardStorage.getMountPoint()))
        {
            phoneStorageRadio.setChecked(false);
            phoneStorageRadio.setTextColor(0xff808080);
            sdcardStorageRadio.setChecked(true);
            sdcardStorageRadio.setTextColor(0xff5c5c5c);
            sdcardStorageText.setTextColor(getResources().getColor(R.color.data_white));
            phoneStorageText.setTextColor(getResources().getColor(R.color.title_color));
        }
        // Sizes are read fresh from the registry on every resume, independent of the fields set in
        // onCreate.
        SdCardInfo c = SdCardRegistry.getInstance().getCardInfo(StorageDetector.KEY_INTERNAL);
        String phoneString = null;
        String phoneFreeText = null;
        long phonePhoneSize = 0;
        long phoneFreeSize = 0;
        long sdcardPhoneSize = 0;
        long sdcardFreeSize = 0;
        double sizea = 0;
        double sizeb = 0;
        if (c != null)
        {
            File f = new File(c.getMountPoint());
            // A volume whose mount point directory is missing counts as 0 total and 0 free bytes,
            // which hides its row below.
            if (!f.exists())
            {
                phonePhoneSize = 0;
                phoneFreeSize = 0;
            }
            else
            {
                phonePhoneSize = Utility.totalBytes(c.getMountPoint());
                phoneFreeSize = Utility.availableBytes(c.getMountPoint());
            }
        }
        // Bytes to gigabytes by three divisions by 1024.0, e.g. 16,106,127,360 bytes gives 15.0,
        // shown as "15.00".
        sizea = (phonePhoneSize / 1024.0 / 1024.0 / 1024.0);
        sizeb = (phoneFreeSize / 1024.0 / 1024.0 / 1024.0);
        phoneString = sizeFormat.format(sizea);
        phoneString = phoneString + "";
        phoneFreeText = sizeFormat.format(sizeb);
        phoneFreeText = phoneFreeText + "";
        c = SdCardRegistry.getInstance().getCardInfo(StorageDetector.KEY_EXTERNAL);
        if (c != null)
        {
            File f = new File(c.getMountPoint());
            if (!f.exists())
            {
                sdcardPhoneSize = 0;
                sdcardFreeSize = 0;
            }
            else
            {
                sdcardPhoneSize = Utility.totalBytes(c.getMountPoint());
                sdcardFreeSize = Utility.availableBytes(c.getMountPoint());
            }
        }
        // Identical total and free bytes are taken to mean both entries point at the same volume,
        // so the external figures are zeroed and the entry marked unmounted, which hides the SD
        // row. When neither entry exists all four values are 0 and c is null, so nothing is
        // marked.
        if (phonePhoneSize == sdcardPhoneSize && phoneFreeSize == sdcardFreeSize)
        {
            sdcardPhoneSize = 0;
            sdcardFreeSize = 0;
            if (c != null)
                c.setMounted(false);
        }
        // 1024*1024*1024 is 1,073,741,824, which fits in an int before it is widened to double, so
        // this matches the divisions used for the phone figures.
        double  drc = (1024 * 1024 * 1024);
        sizea = (sdcardPhoneSize / (drc));
        sizeb = (sdcardFreeSize / 1024.0 / 1024.0 / 1024.0);
        String phoneSizeString = sizeFormat.format(sizea);
        String freeSizeString = sizeFormat.format(sizeb);
        // A zero total both disables the radio and removes its row from the layout; a non-zero
        // total restores both, so a volume that comes back reappears on the next resume.
        if (phonePhoneSize == 0)
        {
            phoneStorageRadio.setEnabled(false);
            phoneStorageLayout.setVisibility(View.GONE);
        }
        else
        {
            phoneStorageRadio.setEnabled(true);
            phoneStorageLayout.setVisibility(View.VISIBLE);
        }
        if (sdcardPhoneSize == 0)
        {
            sdcardStorageRadio.setEnabled(false);
            sdcardStorageLayout.setVisibility(View.GONE);
        }
        else
        {
            sdcardStorageRadio.setEnabled(true);
            sdcardStorageLayout.setVisibility(View.VISIBLE);
        }
        phoneStorageRadio.setText("" + phoneString + "" + phoneFreeText + "");
        sdcardStorageRadio.setText("" + phoneSizeString + "" + freeSizeString + "");
        LogUtil.error("onResume", "onResume");
        
        //计算缓存
        updateCacheSize();
    }

    /**
     * Each call creates and shows a new dialog and replaces the reference; it can be dismissed
     * with back because it is cancelable.
     */
    private void showLoadingDialog()
    {
        loadingDialog = LoadingDialog2.show(this);
        loadingDialog.setCancelable(true);
    }

    /**
     * 按所有列表项的测量高度设置ListView的高度
     */
    private void adjustListHeight()
    {
        // With no adapter the height is left unchanged.
        ListAdapter adapter = settingsList.getAdapter();
        if (adapter != null)
        {
            int totalHeight = 0;
            View v = null;
            // Reads the list's laid-out width, which is why initViews posts this call instead of
            // running it directly; before layout the width is 0.
            int w = settingsList.getWidth();
            int m = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST);
            for (int i = 0; i < adapter.getCount(); i++)
            {
                // The previous row view is passed back as the recycled view, so the adapter may
                // reuse one view for every measurement.
                v = adapter.getView(i, v, settingsList);
                if (i == 0)
                {
                    v.setLayoutParams(new ViewGroup.LayoutParams(m, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // A height spec of 0 is UNSPECIFIED, so each row reports its full natural height.
                v.measure(m, 0);
                totalHeight += v.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = settingsList.getLayoutParams();
            // Rows plus the dividers between them, e.g. 5 rows of 60 px with 1 px dividers gives
            // 300 + 4 = 304 px, so the list shows every row without scrolling itself.
            params.height = totalHeight + settingsList.getDividerHeight() * (adapter.getCount() - 1);
            settingsList.setLayoutParams(params);
            settingsList.requestLayout();
        }
    }

    /**
     * 取出字符串中的数字，按分钟换算为秒
     */
    protected int parseMinutes(String s)
    {
        // Keeps only the digit characters in their order and multiplies the number they form by
        // 60, e.g. "30" with any surrounding text gives 1800. A string without digits leaves temp
        // empty, and Integer.parseInt then throws NumberFormatException.
        String temp = "";
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            if (("" + ch).matches("[0-9]"))
                temp += ch;
        }
        return Integer.parseInt(temp) * 60;
    }


    /**
     * Backs up book data first, then cancels the notification with id 3411, then exits the app;
     * the backup comes before exitApp.
     */
    protected void clearDownloadNotification()
    {
        AppSettings.backupBookData(SetActivity.this);
        NotificationManager m = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        m.cancel(3411);
        AppSettings.exitApp(this);
    }




}
