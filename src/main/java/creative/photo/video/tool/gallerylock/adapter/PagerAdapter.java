/*
 * Supplies the main tabs to a ViewPager through FragmentStatePagerAdapter. getItem builds a new
 * fragment for each of five positions: gallery, video, safe photo, safe video and more. The page
 * count comes from the caller.
 */
package creative.photo.video.tool.gallerylock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import creative.photo.video.tool.gallerylock.fragment.GalleryFragment;
import creative.photo.video.tool.gallerylock.fragment.MoreFragment;
import creative.photo.video.tool.gallerylock.fragment.SafePhotoFragment;
import creative.photo.video.tool.gallerylock.fragment.SafeVideoFragment;
import creative.photo.video.tool.gallerylock.fragment.VideoFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Set by the caller; getItem only has fragments for positions 0 to 4.
     */
    int pageCount;

    public PagerAdapter(FragmentManager fm, int numberOfTabs) {
        super(fm);
        this.pageCount = numberOfTabs;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 4, and that null is returned.
        Fragment fragment = null;
        // A new fragment instance is created on every call.
        switch (position) {
            case 0:
                fragment = new GalleryFragment();
                break;
            case 1:
                fragment = new VideoFragment();
                break;

            case 2:
                fragment = new SafePhotoFragment();
                break;

            case 3:
                fragment = new SafeVideoFragment();
                break;

            case 4:
                fragment = new MoreFragment();
                break;
        }
        return fragment;
    }
}
