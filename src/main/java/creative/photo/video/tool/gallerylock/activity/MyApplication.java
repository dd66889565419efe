/*
 * Scans the device's external image media store into albums grouped by bucket id, and keeps them
 * in static fields shared by every instance, along with the chosen folder id and a list of picked
 * images. onCreate stores the instance and runs the scan at once when PermissionModelUtil reports
 * no permission check is needed. It then configures OneSignal push notifications. Other code reads
 * the albums through getAllAlbum and getImageByAlbum, which need getFolderList to have filled them
 * first.
 */
package creative.photo.video.tool.gallerylock.activity;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.onesignal.OneSignal;

import creative.photo.video.tool.gallerylock.model.GalleryAlbumData;
import creative.photo.video.tool.gallerylock.model.ImageData;
import creative.photo.video.tool.gallerylock.util.PermissionModelUtil;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application
{
    private static MyApplication instance;
    /**
     * Distinct bucket ids seen in the last scan; unlike the album list, this field belongs to the
     * instance.
     */
    private ArrayList<String> allFolder;

    public static MyApplication getInstance()
    {
        return instance;

    }

    private void init()
    {
        Log.e("init","call");
        PermissionModelUtil permissionUtil = new PermissionModelUtil(this);
        if (!permissionUtil.needPermissionCheck()) {
            getFolderList(this);
        }
    }


    /**
     * Null until getFolderList first runs; each scan replaces it with a new list, whichever
     * instance runs it.
     */
    public static ArrayList<GalleryAlbumData> allAlbum;
    public static String selectedFolderId = "";
    public static ArrayList<ImageData> selectedImages = new ArrayList<>();


    /**
     * Appends to the shared list and bumps the image's own counter, so adding the same image twice
     * lists it twice and leaves its count at 2.
     */
    public void addSelectedImage(ImageData imageData) {
        selectedImages.add(imageData);
        imageData.imageCount++;

    }

    public ArrayList<GalleryAlbumData> getAllAlbum()
    {
        return allAlbum;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        init();

        OneSignal.startInit(this)

                .autoPromptLocation(false)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .filterOtherGCMReceivers(true)
                .init();


    }


    /**
     * Rebuilds allAlbum and allFolder from a synchronous query of external images sorted by bucket
     * display name, descending. Rows whose path ends in .gif are skipped. Each other row joins the
     * album whose folder id equals its bucket id, or starts a new album built from the bucket id,
     * the parent directory of that first image and a new list. Example: a/1.jpg (bucket 5),
     * b/2.jpg (bucket 7), a/3.gif, a/4.jpg (bucket 5) give album 5 with 1.jpg and 4.jpg, and album
     * 7 with 2.jpg.
     */
    public void getFolderList(Context context)
    {
        Cursor mediaCursor = null;
        allFolder = new ArrayList<String>();
        allAlbum = new ArrayList<GalleryAlbumData>();
        ArrayList<ImageData> imageDataArrayList;

        String[] mediaColumns = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_TAKEN};

        mediaCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mediaColumns, null, null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC");

        // An empty result skips the loop and leaves allAlbum empty.
        if (mediaCursor.moveToFirst())
        {
            int displayNameColumn = mediaCursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = mediaCursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int dateTakenColumn = mediaCursor
                    .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

            // The first row's bucket becomes the selected folder before the gif filter runs, so
            // even a gif row can set it.
            this.setSelectedFolderId(mediaCursor.getString(bucketIdColumn));

            do
            {
                String datetaken,displayname,bucketid,dataString;
                ImageData imageData = new ImageData();
                imageData.imagePath = mediaCursor.getString(mediaCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                dataString = new File(imageData.imagePath).getParent();
                if(!imageData.imagePath.endsWith(".gif")){
                    datetaken = mediaCursor.getString(dateTakenColumn);
                    displayname = mediaCursor.getString(displayNameColumn);
                    bucketid = mediaCursor.getString(bucketIdColumn);
                    if (!allFolder.contains(bucketid)) {
                        allFolder.add(bucketid);
                    }
                    // Reset for each row; if it is still null after the album search, no album
                    // matched and a new one is created below.
                    imageDataArrayList = null;
                    // Linear search over every album for each row, so the cost grows with rows
                    // times albums.
                    for (int i = 0; i < allAlbum.size(); i++) {
                        if (allAlbum.get(i).getFolderid() != null) {
                            if (allAlbum.get(i).getFolderid().equals(bucketid)) {
                                imageDataArrayList = allAlbum.get(i).getImageDataArrayList();
                                imageData.folderName = displayname;
                                imageDataArrayList.add(imageData);
                                allAlbum.get(i).setImageDataArrayList(imageDataArrayList);
                            }
                        }
                    }
                    if (imageDataArrayList == null) {
                        imageDataArrayList = new ArrayList<>();
                        imageData.folderName = displayname;
                        imageDataArrayList.add(imageData);
                        allAlbum.add(new GalleryAlbumData(bucketid, dataString, imageDataArrayList));
                    }
                }
            } while (mediaCursor.moveToNext());
        }
        mediaCursor.close();


        Log.i("jj", "size " + allAlbum.size());
    }


    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    public void setSelectedFolderId(String selectedFolderId) {
        MyApplication.selectedFolderId = selectedFolderId;
    }

    /**
     * Returns the album's own list, so changing it changes the shared album; an unknown id gives a
     * fresh empty list. Needs allAlbum filled first.
     */
    public ArrayList<ImageData> getImageByAlbum(String folderId) {
        for (GalleryAlbumData galleryAlbumData : getAllAlbum()) {
            if (galleryAlbumData.getFolderid() != null) {
                if (galleryAlbumData.getFolderid().equals(folderId)) {
                    return galleryAlbumData.getImageDataArrayList();
                }
            }
        }
        return new ArrayList<>();
    }
}
