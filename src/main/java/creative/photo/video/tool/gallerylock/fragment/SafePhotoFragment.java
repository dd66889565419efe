/*
 * Lists the image files in the Globals.NOMEDIA folder under external storage as a three-column
 * grid, lets the user select them, and restores the selected ones into the Globals.RESTORE folder.
 * onCreateView scans the folder into the static list IMAGEALLARY. The adapter displays that list,
 * and each item's selected flag drives counting, select-all and restoring. ShowLockDialog confirms
 * a restore, then copies each selected file on a worker thread with moveFile and deletes the
 * source. Progress is posted back to the dialog, and the restored items are dropped from the list.
 * The ll_private bar follows MainActivity.lockSafePhotoflag, which lockAllImage toggles and which
 * onResume and onBackPressed also check.
 */
package creative.photo.video.tool.gallerylock.fragment;

import android.app.Dialog;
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
import creative.photo.video.tool.gallerylock.adapter.PrivateAdapter;
import creative.photo.video.tool.gallerylock.model.Private;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Most views, the adapter and the lists are static, so lockAllImage and viewSelectIcon can run
 * without an instance. They act on whatever views the most recent onCreateView assigned.
 */
public class SafePhotoFragment extends Fragment {



    private View view;

    /**
     * Shown only while MainActivity.lockSafePhotoflag is true; lockAllImage also requires a
     * non-empty list before showing it.
     */
    public static LinearLayout ll_private;
    /**
     * Hidden whenever IMAGEALLARY is empty, both after the scan and after a restore that empties
     * it.
     */
    private LinearLayout llGallery;
    private ImageView iv_lock;
    /**
     * Its icon mirrors isSelectAll and is swapped only through viewSelectIcon.
     */
    private static ImageView iv_select_all;
    private ImageView iv_lock_cancle;
    public static RecyclerView rv_PrivateImages;
    /**
     * Assigned in onCreateView, so lockAllImage and the restore thread depend on a view having
     * been created first.
     */
    private static PrivateAdapter privateImageAdapter;
    /**
     * Within this class it is written only by viewSelectIcon; the select-all click reads it to
     * choose between selecting and deselecting.
     */
    public static boolean isSelectAll;

    /**
     * Holds one Private per accepted image file, created unselected; the same list object is
     * handed to the adapter, so its removals must be followed by a notify on the adapter.
     */
    public static ArrayList<Private> IMAGEALLARY = new ArrayList<>();
    /**
     * Filled by listAllFolders with each non-empty subfolder, built the same way as image entries.
     */
    public static ArrayList<Private> ImageAlbumList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated before the scan so the click handlers below can reference its
        // children.
        view = inflater.inflate(R.layout.safephoto_fragment, container, false);

        ll_private = (LinearLayout) view.findViewById(R.id.ll_private);
        llGallery = (LinearLayout) view.findViewById(R.id.llGallery);
        iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
        iv_select_all = (ImageView) view.findViewById(R.id.iv_select_all);
        iv_lock_cancle = (ImageView) view.findViewById(R.id.iv_lock_cancle);

        // listAllImages clears and refills the shared list only when the folder can be listed; if
        // listFiles returns null the list keeps whatever it held before.
        listAllImages(new File(Environment.getExternalStorageDirectory() + "/" + Globals.NOMEDIA + "/"));
        Log.e("MM ::", "" + IMAGEALLARY.size());

        rv_PrivateImages = (RecyclerView) view.findViewById(R.id.rv_PrivateImages);
        // Three columns per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv_PrivateImages.setLayoutManager(mLayoutManager);
        privateImageAdapter = new PrivateAdapter(getActivity(), IMAGEALLARY);
        rv_PrivateImages.setAdapter(privateImageAdapter);

        // An empty list hides the gallery container; any accepted image shows it.
        if (IMAGEALLARY == null) {
            llGallery.setVisibility(View.GONE);
        } else if (IMAGEALLARY != null && IMAGEALLARY.size() <= 0) {

            llGallery.setVisibility(View.GONE);

        } else {

            llGallery.setVisibility(View.VISIBLE);

        }

        iv_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection is counted from the items' flags rather than from the adapter, and
                // the count is passed to the dialog only for display.
                int selected = 0;

                if (IMAGEALLARY != null && IMAGEALLARY.size() > 0) {
                    for (int i = 0; i < IMAGEALLARY.size(); i++) {

                        if (IMAGEALLARY.get(i).getSelected()) {
                            selected += 1;
                        }
                    }

                }

                // With nothing selected no dialog opens, only a toast.
                if (selected > 0) {
                    ShowLockDialog(getActivity(), selected);
                } else {
                    Toast.makeText(getActivity(), "Please Select any Image.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The cancel icon toggles lock mode through lockAllImage, which also clears every
        // selection.
        iv_lock_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAllImage();
            }
        });

        iv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all acts as a toggle: when isSelectAll is false every item is selected
                // and the icon switches to deselect; a second tap reverses both.
                if(!isSelectAll) {
                    privateImageAdapter.selectall(true);
                    viewSelectIcon(true);
                }else{
                    privateImageAdapter.selectall(false);
                    viewSelectIcon(false);
                }
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is a static field of MainActivity, so it is re-applied each time the fragment
        // resumes to keep the bar in step.
        if (MainActivity.lockSafePhotoflag) {
            ll_private.setVisibility(View.VISIBLE);
        } else {
            ll_private.setVisibility(View.GONE);
        }
    }

    /**
     * One full-screen translucent dialog serves as confirmation, progress view and completion
     * screen, switching by visibility. The worker thread re-reads the selection flags rather than
     * trusting selectedCount.
     */
    private void ShowLockDialog(final Context activity, final int selectedCount) {

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.private_dailog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full screen
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        final FrameLayout fl_adplaceholder = (FrameLayout) dialog.findViewById(R.id.fl_adplaceholder);
        final LinearLayout ll_MainDailog = (LinearLayout) dialog.findViewById(R.id.llMainDailog);
        final TextView txtQue = (TextView) dialog.findViewById(R.id.txtQue);
        final TextView txtSelected = (TextView) dialog.findViewById(R.id.txtSelected);
        final TextView txtLockText = (TextView) dialog.findViewById(R.id.txtLockText);
        final TextView txtCancle = (TextView) dialog.findViewById(R.id.txtCancle);
        final TextView txtLock = (TextView) dialog.findViewById(R.id.txtLock);
        final TextView txtComplete = (TextView) dialog.findViewById(R.id.txtComplete);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        final LinearLayout llButtons = (LinearLayout) dialog.findViewById(R.id.llButtons);
        final LinearLayout llProgress = (LinearLayout) dialog.findViewById(R.id.llProgress);
        final LinearLayout llComplete = (LinearLayout) dialog.findViewById(R.id.llComplete);
        final TextView txtRunning = (TextView) dialog.findViewById(R.id.txtRunning);
        final TextView txtSuccess = (TextView) dialog.findViewById(R.id.txtSuccess);

        // The ad loads asynchronously into the placeholder; the dialog works the same whether or
        // not it arrives.
        showGOOGLEAdvance(fl_adplaceholder);
        txtSelected.setText("(Selected : " + selectedCount + ")");
        txtQue.setText("Do you want to restore images?");
        txtLockText.setText("Do not stop the process while restoring images.");
        txtLock.setText("UnLock");


        // Cancel, the completion button and a tap on the main layout each dismiss the dialog.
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

        ll_MainDailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting a restore swaps the buttons for the progress area and resets both
                // counters to zero before any file is touched.
                llButtons.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);
                txtSelected.setVisibility(View.GONE);
                txtQue.setText("Processing restoring...");
                txtLockText.setText("Do not stop processing while you are restoring images.");
                // Cancel by back key or by an outside touch is disabled once restoring starts.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                txtRunning.setText("(" + selectedCount + " / " + 0 + ")");
                txtSuccess.setText("Success " + 0 + " / Error " + 0);

                // Globals.pathRestore is reassigned on every restore and the folder is created if
                // absent. If mkdirs fails, each later copy fails in moveFile and is counted as an
                // error.
                File restoreFolder = new File(Environment.getExternalStorageDirectory(), Globals.RESTORE);
                Globals.pathRestore = Environment.getExternalStorageDirectory() + "/" + Globals.RESTORE;
                Log.e("Path :", "" + Globals.pathRestore);
                if (!restoreFolder.exists()) {
                    restoreFolder.mkdirs();
                }

                // The images are copied on a thread of their own, so the screen keeps
                // responding; each step's counts and the end are posted back to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // total counts the selected items processed so far and is shown against
                        // selectedCount, as "(3 / 1)" after the first of three.
                        int success = 0, error = 0, total = 0;

                        if (IMAGEALLARY != null && IMAGEALLARY.size() > 0) {
                            for (int i = 0; i < IMAGEALLARY.size(); i++) {
                                if (IMAGEALLARY.get(i).getSelected()) {
                                    File imgFile = new File(IMAGEALLARY.get(i).getPrivateImagePath());

                                    // A restored image of the same name is kept: the copy takes the
                                    // first free "N_" prefix.
                                    String imageName = imgFile.getName();
                                    // For example, if a.jpg and 1_a.jpg already exist in the
                                    // restore folder, the loop tries 1_a.jpg, then settles on
                                    // 2_a.jpg.
                                    for (int n = 1; new File(Globals.pathRestore, imageName).exists(); n++) {
                                        imageName = n + "_" + imgFile.getName();
                                    }
                                    // moveFile writes the copy and records it in the media store;
                                    // the hidden source is handled below.
                                    boolean copied = moveFile(IMAGEALLARY.get(i).getPrivateImagePath(), imageName, Globals.pathRestore, 0);


                                    // keep the hidden original when the copy failed
                                    boolean deleted = false;
                                    // The hidden file is deleted only after moveFile reported a
                                    // full copy. An item counts as a success only when both the
                                    // copy and the delete succeeded. For example, with 5 selected, 4
                                    // copied and 1 delete refused, the dialog shows "Success 4 /
                                    // Error 1".
                                    if (copied && imgFile.exists()) {
                                        deleted = imgFile.delete();

                                    }
                                    if (copied && deleted) {
                                        success += 1;
                                    } else {
                                        error += 1;
                                    }

                                    total += 1;

                                    // The strings are built as finals on the worker thread so the
                                    // posted runnable shows this step's counts, not later ones.
                                    final String running = "(" + selectedCount + " / " + total + ")";
                                    final String result = "Success " + success + " / Error " + error;
                                    txtRunning.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            txtRunning.setText(running);
                                            txtSuccess.setText(result);
                                        }
                                    });

                                    // Broadcasting the source path after its deletion lets the
                                    // media scanner drop it from its index.
                                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
                                }
                            }
                            // List changes happen on the main thread because the adapter reads the
                            // same list. The iterator's remove avoids a concurrent-modification
                            // failure while walking it. Every selected item is removed, including
                            // those counted as errors, whose files stay in the source folder and
                            // reappear on the next scan.
                            txtRunning.post(new Runnable() {
                                @Override
                                public void run() {
                                    Iterator<Private> it = IMAGEALLARY.iterator();
                                    while (it.hasNext()) {
                                        Private item = it.next();
                                        if (item.getSelected()) {
                                            it.remove();
                                            privateImageAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Once every image has been restored, lock mode ends and both
                                    // the bar and the gallery container are hidden.
                                    if (IMAGEALLARY != null && IMAGEALLARY.size() <= 0) {
                                        MainActivity.lockSafePhotoflag = false;
                                        privateImageAdapter.selectall(true);
                                        ll_private.setVisibility(View.GONE);
                                        llGallery.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                        // This is posted after the list update, and runnables posted to the same
                        // view run in order, so completion shows only after the grid has changed.
                        // It is posted even when the list was empty.
                        txtRunning.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setMax(100);
                                progressBar.setProgress(100);
                                llComplete.setVisibility(View.VISIBLE);
                                txtQue.setText("Images are restored...");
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
     * Toggles lock mode: switching it off always works, but switching it on needs at least one
     * image. For example, with an empty list and the flag false, the flag stays false and the bar
     * stays hidden.
     */
    public static void lockAllImage() {

        if (MainActivity.lockSafePhotoflag) {
            MainActivity.lockSafePhotoflag = false;
        } else {
            if (IMAGEALLARY != null && IMAGEALLARY.size() > 0) {
                MainActivity.lockSafePhotoflag = true;
            }
        }

        // Every toggle clears all selections, whichever direction it went.
        privateImageAdapter.selectall(false);

        if (MainActivity.lockSafePhotoflag) {

            if (IMAGEALLARY != null && IMAGEALLARY.size() > 0) {
                ll_private.setVisibility(View.VISIBLE);
            }
        } else {
            ll_private.setVisibility(View.GONE);
        }

    }

    /**
     * Despite the name, this copies: the source is left in place and the caller deletes it. An
     * existing file with the same name in outputPath is overwritten. Any exception returns false,
     * and a partly written output file may remain. The copy is recorded in the media store.
     */
    private boolean moveFile(String inputPath, String inputFile, String outputPath, int flag) {

        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + "/" + inputFile);

            // Copies in 1 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is nulled after closing so the finally block does not close it a second
            // time.
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            // The new row carries the copy's absolute path and a MIME type guessed from the file
            // name's extension, which is null for an unknown extension.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, new File(outputPath, inputFile).getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(inputFile));
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath + "/" + inputFile))));
            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        } finally {
            // Closes whichever stream an exception left open; errors while closing are only
            // printed and do not change the returned value.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Walks the listing in reverse of the order listFiles returns. Only directories with at least
     * one entry are added, and the list is cleared only when the folder can be listed.
     */
    private void listAllFolders(File folder) {

        File[] filenames = folder.listFiles();
        if (filenames != null) {
            ImageAlbumList.clear();
            for (int i = filenames.length - 1; i >= 0; i--) {
                String path = filenames[i].toString();
                File file = new File(path);
                long filesize = file.length();
                Log.d("" + filesize, "" + filesize);
                if (file.isDirectory() && file.list() != null && file.list().length > 0) {

                    ImageAlbumList.add(new Private(path, false, false));
                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Walks the listing in reverse of the order listFiles returns, clearing IMAGEALLARY only when
     * the folder can be listed.
     */
    private void listAllImages(File folder) {
        File[] filenames = folder.listFiles();
        if (filenames != null) {
            IMAGEALLARY.clear();
            for (int i = filenames.length - 1; i >= 0; i--) {
                String path = filenames[i].toString();
                File file = new File(path);
                long filesize = file.length();
                Log.d("" + filesize, "" + filesize);
                // Files of 1024 bytes or less are only logged and left out of the list; nothing is
                // deleted here.
                if (filesize <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                    IMAGEALLARY.add(new Private(path, false, false));
                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Recurses through copyDirectory for folders and copyFile for plain files, mirroring the
     * source tree under target.
     */
    public void copy(File source, File target) {
        if (source.isDirectory()) {
            copyDirectory(source, target);
        } else {
            copyFile(source, target);
        }
    }

    /**
     * mkdir creates only the last path level, so target's parent must already exist; each child is
     * then copied through copy.
     */
    private void copyDirectory(File source, File target) {
        if (!target.exists()) {
            target.mkdir();
            Log.e("mkdir ", " " + target.getAbsolutePath());
        }
        // list() is checked for null because it returns null when the directory cannot be read.
        if (source.list() != null && source.list().length > 0) {
            for (String temp : source.list()) {
                File file = new File(target, temp);
                copy(new File(source, temp), file);
            }
        }
    }

    /**
     * try-with-resources closes both streams. Any failure is printed and swallowed, so the caller
     * cannot tell whether the copy completed.
     */
    private void copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native content ad using the ad unit id from resources, with video unmuted. When
     * it loads, ad_content is inflated, filled and put in place of anything already in the
     * placeholder. A failed load is only logged, leaving the placeholder as it was.
     */
    private void showGOOGLEAdvance(final FrameLayout fl_adplaceholder) {

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_advance));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Assumes you have a placeholder FrameLayout in your View layout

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
            public void onAdFailedToLoad(int errorCode) {
                Log.e("alex", "Failed to load native ad:: " + errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Each asset view is registered with the ad view before being filled, so the SDK can tie
        // clicks and impressions to it.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first of the ad's images is shown, and only when the ad supplies at least one.
        if (images.size() > 0) {
            NativeAd.Image image = images.get(0);
            ((ImageView) adView.getImageView()).setImageDrawable(image.getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // INVISIBLE rather than GONE keeps the logo's space in the layout when the ad has no logo.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Set last, after all asset views are registered and filled.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Not a Fragment callback; the hosting code must call it. It can only leave lock mode, never
     * enter it, because lockAllImage runs only while the flag is true.
     */
    public void onBackPressed() {
        if (MainActivity.lockSafePhotoflag) {
            lockAllImage();
        }

    }

    /**
     * Stores the new state and shows the icon for the opposite action, so after selecting all the
     * icon offers deselect.
     */
    public static void viewSelectIcon(boolean selectAll){
        isSelectAll = selectAll;
        if(isSelectAll){
            iv_select_all.setImageResource(R.drawable.ic_deselect_all);
        }else{
            iv_select_all.setImageResource(R.drawable.ic_select_all);
        }
    }

}
