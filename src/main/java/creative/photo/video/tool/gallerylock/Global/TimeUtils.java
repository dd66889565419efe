/*
 * Formats a media duration in milliseconds as m:ss, or as h:mm:ss once it reaches an hour;
 * Locale.US keeps the digits ASCII.
 */
package creative.photo.video.tool.gallerylock.Global;

import java.util.Locale;

public class TimeUtils {

    /**
     * Media store durations are milliseconds: 65000 gives "1:05", 3723000 gives "1:02:03".
     */
    public static String toFormattedTime(int milliseconds) {
        // Integer division drops the leftover milliseconds, so 65999 gives 65 seconds.
        int seconds = milliseconds / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
