/*
 * Callback for a tap on an album, passing its position and a flag.
 */
package creative.photo.video.tool.gallerylock.interface_m;

public interface AlbumPrivate {

    public void albumClick(int pos, boolean flag);
}
