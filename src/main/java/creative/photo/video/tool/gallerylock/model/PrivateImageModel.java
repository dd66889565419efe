/*
 * Wraps a single image lock flag, which is set at construction and can be changed later through
 * the setter.
 */
package creative.photo.video.tool.gallerylock.model;

public class PrivateImageModel {

    boolean imagelockflag;

    public PrivateImageModel(boolean imagelockflag) {
        this.imagelockflag = imagelockflag;
    }

    public boolean isImagelockflag() {
        return imagelockflag;
    }

    public void setImagelockflag(boolean imagelockflag) {
        this.imagelockflag = imagelockflag;
    }
}
