/*
 * Holds app-wide static state and helpers shared by every caller: lists of `AppList` entries,
 * restore and hidden-folder names, fields for the current video, and fixed preference keys. The
 * helpers check connectivity, turn a video `MediaStore` cursor row into a `GalleryData`, and read
 * or write `SharedPreferences`. Two separate preference files are used. The
 * `getPrefInt`/`setPrefInt` family uses a file named by the `app_name` string resource, while
 * `setPref`/`getPref`/`setBoolPref`/`getBoolPref` use a file named after the package. A value
 * written through one family is therefore never seen through the other.
 */
package creative.photo.video.tool.gallerylock.Global;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.model.AppList;
import creative.photo.video.tool.gallerylock.model.GalleryData;

import java.io.File;
import java.util.ArrayList;

public class Globals {
    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> splashAppList1 = new ArrayList<>();
    public static ArrayList<AppList> splashAppList2 = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    
    public static String APP_ID = "YOUR_APP_ID";
    public static String strURL = "http://service-host.example/app/service/";
    public static String privacyPolicy = "";
    public static String accountLink = "";
    
    public static boolean isRate = false;
    public static boolean dialog = true;
    
    
     /**
      * The leading dot makes these hidden directories on Unix-like file systems, and the trailing
      * slash lets a file name be appended directly to the folder name.
      */
     public static String NOMEDIA = ".PrivateImages/";
    public static String RESTORE = "RestoreImages";
    public static File restoredir;
    public static String restorestring;
    public static String pathRestore;
    public static String NOMEDIA1 = ".PrivateVideo/";
    public static String RESTORE1 = "RestoreVideo";
    public static String restorestring1;
    public static String pathRestore1;
    
    public static ArrayList<String> arrayListRestore = new ArrayList<>();
    
    public static String video_name;
    public static String video_duration;
    public static String video_path;

    /**
     * Key names for preference lookups, so writers and readers agree on the same strings.
     */
    public static final String TOKEN = "token";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String SPLASH_JSON = "splash_json";
    public static final String EXIT_JSON = "exit_json";
    public static final String SHARE_JSON = "share_json";
    
    /**
     * Returns true only when an active network exists and reports connected; a null active network
     * yields false.
     */
    public static Boolean CheckNet(Context mContext) {
        NetworkInfo networkInfo = ((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        return false;
    }
    
    /**
     * Reads the cursor's current row, so the caller must position the cursor first and include
     * `_ID`, `BUCKET_ID`, `BUCKET_DISPLAY_NAME`, `TITLE`, `DATA`, `DURATION` and `SIZE` in the
     * projection. The thumbnail path comes from the caller rather than the cursor. Duration and
     * size stay as strings, and `isImage` is false to mark a video.
     */
    public static GalleryData getVideoDetailsModel(Cursor cursor, String thumbnailPath) {
        GalleryData file = new GalleryData();
        file._ID = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        file.bucketID = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        file.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        file.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        file.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        file.thumbnailPath = thumbnailPath;
        file.duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        file.size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        file.isImage = false;
        return file;
    }
    
    /**
     * Returns 0 both for a missing key and for a null context, so an unset value reads the same as
     * a stored zero.
     */
    public static int getPrefInt(Context mContext, String key) {
        if (mContext != null) {
            SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
            return pref.getInt(key, 0);
        } else {
            return 0;
        }
    }

    public static boolean getPrefBoolean(Context mContext, String key) {
        if (mContext != null) {
            SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
            return pref.getBoolean(key, false);
        } else {
            return false;
        }
    }

    /**
     * Yields the empty string when the key is absent or the context is null.
     */
    public static String getPrefString(Context mContext, String key) {
        if (mContext != null) {
            SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
            return pref.getString(key, "");
        } else {
            return "";
        }
    }

    /**
     * Writes to the package-named file through `apply`, which returns before the disk write
     * finishes; read it back with `getPref`, not `getPrefInt`.
     */
    public static void setPref(Context context, String name, int value) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(name, value);
        edit.apply();
    }

    /**
     * Defaults to 1 rather than 0, so a never-set value reads as 1 here but as 0 through
     * `getPrefInt`.
     */
    public static int getPref(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        return prefs.getInt(name, 1);
    }

    public static void setBoolPref(Context context, String name, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(name, value);
        edit.apply();
    }

    /**
     * Reads the package-named file, so it sees only values stored by `setBoolPref`.
     */
    public static boolean getBoolPref(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        return prefs.getBoolean(name, false);
    }

    /**
     * Unlike the getters, there is no null check, so the context must be non-null. `commit` writes
     * synchronously and blocks the caller until the write completes.
     */
    public static void setPrefInt(Context mContext, String key, int value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPrefBoolean(Context mContext, String key, boolean value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Pairs with `getPrefString`, which returns an empty string until this has been called for the
     * key.
     */
    public static void setPrefString(Context mContext, String key, String value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

}
