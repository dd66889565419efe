/*
 * Holds one private image path together with check, selected and image lock flags.
 */
package creative.photo.video.tool.gallerylock.model;

public class Private {

    String privateImagePath;

    boolean check;
    /**
     * selected is a boxed Boolean while check is primitive. The constructor autoboxes its value,
     * but setSelected(null) stores a null that getSelected then returns.
     */
    Boolean selected;
    boolean imagelockflag;


    /**
     * imagelockflag is not set here, so it starts false.
     */
    public Private(String privateImagePath, boolean check, boolean selected) {
        this.privateImagePath = privateImagePath;
        this.check = check;
        this.selected = selected;
    }

    public Boolean getCheck() {
        return check;
    }

    public String getPrivateImagePath() {
        return privateImagePath;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setPrivateImagePath(String privateImagePath) {
        this.privateImagePath = privateImagePath;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public boolean isImagelockflag() {
        return imagelockflag;
    }

    public void setImagelockflag(boolean imagelockflag) {
        this.imagelockflag = imagelockflag;
    }
}
