/*
 * Builds a five-page ViewPager and links each child of the llTabs bar to its page. A page listener
 * shows the top lock icon on the safe pages, and on the gallery and video pages only while their
 * item list is visible. A tap on the icon calls a static lockAllImage method on the current page's
 * fragment class. The screen also loads an interstitial ad at start-up. When the device is online,
 * it asks AppListJSONParser for the "apps" list, which arrives in OnAppListReceived and is kept in
 * Globals.splashAppList.
 */
package creative.photo.video.tool.gallerylock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import creative.photo.video.tool.gallerylock.Global.Globals;
import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.adapter.PagerAdapter;
import creative.photo.video.tool.gallerylock.fragment.GalleryFragment;
import creative.photo.video.tool.gallerylock.fragment.SafePhotoFragment;
import creative.photo.video.tool.gallerylock.fragment.SafeVideoFragment;
import creative.photo.video.tool.gallerylock.fragment.VideoFragment;
import creative.photo.video.tool.gallerylock.model.AppList;
import creative.photo.video.tool.gallerylock.parser.AppListJSONParser;

import java.util.ArrayList;

/**
 * The five tabs on a ViewPager. The lock flags hold each tab's selection mode; the top bar's lock
 * icon toggles the current tab's.
 */
public class MainActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    /**
     * Static, so the fragments and this activity share them; onBackPressed reads the two safe-tab
     * flags to decide whether the fragment handles Back.
     */
    public static boolean lockGalleryflag, lockVideoflag, lockSafePhotoflag, lockSafeVideoflag;
    private static final int CHANGE_PASSWORD = 1;
    /**
     * Static so that the static viewLockicon can reach it; it holds the view of the most recently
     * created MainActivity.
     */
    private static ImageView iv_lock_top;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        iv_lock_top = (ImageView) findViewById(R.id.iv_lock_top);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The page count comes from here, and the tab loop calls getChildAt for each page, so
        // llTabs needs at least five children.
        adapter = new PagerAdapter(getSupportFragmentManager(), 5);
        viewPager.setAdapter(adapter);

        ViewGroup tabs = (ViewGroup) findViewById(R.id.llTabs);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index for the click listener to capture.
            final int position = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages 2 and 3 always show the icon. Pages 0 and 1 show it only while
                // rvAlbumImage or video_list is visible, and page 4 never does. Those static views
                // must already exist when a page is selected.
                viewLockicon(position == 2 || position == 3
                        || position == 0 && GalleryFragment.rvAlbumImage.getVisibility() == View.VISIBLE
                        || position == 1 && VideoFragment.video_list.getVisibility() == View.VISIBLE);
            }
        });
        iv_lock_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 4 has no case, so a tap there does nothing.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        GalleryFragment.lockAllImage();
                        break;
                    case 1:
                        VideoFragment.lockAllImage();
                        break;
                    case 2:
                        SafePhotoFragment.lockAllImage();
                        break;
                    case 3:
                        SafeVideoFragment.lockAllImage1();
                        break;
                }
            }
        });

        // The ad is requested at start-up so that showAdmobIntrestitial can usually show it at
        // once.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Only fetched when online; the parser reports back through OnAppListReceived with isExit
        // as passed here.
        if (Globals.CheckNet(this)) {
            new AppListJSONParser().SelectAllApps(this, "apps", false);
        }
    }

    public static void viewLockicon(boolean show) {
        iv_lock_top.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showAdmobIntrestitial() {
        // If the ad has not loaded yet, nothing is shown this time and a new load is requested for
        // a later call.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Back leaves the current tab's selection mode or image grid first, through the fragment.
     */
    @Override
    public void onBackPressed() {
        // Asks the adapter for the fragment of the current page so it can be checked against each
        // tab's class.
        Object fragment = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (fragment instanceof GalleryFragment && GalleryFragment.rvAlbumImage.getVisibility() == View.VISIBLE) {
            ((GalleryFragment) fragment).onBackPressed();
        } else if (fragment instanceof VideoFragment && VideoFragment.video_list.getVisibility() == View.VISIBLE) {
            ((VideoFragment) fragment).onBackPressed();
        } else if (fragment instanceof SafePhotoFragment && lockSafePhotoflag) {
            ((SafePhotoFragment) fragment).onBackPressed();
        } else if (fragment instanceof SafeVideoFragment && lockSafeVideoflag) {
            ((SafeVideoFragment) fragment).onBackPressed();
        } else {
            // Reached when no fragment takes Back, for example on page 4, and leaves the default
            // behaviour to finish the activity.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_password:
                // Opens the passcode screen in change mode with request code CHANGE_PASSWORD.
                startActivityForResult(new Intent(this, PasscodeActivity.class).putExtra("isChange", true), CHANGE_PASSWORD);
                return true;
            case R.id.change_wallpaper:
                startActivity(new Intent(this, ChangeWallpaperActivity.class));
                return true;
            case R.id.security_question:
                startActivity(new Intent(this, ChangeEmailActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExit) {
        // A null list means the fetch failed, and the list already in Globals is kept.
        if (appList != null) {
            Globals.splashAppList = appList;
        }
    }

    @Override
    public void OnShareListReceived(ArrayList<AppList> appList) {
        // This screen asks for the app list only.
    }
}
