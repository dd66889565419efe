/*
 * A receiver bound to one MoreFragment; every broadcast it receives, whatever its action, calls
 * that fragment's setNetworkdetail.
 */
package creative.photo.video.tool.gallerylock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import creative.photo.video.tool.gallerylock.fragment.MoreFragment;

/**
 * Shows the More tab's app list again when the connection changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final MoreFragment fragment;

    /**
     * Holds the fragment it was built for, so it must not outlive that fragment's view.
     */
    public NetworkChangeReceiver(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.setNetworkdetail();
    }
}
