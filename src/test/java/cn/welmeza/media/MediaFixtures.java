package cn.welmeza.media;

import android.os.Bundle;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.fennotia.music.util.StorageConfig;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.request.PageResult;
import app.request.listener.ResultListener;
import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;
import com.VELDALIA.listen.AppTestBase;

/** What the media tests share: the device's free space, server data. */
public class MediaFixtures {

    /** Free space on the storage volume, as StatFs reports it to the app. */
    public static void freeSpace(int blocks) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, blocks, blocks);
    }

    /** A book's first chapters as the app loads them from the server (bookchapterlist). */
    public static List<AudioChapter> chapters(long bookId) throws Exception {
        final List<AudioChapter> got = new ArrayList<AudioChapter>();
        Welmeza.DataProvider.getChaptersPacket_async(bookId, 1, 20, new ResultListener<PageResult<AudioChapter>>() {
            public void onReceive(PageResult<AudioChapter> r, Bundle b) {
                got.addAll(r.getItems());
            }

            public void onReceiveFailed(int code, String info) {
            }
        });
        until(() -> !got.isEmpty(), 5000);
        return got;
    }

    /** The cache file TingService streams a chapter URL into. */
    public static File cacheFile(String url) {
        return new File(StorageConfig.getInstance(RuntimeEnvironment.getApplication()).getCacheDir(), url.hashCode() + ".jy");
    }

    /** The bytes at url, fetched whole. */
    public static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    public static byte[] read(File f) throws Exception {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    /** Runs the app's clocks until done holds (at most ms); returns whether it did. */
    public static boolean until(Callable<Boolean> done, long ms) throws Exception {
        for (long t = 0; t < ms && !done.call(); t += 100) AppTestBase.idleFor(100);
        return done.call();
    }
}
