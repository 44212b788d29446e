/*
 * Drives the settings screen through Robolectric and checks three things. Its four switches start
 * on, change what the app does once turned off, and stay off on a freshly built screen. Choosing
 * between phone storage and a removable card moves the audio path, and clearing the cache deletes
 * the cache file and resets the size shown. The update check reports up to date, offers and
 * installs a newer version when the user agent claims an older one, and reports failure once the
 * server stops. gate and gateHandler are shared between the first test and downloadOnMobileData.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import app.config.AppConfig;
import cn.welmeza.media.hybrid.Hybrid;
import cn.welmeza.util.WelmezaDataConst;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.StorageDetector;
import com.VELDALIA.listen.view.SwitchButton;
import org.fennotia.music.util.StorageConfig;

/** Settings switches, storage and cache; update check. */
public class SettingsTest extends AppTestBase {

    /**
     * The what code of every message gateHandler receives, in order; an empty list means the
     * mobile-data gate has not let anything through yet.
     */
    private final List<Integer> gate = new ArrayList<Integer>();
    /**
     * Bound to the main looper, so a message is delivered, and recorded in gate, only when the
     * test idles that looper.
     */
    private final Handler gateHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message m) { gate.add(m.what); }
    };

    @Test
    public void switchesAreStoredAndHonoured() throws Exception {
        // setup() runs create, start and resume, so the switches already show the stored settings.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        SwitchButton traffic = (SwitchButton) set.findViewById(R.id.answer_switch);
        SwitchButton headset = (SwitchButton) set.findViewById(R.id.checkbox_notify);
        SwitchButton collect = (SwitchButton) set.findViewById(R.id.answer_switch_poptipdialog);
        SwitchButton cache = (SwitchButton) set.findViewById(R.id.cacheswitch);
        // On a fresh install all four switches default to on.
        assertTrue(traffic.getChecked() && headset.getChecked() && collect.getChecked() && cache.getChecked());

        // traffic protection on, mobile data: a download asks first
        downloadOnMobileData(set);
        // With protection on, the gate shows a confirmation dialog instead of messaging the
        // handler.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Still empty after the looper was idled, so nothing was sent while the dialog waits for
        // an answer.
        assertTrue(gate.isEmpty());
        ask.dismiss();
        // off: it goes ahead at once
        traffic.performClick();
        downloadOnMobileData(set);
        // The latest dialog is still the dismissed one, so turning protection off made the gate
        // skip its dialog.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        // Exactly one message, what 1379, reached the handler straight away.
        assertEquals("[1379]", gate.toString());

        // 边听边存 off after a chapter has played on the caching player: that player stops
        PlayChapterTest.tapChapter(PlayChapterTest.openBook("{\"bookid\":1001,\"episodenum\":45}"), 0);
        idleFor(1500);
        cache.performClick();
        // The switch change is handled asynchronously; after settling, the hybrid player flag is
        // cleared.
        settle();
        assertFalse(Hybrid.USE_HYBRID_PLAYER);
        headset.performClick();
        collect.performClick();
        // Turning off auto-collect is confirmed by a toast.
        assertEquals("播放图书自动添加收藏功能已关闭", ShadowToast.getTextOfLatestToast());

        // stored: the screen shows them off when opened again
        set = Robolectric.buildActivity(SetActivity.class).setup().get();
        for (int id : new int[] {R.id.answer_switch, R.id.checkbox_notify, R.id.answer_switch_poptipdialog, R.id.cacheswitch}) {
            assertFalse(((SwitchButton) set.findViewById(id)).getChecked());
        }
        assertFalse(AppSettings.isHeadsetSwitchOn());
        // The default passed here is true, so a false result means the value was written.
        assertFalse(AppSettings.prefs.getBoolean("popTipDialog", true));
        ((SwitchButton) set.findViewById(R.id.cacheswitch)).performClick();
        // Turning the cache switch back on sets the hybrid flag again at once, without settling.
        assertTrue(Hybrid.USE_HYBRID_PLAYER);
    }

    /**
     * Idling the main looper right after the gate call delivers any message it sent straight away,
     * so gate is up to date when the caller asserts.
     */
    private void downloadOnMobileData(SetActivity a) {
        // the gate a chapter's download button goes through (DownloadClickListener)
        AppSettings.confirmPlayOnMobileData(a, "流量保护已开启，确认在非Wi-Fi下进行下载？", gateHandler, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storageChoiceAndClearCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a second, removable card beside the phone's storage
        File phone = Environment.getExternalStorageDirectory();
        // The card directory sits beside the app's files directory so the test can create it.
        File card = new File(app.getFilesDir().getParentFile(), "sdcard1");
        card.mkdirs();
        // Registered as mounted and removable, so the app can tell it apart from the primary
        // volume.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "card", card, "card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // Must run after the volume is added; run earlier, the app would not know the card.
        StorageDetector.detectVolumes(app); // the app's own detection, as at start-up
        // Registers block stats for the card path, so StatFs queries on it return these counts.
        ShadowStatFs.registerStats(card, 8000, 6000, 6000);
        File cached = new File(StorageConfig.getInstance(app).getCacheDir(), "12345.jy");
        cached.getParentFile().mkdirs();
        RandomAccessFile f = new RandomAccessFile(cached, "rw");
        // 3 × 1024 × 1024 = 3145728 bytes, which the screen is expected to show as "3MB".
        f.setLength(3 * 1024 * 1024);
        f.close();

        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The storage choice row is visible now that a second volume exists.
        assertEquals(View.VISIBLE, set.findViewById(R.id.rlb).getVisibility());
        set.findViewById(R.id.appstorage).performClick();
        assertEquals(card.getAbsolutePath(), AppSettings.getSdPath());
        // Choosing the card moves both the stored path and the audio directory, which is the
        // volume path plus "/welmeza/audio/".
        assertEquals(card.getAbsolutePath() + "/welmeza/audio/", WelmezaDataConst.MUSIC_AUDIO_PATH);
        set.findViewById(R.id.phonestorage).performClick();
        // Choosing the phone again moves the audio directory back under the primary storage.
        assertEquals(phone.getAbsolutePath() + "/welmeza/audio/", WelmezaDataConst.MUSIC_AUDIO_PATH);

        TextView size = (TextView) set.findViewById(R.id.reinvest);
        assertEquals("3MB", size.getText().toString());
        // Clearing shows a toast, rewrites the size label and deletes the file created above.
        set.findViewById(R.id.cacheevacuation).performClick();
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        assertEquals("缓存已清除，当前缓存0MB", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void updateCheckAnswersOrFails() throws Exception {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        ListView list = (ListView) set.findViewById(R.id.list);
        // Position 4 of the settings list is the update-check entry, as the label assertion
        // confirms.
        int update = 4;
        assertEquals("检查更新", ((TextView) list.getAdapter().getView(update, null, list).findViewById(R.id.settings_label)).getText());
        list.performItemClick(null, update, update);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Up to 20 settle rounds wait for the loading dialog to close; the bound stops a hang from
        // looping forever.
        for (int i = 0; i < 20 && loading.isShowing(); i++) settle();
        assertFalse(loading.isShowing());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // an older app is offered the new version, and confirming downloads it and opens the installer
        AppConfig.userAgent = "welmeza_0.9_local_android";
        list.performItemClick(null, update, update);
        Dialog prompt = null;
        // Polls until the latest dialog has a message view, meaning the version prompt has
        // replaced the loading dialog.
        for (int i = 0; i < 20 && (prompt = ShadowDialog.getLatestDialog()).findViewById(R.id.tv_dialog_mess) == null; i++) settle();
        assertEquals("发现新版本1.0", ((TextView) prompt.findViewById(R.id.tv_dialog_mess)).getText().toString());
        prompt.findViewById(R.id.loginOk).performClick();
        Intent install = null;
        // Polls for a started activity until the download finishes and the installer is launched.
        for (int i = 0; i < 20 && (install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) settle();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent points at the downloaded package file, which must not be empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);

        // With the server stopped, the same check fails and its failure toast appears once loading
        // ends.
        server.stop();
        list.performItemClick(null, update, update);
        loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 20 && loading.isShowing(); i++) settle();
        assertFalse(loading.isShowing());
        assertEquals("获取下载信息失败,请重试", ShadowToast.getTextOfLatestToast());
    }
}
