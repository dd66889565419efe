package creative.photo.video.tool.gallerylock.model;

import java.io.Serializable;

/**
 * One image of an album. Serializable because GalleryAlbumData serializes its list of these.
 */
public class ImageData implements Serializable {
    public String imagePath;
    public String folderName;
    public int imageCount;
    boolean check;

    public String getImagePath() {
        return imagePath;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
