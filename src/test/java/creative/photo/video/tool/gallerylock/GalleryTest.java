/*
 * Robolectric tests of the gallery tab. They cover album grouping in MyApplication.getFolderList,
 * opening an album, selection mode, locking photos into .PrivateImages, and Back. Each test first
 * creates photo files under test storage, then starts MainActivity so the tab reads them, and
 * drives GalleryFragment through its static views. checks() turns the photo grid's check icons
 * into one string such as "off on off", so the selection state fits in one assertion.
 */
package creative.photo.video.tool.gallerylock;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.activity.MyApplication;
import creative.photo.video.tool.gallerylock.fragment.GalleryFragment;
import creative.photo.video.tool.gallerylock.model.GalleryAlbumData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends TestSupport {
    private MainActivity main;

    /**
     * Storage access is granted before the activity starts, and idle lets the album loading
     * finish.
     */
    private void start() {
        grantStorage();
        main = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    private void openAlbum(String name) {
        start();
        tap(withText(GalleryFragment.rvAlbum, name));
    }

    /**
     * Only rows bound by the RecyclerView have a holder, so i must be a shown position.
     */
    private static View row(int i) {
        return GalleryFragment.rvAlbumImage.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The check icons of the photo grid, e.g. "on off". */
    private static String checks() {
        String icons = "";
        for (int i = 0; i < GalleryFragment.rvAlbumImage.getChildCount(); i++) {
            ImageView check = (ImageView) row(i).findViewById(R.id.image_check);
            // A row counts as checked when its icon was created from ic_check_on.
            icons += shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_check_on ? "on " : "off ";
        }
        return icons.trim();
    }

    private static void tapBar(int id) {
        // The select-all and lock buttons sit in the ll_private selection bar.
        tap(GalleryFragment.ll_private.findViewById(id));
    }

    @Test
    public void folderListSkipsGifsAndGroupsByFolder() throws Exception {
        photo("DCIM/Camera/a.jpg");
        photo("DCIM/Camera/b.gif");
        photo("DCIM/Camera/c.png");
        photo("Pictures/Trip/d.jpg");
        photo("Pictures/Anim/e.gif");
        // Runs the folder scan directly, without the activity.
        new MyApplication().getFolderList(app);
        Map<String, Integer> albums = new TreeMap<>();
        for (GalleryAlbumData album : MyApplication.allAlbum) {
            albums.put(new File(album.getPath()).getName(), album.getImageDataArrayList().size());
        }
        // TreeMap sorts by name for a fixed string. Camera keeps a and c, Trip keeps d, and Anim,
        // which holds only a gif, yields no album.
        assertEquals("{Camera=2, Trip=1}", albums.toString());
    }

    @Test
    public void albumsOpenToTheirPhotos() throws Exception {
        photo("DCIM/Camera/a.jpg");
        photo("DCIM/Camera/b.jpg");
        photo("Pictures/Trip/c.jpg");
        start();
        // Three photos in two folders give two album tiles.
        assertEquals(2, GalleryFragment.rvAlbum.getChildCount());
        tap(withText(GalleryFragment.rvAlbum, "Trip"));
        assertEquals(View.GONE, GalleryFragment.rvAlbum.getVisibility());
        assertEquals(1, GalleryFragment.rvAlbumImage.getChildCount());
        // Inside an album the page listener's condition holds, so the top lock icon shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_lock_top).getVisibility());
    }

    @Test
    public void lockMovesCheckedPhotosAndAnEmptiedAlbumCloses() throws Exception {
        File a = photo("DCIM/Camera/a.jpg");
        photo("DCIM/Camera/b.jpg");
        File c = photo("DCIM/Camera/c.jpg");
        photo("Pictures/Trip/d.jpg");
        openAlbum("Camera");
        // A long click enters selection mode and checks only the pressed row.
        assertTrue(row(1).performLongClick());
        idle();
        assertEquals(View.VISIBLE, GalleryFragment.ll_private.getVisibility());
        assertEquals("off on off", checks());
        // Select-all toggles: the first tap checks every row and the second unchecks them all.
        tapBar(R.id.iv_select_all);
        assertEquals("on on on", checks());
        tapBar(R.id.iv_select_all);
        assertEquals("off off off", checks());
        tapBar(R.id.iv_lock);
        // Locking with nothing checked only shows a toast.
        assertEquals("Please Select any Image.", ShadowToast.getTextOfLatestToast());
        tap(row(0));
        tap(row(2));
        tapBar(R.id.iv_lock);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's ad placeholder stays empty in the test.
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.fl_adplaceholder)).getChildCount());
        assertTrue(c.delete()); // gone before Lock: counted as an error
        File lockedBefore = photo(".PrivateImages/a.jpg"); // a photo of the same name, locked earlier
        long lockedLength = lockedBefore.length();
        long aLength = a.length();
        runLock(dialog, "Lock");
        // Of a and c, a is moved and the deleted c counts as the one error.
        assertEquals("Success 1 / Error 1", ((TextView) dialog.findViewById(R.id.txtSuccess)).getText().toString());
        assertFalse(a.exists());
        // The earlier locked a.jpg is untouched, and the new copy gets the name 1_a.jpg, with a's
        // original length.
        assertEquals(lockedLength, lockedBefore.length());
        assertEquals(aLength, new File(storage, ".PrivateImages/1_a.jpg").length());
        assertFalse(new File(storage, ".PrivateImages/c.jpg").exists());
        // Only b is left in the Camera grid.
        assertEquals(1, GalleryFragment.rvAlbumImage.getChildCount());

        // Locking the last photo empties Camera, so the photo grid closes and only the Trip album
        // remains.
        tap(row(0));
        tapBar(R.id.iv_lock);
        runLock(ShadowDialog.getLatestDialog(), "Lock");
        assertEquals(View.GONE, GalleryFragment.rvAlbumImage.getVisibility());
        assertEquals(1, GalleryFragment.rvAlbum.getChildCount());
        assertNotNull(withText(GalleryFragment.rvAlbum, "Trip"));
    }

    @Test
    public void lockKeepsAPhotoItCouldNotCopy() throws Exception {
        File a = photo("DCIM/Camera/a.jpg");
        assertTrue(new File(storage, ".PrivateImages").createNewFile()); // no folder can be made there
        openAlbum("Camera");
        row(0).performLongClick();
        idle();
        tapBar(R.id.iv_lock);
        Dialog dialog = ShadowDialog.getLatestDialog();
        runLock(dialog, "Lock");
        // When the copy fails, the original photo is not deleted.
        assertEquals("Success 0 / Error 1", ((TextView) dialog.findViewById(R.id.txtSuccess)).getText().toString());
        assertTrue(a.exists());
    }

    @Test
    public void backLeavesSelectionThenPhotosThenTheApp() throws Exception {
        photo("DCIM/Camera/a.jpg");
        openAlbum("Camera");
        row(0).performLongClick();
        // The first Back leaves selection mode, the second leaves the album for the album list,
        // and only the third finishes the activity.
        main.onBackPressed();
        assertEquals(View.GONE, GalleryFragment.ll_private.getVisibility());
        assertEquals(View.VISIBLE, GalleryFragment.rvAlbumImage.getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, GalleryFragment.rvAlbum.getVisibility());
        assertEquals(View.GONE, GalleryFragment.rvAlbumImage.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
