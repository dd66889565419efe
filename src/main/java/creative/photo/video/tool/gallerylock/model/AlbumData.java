/*
 * Serializable holder for one album bucket: an id, a name, a path, an item counter, thumbnail and
 * size strings, and a selection flag. Every field is public and also has a getter and setter, so
 * callers may read or write it either way.
 */
package creative.photo.video.tool.gallerylock.model;

import java.io.Serializable;

public class AlbumData implements Serializable {
    /**
     * A fixed serialization id keeps serialized instances readable while the class layout stays
     * unchanged.
     */
    private static final long serialVersionUID = -3891074272976155946L;

    public long bucketid;
    public String bucketname;
    public String fullpath;
    public int counter;
    public String thumb;
    public String size;
    /**
     * Stays false until setSelected is called, because no constructor sets it.
     */
    public boolean selected;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getBucketid() {
        return bucketid;
    }

    public String getBucketname() {
        return bucketname;
    }

    public int getCounter() {
        return counter;
    }

    public String getFullpath() {
        return fullpath;
    }

    public String getSize() {
        return size;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBucketid(long bucketid) {
        this.bucketid = bucketid;
    }

    public void setBucketname(String bucketname) {
        this.bucketname = bucketname;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setFullpath(String fullpath) {
        this.fullpath = fullpath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
