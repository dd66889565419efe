/*
 * Tests of the video tab in MainActivity under Robolectric: albums grouped by folder, the video
 * list with its size and duration texts, playing, selection, locking into .PrivateVideo, and the
 * storage permission request. Each test writes MP4 files with the inherited video helper, opens
 * MainActivity and taps the Video tab. It then reads VideoFragment's static views and the app's
 * shadows. VideoFragment keeps its album list in a static field, so reset empties it before each
 * test.
 */
package creative.photo.video.tool.gallerylock;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.fragment.VideoFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inherited device setup runs before reset, so every test starts with empty storage and
 * cleared lock flags.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends TestSupport {
    private MainActivity main;

    @Before
    public void reset() {
        // A static list would otherwise carry albums from an earlier test into the next.
        VideoFragment.albumDataArrayList = new ArrayList<>();
    }

    private void open() {
        main = Robolectric.setupActivity(MainActivity.class);
        idle();
        // The tab is found by its label inside llTabs, so the activity must be set up and idle
        // first.
        tap(withText(main.findViewById(R.id.llTabs), "Video"));
    }

    /**
     * Down and then up, as a hardware key sends them; the looper is idled so the fragment's
     * reaction has run before the caller checks.
     */
    static void back(MainActivity main) {
        View root = main.getWindow().getDecorView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumsListPlayAndLock() throws Exception {
        grantStorage();
        // Two videos in Trip and one in Camera give album counts of 2 and 1.
        File clip = video("Movies/Trip/clip.mp4", 65000, 300000);
        File sea = video("Movies/Trip/sea.mp4", 5000, 200000);
        video("Camera/cam.mp4", 1000, 100000);
        open();
        // The counter sits in the same row as the album title, so it is read from the title's
        // parent.
        assertEquals("(2)", text((View) withText(VideoFragment.rvAlbum, "Trip").getParent(), R.id.gcTextCounter));
        assertEquals("(1)", text((View) withText(VideoFragment.rvAlbum, "Camera").getParent(), R.id.gcTextCounter));
        tap(withText(VideoFragment.rvAlbum, "Camera"));
        assertNotNull(withText(VideoFragment.video_list, "cam.mp4"));
        assertNull(withText(VideoFragment.video_list, "clip.mp4"));
        // Back from a video list returns to the albums and hides the top lock icon.
        back(main);
        assertFalse(VideoFragment.video_list.isShown());
        assertFalse(main.findViewById(R.id.iv_lock_top).isShown());
        tap(withText(VideoFragment.rvAlbum, "Trip"));
        View row = (View) withText(VideoFragment.video_list, "clip.mp4").getParent();
        // The expected text fits bytes divided by 1048576: 300000 gives about 0.286, shown as 0.29
        // MB. A header duration of 65000 ms is 65 s, shown as 1:05.
        assertEquals("0.29 MB", text(row, R.id.filesize));
        assertEquals("1:05", text(row, R.id.fileduration));
        assertNull(withText(VideoFragment.video_list, "cam.mp4"));
        assertTrue(main.findViewById(R.id.iv_lock_top).isShown());

        tap(row);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(clip.getAbsolutePath(), view.getData().getPath());

        // The long press starts selection with clip checked; it must report consumed, otherwise a
        // click would follow and uncheck it.
        assertTrue(row.performLongClick()); // consumed: the release does not uncheck it
        idle();
        tap(withText(VideoFragment.video_list, "sea.mp4"));
        tap(VideoFragment.ll_private.findViewById(R.id.iv_lock));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Created after the dialog opens and before Lock. The name clash makes the moved sea.mp4
        // arrive as 1_sea.mp4, and the existing 5000-byte file is kept.
        video(".PrivateVideo/sea.mp4", 1000, 5000); // a video of the same name, locked earlier
        runLock(dialog, "Lock");
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Success 2 / Error 0"));
        // The originals are gone once copied, and the Trip album disappears because both of its
        // videos moved.
        assertFalse(clip.exists() || sea.exists());
        assertEquals(300000, new File(storage, ".PrivateVideo/clip.mp4").length());
        assertEquals(5000, new File(storage, ".PrivateVideo/sea.mp4").length());
        assertEquals(200000, new File(storage, ".PrivateVideo/1_sea.mp4").length());
        assertFalse(VideoFragment.video_list.isShown());
        assertNull(withText(VideoFragment.rvAlbum, "Trip"));
        assertNotNull(withText(VideoFragment.rvAlbum, "Camera"));
    }

    @Test
    public void lockKeepsAVideoItCouldNotCopy() throws Exception {
        grantStorage();
        File clip = video("Movies/Trip/clip.mp4", 65000, 300000);
        // A plain file takes the .PrivateVideo path, so the lock folder cannot be created, the
        // copy fails, and the result line counts one error.
        assertTrue(new File(storage, ".PrivateVideo").createNewFile()); // no folder can be made there
        open();
        tap(withText(VideoFragment.rvAlbum, "Trip"));
        ((View) withText(VideoFragment.video_list, "clip.mp4").getParent()).performLongClick();
        idle();
        tap(VideoFragment.ll_private.findViewById(R.id.iv_lock));
        Dialog dialog = ShadowDialog.getLatestDialog();
        runLock(dialog, "Lock");
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Success 0 / Error 1"));
        assertTrue(clip.exists());
    }

    @Test
    public void topIconSelectionNothingCheckedAndBack() throws Exception {
        grantStorage();
        video("Movies/Trip/clip.mp4", 65000, 300000);
        open();
        tap(withText(VideoFragment.rvAlbum, "Trip"));
        // The top icon opens the lock panel with nothing checked, so pressing lock only shows a
        // toast.
        tap(main.findViewById(R.id.iv_lock_top));
        assertTrue(VideoFragment.ll_private.isShown());
        tap(VideoFragment.ll_private.findViewById(R.id.iv_lock));
        assertEquals("Please Select any Video.", ShadowToast.getTextOfLatestToast());
        // The first back closes the panel and leaves the video list shown.
        back(main);
        assertFalse(VideoFragment.ll_private.isShown());
        assertTrue(VideoFragment.video_list.isShown());
    }

    @Test
    public void asksForStorageThenLists() throws Exception {
        video("Movies/Trip/clip.mp4", 65000, 300000);
        open();
        // Without storage permission nothing is listed, and a read request is made.
        assertNull(withText(VideoFragment.rvAlbum, "Trip"));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        grantStorage();
        // The grant is stored before the answer is delivered, as answerPermission does in the
        // session host.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(withText(VideoFragment.rvAlbum, "Trip"));
    }

    @Test
    public void refusedOrInterruptedRequestsAreNotRepeated() throws Exception {
        // refused with "don't ask again": each new request would be refused at once, over and over
        open();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object means no new request was made after the refusal.
        assertSame(request, shadowOf(main).getLastRequestedPermission());
        // interrupted: no answer at all
        open();
        request = shadowOf(main).getLastRequestedPermission();
        // Empty permission and result arrays are how an interrupted request arrives.
        main.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertSame(request, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void sizeAndDurationTexts() throws Exception {
        grantStorage();
        // 3723000 ms is 1 h 2 min 3 s, expected as 1:02:03; 1572864 bytes is exactly 1.5 ×
        // 1048576, expected as 1.5 MB.
        video("Movies/Trip/long.mp4", 3723000, 1572864);
        video("Movies/Trip/tiny.mp4", 1000, 5000);
        // 20000 zero bytes carry no movie header, so the duration text is empty, and 20000 /
        // 1048576 ≈ 0.019 is shown as 0.02 MB.
        File bare = new File(storage, "Movies/Trip/bare.mp4");
        try (FileOutputStream out = new FileOutputStream(bare)) {
            out.write(new byte[20000]);
        }
        open();
        tap(withText(VideoFragment.rvAlbum, "Trip"));
        View row = (View) withText(VideoFragment.video_list, "long.mp4").getParent();
        assertEquals("1.5 MB", text(row, R.id.filesize));
        assertEquals("1:02:03", text(row, R.id.fileduration));
        row = (View) withText(VideoFragment.video_list, "bare.mp4").getParent();
        assertEquals("0.02 MB", text(row, R.id.filesize));
        assertEquals("", text(row, R.id.fileduration));
        row = (View) withText(VideoFragment.video_list, "tiny.mp4").getParent();
        // 5000 bytes ≈ 0.0048 MB is shown as 0.0 MB; tapping this video gives the invalid-video
        // toast, and no player is started.
        assertEquals("0.0 MB", text(row, R.id.filesize));
        tap(row);
        assertEquals("Please, Select Valid Video!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
