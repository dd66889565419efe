/*
 * Copies the wallpaper drawable ids into a list and shows them in a three-column grid;
 * NewWallPaperListAdapter handles the tiles and the choice.
 */
package creative.photo.video.tool.gallerylock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.adapter.NewWallPaperListAdapter;

import java.util.ArrayList;

/**
 * Grid of the passcode screen's wallpapers; the chosen index is saved as "wallpaper_position".
 */
public class ChangeWallpaperActivity extends AppCompatActivity {

    /**
     * The list is built in this array's order, so an index means the same wallpaper here and in
     * the adapter; reordering the array changes what a saved index points to.
     */
    public static int[] Image = {R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3, R.drawable.wallpaper4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_wallpaper);
        // Boxed into an ArrayList<Integer> because the adapter takes that type.
        ArrayList<Integer> wallpapers = new ArrayList<>();
        for (int image : Image) {
            wallpapers.add(image);
        }
        RecyclerView rvWallpaper = (RecyclerView) findViewById(R.id.rvWallpaper);
        rvWallpaper.setLayoutManager(new GridLayoutManager(this, 3));
        rvWallpaper.setAdapter(new NewWallPaperListAdapter(this, wallpapers));
    }
}
