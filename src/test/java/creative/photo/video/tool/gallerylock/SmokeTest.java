package creative.photo.video.tool.gallerylock;

import android.widget.TextView;
import creative.photo.video.tool.gallerylock.activity.PasscodeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        PasscodeActivity a = Robolectric.setupActivity(PasscodeActivity.class);
        assertEquals("Enter New Password.", ((TextView) a.findViewById(R.id.promptview)).getText().toString());
    }
}
