/*
 * Lists the device's videos grouped by MediaStore bucket, and moves the videos the user checks
 * into a hidden folder on external storage. onCreateView wires the views and asks for read
 * permission. GetAlbumList then builds one album row per bucket and preloads the first album's
 * videos, and Albumclick shows the videos of a tapped album. The lock button counts the checked
 * entries and opens ShowLockDialog. Its worker thread copies each checked file with moveFile,
 * deletes the source, and posts progress to the UI. Views, adapters, lists and the select flag sit
 * in static fields shared with MainActivity, so static methods such as lockAllImage and
 * viewSelectIcon need onCreateView to have run first.
 */
package creative.photo.video.tool.gallerylock.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import creative.photo.video.tool.gallerylock.adapter.AlbumListAdapter;
import creative.photo.video.tool.gallerylock.adapter.VideoListAdapter;
import creative.photo.video.tool.gallerylock.model.AlbumData;
import creative.photo.video.tool.gallerylock.model.GalleryData;
import creative.photo.video.tool.gallerylock.util.MediaDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements both adapter listener interfaces, so the adapters built here call back into
 * Albumclick and Videoclick.
 */
@SuppressLint("SdCardPath")
public class VideoFragment extends Fragment implements AlbumListAdapter.AlbumListner, VideoListAdapter.VideoListner {

    /**
     * These static views are assigned in onCreateView and read by the static methods, so they are
     * null until the fragment's view exists.
     */
    @SuppressLint("StaticFieldLeak")
    public static RecyclerView video_list, rvAlbum;

    @SuppressLint("StaticFieldLeak")
    public static LinearLayout ll_private;

    @SuppressLint("StaticFieldLeak")
    private static ImageView iv_select_all;

    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission request made here.
     */
    private static final int MY_REQUEST_CODE1 = 22;
    private File myDirectory1, myResDirectory1;
    /**
     * Set only when the user confirms a lock; the worker thread uses it both as the copy
     * destination and for the name-collision check.
     */
    public static String path2;
    private ImageView iv_lock, iv_lock_cancle;

    public static AlbumListAdapter albumListAdapter;
    /**
     * Replaced with a new list on each GetAlbumList call; onCreateView hands whatever list this
     * field holds at that moment to the first album adapter.
     */
    public static ArrayList<AlbumData> albumDataArrayList = new ArrayList<>();

    public static VideoListAdapter videoListAdapter;
    /**
     * Holds the videos of the album currently in the grid; the check flag on each entry drives the
     * lock count, the copy loop and the removal after locking.
     */
    public static ArrayList<GalleryData> galleryDataArrayList = new ArrayList<>();
    /**
     * Written only through viewSelectIcon, and read by the select-all button to decide which way
     * to toggle.
     */
    public static boolean isSelectAll;

    /**
     * Adapter index of the last tapped album, kept so that album can be removed once all its
     * videos are locked; it stays -1 until Albumclick runs.
     */
    private int position = -1;
    /**
     * Row count of the last video query, taken before the "0.0 MB" filter, so it can exceed
     * galleryDataArrayList.size().
     */
    int itemCount;

    /**
     * Builds the album list from one MediaStore query sorted by BUCKET_ID, so the rows of each
     * bucket are adjacent. An album is emitted whenever the bucket id differs from the previous
     * row's id. For example, rows with bucket ids 5, 5, 9 give two albums, built from the first
     * row of bucket 5 and the first row of bucket 9.
     */
    private void GetAlbumList() {
        List<String> thumbnails = new ArrayList<>();
        Log.e("TT", thumbnails.toString());
        thumbnails.clear();
        albumDataArrayList = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID};
        // The BUCKET_ID sort order is what makes the lastBucketId comparison below group rows
        // correctly; with any other order, one bucket could yield several albums.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.VideoColumns.BUCKET_ID);
        long bucketId, lastBucketId = 0;
        int column_name, column_data, column_id;
        column_name = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
        column_data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
        column_id = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
        albumDataArrayList = new ArrayList<>();
        AlbumData album;
        albumDataArrayList.clear();
        String bucketname;
        Log.e("TAGcountttt", "" + cursor.getCount());
        if (cursor.getCount() < 0) {
            rvAlbum.setVisibility(View.GONE);
        } else {
            albumDataArrayList.clear();
            while (cursor.moveToNext()) {
                bucketId = cursor.getInt(column_id);
                if (lastBucketId != bucketId) {
                    album = new AlbumData();
                    album.bucketid = bucketId;
                    bucketname = cursor.getString(column_name);
                    album.bucketname = bucketname;
                    Log.e("TAG", "doInBackground: counter" + album.counter);
                    // The thumbnail path is fetched twice with the same arguments; only the first
                    // result goes into the thumbnails list, which is used for logging.
                    String path = MediaDAO.getVideoMediaThumbnailsPathByBucket(getActivity(), album.bucketid);
                    album.thumb = MediaDAO.getVideoMediaThumbnailsPathByBucket(getActivity(), album.bucketid);
                    // The per-album count comes from a separate MediaDAO lookup by bucket, not
                    // from the rows of this cursor.
                    album.counter = MediaDAO.getNumber(getActivity(), album.bucketid);
                    String filePath = cursor.getString(column_data);
                    // The folder is the first row's file path cut at its last '/'. For example,
                    // "/storage/emulated/0/DCIM/Camera/a.mp4" gives
                    // "/storage/emulated/0/DCIM/Camera".
                    album.fullpath = filePath.substring(0, filePath.lastIndexOf('/'));
                    album.setSelected(false);
                    Log.e("xxxxx", "path: " + album.fullpath);
                    File f = new File(album.fullpath);
                    // An album whose folder is missing on disk is dropped. lastBucketId still
                    // advances below, so the remaining rows of that bucket do not create it again.
                    if (f.exists())
                        albumDataArrayList.add(album);
                    lastBucketId = bucketId;
                    thumbnails.add(path);
                }
            }
            cursor.close();


        }
        // A new adapter replaces the one from onCreateView, and the first album's videos are
        // preloaded. GetVideoList makes video_list visible whenever that album has entries.
        if (albumDataArrayList != null && albumDataArrayList.size() > 0) {
            rvAlbum.setVisibility(View.VISIBLE);
            albumListAdapter = new AlbumListAdapter(getActivity(), albumDataArrayList, VideoFragment.this);
            rvAlbum.setAdapter(albumListAdapter);


            GetVideoList(albumDataArrayList.get(0));

        } else
            rvAlbum.setVisibility(View.GONE);
        Log.e("thumblist", String.valueOf(thumbnails));
    }

    /**
     * Loads every column for the videos of one bucket and builds a GalleryData for each row, using
     * the thumbnail that MediaDAO finds by the row's _ID. It then installs a fresh
     * VideoListAdapter, which replaces the static one used by select-all and lock.
     */
    private void GetVideoList(AlbumData album) {
        galleryDataArrayList = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


        ContentResolver cr = getActivity().getContentResolver();
        String[] projection = null;
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        // The bucket id is passed as a string argument for the "BUCKET_ID = ?" selection.
        String[] selectionArgs = {album.bucketid + ""};
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);


        final int orderColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
        Log.i("gallary", "doInBackground: " + cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
        itemCount = cursor.getCount();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(orderColumn);
            cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            GalleryData videoDetailsModel = Globals.getVideoDetailsModel(cursor, MediaDAO.getVideoMediaThumbnailsPathByID(getActivity(), id));
            // Entries whose formatted size is exactly "0.0 MB" are left out of the grid.
            if (!"0.0 MB".equals(videoDetailsModel.size)) {
                galleryDataArrayList.add(videoDetailsModel);
                Log.i("rr", "GetVideoList: " + videoDetailsModel.getTitle());
            }
        }
        cursor.close();


        // The grid is hidden when no entries survive the filter, but the adapter from the previous
        // album stays attached.
        if (galleryDataArrayList != null && galleryDataArrayList.size() > 0) {
            video_list.setVisibility(View.VISIBLE);
            video_list.setVerticalScrollBarEnabled(false);
            video_list.setHorizontalScrollBarEnabled(false);
            videoListAdapter = new VideoListAdapter(getActivity(), galleryDataArrayList, VideoFragment.this);

            video_list.setAdapter(videoListAdapter);

        } else
            video_list.setVisibility(View.GONE);

    }

    /**
     * Shows a full-screen translucent dialog with three states: the confirm buttons (llButtons),
     * the progress panel (llProgress) and the completion panel (llComplete). selectedCount is the
     * number counted by the lock button and is used only for the text shown.
     */
    @SuppressLint("SetTextI18n")
    private void ShowLockDialog(final Context context, final int selectedCount) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.private_dailog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window's current attributes are copied first, so only the width and height are
        // overridden.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog fill the whole screen
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        FrameLayout fl_adplaceholder = (FrameLayout) dialog.findViewById(R.id.fl_adplaceholder);
        LinearLayout llMainDailog = dialog.findViewById(R.id.llMainDailog);
        final TextView txtQue = dialog.findViewById(R.id.txtQue);
        final TextView txtSelected = dialog.findViewById(R.id.txtSelected);
        final TextView txtLockText = dialog.findViewById(R.id.txtLockText);
        TextView txtCancle = dialog.findViewById(R.id.txtCancle);
        TextView txtLock = dialog.findViewById(R.id.txtLock);
        TextView txtComplete = dialog.findViewById(R.id.txtComplete);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        final LinearLayout llButtons = dialog.findViewById(R.id.llButtons);
        final LinearLayout llProgress = dialog.findViewById(R.id.llProgress);
        final LinearLayout llComplete = dialog.findViewById(R.id.llComplete);
        final TextView txtRunning = dialog.findViewById(R.id.txtRunning);
        final TextView txtSuccess = dialog.findViewById(R.id.txtSuccess);
        // Asks for a native ad to fill the dialog's placeholder; the dialog works whether or not
        // an ad arrives.
        showGOOGLEAdvance(fl_adplaceholder);
        txtSelected.setText("(Selected : " + selectedCount + ")");
        txtQue.setText("Do you want to lock videos?");
        txtLockText.setText("Do not stop the process while locking videos.");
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
        // A tap on the dialog's outer layout closes it the same way as Cancel.
        llMainDailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the progress state and turns off back-key and outside-touch
                // cancelling while the copy thread runs.
                llButtons.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);
                txtSelected.setVisibility(View.GONE);
                txtQue.setText("Processing locked...");
                txtLockText.setText("Do not stop processing while you are locking videos.");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // Makes sure the hidden destination folder and the restore folder exist under the
                // external storage root. It also publishes both paths in static fields for other
                // code to read.
                myDirectory1 = new File(Environment.getExternalStorageDirectory(), Globals.NOMEDIA1);
                path2 = Environment.getExternalStorageDirectory() + "/" + Globals.NOMEDIA1;
                Log.e("Path :", "" + path2);
                if (!myDirectory1.exists()) {
                    myDirectory1.mkdirs();
                }
                myResDirectory1 = new File(Environment.getExternalStorageDirectory(), Globals.RESTORE1);
                Globals.pathRestore1 = Environment.getExternalStorageDirectory() + "/" + Globals.RESTORE1;
                Log.e("Path :", "" + Globals.pathRestore1);
                if (!myResDirectory1.exists()) {
                    myResDirectory1.mkdirs();
                }
                // Shows zero progress before the thread starts, so the counters never display
                // stale values.
                txtRunning.setText("(" + selectedCount + " / " + 0 + ")");
                txtSuccess.setText("Success " + 0 + " / Error " + 0);
                // The videos are copied on a thread of their own, so the screen keeps responding;
                // each step's counts and the end are posted back to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int totalCopied = 0, successCount = 0, errorCount = 0;
                        for (int i = 0; i < galleryDataArrayList.size(); i++) {
                            if (galleryDataArrayList.get(i).getCheck()) {
                                // A video of the same name already locked keeps its file: the copy
                                // takes the first free "N_" prefix.
                                String filename = new File(galleryDataArrayList.get(i).getPath()).getName();
                                // Worked example: if "a.mp4" and "1_a.mp4" already exist in the
                                // hidden folder, the loop tries 1 and then 2, and the copy is
                                // named "2_a.mp4".
                                for (int n = 1; new File(path2, filename).exists(); n++) {
                                    filename = n + "_" + new File(galleryDataArrayList.get(i).getPath()).getName();
                                }
                                // moveFile only copies; the source is removed by the delete step
                                // that follows.
                                boolean copyFlag = moveFile(galleryDataArrayList.get(i).getPath(), filename, path2, 0);
                                boolean deleteFlag = false;
                                File file = new File(galleryDataArrayList.get(i).getPath());
                                // The original is deleted only once it is copied.
                                if (copyFlag && file.exists()) {
                                    deleteFlag = file.delete();
                                }
                                // A video counts as a success only when both the copy and the
                                // delete succeeded. A copy whose source could not be deleted is
                                // counted as an error even though the copy remains.
                                if (copyFlag && deleteFlag) {
                                    successCount++;
                                } else {
                                    errorCount++;
                                }
                                totalCopied++;
                                // The strings are built on the worker thread as finals, so each
                                // posted Runnable shows the counts as they stood at this step.
                                final String running = "(" + selectedCount + " / " + totalCopied + ")";
                                final String result = "Success " + successCount + " / Error " + errorCount;
                                txtRunning.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtRunning.setText(running);
                                        txtSuccess.setText(result);
                                    }
                                });
                                // Asks the media scanner to rescan the original path, so the
                                // gallery index can drop the file that was just deleted.
                                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            }
                        }
                        // Posted after the loop to the same view as the progress updates, so it
                        // runs after all of them on the main thread.
                        txtRunning.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked entries are removed through the iterator, because
                                // removing them from the list inside a for-each loop would throw
                                // ConcurrentModificationException.
                                Iterator<GalleryData> iterator = galleryDataArrayList.iterator();
                                while (iterator.hasNext()) {
                                    if (iterator.next().getCheck()) {
                                        iterator.remove();
                                        videoListAdapter.notifyDataSetChanged();
                                    }
                                }
                                // When the album is now empty, the screen returns to the album
                                // grid, leaves selection mode and removes the album stored in
                                // position.
                                if (galleryDataArrayList != null && galleryDataArrayList.size() <= 0) {
                                    video_list.setVisibility(View.GONE);
                                    rvAlbum.setVisibility(View.VISIBLE);
                                    MainActivity.viewLockicon(false);
                                    rvAlbum.setAdapter(albumListAdapter);
                                    albumListAdapter.removeItem(position);
                                    ll_private.setVisibility(View.GONE);
                                    MainActivity.lockVideoflag = false;
                                }
                                // The bar is set to full only at the end; progress during the copy
                                // is shown only by the text counters.
                                progressBar.setMax(100);
                                progressBar.setProgress(100);
                                llComplete.setVisibility(View.VISIBLE);
                                txtQue.setText("Videos are locked...");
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
     * Creates the target folder with mkdir, so its parent must already exist, then copies each
     * child through copy, recursing into subfolders.
     */
    private void copyDirectory(File sourceLocation, File targetLocation) {
        if (!targetLocation.exists()) {
            targetLocation.mkdir();
        }
        for (String child : sourceLocation.list()) {
            copy(new File(sourceLocation, child), new File(targetLocation, child));
        }
    }

    /**
     * try-with-resources closes both streams. Any error is printed and swallowed, so the caller
     * cannot tell whether the copy succeeded.
     */
    private void copyFile(File sourceLocation, File targetLocation) {
        try (InputStream in = new FileInputStream(sourceLocation);
             OutputStream out = new FileOutputStream(targetLocation)) {

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles selection mode, but only while the video grid is visible. Each toggle clears every
     * check through selectall(false), and the private action bar is shown only while the mode is
     * on.
     */
    public static void lockAllImage() {
        if (video_list.getVisibility() == View.VISIBLE) {
            if (MainActivity.lockVideoflag)
                MainActivity.lockVideoflag = false;
            else
                MainActivity.lockVideoflag = true;
            videoListAdapter.selectall(false);
            if (MainActivity.lockVideoflag)
                ll_private.setVisibility(View.VISIBLE);
            else
                ll_private.setVisibility(View.GONE);
        }

    }

    /**
     * Sends folders to copyDirectory and everything else to copyFile.
     */
    public void copy(File src, File dst) {
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            copyFile(src, dst);
        }
    }

    /**
     * While the video grid is visible, back first leaves selection mode; if selection mode is
     * already off, it returns to the album grid. When the album grid is showing, nothing happens.
     */
    public void onBackPressed() {


        if (video_list.getVisibility() == View.VISIBLE) {
            if (MainActivity.lockVideoflag)
                lockAllImage();
            else {
                video_list.setVisibility(View.GONE);
                rvAlbum.setVisibility(View.VISIBLE);
                MainActivity.viewLockicon(false);
                rvAlbum.setAdapter(albumListAdapter);
                ll_private.setVisibility(View.GONE);
                MainActivity.lockVideoflag = false;
            }
        }
    }

    /**
     * Copies inputPath to outputPath/inputFile with a 1 KB buffer, then registers the result with
     * MediaStore and the media scanner. It returns true only when no exception was thrown, and any
     * failure is logged and turned into false.
     */
    private boolean moveFile(String inputPath, String inputFile, String outputPath, int state) {

        InputStream in = null;
        OutputStream out = null;

        try {

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + "/" + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is set to null right after it is closed, so the finally block closes
            // only a stream left open by an exception.
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, new File(outputPath).getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/*");
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath + "/" + inputFile))));


        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;


    }

    /**
     * Binds each asset view to the ad view before filling it, and calls setNativeAd last, once
     * every view is set. The image is set only when the ad supplies at least one. A missing logo
     * is made INVISIBLE, so the layout keeps its space.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(
                nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Loads a single native content ad using the unit id from resources. On success it inflates
     * ad_content and replaces whatever the placeholder holds. On failure the error code is only
     * logged and the placeholder stays as it was. Video ads are set to start with sound on.
     */
    private void showGOOGLEAdvance(final FrameLayout fl_adplaceholder) {

        final String admobID = getString(R.string.admob_native_advance);
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), admobID);
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAdView(nativeContentAd, adView);
                fl_adplaceholder.removeAllViews();
                fl_adplaceholder.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("rina", "Failed to load native ad:: " + i);
            }
        })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Video and album grids both use a three-column vertical layout. video_list gets no
        // adapter here; GetVideoList attaches one.
        View view = inflater.inflate(R.layout.video_fragment, container, false);
        ll_private = view.findViewById(R.id.ll_private);
        iv_lock = view.findViewById(R.id.iv_lock);
        iv_select_all = view.findViewById(R.id.iv_select_all);
        iv_lock_cancle = view.findViewById(R.id.iv_lock_cancle);
        rvAlbum = (RecyclerView) view.findViewById(R.id.rvAlbum);
        GridLayoutManager albumLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvAlbum.setLayoutManager(albumLayoutManager);
        albumListAdapter = new AlbumListAdapter(getActivity(), albumDataArrayList, this);

        rvAlbum.setAdapter(albumListAdapter);

        video_list = view.findViewById(R.id.video_list);

        GridLayoutManager videoLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        video_list.setLayoutManager(videoLayoutManager);


        iv_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the checked entries in the current album; the dialog opens only when at
                // least one is checked.
                int counter = 0;
                if (galleryDataArrayList != null && galleryDataArrayList.size() > 0) {
                    for (int i = 0; i < galleryDataArrayList.size(); i++) {
                        if (galleryDataArrayList.get(i).getCheck()) {
                            counter++;
                        }

                    }
                }
                if (counter > 0) {
                    ShowLockDialog(getActivity(), counter);
                } else {
                    Toast.makeText(getActivity(), "Please Select any Video.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_lock_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAllImage();
            }
        });
        // Toggles select-all using isSelectAll. This needs videoListAdapter, which exists only
        // after GetVideoList has run.
        iv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectAll) {
                    videoListAdapter.selectall(true);
                    viewSelectIcon(true);
                } else {
                    videoListAdapter.selectall(false);
                    viewSelectIcon(false);
                }
            }
        });
        showVideoListWithPermission();
        return view;
    }

    /**
     * Loads the albums straight away on versions below M, where storage permission is granted at
     * install. On M and above it loads them only if the permission is already granted, otherwise
     * it requests it and loading waits for onRequestPermissionsResult.
     */
    private void showVideoListWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                GetAlbumList();
            } else {
                if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE1);
                }
            }
        } else {
            GetAlbumList();
        }
    }

    /**
     * On a grant, the album list is loaded.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_CODE1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GetAlbumList();
                } else {
                    // Asked again only while the system still shows the request; after "don't ask
                    // again" it would be refused at once, over and over.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE1);
                    }
                }
                break;

        }
    }

    /**
     * Brings the private action bar in line with the static lock flag, which MainActivity or
     * lockAllImage may have changed while this fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.lockVideoflag)
            ll_private.setVisibility(View.VISIBLE);
        else
            ll_private.setVisibility(View.GONE);

    }


    /**
     * A null album is ignored. Otherwise the index is stored for later removal, the album grid is
     * swapped for the video grid, that album's videos are loaded, and MainActivity shows the lock
     * icon and an interstitial ad.
     */
    @Override
    public void Albumclick(AlbumData album, int position) {

        if (album != null) {
            this.position = position;
            rvAlbum.setVisibility(View.GONE);
            video_list.setVisibility(View.VISIBLE);
            GetVideoList(album);
            MainActivity.viewLockicon(true);
            ((MainActivity) getActivity()).showAdmobIntrestitial();
        }

    }

    @Override
    public void Videoclick(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent newIntent = new Intent();
        newIntent.setAction(Intent.ACTION_VIEW);
        Log.i("rr", "Videoclick: " + galleryDataArrayList.get(position).getPath());
        // position indexes galleryDataArrayList directly, so it relies on the adapter being built
        // from that same list.
        newIntent.setDataAndType(Uri.fromFile(new File(galleryDataArrayList.get(position).getPath())), "video/*");
        startActivity(newIntent);
    }

    /**
     * Records the select-all state and swaps the icon to match, so the next tap on the select-all
     * button toggles the other way.
     */
    public static void viewSelectIcon(boolean selectAll) {
        isSelectAll = selectAll;
        if (isSelectAll)
            iv_select_all.setImageResource(R.drawable.ic_deselect_all);
        else
            iv_select_all.setImageResource(R.drawable.ic_select_all);

    }
}
