// Stands in for the device's media store (authority "media"), which Robolectric lacks: it indexes
// the images and videos under external storage and answers queries from an in-memory table.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rebuilds the queried images or video table from a scan of external storage on every query, so
 * rows exist only for files present at that moment whose extension is in the MIME table, with ids
 * fixed per absolute path for the provider's life; the real media store keeps its own rows
 * instead.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * These tables lack columns the real media store has, such as width and height, so a
     * projection naming them fails in this stub.
     */
    private static final String MEDIA_COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
            + " _display_name TEXT, bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER,"
            + " duration INTEGER, _size INTEGER, mime_type TEXT)";

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("mov", "video/quicktime");
    }

    private final Map<String, Long> idsByPath = new HashMap<>();
    private final Map<Long, String> pathsById = new HashMap<>();
    private long nextId = 1;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images " + MEDIA_COLUMNS);
        db.execSQL("CREATE TABLE video " + MEDIA_COLUMNS);
        // no thumbnails are ever made: these tables stay empty
        db.execSQL("CREATE TABLE image_thumbs (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER,"
                + " kind INTEGER, width INTEGER, height INTEGER)");
        db.execSQL("CREATE TABLE video_thumbs (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER,"
                + " kind INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        if (isMedia(table)) {
            refill(table);
        }
        if (hasId(uri)) {
            selection = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
            String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            args[0] = uri.getLastPathSegment();
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // fills the cursor's window now, so a later refill does not change what it shows
        cursor.getCount();
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        if (!isMedia(table) || hasId(uri)) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        // Only _data, _display_name, title and relative_path are read and no other value is kept,
        // unlike the real media store; given _data, no file is made, so the row appears on a query
        // only if that file exists.
        String data = values == null ? null : values.getAsString("_data");
        File file = data != null ? new File(data) : newFile(values, table.equals("video"));
        if (file == null) {
            return null;
        }
        return ContentUris.withAppendedId(uri, idOf(file.getAbsolutePath()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        if (path == null) {
            throw new FileNotFoundException("No media file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return pathOf(uri) != null ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String path = pathOf(uri);
        return path != null && new File(path).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        String path = pathOf(uri);
        return path == null ? null : mimeType(new File(path).getName());
    }

    /** Maps content://media/<volume>/<images|video>/<media|thumbnails>[/<id>] to a table. */
    private static String tableOf(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() < 3 || seg.size() > 4
                || !(seg.get(0).equals("external") || seg.get(0).equals("external_primary"))
                || (seg.size() == 4 && !seg.get(3).matches("\\d+"))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String kind = seg.get(1) + "/" + seg.get(2);
        if (kind.equals("images/media")) {
            return "images";
        } else if (kind.equals("video/media")) {
            return "video";
        } else if (kind.equals("images/thumbnails")) {
            return "image_thumbs";
        } else if (kind.equals("video/thumbnails")) {
            return "video_thumbs";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static boolean isMedia(String table) {
        return table.equals("images") || table.equals("video");
    }

    private static boolean hasId(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }

    private synchronized String pathOf(Uri uri) {
        tableOf(uri);
        return hasId(uri) ? pathsById.get(ContentUris.parseId(uri)) : null;
    }

    private synchronized long idOf(String path) {
        Long id = idsByPath.get(path);
        if (id == null) {
            id = nextId++;
            idsByPath.put(path, id);
            pathsById.put(id, path);
        }
        return id;
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** Creates an empty file for an insert without _data, named after _display_name or title. */
    private static File newFile(ContentValues values, boolean video) {
        String name = values == null ? null : values.getAsString("_display_name");
        if (name == null && values != null) {
            name = values.getAsString("title");
        }
        if (name == null || name.trim().isEmpty()) {
            name = video ? "Video" : "Image";
        }
        name = name.replace('/', '_');
        if (mimeType(name) == null) {
            name += video ? ".mp4" : ".jpg";
        }
        String relative = values == null ? null : values.getAsString("relative_path");
        File dir = new File(Environment.getExternalStorageDirectory(),
                relative != null ? relative : (video ? "Movies" : "Pictures"));
        dir.mkdirs();
        int dot = name.lastIndexOf('.');
        File file = new File(dir, name);
        try {
            for (int i = 1; !file.createNewFile(); i++) {
                file = new File(dir, name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /** Rebuilds one media table from the files under external storage. */
    private void refill(String table) {
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            scan(Environment.getExternalStorageDirectory(), table);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void scan(File dir, String table) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        Arrays.sort(files);
        String prefix = table.equals("video") ? "video/" : "image/";
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, table);
                continue;
            }
            String mime = mimeType(name);
            if (mime == null || !mime.startsWith(prefix)) {
                continue;
            }
            File parent = file.getParentFile();
            ContentValues row = new ContentValues();
            row.put("_id", idOf(file.getAbsolutePath()));
            row.put("_data", file.getAbsolutePath());
            row.put("title", name.substring(0, name.lastIndexOf('.')));
            row.put("_display_name", name);
            row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            row.put("bucket_display_name", parent.getName());
            row.put("datetaken", file.lastModified());
            row.put("duration", table.equals("video") ? durationMs(file) : null);
            row.put("_size", file.length());
            row.put("mime_type", mime);
            db.insert(table, null, row);
        }
    }

    /** The length in ms from an MP4/3GP file's moov/mvhd box, or null if it has none. */
    private static Long durationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long[] moov = findBox(in, 0, in.length(), "moov");
            long[] mvhd = moov == null ? null : findBox(in, moov[0], moov[1], "mvhd");
            if (mvhd == null) {
                return null;
            }
            in.seek(mvhd[0]);
            int version = in.readUnsignedByte();
            if (mvhd[1] - mvhd[0] < (version == 1 ? 32 : 20)) {
                return null;
            }
            in.skipBytes(version == 1 ? 19 : 11);
            long timescale = in.readInt() & 0xffffffffL;
            long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
            return timescale == 0 ? null : duration * 1000 / timescale;
        } catch (IOException e) {
            return null;
        }
    }

    /** Finds a box of the type among the boxes in [from, to); returns its content's start and end. */
    private static long[] findBox(RandomAccessFile in, long from, long to, String type) throws IOException {
        byte[] name = new byte[4];
        for (long pos = from; pos + 8 <= to; ) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            in.readFully(name);
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header || size > to - pos) {
                return null;
            }
            if (new String(name, "ISO-8859-1").equals(type)) {
                return new long[]{pos + header, pos + size};
            }
            pos += size;
        }
        return null;
    }
}
