/*
 * Robolectric tests for the full-screen photo viewer, entered the way a user reaches it: the main
 * screen's gallery opens the Camera album and the second thumbnail is tapped. The album holds
 * three real photos and one file of plain text. The main activity's queued intent is used to build
 * the viewer, and the fields set in the @Before method are shared by each test. They cover
 * deleting, slideshow timing and shutdown, rotation and saving, sharing, and refusing an
 * unreadable file. Native graphics mode lets bitmaps be decoded and drawn for real, which the
 * thumbnail wait and the saved-width check depend on.
 */
package creative.photo.video.tool.gallerylock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import creative.photo.video.tool.gallerylock.activity.GalleryImageShowActivity;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.fragment.GalleryFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest extends TestSupport {
    /**
     * The tapped photo's file, checked for deletion, rewriting and sharing.
     */
    private File b;
    /**
     * Kept so a test can take the viewer through pause, stop and destroy itself.
     */
    private ActivityController<GalleryImageShowActivity> controller;
    private Activity viewer;
    private MainActivity main;

    /** Camera holds a, b, c and an unreadable d; opens it and taps b once its thumbnail has loaded. */
    @Before
    public void openSecondPhoto() throws Exception {
        photo("DCIM/Camera/a.jpg");
        b = photo("DCIM/Camera/b.jpg");
        photo("DCIM/Camera/c.jpg");
        // Text bytes that cannot decode as an image; this file sits at adapter position 3.
        Files.write(new File(storage, "DCIM/Camera/d.jpg").toPath(), "not a photo".getBytes());
        grantStorage();
        main = Robolectric.setupActivity(MainActivity.class);
        idle();
        tap(withText(GalleryFragment.rvAlbum, "Camera"));
        // Position 1 is the row the viewer then names b.jpg.
        final View row = GalleryFragment.rvAlbumImage.findViewHolderForAdapterPosition(1).itemView;
        await(() -> ((ImageView) row.findViewById(R.id.imageView1)).getDrawable() != null);
        tap(row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryImageShowActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start activities by itself, so the viewer is built from the intent
        // the main screen queued.
        controller = Robolectric.buildActivity(GalleryImageShowActivity.class, intent).setup();
        viewer = controller.get();
        idle();
    }

    private String name() {
        return ((TextView) viewer.findViewById(R.id.txt_imgname)).getText().toString();
    }

    private void tapIcon(int id) {
        tap(viewer.findViewById(id));
    }

    /** Lets real time pass while the window is drawn, as a display does. */
    private void waitDrawing(int millis) throws InterruptedException {
        View root = viewer.getWindow().getDecorView();
        // Runs millis / 100 steps, so 2500 gives 25 steps of 100 ms; the real sleep lets a
        // wall-clock timer thread fire while the looper is advanced by the same amount.
        for (int i = 0; i < millis / 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Draws the whole window into a bitmap-backed canvas; the window must already have a
            // non-zero size or createBitmap throws.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            idle();
        }
    }

    private int icon(int id) {
        // Reports which drawable resource the icon was created from, so the play and pause states
        // can be told apart.
        return shadowOf(((ImageView) viewer.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensAtTappedPhotoAndDeletesIt() {
        assertEquals("b.jpg", name());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        // The current pages are recorded before the delete so the test can show they were all
        // dropped afterwards.
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        tapIcon(R.id.iv_delete);
        assertFalse(b.exists());
        // Four files minus b leaves 3 pages; the unreadable file still counts as a page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Image deleted successfully.", ShadowToast.getTextOfLatestToast());
        for (View page : pages) {
            assertNull(page.getParent()); // rebuilt from the list, so b's page is gone
        }
    }

    @Test
    public void slideshowStopsWithTheLastPhotoAndTheScreen() throws Exception {
        // Three deletes with drawn waits between them leave one of the four files.
        for (int i = 0; i < 3; i++) {
            tapIcon(R.id.iv_delete);
            waitDrawing(700);
        }
        // The thread set is recorded before the slideshow starts so the new timer thread can be
        // picked out by its "Timer" name prefix; if none appears, timer stays null and join fails.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tapIcon(R.id.iv_slideshow);
        Thread timer = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer")) {
                timer = thread;
            }
        }
        tapIcon(R.id.iv_delete);
        // Deleting the last photo finishes the viewer even while the slideshow runs.
        assertTrue(viewer.isFinishing());
        waitDrawing(2500); // a tick after the last photo went
        controller.pause().stop().destroy();
        // After the activity is destroyed, the timer thread has to end within one second.
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void rotateTurnsThePreviewAndDoneRewritesTheFile() throws Exception {
        tapIcon(R.id.iv_rotate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View preview = dialog.findViewById(R.id.iv_imageuri);
        String turns = "";
        for (int id : new int[]{R.id.iv_rotate_left, R.id.iv_rotate_left, R.id.iv_rotate_right, R.id.iv_rotate_right, R.id.iv_rotate_right}) {
            tap(dialog.findViewById(id));
            turns += (int) preview.getRotation() + " ";
        }
        // Trace: left adds 90 (90, 180), right subtracts 90 (90, 0), and one more right wraps 0 to
        // 270.
        assertEquals("90 180 90 0 270", turns.trim());
        View frame = dialog.findViewById(R.id.frm);
        tap(dialog.findViewById(R.id.iv_done));
        // The saved file's width equals the frame's laid-out width, so Done writes what the frame
        // shows rather than the original bitmap.
        assertEquals(frame.getWidth(), ImageIO.read(b).getWidth());
        assertFalse(dialog.isShowing());
        assertFalse(new File(storage, "Pictures/Title.jpg").exists()); // no public copy
    }

    @Test
    public void shareSendsTheFileThroughAChooser() {
        tapIcon(R.id.iv_share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a file Uri for b itself.
        assertEquals(Uri.fromFile(b), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void slideshowAdvancesEveryTwoSecondsUntilTappedAgain() throws Exception {
        tapIcon(R.id.iv_slideshow);
        // The icon switches to the pause drawable while the slideshow runs.
        assertEquals(R.drawable.ic_pause_slideshow, icon(R.id.iv_slideshow));
        waitDrawing(2500);
        // One two-second tick moves from b to c.
        assertEquals("c.jpg", name());
        tapIcon(R.id.iv_slideshow);
        assertEquals(R.drawable.ic_play_slideshow, icon(R.id.iv_slideshow));
        // After the second tap, another 2.5 s leaves the viewer on c.
        waitDrawing(2500);
        assertEquals("c.jpg", name());
    }

    @Test
    public void anUnreadablePhotoDoesNotOpen() {
        // Position 3 is the text-only file; tapping it shows a toast and queues no activity.
        tap(GalleryFragment.rvAlbumImage.findViewHolderForAdapterPosition(3).itemView);
        assertEquals("Image currpted or not support.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
