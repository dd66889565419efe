/*
 * Shows the videos kept in the hidden folder named by Globals.NOMEDIA1 in a three-column grid, and
 * restores the selected ones to the folder named by Globals.RESTORE1. onCreateView fills the
 * static list IMAGEALLARY from that folder and hands it to a PrivateVideoAdapter. Selection mode
 * is the shared flag MainActivity.lockSafeVideoflag; lockAllImage1 toggles it, and the flag also
 * drives whether the ll_private panel is visible. Tapping the lock icon counts the selected
 * entries and opens ShowLockDialog, whose worker thread copies each one out with moveFile, deletes
 * the hidden original, and posts the counts and the final list update back to the main thread. The
 * static views and the adapter are assigned in onCreateView, so the static methods rely on it
 * having run first.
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
import creative.photo.video.tool.gallerylock.adapter.PrivateVideoAdapter;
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

public class SafeVideoFragment extends Fragment {
    /**
     * Entries of the hidden folder shown in the grid. The field is static so the static methods
     * and the restore thread all reach the same list, and each onCreateView replaces it with a
     * fresh list. Each entry's getSelected flag marks what the restore and the selection count act
     * on.
     */
    public static ArrayList<Private> IMAGEALLARY = new ArrayList<>();
    /**
     * Action panel shown only while selection mode is on and the list has entries. It is static so
     * lockAllImage1 and the dialog's final step can change it.
     */
    public static LinearLayout ll_private;
    /**
     * Adapter over IMAGEALLARY, set in onCreateView. It is static so lockAllImage1 can clear the
     * selection through it.
     */
    static PrivateVideoAdapter privateVideoAdapter;
    /**
     * True after select-all was last applied. The select-all icon's click handler reads it to
     * decide whether to select or clear every entry.
     */
    public static boolean isSelectAll = false;
    private static ImageView iv_select_all;
    private ImageView iv_lock_cancle, iv_lock;
    private RecyclerView rv_PrivateImages;
    private int rr;
    /**
     * Grid container, hidden whenever the list has no entries.
     */
    private LinearLayout llGallery;

    /**
     * Full-screen translucent confirmation dialog for restoring the selected videos. Tapping the
     * background, Cancel or Complete dismisses it.
     */
    private void ShowLockDialog(Context context, final int selectedCount) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.private_dailog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the window's current attributes first, so only the width and height change.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        final FrameLayout fl_adplaceholder = (FrameLayout) dialog.findViewById(R.id.fl_adplaceholder);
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
        // The ad loads asynchronously into the placeholder, and the dialog is shown without
        // waiting for it.
        showGOOGLEAdvance(fl_adplaceholder);
        txtSelected.setText("(Selected : " + selectedCount + ")");
        txtQue.setText("Do you want to restore videos?");
        txtLockText.setText("Do not stop the process while restoring videos.");
        txtLock.setText("UnLock");
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        txtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        llMainDailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Starting the restore swaps the buttons for the progress area and turns off cancelling by
        // the back key and by outside touches. The counter starts as "(N / 0)", with N the
        // selection count.
        txtLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llButtons.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);
                txtSelected.setVisibility(View.GONE);
                txtQue.setText("Processing restoring...");
                txtLockText.setText("Do not stop processing while you are restoring videos.");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                txtRunning.setText("(" + selectedCount + " / 0)");
                txtSuccess.setText("Success " + 0 + " / Error " + 0);
                // Creates the restore folder under external storage if it does not exist yet.
                // Globals.pathRestore1 keeps its path as a string, and the worker thread builds
                // each destination name from it.
                final File dest = new File(Environment.getExternalStorageDirectory(), Globals.RESTORE1);
                Globals.pathRestore1 = Environment.getExternalStorageDirectory() + "/" + Globals.RESTORE1;
                Log.e("Path :", "" + Globals.pathRestore1);
                if (!dest.exists()) {
                    dest.mkdirs();
                }
                // The videos are copied on a thread of their own, so the screen keeps
                // responding; each step's counts and the end are posted back to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // With a null or empty list nothing is copied and the list update is
                        // skipped, but the completion step further down still runs.
                        if (IMAGEALLARY != null && IMAGEALLARY.size() > 0) {
                            int error = 0;
                            int success = 0;
                            int total = 0;

                            for (int k = 0; k < IMAGEALLARY.size(); k++) {
                                if (IMAGEALLARY.get(k).getSelected()) {

                                    File from = new File(IMAGEALLARY.get(k).getPrivateImagePath());
                                    String fileName = from.getName();
                                    // The restored file keeps its hidden file name, unless a
                                    // restored video already has it: then it takes the first free
                                    // "N_" prefix.
                                    for (int n = 1; new File(Globals.pathRestore1, fileName).exists(); n++) {
                                        fileName = n + "_" + from.getName();
                                    }
                                    // moveFile only copies and registers the new file, so the
                                    // hidden source is still in place when it returns true.
                                    boolean moveSuccess = moveFile(IMAGEALLARY.get(k).getPrivateImagePath(), fileName, Globals.pathRestore1, 0);
                                    boolean deleteSuccess = false;

                                    // Only remove the hidden original once it has been copied out
                                    if (moveSuccess && from.exists()) {
                                        deleteSuccess = from.delete();
                                    }

                                    // A file counts as a success only if both the copy and the
                                    // deletion worked. A copy whose original could not be deleted
                                    // counts as an error and leaves both files on disk, yet the
                                    // entry still leaves the grid later because removal goes by
                                    // selection.
                                    if (moveSuccess && deleteSuccess) {
                                        success = success + 1;
                                    } else {
                                        error = error + 1;
                                    }
                                    total = total + 1;

                                    // selectedCount is the selection count from when the dialog
                                    // opened, and total is the number processed so far. For example,
                                    // with 3 selected, after the second file this reads "(3 / 2)"
                                    // and "Success 2 / Error 0" if both worked.
                                    final String running = "(" + selectedCount + " / " + total + ")";
                                    final String result = "Success " + success + " / Error " + error;
                                    txtRunning.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            txtRunning.setText(running);
                                            txtSuccess.setText(result);
                                        }
                                    });
                                    // Also asks the media scanner to look at the hidden path,
                                    // which normally no longer exists by this point.
                                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(from)));
                                }
                            }


                            // Runs on the main thread after the copy loop. It drops every selected
                            // entry from the shared list through the iterator, which allows
                            // removal while looping, and refreshes the adapter.
                            txtRunning.post(new Runnable() {
                                @Override
                                public void run() {
                                    Iterator<Private> iterator = IMAGEALLARY.iterator();
                                    while (iterator.hasNext()) {
                                        if (iterator.next().getSelected()) {
                                            iterator.remove();
                                            privateVideoAdapter.notifyDataSetChanged();
                                        }

                                    }
                                    // If nothing is left, selection mode ends, the selection is
                                    // cleared, and both the action panel and the grid are hidden.
                                    if (IMAGEALLARY != null && IMAGEALLARY.size() <= 0) {
                                        MainActivity.lockSafeVideoflag = false;
                                        privateVideoAdapter.selectall(false);
                                        ll_private.setVisibility(View.GONE);
                                        llGallery.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                        // Posted after the list update to the same view, so it runs after that
                        // update. It fills the progress bar and shows the area holding the
                        // Complete button.
                        txtRunning.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setMax(100);
                                progressBar.setProgress(100);
                                llComplete.setVisibility(View.VISIBLE);
                                txtQue.setText("Videos are restored...");
                                txtLockText.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            }
        });

        dialog.show();
    }

    private void deleteFile(String imgPath) {
        File file = new File(imgPath);
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                notifyAll();
            }
        }
    }

    /**
     * Rebuilds IMAGEALLARY from the folder, walking the listFiles result from the last entry to
     * the first. Files of 1024 bytes or less are skipped and only logged; the rest are kept if the
     * path contains .mp4, .png or .jpeg. For example, a 500-byte x.mp4 is skipped, a 2 MB y.mp4 is
     * added, and a 2 MB z.txt is skipped. If the folder cannot be listed, the list is left
     * unchanged.
     */
    private void listAllImages(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            IMAGEALLARY.clear();
            for (int i = files.length - 1; i >= 0; i--) {
                String path = files[i].toString();
                File file = new File(path);
                Log.d(file.length() + "", file.length() + "");
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // Matching is a substring test on the whole path rather than an extension
                    // check, so a name like a.mp4.tmp also passes.
                    if (file.toString().contains(".mp4") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                        IMAGEALLARY.add(new Private(path, false, false));
                    }

                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Toggles selection mode; turning it on requires a non-empty list, and either way every
     * selection is cleared before the panel follows the mode. For example, with the mode off and 4
     * entries, the flag becomes true and ll_private shows. With the mode off and no entries, the
     * flag stays false and the panel stays hidden.
     */
    public static void lockAllImage1() {

        if (MainActivity.lockSafeVideoflag) {
            MainActivity.lockSafeVideoflag = false;
        } else {
            if (IMAGEALLARY != null && IMAGEALLARY.size() > 0) {
                MainActivity.lockSafeVideoflag = true;
            }
        }
        privateVideoAdapter.selectall(false);


        if (MainActivity.lockSafeVideoflag) {
            if (IMAGEALLARY != null && IMAGEALLARY.size() > 0) {
                ll_private.setVisibility(View.VISIBLE);
            }
        } else {
            ll_private.setVisibility(View.GONE);
        }
    }

    /**
     * Copies inputPath to outputPath/inputFile in 1024-byte chunks. It then records the copy in
     * MediaStore with its absolute path and a MIME type guessed from the name's extension, and
     * asks the media scanner to scan it. It returns true only if every step got through; any
     * exception is logged and gives false. The source file is left in place.
     */
    private boolean moveFile(String inputPath, String inputFile, String outputPath, int flag) {
        boolean moveStatus = false;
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
            // On the normal path each stream is closed and set to null, so the finally block does
            // not close it a second time.
            in.close();
            in = null;

            out.flush();
            out.close();
            out = null;

            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, new File(outputPath, inputFile).getAbsolutePath());
            values.put(MediaStore.Video.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(inputFile));

            getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath + "/" + inputFile))));

            moveStatus = true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            moveStatus = false;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            moveStatus = false;
        } finally {
            // Reached with a stream still open only after a failure. Errors while closing here are
            // just printed and do not change the result.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return moveStatus;
    }

    /**
     * Maps the ad layout's views to the ad's asset slots, then fills in the headline, body,
     * call-to-action and advertiser text, the first image if there is one, and the logo. The ad
     * object is attached last, after all of its views are filled.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Set the ad assets.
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

        // With no images, the image view keeps whatever the layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The logo may be missing, so check it.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // INVISIBLE rather than GONE keeps the logo's space in the layout.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Builds a native ad loader for the ad unit id held in the string resources. When a content ad
     * arrives, it is inflated from ad_content, populated, and put in place of anything already in
     * the placeholder. Video ads start with sound on. A failed load is only logged, and the
     * placeholder stays as it was.
     */
    private void showGOOGLEAdvance(final FrameLayout currentNativeAdLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_advance));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAdView(nativeContentAd, adView);
                currentNativeAdLayout.removeAllViews();
                currentNativeAdLayout.addView(adView);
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
                Log.e("ava", "Failed to load native ad:: " + errorCode);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Stores the select-all state and shows the icon for the next action: the deselect icon while
     * everything is selected, and the select icon otherwise.
     */
    public static void viewSelectIcon(boolean selectAll)
    {
        isSelectAll = selectAll;

        if (isSelectAll) {
            iv_select_all.setImageResource(R.drawable.ic_deselect_all);
        } else {
            iv_select_all.setImageResource(R.drawable.ic_select_all);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View view = layoutInflater.inflate(R.layout.safevideo_fragment, viewGroup, false);
        // The old list is emptied and then replaced, so the adapter built below is handed the new
        // list.
        IMAGEALLARY.clear();
        IMAGEALLARY = new ArrayList<>();
        ll_private = (LinearLayout) view.findViewById(R.id.ll_private);
        llGallery = (LinearLayout) view.findViewById(R.id.llGallery);
        iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
        iv_select_all = (ImageView) view.findViewById(R.id.iv_select_all);
        iv_lock_cancle = (ImageView) view.findViewById(R.id.iv_lock_cancle);
        // Fills the list from the hidden folder before the adapter is created.
        listAllImages(new File(Environment.getExternalStorageDirectory() + "/" + Globals.NOMEDIA1 + "/"));
        Log.e("MM ::", "" + IMAGEALLARY.size());
        rv_PrivateImages = (RecyclerView) view.findViewById(R.id.rv_PrivateImages);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv_PrivateImages.setLayoutManager(mLayoutManager);

        privateVideoAdapter = new PrivateVideoAdapter(getActivity(), IMAGEALLARY);
        rv_PrivateImages.setAdapter(privateVideoAdapter);

        // The grid is shown only when the folder yielded at least one entry.
        if (IMAGEALLARY == null) {
            llGallery.setVisibility(View.GONE);
        } else if (IMAGEALLARY != null && IMAGEALLARY.size() <= 0) {
            llGallery.setVisibility(View.GONE);
        } else {
            llGallery.setVisibility(View.VISIBLE);
        }

        iv_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts the selected entries. This count is fixed into the dialog's text and its
                // progress counter for the whole restore.
                int selected = 0;
                if (IMAGEALLARY != null && IMAGEALLARY.size() > 0) {

                    for (int k = 0; k < IMAGEALLARY.size(); k++) {
                        if (IMAGEALLARY.get(k).getSelected()) {
                            selected = selected + 1;
                        }
                    }

                }

                if (selected > 0) {
                    ShowLockDialog(getActivity(), selected);
                } else {
                    Toast.makeText(getActivity(), "Please Select any Video.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        iv_lock_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockAllImage1();
            }
        });

        // Selects or clears every entry depending on the last select-all state, then updates the
        // icon to match.
        iv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isSelectAll) {
                    privateVideoAdapter.selectall(true);
                    viewSelectIcon(true);
                } else {
                    privateVideoAdapter.selectall(false);
                    viewSelectIcon(false);
                }

            }
        });

        return view;

    }

    /**
     * Not a Fragment lifecycle method, so it runs only when called from elsewhere. It acts only
     * while selection mode is on, because lockAllImage1 toggles and would otherwise turn the mode
     * on.
     */
    public void onBackPressed() {
        if (MainActivity.lockSafeVideoflag) {
            lockAllImage1();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the shared selection flag to the panel each time the fragment resumes.
        if (MainActivity.lockSafeVideoflag) {
            ll_private.setVisibility(View.VISIBLE);
        } else {
            ll_private.setVisibility(View.GONE);
        }
    }
}
