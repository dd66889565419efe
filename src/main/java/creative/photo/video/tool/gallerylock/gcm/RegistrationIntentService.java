/*
 * An IntentService that, on its worker thread, asks InstanceID for a token for the app's sender
 * id. On success it stores true under Globals.TOKEN. On an IOException it only logs, so the flag
 * keeps whatever value it had.
 */
package creative.photo.video.tool.gallerylock.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import creative.photo.video.tool.gallerylock.Global.Globals;
import creative.photo.video.tool.gallerylock.R;

import java.io.IOException;

/**
 * Gets the push token and sets the "token" flag, so PasscodeActivity stops asking.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Blocking network call, allowed here because onHandleIntent does not run on the main
            // thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM");
            Log.i(TAG, "Registration token: " + token);
            // Only the fact of success is stored; the token itself is just logged.
            Globals.setPrefBoolean(this, Globals.TOKEN, true);
        } catch (IOException e) {
            Log.e(TAG, "Failed to get a token", e);
        }
    }
}
