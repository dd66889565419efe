/*
 * Plain holder of one media row's fields plus a check flag that selection mode reads and sets
 * through getCheck and setCheck.
 */
package creative.photo.video.tool.gallerylock.model;

/**
 * One media store row, filled by Globals.getVideoDetailsModel.
 */
public class GalleryData {
    public long _ID;
    public String bucketID;
    public String bucketName;
    public String title;
    public String path;
    public String thumbnailPath;
    /**
     * Duration and size are kept as strings, as filled in, not as numbers.
     */
    public String duration;
    public String size;
    public boolean isImage;
    /**
     * Package-private, so code outside the model package uses the getter and setter.
     */
    boolean check;

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
