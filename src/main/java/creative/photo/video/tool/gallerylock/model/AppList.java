/*
 * Describes one promoted app with a name, a link, an icon and a banner, filled from server JSON
 * and passed between Android components as a Parcelable. writeToParcel and CREATOR carry the four
 * strings in the same fixed order.
 */
package creative.photo.video.tool.gallerylock.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppList implements Parcelable {
    private String appName;
    private String appUrl;
    private String appImage;
    private String banner;

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner() {
        return this.banner;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, link, image and banner in this order. CREATOR must read them back in exactly
     * this order, or the values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.appUrl);
        dest.writeString(this.appImage);
        dest.writeString(this.banner);
    }

    public static final Parcelable.Creator<AppList> CREATOR = new Parcelable.Creator<AppList>() {
        public AppList createFromParcel(Parcel in) {
            AppList info = new AppList();
            info.appName = in.readString();
            info.appUrl = in.readString();
            info.appImage = in.readString();
            info.banner = in.readString();
            return info;
        }

        // Called by the framework to create typed arrays when a list of these objects is
        // unparcelled.
        public AppList[] newArray(int size) {
            return new AppList[size];
        }
    };
}
