/*
 * Writes real MP3 bytes fetched from the test server into external storage, then drives the scan
 * screen, the shelf's local-import list and a folder's player. Activities started by a tap are
 * built from the application's next started intent through next(). Lists are given a fixed 360×640
 * layout through laidOut so that their rows exist to be read and clicked. The second test covers a
 * folder with no audio and a file that is not an MP3, where the player toasts and finishes.
 */
package com.VELDALIA.listen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;

import cn.welmeza.media.MediaFixtures;
import com.VELDALIA.listen.local.LocalScanAudioActivity;
import com.VELDALIA.listen.local.music.PlaybackController;
import com.VELDALIA.listen.local.music.moble.MusicAudio;
import com.VELDALIA.listen.local.music.service.PlaybackState;
import com.VELDALIA.listen.local.LocalityMusicPlayerActivity;
import com.VELDALIA.listen.view.TitleLayout;

/** Scanning storage for audio folders, adding one to the shelf, playing it. */
public class LocalAudioTest extends AppTestBase {

    /** An MP3 file on the device: a chapter's audio from the stand-in server. */
    File audio(File dir, String name) throws Exception {
        // mkdirs creates the whole path, such as Books/Tales under external storage, and does
        // nothing when it already exists, so two files can go into one folder.
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        // The content is a chapter's MP3 from the server, so the file holds real audio data rather
        // than being an empty file with an .mp3 name.
        out.write(MediaFixtures.fetch(server.baseUrl() + "audio/1001/1001001.mp3"));
        out.close();
        return f;
    }

    static ListView laidOut(ListView l) throws Exception {
        // A ListView creates no child rows until it is measured and laid out, and getChildAt would
        // return null; EXACTLY fixes the size at 360 by 640.
        l.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 360, 640);
        return l;
    }

    /**
     * Takes the application's newest started intent, fails unless it targets cls, and builds that
     * activity with it so its extras reach onCreate.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    @Test
    public void scanAddAndPlay() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Books/Tales");
        audio(folder, "one.mp3");
        audio(folder, "two.mp3");
        // Lets 200 ms of the app's clock pass before the shelf is built.
        idleFor(200);
        BookShelfFragmentActivity shelf = Robolectric.buildActivity(BookShelfFragmentActivity.class).setup().get();
        shelf.findViewById(R.id.settingsButton).performClick();
        idleFor(200);
        // With the import panel open, the title's right button opens the scan screen.
        shelf.findViewById(TitleLayout.RIGHT_ID).performClick();

        LocalScanAudioActivity scan = next(LocalScanAudioActivity.class);
        idleFor(1000);
        ListView found = laidOut((ListView) scan.findViewById(R.id.LocalMusicList));
        // Two files in one folder give one found entry, because the scan lists folders rather than
        // files, as the two-track count later shows.
        assertEquals(1, found.getAdapter().getCount());
        // Select all, then Bookshelf_DeleteButton confirms the selection onto the shelf, and
        // HeaderBack returns there.
        scan.findViewById(R.id.Bookshelf_SelectAll).performClick();
        scan.findViewById(R.id.Bookshelf_DeleteButton).performClick();
        scan.findViewById(R.id.HeaderBack).performClick();

        // back on 本地导入 the folder is listed with its two tracks
        shelf.findViewById(R.id.settingsButton).performClick();
        idleFor(200);
        ListView folders = laidOut((ListView) shelf.findViewById(R.id.listView));
        assertEquals(1, folders.getAdapter().getCount());
        View row = folders.getChildAt(0);
        assertEquals("Tales", ((TextView) row.findViewById(R.id.item_folder_name)).getText().toString());
        assertEquals("音频数量：2个", ((TextView) row.findViewById(R.id.item_folder_count)).getText().toString());
        folders.performItemClick(row, 0, 0);

        // the folder's player: play the first track, next, past the end, back, pause
        LocalityMusicPlayerActivity player = next(LocalityMusicPlayerActivity.class);
        idleFor(1000);
        ListView tracks = laidOut((ListView) player.findViewById(R.id.ListenMusicList));
        assertEquals(2, tracks.getAdapter().getCount());
        // Names are read from the adapter instead of assumed, since the track order is the
        // adapter's; .mp3 is dropped because the player shows names without it.
        String first = ((MusicAudio) tracks.getAdapter().getItem(0)).getName().replace(".mp3", "");
        String second = ((MusicAudio) tracks.getAdapter().getItem(1)).getName().replace(".mp3", "");
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        idleFor(1000);
        // getInstance with the player returns the controller whose state the assertions read.
        PlaybackController controller = PlaybackController.getInstance(player);
        assertEquals(PlaybackState.Playing, controller.getPlayerState());
        assertEquals(first, song(player));
        // The same title must also appear on the player's notification.
        assertEquals(first, popTitle(player));

        player.findViewById(R.id.PlayMusic_Next).performClick();
        idleFor(500);
        assertEquals(second, song(player));
        // On the last track Next shows only a toast.
        player.findViewById(R.id.PlayMusic_Next).performClick();
        idleFor(300);
        assertEquals("已经为最后一首", ShadowToast.getTextOfLatestToast());
        // Previous from the second track returns to the first, and a further Previous only shows a
        // toast, leaving the first track named.
        player.findViewById(R.id.PlayMusic_Previous).performClick();
        idleFor(500);
        player.findViewById(R.id.PlayMusic_Previous).performClick();
        idleFor(300);
        assertEquals("已经为第一首", ShadowToast.getTextOfLatestToast());
        assertEquals(first, song(player));

        // On a playing track the play button pauses it.
        player.findViewById(R.id.PlayMusic_Play).performClick();
        idleFor(300);
        assertEquals(PlaybackState.Paused, controller.getPlayerState());
    }

    static String song(Activity player) {
        return ((TextView) player.findViewById(R.id.PlayMusic_SongName)).getText().toString();
    }

    /** The title on the player's notification. */
    static String popTitle(Context context) {
        // Picks the first notification whose custom view uses the popplayer layout, inflates that
        // RemoteViews into a real view to read its title, and returns null when none is posted.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.contentView != null && n.contentView.getLayoutId() == R.layout.popplayer) {
                View v = n.contentView.apply(context, null);
                return ((TextView) v.findViewById(R.id.PopMusic_Title)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void nothingFoundAndEmptyFolder() throws Exception {
        File empty = new File(Environment.getExternalStorageDirectory(), "Books/Empty");
        empty.mkdirs();
        idleFor(200);
        LocalScanAudioActivity scan = Robolectric.buildActivity(LocalScanAudioActivity.class).setup().get();
        idleFor(1000);
        // With only an empty folder on storage, the scan shows its empty view.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.EmptyView).getVisibility());

        // The player opened on the empty folder's path through keyPath shows its toast and
        // finishes itself.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LocalityMusicPlayerActivity.class)
                .putExtra(LocalityMusicPlayerActivity.keyPath, empty.getPath());
        LocalityMusicPlayerActivity player = Robolectric.buildActivity(LocalityMusicPlayerActivity.class, open).setup().get();
        idleFor(1000);
        assertEquals("该目录中没有检测到音频文件", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());

        // an audio file that is not an mp3, opened from that folder: the same, and the scan lives
        final Throwable[] crash = new Throwable[1];
        // An exception on a background thread would not fail the test thread, so any such
        // exception is recorded here and checked below.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        File song = new File(empty, "a.m4a");
        song.createNewFile();
        // ACTION_VIEW with a file URI opens the player on a single file, as an outside open would;
        // the .m4a file is empty.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(song), RuntimeEnvironment.getApplication(), LocalityMusicPlayerActivity.class);
        player = Robolectric.buildActivity(LocalityMusicPlayerActivity.class, view).setup().get();
        idleFor(1000);
        // Nothing was thrown off the test thread, and the player finishes as it did for the empty
        // folder.
        assertNull(crash[0]);
        assertTrue(player.isFinishing());
    }
}
