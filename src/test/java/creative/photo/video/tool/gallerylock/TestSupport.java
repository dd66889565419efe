package creative.photo.video.tool.gallerylock;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import creative.photo.video.tool.gallerylock.Global.Globals;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import standin.MediaStoreProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device for each test: an empty external storage with the media store over it, and the app's
 * static state as at a fresh start.
 */
public abstract class TestSupport {
    protected Application app;
    protected File storage;

    @Before
    public void device() throws IOException {
        app = RuntimeEnvironment.getApplication();
        storage = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        MainActivity.lockGalleryflag = false;
        MainActivity.lockVideoflag = false;
        MainActivity.lockSafePhotoflag = false;
        MainActivity.lockSafeVideoflag = false;
        Globals.splashAppList = new ArrayList<>();
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A JPEG of noise (well over 1 KB) at a path under external storage. */
    protected File photo(String path) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(path.hashCode());
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** An MP4 holding a movie header of the given duration, padded to the given size. */
    protected File video(String path, int millis, int size) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        ByteBuffer mp4 = ByteBuffer.allocate(size);
        mp4.putInt(16).put("ftypisom".getBytes()).putInt(0);
        mp4.putInt(8 + 108).put("moov".getBytes()).putInt(108).put("mvhd".getBytes());
        mp4.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis).position(mp4.position() + 80);
        mp4.putInt(size - mp4.position()).put("free".getBytes());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(mp4.array());
        }
        return file;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Taps a lock dialog's Lock or UnLock: the tap returns while the files are copied on a thread
     * of their own, and the dialog's end follows.
     */
    protected static void runLock(Dialog dialog, String button) throws InterruptedException {
        final View complete = dialog.findViewById(R.id.llComplete);
        withText(dialog.getWindow().getDecorView(), button).performClick();
        assertFalse(complete.isShown());
        await(complete::isShown);
    }

    /** The first shown view under root with this text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view as a finger does: the view or its nearest clickable ancestor takes it. */
    protected static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps the keys of a passcode keypad under root. */
    protected static void keys(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            tap(withText(root, String.valueOf(digit)));
        }
    }
}
