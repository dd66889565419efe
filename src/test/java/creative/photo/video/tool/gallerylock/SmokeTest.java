package creative.photo.video.tool.gallerylock;

import android.support.v7.widget.RecyclerView;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.adapter.ImageByAlbumAdapter;
import creative.photo.video.tool.gallerylock.fragment.GalleryFragment;
import creative.photo.video.tool.gallerylock.fragment.VideoFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends TestSupport {
    @Test
    public void albums() throws Exception {
        grantStorage();
        photo("DCIM/Camera/a.jpg");
        photo("DCIM/Camera/b.jpg");
        photo("Pictures/Trip/c.jpg");
        video("Movies/m.mp4", 65000, 300000);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        assertEquals(2, GalleryFragment.rvAlbum.getAdapter().getItemCount());
        tap(withText(GalleryFragment.rvAlbum, "Camera"));
        idle();
        assertEquals(2, ImageByAlbumAdapter.imageList.size());
        assertEquals(1, VideoFragment.albumDataArrayList.size());
        assertEquals("1:05", ((android.widget.TextView) withText(VideoFragment.video_list, "1:05")).getText().toString());
    }
}
