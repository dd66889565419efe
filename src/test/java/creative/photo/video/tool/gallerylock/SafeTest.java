/*
 * Robolectric tests for the Safe Photo and Safe Video tabs of the main screen, which list files
 * kept under .PrivateImages and .PrivateVideo. Tests create files of chosen sizes and names, open
 * a tab, then check the listing filter, how a row opens, unlocking back to RestoreImages or
 * RestoreVideo, and selection mode with back navigation. The static IMAGEALLARY lists and
 * ll_private views of both fragments are read directly, as shared state outside any one activity.
 */
package creative.photo.video.tool.gallerylock;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.fragment.SafePhotoFragment;
import creative.photo.video.tool.gallerylock.fragment.SafeVideoFragment;
import creative.photo.video.tool.gallerylock.model.Private;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafeTest extends TestSupport {
    /**
     * Set by open and used afterwards to read started intents and send back presses.
     */
    private MainActivity main;

    @Before
    public void reset() {
        // The static list is emptied before each test so its counts start from zero.
        SafePhotoFragment.IMAGEALLARY.clear();
    }

    /** Opens the main screen on a tab and gives that tab's fragment view. */
    private View open(String tab, Class<? extends Fragment> type) {
        // Storage is granted before setup so the tabs can list the private folders.
        grantStorage();
        main = Robolectric.setupActivity(MainActivity.class);
        idle();
        tap(withText(main.findViewById(R.id.llTabs), tab));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Null when no attached fragment has the requested type.
        return null;
    }

    private File file(String path, int size) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Contents are all zero bytes; only the size matters, since the listing filters on it.
            out.write(new byte[size]);
        }
        return file;
    }

    private static View row(View tab, int position) {
        // Both safe tabs lay out their rows in a list with this same id.
        RecyclerView list = tab.findViewById(R.id.rv_PrivateImages);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String[] names(List<Private> listed) {
        // A TreeSet sorts and removes duplicates, so the assertions do not depend on listing
        // order.
        TreeSet<String> names = new TreeSet<>();
        for (Private item : listed) {
            names.add(new File(item.getPrivateImagePath()).getName());
        }
        return names.toArray(new String[0]);
    }

    /** Long-presses the row, taps UnLock and its dialog's UnLock; gives the dialog. */
    private Dialog unlock(View tab, View row) throws InterruptedException {
        assertTrue(row.performLongClick()); // consumed: the release does not uncheck it
        idle();
        tap(tab.findViewById(R.id.iv_lock));
        Dialog dialog = ShadowDialog.getLatestDialog();
        runLock(dialog, "UnLock");
        return dialog;
    }

    @Test
    public void safePhotoShowsAndRestores() throws Exception {
        photo(".PrivateImages/a.jpg");
        photo(".PrivateImages/b.jpg");
        View tab = open("Safe Photo", SafePhotoFragment.class);
        assertEquals(2, SafePhotoFragment.IMAGEALLARY.size());
        // The path is taken before unlocking because the list shrinks afterwards.
        String first = SafePhotoFragment.IMAGEALLARY.get(0).getPrivateImagePath();
        tap(row(tab, 0));
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.iv_image)).getDrawable());
        full.dismiss();

        String name = new File(first).getName();
        long length = new File(first).length();
        // Worked case: a 2000-byte file already has the name, so unlock keeps it and writes the
        // photo as "1_" plus the name with its original length, leaving one listed photo.
        File restoredBefore = file("RestoreImages/" + name, 2000); // restored earlier
        Dialog dialog = unlock(tab, row(tab, 0));
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Success 1 / Error 0"));
        assertFalse(new File(first).exists());
        assertEquals(2000, restoredBefore.length());
        assertEquals(length, new File(storage, "RestoreImages/1_" + name).length());
        assertEquals(1, SafePhotoFragment.IMAGEALLARY.size());
    }

    @Test
    public void safeVideoPlaysAndRestores() throws Exception {
        File clip = video(".PrivateVideo/clip.mp4", 65000, 300000);
        View tab = open("Safe Video", SafeVideoFragment.class);
        tap(row(tab, 0));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(clip.getAbsolutePath(), view.getData().getPath());

        // The name is taken by an earlier restore, so the clip goes to 1_clip.mp4 with its full
        // 300000 bytes.
        file("RestoreVideo/clip.mp4", 2000); // restored earlier
        Dialog dialog = unlock(tab, row(tab, 0));
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Success 1 / Error 0"));
        assertFalse(clip.exists());
        assertEquals(2000, new File(storage, "RestoreVideo/clip.mp4").length());
        assertEquals(300000, new File(storage, "RestoreVideo/1_clip.mp4").length());
        // Restoring the only video empties the list and hides the selection bar.
        assertTrue(SafeVideoFragment.IMAGEALLARY.isEmpty());
        assertFalse(SafeVideoFragment.ll_private.isShown());
    }

    @Test
    public void listingSkipsSmallFilesAndOtherTypes() throws Exception {
        // Only files larger than 1024 bytes are listed: small.jpg at 1024 is dropped and edge.jpg
        // at 1025 kept; photos need jpg, png or jpeg and videos need mp4.
        for (String name : new String[]{"a.jpg", "b.png", "c.jpeg", "d.txt", "e.mp4"}) {
            file(".PrivateImages/" + name, 2000);
        }
        file(".PrivateImages/small.jpg", 1024);
        file(".PrivateImages/edge.jpg", 1025);
        file(".PrivateVideo/a.mp4", 2000);
        file(".PrivateVideo/d.txt", 2000);
        file(".PrivateVideo/small.mp4", 1024);
        file(".PrivateVideo/edge.mp4", 1025);
        // Opening just the video tab also fills the photo list, as the first assertion shows.
        open("Safe Video", SafeVideoFragment.class);
        assertArrayEquals(new String[]{"a.jpg", "b.png", "c.jpeg", "edge.jpg"}, names(SafePhotoFragment.IMAGEALLARY));
        assertArrayEquals(new String[]{"a.mp4", "edge.mp4"}, names(SafeVideoFragment.IMAGEALLARY));
    }

    @Test
    public void topIconSelectionAndBack() throws Exception {
        photo(".PrivateImages/a.jpg");
        video(".PrivateVideo/clip.mp4", 65000, 300000);
        View tab = open("Safe Photo", SafePhotoFragment.class);
        View top = main.findViewById(R.id.iv_lock_top);
        tap(top);
        // The top lock icon enters selection mode and shows the bar.
        assertTrue(SafePhotoFragment.ll_private.isShown());
        tap(tab.findViewById(R.id.iv_lock));
        // Lock with nothing selected only shows a toast.
        assertEquals("Please Select any Image.", ShadowToast.getTextOfLatestToast());
        VideoTest.back(main);
        // The first back press leaves selection mode instead of leaving the screen.
        assertFalse(SafePhotoFragment.ll_private.isShown());

        tap(withText(main.findViewById(R.id.llTabs), "Safe Video"));
        tap(top);
        assertTrue(SafeVideoFragment.ll_private.isShown());
        VideoTest.back(main);
        assertFalse(SafeVideoFragment.ll_private.isShown());
        assertFalse(main.isFinishing());
        // Only a back press outside selection mode finishes the main screen.
        VideoTest.back(main);
        assertTrue(main.isFinishing());
    }
}
