/*
 * Static queries on the video media store. queryBucket lists the video ids of one bucket, newest
 * first. That one query gives both the bucket's video count and its newest id, which a second
 * query on the thumbnails table turns into a path.
 */
package creative.photo.video.tool.gallerylock.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Media store lookups for the video albums. A missing thumbnail is "", never null, since callers
 * make a File of it.
 */
public class MediaDAO {

    /**
     * Only _ID is read; sorting by DATE_TAKEN descending puts the newest video first.
     */
    private static Cursor queryBucket(Context context, long bucketId) {
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{String.valueOf(bucketId)}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
    }

    /**
     * The thumbnail of the bucket's newest video.
     */
    public static String getVideoMediaThumbnailsPathByBucket(Context context, long bucketId) {
        Cursor cursor = queryBucket(context, bucketId);
        // An empty bucket gives -1, and the method returns "" without a thumbnail query.
        int id = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        // Closed before the second query, so only one cursor is open at a time.
        cursor.close();
        return id < 0 ? "" : getVideoMediaThumbnailsPathByID(context, id);
    }

    public static int getNumber(Context context, long bucketId) {
        Cursor cursor = queryBucket(context, bucketId);
        // The row count of the bucket query is the number of videos in the bucket.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static String getVideoMediaThumbnailsPathByID(Context context, int id) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                new String[]{String.valueOf(id)}, null);
        // A video with no thumbnail row gives "".
        String path = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return path;
    }
}
