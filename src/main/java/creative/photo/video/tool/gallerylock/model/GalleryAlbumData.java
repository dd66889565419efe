/*
 * Serializable group of images under one folder, holding a folder id, a path, the list of
 * ImageData for that folder and a selection flag.
 */
package creative.photo.video.tool.gallerylock.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryAlbumData implements Serializable {
    String folderid;
    ArrayList<ImageData> imageDataArrayList;
    String path;
    boolean selected;

    /**
     * Stores the given list reference without copying it, so later changes the caller makes to
     * that list show up here. selected is not set and starts false.
     */
    public GalleryAlbumData(String folderid, String path, ArrayList<ImageData> imageDataArrayList) {
        this.folderid = folderid;
        this.imageDataArrayList = imageDataArrayList;
        this.path = path;
    }


    public String getFolderid() {
        return folderid;
    }

    public ArrayList<ImageData> getImageDataArrayList() {
        return imageDataArrayList;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public void setImageDataArrayList(ArrayList<ImageData> imageDataArrayList) {
        this.imageDataArrayList = imageDataArrayList;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
