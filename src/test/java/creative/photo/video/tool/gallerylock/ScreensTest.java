/*
 * Robolectric tests for smaller screens and adapters: the wallpaper picker, the main options menu,
 * the app-list model and rows, and album selection. The wallpaper test stores a choice in "MyPref"
 * and then checks that a new passcode screen uses that wallpaper as its background. The remaining
 * tests build the adapter or parcel directly, without going through the screens that normally use
 * them.
 */
package creative.photo.video.tool.gallerylock;

import android.content.DialogInterface;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import creative.photo.video.tool.gallerylock.activity.ChangeEmailActivity;
import creative.photo.video.tool.gallerylock.activity.ChangeWallpaperActivity;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.activity.PasscodeActivity;
import creative.photo.video.tool.gallerylock.adapter.AlbumListAdapter;
import creative.photo.video.tool.gallerylock.adapter.SplashAppListAdapter;
import creative.photo.video.tool.gallerylock.model.AlbumData;
import creative.photo.video.tool.gallerylock.model.AppList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestSupport {

    /** The adapter position of the one wallpaper showing the done marker. */
    private static int marked(RecyclerView grid) {
        // Fails if more than one bound row shows the marker; gives -1 when none does, and sees
        // only rows currently attached to the grid.
        int found = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.layDone).getVisibility() == View.VISIBLE) {
                assertEquals(-1, found);
                found = grid.getChildAdapterPosition(grid.getChildAt(i));
            }
        }
        return found;
    }

    private void choose(RecyclerView grid, int position, int button) {
        // Tapping a thumbnail opens a confirmation AlertDialog, which is answered with the given
        // button.
        tap(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivWallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void changeWallpaper() {
        grantStorage();
        ChangeWallpaperActivity screen = Robolectric.setupActivity(ChangeWallpaperActivity.class);
        RecyclerView grid = screen.findViewById(R.id.rvWallpaper);
        // One grid item per entry of the Image array.
        assertEquals(ChangeWallpaperActivity.Image.length, grid.getAdapter().getItemCount());
        // Position 0 is marked before any choice is made.
        assertEquals(0, marked(grid));
        choose(grid, 2, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves the marker where it was.
        assertEquals(0, marked(grid));
        choose(grid, 2, DialogInterface.BUTTON_POSITIVE);
        // Confirming stores position 2 under "wallpaper_position" and moves the marker.
        assertEquals(2, app.getSharedPreferences("MyPref", 0).getInt("wallpaper_position", -1));
        assertEquals(2, marked(grid));

        PasscodeActivity passcode = Robolectric.setupActivity(PasscodeActivity.class);
        View background = passcode.findViewById(R.id.rlMainPass);
        // A newly opened passcode screen reads the stored position and uses Image[2] as its
        // background.
        assertEquals(ChangeWallpaperActivity.Image[2], shadowOf(background.getBackground()).getCreatedFromResId());
    }

    @Test
    public void mainMenu() {
        grantStorage();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The PopupMenu only supplies an empty Menu for the activity to inflate its options into.
        Menu menu = new PopupMenu(main, main.getWindow().getDecorView()).getMenu();
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.change_password));
        ShadowActivity.IntentForResult change = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PasscodeActivity.class.getName(), change.intent.getComponent().getClassName());
        assertTrue(change.intent.getBooleanExtra("isChange", false));
        // A negative request code would make startActivityForResult behave like a plain start, so
        // a non-negative one shows a result is expected.
        assertTrue(change.requestCode >= 0);
        main.onOptionsItemSelected(menu.findItem(R.id.change_wallpaper));
        assertEquals(ChangeWallpaperActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(menu.findItem(R.id.security_question));
        assertEquals(ChangeEmailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appListRows() {
        AppList sent = new AppList();
        sent.setAppName("Pocket Notes");
        sent.setAppUrl("https://apps.example.com/pocket-notes");
        sent.setAppImage("https://cdn.example.net/icons/pocket-notes.png");
        sent.setBanner("https://cdn.example.net/banners/pocket-notes.png");
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The read position is rewound to the start, otherwise createFromParcel would read from
        // the end of the written data.
        parcel.setDataPosition(0);
        AppList got = AppList.CREATOR.createFromParcel(parcel);
        assertEquals(sent.getAppUrl(), got.getAppUrl());
        assertEquals(sent.getAppImage(), got.getAppImage());
        assertEquals(sent.getBanner(), got.getBanner());

        ArrayList<AppList> list = new ArrayList<>();
        list.add(got);
        ChangeWallpaperActivity activity = Robolectric.setupActivity(ChangeWallpaperActivity.class);
        FrameLayout parent = new FrameLayout(activity);
        // Flag pairs map to layouts: neither set gives splash_list_item, only the first gives
        // splash_list_item1, and the second set gives exit_list_item whatever the first is.
        boolean[][] flags = {{false, false}, {true, false}, {false, true}, {true, true}};
        int[] layouts = {R.layout.splash_list_item, R.layout.splash_list_item1, R.layout.exit_list_item, R.layout.exit_list_item};
        for (int i = 0; i < flags.length; i++) {
            View row = new SplashAppListAdapter(activity, list, flags[i][0], flags[i][1]).getView(0, null, parent);
            assertEquals(layouts[i], row.getSourceLayoutResId());
            assertEquals("Pocket Notes", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        }
    }

    @Test
    public void albumSelectionAndFilter() {
        ArrayList<AlbumData> albums = new ArrayList<>();
        for (String name : new String[] {"Camera", "Trip", "Screens"}) {
            AlbumData album = new AlbumData();
            album.setBucketname(name);
            albums.add(album);
        }
        AlbumListAdapter adapter = new AlbumListAdapter(app, albums, null);
        adapter.setSelect(0);
        // Selecting 2 clears 0, so at most one album is selected.
        adapter.setSelect(2);
        assertFalse(albums.get(0).isSelected());
        assertFalse(albums.get(1).isSelected());
        assertTrue(albums.get(2).isSelected());

        adapter.setFilter(albums);
        // Clearing the caller's list after setFilter still leaves 3 items, so the adapter keeps
        // its own copy of the entries.
        albums.clear();
        assertEquals(3, adapter.getItemCount());
    }
}
