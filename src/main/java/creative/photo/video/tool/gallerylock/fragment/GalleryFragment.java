/*
 * Shows the device's albums in a three-column grid; tapping an album replaces it with a grid of
 * that album's images, backed by a new ImageByAlbumAdapter. While lock mode
 * (MainActivity.lockGalleryflag) is on, a bar with select-all, lock and cancel buttons appears.
 * Lock opens a dialog whose worker thread copies each checked image into the Globals.NOMEDIA
 * directory, deletes the original and posts its counts back to the screen. Views, adapters and
 * flags are static, so MainActivity and the adapters can drive lockAllImage, onBackPressed and
 * viewSelectIcon, but only after onCreateView has set them. The copy helpers copy image files by
 * extension, and a native ad fills the dialog.
 */
package creative.photo.video.tool.gallerylock.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import creative.photo.video.tool.gallerylock.Global.Globals;
import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.activity.MyApplication;
import creative.photo.video.tool.gallerylock.adapter.AlbumAdapterById;
import creative.photo.video.tool.gallerylock.adapter.ImageByAlbumAdapter;
import creative.photo.video.tool.gallerylock.model.ImageData;
import creative.photo.video.tool.gallerylock.util.OnItemClickListner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public class GalleryFragment extends Fragment {

    /**
     * Static so the static viewSelectIcon can change its icon; it holds the view from the most
     * recent onCreateView and is null before that.
     */
    private static ImageView iv_select_all;
    /**
     * Written only by viewSelectIcon; the select-all click reads it to choose between checking and
     * clearing every image.
     */
    public static boolean isSelectAll = false;
    private ImageView iv_lock, iv_lock_cancle;
    /**
     * The visibility of rvAlbumImage serves as the "inside an album" state read by onResume,
     * lockAllImage and onBackPressed.
     */
    public static RecyclerView rvAlbum, rvAlbumImage;
    /**
     * Visible exactly when MainActivity.lockGalleryflag is true; every place that flips the flag
     * sets this visibility again.
     */
    public static LinearLayout ll_private;

    /**
     * Replaced on every album tap, so select-all and the end of a lock run act on the current
     * album's adapter.
     */
    public static ImageByAlbumAdapter albumImagesAdapter;

    public static AlbumAdapterById albumAdapter;

    /**
     * Both directories are reassigned each time Lock is pressed in the dialog.
     */
    public static File myDirectory;
    public static File myResDirectory;

    /**
     * String form of myDirectory, used as the copy destination and for file-name collision checks;
     * null until Lock is first pressed.
     */
    public static String path1;


    public GalleryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gallery_fragment, container, false);

        ll_private = (LinearLayout) view.findViewById(R.id.ll_private);

        iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
        iv_select_all = (ImageView) view.findViewById(R.id.iv_select_all);
        iv_lock_cancle = (ImageView) view.findViewById(R.id.iv_lock_cancle);

        rvAlbum = (RecyclerView) view.findViewById(R.id.rvAlbum);
        // Three columns, vertical scrolling, not reversed; the image grid below uses the same
        // layout.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvAlbum.setLayoutManager(layoutManager);

        albumAdapter = new AlbumAdapterById(getActivity());
        rvAlbum.setAdapter(albumAdapter);

        rvAlbumImage = (RecyclerView) view.findViewById(R.id.rvAlbumImage);
        final GridLayoutManager layoutManagerImages = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvAlbumImage.setLayoutManager(layoutManagerImages);

        albumAdapter.setOnItemClickListner(new OnItemClickListner<Object>() {

            @Override
            public void onItemClick(View v) {
                // Switches from albums to images in place; the same fragment stays and
                // onBackPressed switches back.
                rvAlbum.setVisibility(View.GONE);
                rvAlbumImage.setVisibility(View.VISIBLE);
                MainActivity.viewLockicon(true);
                // A fresh adapter for each album tap, so no checks or select-all state carry over
                // from a previous album.
                albumImagesAdapter = new ImageByAlbumAdapter(getActivity());
                rvAlbumImage.setAdapter(albumImagesAdapter);
                albumImagesAdapter.notifyDataSetChanged();
                // The cast requires the host activity to be MainActivity, or a ClassCastException
                // is thrown.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showAdmobIntrestitial();
            }
        });

        iv_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts checked images; a null or empty list gives 0, which shows a toast instead
                // of the dialog. Example: 5 images with 2 checked opens the dialog with "(Selected
                // : 2)".
                int selectedCount = 0;
                if (ImageByAlbumAdapter.imageList != null && ImageByAlbumAdapter.imageList.size() > 0) {
                    for (int i = 0; i < ImageByAlbumAdapter.imageList.size(); i++) {
                        if (ImageByAlbumAdapter.imageList.get(i).getCheck()) {
                            selectedCount++;
                        }
                    }
                }
                if (selectedCount > 0) {
                    ShowLockDialog(getActivity(), selectedCount);
                } else {
                    Toast.makeText(getActivity(), "Please Select any Image.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        iv_lock_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through lockAllImage, which toggles lock mode and does nothing unless the
                // image grid is showing.
                lockAllImage();
            }
        });

        iv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // viewSelectIcon updates both the flag and the icon, so the next tap does the
                // opposite.
                if (!isSelectAll) {
                    albumImagesAdapter.selectall(true);
                    viewSelectIcon(true);
                } else {
                    albumImagesAdapter.selectall(false);
                    viewSelectIcon(false);
                }
            }
        });

        return view;
    }

    /**
     * When the image grid is showing, reloads the selected folder's images; if that folder now has
     * none, it leaves the grid through onBackPressed. The private bar is then matched to
     * MainActivity.lockGalleryflag, which is static and may have changed while the fragment was
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rvAlbumImage.getVisibility() == View.VISIBLE) {
            MyApplication application = new MyApplication();
            if (application.getImageByAlbum(application.getSelectedFolderId()) != null
                    && application.getImageByAlbum(application.getSelectedFolderId()).size() > 0) {
                albumImagesAdapter.reset(application.getImageByAlbum(application.getSelectedFolderId()));
            } else {
                // If lock mode is on, this call only turns lock mode off and the image grid stays
                // visible.
                onBackPressed();
            }
            MainActivity.viewLockicon(true);
        } else {
            MainActivity.viewLockicon(false);
        }
        if (MainActivity.lockGalleryflag) {
            ll_private.setVisibility(View.VISIBLE);
        } else {
            ll_private.setVisibility(View.GONE);
        }
    }

    /**
     * Flips lock mode only while an album's images are showing. It clears every check and resets
     * the select-all icon, so no selection carries from one mode into the other. Example: flag
     * false becomes true, the bar appears and nothing is checked.
     */
    public static void lockAllImage() {
        if (rvAlbumImage.getVisibility() == View.VISIBLE) {
            if (MainActivity.lockGalleryflag) {
                MainActivity.lockGalleryflag = false;
            } else {
                MainActivity.lockGalleryflag = true;
            }
            viewSelectIcon(false);
            albumImagesAdapter.selectall(false);

            if (MainActivity.lockGalleryflag) {
                ll_private.setVisibility(View.VISIBLE);
            } else {
                ll_private.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back works in two stages: in lock mode the first press only leaves lock mode, and the next
     * press returns to the album grid. Nothing happens while the album grid is already showing.
     */
    public void onBackPressed() {
        if (rvAlbumImage.getVisibility() == View.VISIBLE) {
            if (MainActivity.lockGalleryflag) {
                lockAllImage();
            } else {
                ImageByAlbumAdapter.longflag=false;
                rvAlbumImage.setVisibility(View.GONE);
                MainActivity.viewLockicon(false);
                rvAlbum.setVisibility(View.VISIBLE);
                albumAdapter.reset();
                ll_private.setVisibility(View.GONE);
                // Cleared here as well, so the album grid is never left with lock mode on.
                MainActivity.lockGalleryflag = false;
            }
        }
    }


    /**
     * Opens a full-screen translucent dialog that confirms and then locks the checked images. The
     * copy and delete loop runs on a thread started by the Lock click handler, which posts the
     * counters and the end to the main thread.
     */
    private void ShowLockDialog(Context mContext, final int selectedCount) {
        // The translucent theme together with the MATCH_PARENT window below makes the dialog cover
        // the whole screen.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.private_dailog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        FrameLayout fl_adplaceholder = (FrameLayout) dialog.findViewById(R.id.fl_adplaceholder);
        LinearLayout llMainDailog = (LinearLayout) dialog.findViewById(R.id.llMainDailog);
        final TextView txtQue = (TextView) dialog.findViewById(R.id.txtQue);
        final TextView txtSelected = (TextView) dialog.findViewById(R.id.txtSelected);
        final TextView txtLockText = (TextView) dialog.findViewById(R.id.txtLockText);
        TextView txtCancle = (TextView) dialog.findViewById(R.id.txtCancle);
        TextView txtLock = (TextView) dialog.findViewById(R.id.txtLock);
        TextView txtComplete = (TextView) dialog.findViewById(R.id.txtComplete);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        final LinearLayout llButtons = (LinearLayout) dialog.findViewById(R.id.llButtons);
        final LinearLayout llProgress = (LinearLayout) dialog.findViewById(R.id.llProgress);
        final LinearLayout llComplete = (LinearLayout) dialog.findViewById(R.id.llComplete);
        final TextView txtRunning = (TextView) dialog.findViewById(R.id.txtRunning);
        final TextView txtSuccess = (TextView) dialog.findViewById(R.id.txtSuccess);

        // The ad loads asynchronously; if it fails, only a log line is written and the placeholder
        // keeps its layout.
        showGOOGLEAdvance(fl_adplaceholder);

        txtSelected.setText("(Selected : " + selectedCount + ")");

        txtQue.setText("Do you want to lock images?");
        txtLockText.setText("Do not stop the process while locking images.");

        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The full-screen root closes the dialog when tapped, as the Cancel and Complete buttons
        // do.
        llMainDailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the question and buttons for the progress area before any file work
                // starts.
                llButtons.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);
                txtSelected.setVisibility(View.GONE);
                txtQue.setText("Processing locked...");
                txtLockText.setText("Do not stop processing while you are locking images.");
                // From here on, back presses and outside touches no longer close the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                // path1 and Globals.pathRestore are static and are set only here, so other code
                // sees them only after a first Lock press.
                myDirectory = new File(Environment.getExternalStorageDirectory(), Globals.NOMEDIA);
                path1 = Environment.getExternalStorageDirectory() + "/" + Globals.NOMEDIA;
                Log.e("Path :", "" + path1);
                if (!myDirectory.exists()) {
                    myDirectory.mkdirs();
                }

                myResDirectory = new File(Environment.getExternalStorageDirectory(), Globals.RESTORE);
                Globals.pathRestore = Environment.getExternalStorageDirectory() + "/" + Globals.RESTORE;
                Log.e("Path :", "" + Globals.pathRestore);
                if (!myResDirectory.exists()) {
                    myResDirectory.mkdirs();
                }

                // Starting counters; each processed image replaces them from the worker thread.
                txtRunning.setText("(" + selectedCount + " / " + 0 + ")");
                txtSuccess.setText("Success " + 0 + " / Error " + 0);

                // The files are copied on a thread of their own, so the screen keeps responding;
                // each step's counts and the end are posted back to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // given counts each checked image processed, whether it succeeded or
                        // failed. Example: 3 checked and one copy fails ends with "(3 / 3)" and
                        // "Success 2 / Error 1".
                        int success = 0, error = 0, given = 0;

                        // This method removes checked items from the list only in the final post,
                        // after the loop has ended.
                        for (int i = 0; i < ImageByAlbumAdapter.imageList.size(); i++) {
                            if (ImageByAlbumAdapter.imageList.get(i).getCheck()) {
                                boolean copy_judge = false;
                                boolean delete_judge = false;

                                // The copy keeps the original file name, unless an image of that
                                // name is already locked: then it takes the first free "N_" prefix.
                                String filename = new File(ImageByAlbumAdapter.imageList.get(i).getImagePath()).getName();
                                // Example: if "a.jpg" is already locked, the copy becomes
                                // "1_a.jpg"; if that exists too, "2_a.jpg". The prefix is always
                                // added to the original name, never stacked.
                                for (int n = 1; new File(path1, filename).exists(); n++) {
                                    filename = n + "_" + new File(ImageByAlbumAdapter.imageList.get(i).getImagePath()).getName();
                                }

                                // moveFile only copies; the original is removed in the delete step
                                // below.
                                copy_judge = moveFile(ImageByAlbumAdapter.imageList.get(i).getImagePath(), filename, path1, 0);

                                // The original is deleted only once it is copied. If the source
                                // no longer exists, delete_judge stays false and the image counts
                                // as an error.
                                File fdelete = new File(ImageByAlbumAdapter.imageList.get(i).getImagePath());

                                if (copy_judge && fdelete.exists()) {
                                    delete_judge = fdelete.delete();
                                }

                                if (copy_judge && delete_judge) {
                                    success++;
                                } else {
                                    error++;
                                }

                                given++;

                                // Built as final strings because the posted Runnable runs later on
                                // the main thread, while the loop variables keep changing.
                                final String running = "(" + selectedCount + " / " + given + ")";
                                final String result = "Success " + success + " / Error " + error;
                                txtRunning.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtRunning.setText(running);
                                        txtSuccess.setText(result);
                                    }
                                });

                                // Sent for the original path whether or not the copy or delete
                                // succeeded.
                                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(fdelete)));
                            }
                        }

                        // Queued behind every per-image post on the main thread, so it runs after
                        // the last counter update.
                        txtRunning.post(new Runnable() {
                            @Override
                            public void run() {
                                // Every checked item leaves the list, including those counted as
                                // errors.
                                for (Iterator<ImageData> iterator = ImageByAlbumAdapter.imageList.iterator();
                                     iterator.hasNext(); ) {
                                    if (iterator.next().getCheck()) {
                                        iterator.remove();
                                        albumImagesAdapter.notifyDataSetChanged();
                                    }
                                }

                                // Once the album is emptied, the fragment returns to the album
                                // grid, removes the album entry through albumAdapter and leaves
                                // lock mode.
                                if (ImageByAlbumAdapter.imageList != null && ImageByAlbumAdapter.imageList.size() <= 0) {
                                    rvAlbumImage.setVisibility(View.GONE);
                                    MainActivity.viewLockicon(false);
                                    rvAlbum.setVisibility(View.VISIBLE);
                                    albumAdapter.removeItem();
                                    albumAdapter.reset();
                                    ll_private.setVisibility(View.GONE);
                                    MainActivity.lockGalleryflag = false;
                                }
                                // The bar is set to full only here, at the end; during the run
                                // only the text counters move.
                                progressBar.setMax(100);
                                progressBar.setProgress(100);
                                // Shows the Complete button, which dismisses the dialog.
                                llComplete.setVisibility(View.VISIBLE);
                                txtQue.setText("Images are locked...");
                                txtLockText.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            }
        });

        dialog.show();
    }

    /**
     * Copies inputPath to outputPath/inputFile through a 1 KB buffer, then inserts a media-store
     * row and broadcasts a scan of the new file. Returns true only when all of that finishes
     * without an exception; otherwise it logs and returns false, so the caller keeps the original.
     */
    private boolean moveFile(String inputPath, String inputFile, String outputPath, int isMove) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + "/" + inputFile);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream; each write uses the count just read, so the last
            // partial chunk is written at its true length.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();

            // register the copy with the media store and scan it
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.Images.Media.DATA, new File(outputPath).getAbsolutePath());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            ContentResolver mContentResolver = getActivity().getContentResolver();
            mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(outputPath + "/" + inputFile))));

            return true;

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // Closing again in finally releases the streams when an exception stops the copy
            // partway.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True when the directory directly contains at least one entry whose name ends in .jpg, .png,
     * .jpeg or .webp, in any letter case. Subfolders are not searched. A null directory, or one
     * whose list() returns null, gives false.
     */
    private boolean hasImages(File directory) {
        boolean retValue = false;

        if (directory != null && directory.list() != null && directory.list().length > 0) {

            String[] paths = directory.list();
            for (String path : paths) {
                if (path != null && (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".png") ||
                        path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".webp"))) {
                    retValue = true;
                    break;
                }
            }
        }

        return retValue;
    }

    /**
     * Copies recursively but only images. A directory is copied only if it directly holds an
     * image; other files are copied only if their path ends in an image extension. Example: A
     * holding x.jpg, n.txt and B holding y.png copies x.jpg and B/y.png and skips n.txt.
     */
    public void copy(File sourceLocation, File targetLocation) {
        if (sourceLocation.isDirectory()) {
            if (hasImages(sourceLocation)) {
                copyDirectory(sourceLocation, targetLocation);
            }
        } else {
            if (sourceLocation.getPath() != null && (sourceLocation.getPath().toLowerCase().endsWith(".jpg") ||
                    sourceLocation.getPath().toLowerCase().endsWith(".png") || sourceLocation.getPath().toLowerCase().endsWith(".jpeg") ||
                    sourceLocation.getPath().toLowerCase().endsWith(".webp"))) {
                copyFile(sourceLocation, targetLocation);
            }
        }
    }

    /**
     * mkdir creates only the last path level, so the target's parent must already exist. Each
     * entry then goes back through copy, which applies the image filter.
     */
    private void copyDirectory(File sourceLocation, File targetLocation) {
        if (!targetLocation.exists()) {
            targetLocation.mkdir();
            Log.e("mkdir "," "+targetLocation.getAbsolutePath());

        }

        for (String file : sourceLocation.list()) {
            File srcFile = new File(sourceLocation, file);
            File desFile = new File(targetLocation, file);
            copy(srcFile, desFile);
        }
    }

    /**
     * try-with-resources closes both streams. Failures are printed and swallowed, so the caller
     * cannot tell that a copy failed.
     */
    private void copyFile(File sourceLocation, File targetLocation) {
        try (InputStream is = new FileInputStream(sourceLocation);
             OutputStream os = new FileOutputStream(targetLocation)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=========================Google Advance Native Ads Start================================
    private void showGOOGLEAdvance(final FrameLayout fl_adplaceholder) {
        // Requests content-type native ads only, using the ad unit id from resources; on load, the
        // filled view replaces whatever the placeholder held.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_advance));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);

                // Populate the AdView
                populateContentAdView(nativeContentAd, adView);
                fl_adplaceholder.removeAllViews();
                fl_adplaceholder.addView(adView);
            }
        });

        // Video in the ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("tessa", "Failed to load native ad:: " + errorCode);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view before filling it, then attaches the ad last,
     * once every asset is in place.
     */
    private void populateContentAdView(NativeContentAd nativeAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        List<NativeAd.Image> images = nativeAd.getImages();

        // Only the first image is shown; an empty list leaves the image view as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Hide the logo view when the ad has no logo.
        NativeAd.Image logoImage = nativeAd.getLogo();

        if (logoImage == null) {
            // INVISIBLE rather than GONE keeps the logo's space in the layout.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    //=========================Google Advance Native Ads Stop================================

    public static void viewSelectIcon(boolean selectAll) {
        // The flag and the icon change together, so the icon always matches the value the next
        // select-all tap will read.
        isSelectAll = selectAll;
        if (isSelectAll) {
            iv_select_all.setImageResource(R.drawable.ic_deselect_all);
        } else {
            iv_select_all.setImageResource(R.drawable.ic_select_all);
        }
    }
}
