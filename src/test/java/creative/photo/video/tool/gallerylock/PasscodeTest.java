/*
 * Robolectric tests that drive the passcode screen through first-time setup, unlocking,
 * forgotten-passcode recovery, passcode change, the storage-permission prompt, push-token
 * registration and its keypad. The tests share state with the app only through the "MyPref"
 * preferences, seeding "pass", "securityQue" and "securityAns" before the activity is opened and
 * reading them back afterwards. Every test except the permission test calls grantStorage first, so
 * the permission explanation dialog is out of the way. Screens the passcode activity hands off to
 * are built by the test from the intent it queued.
 */
package creative.photo.video.tool.gallerylock;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import creative.photo.video.tool.gallerylock.Global.Globals;
import creative.photo.video.tool.gallerylock.Passcode.PassCodeView;
import creative.photo.video.tool.gallerylock.activity.ChangeEmailActivity;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.activity.PasscodeActivity;
import creative.photo.video.tool.gallerylock.gcm.RegistrationIntentService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest extends TestSupport {
    private static final String PET = "What is your pet's name?";
    private static final String CITY = "In which city were you born?";

    /**
     * Same preferences file the app reads; tests seed it before opening an activity so the values
     * are in place when it is set up.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    private PasscodeActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its prompt and any
        // dialog already exist when this returns.
        return Robolectric.buildActivity(PasscodeActivity.class, intent).setup().get();
    }

    private static String prompt(Activity activity) {
        return ((TextView) activity.findViewById(R.id.promptview)).getText().toString();
    }

    private static void assertStarted(Class<?> expected, Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so repeated calls
        // check successive starts; a null result fails here with a NullPointerException.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Both the unlock question dialog and the forgot-passcode dialog use the editAnswer and
     * txtDone ids, so this one helper serves both.
     */
    private static void answer(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.editAnswer)).setText(text);
        tap(dialog.findViewById(R.id.txtDone));
    }

    /** Taps the item of the shown popup menu with this title. */
    @SuppressWarnings("unchecked")
    private static void popupItem(String title) {
        // A popup menu is its own window, outside the activity's view tree, so the helper reads
        // WindowManagerGlobal's private mViews list by reflection and takes the last entry as the
        // newest window.
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(PasscodeTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = (List<View>) ReflectionHelpers.getField(global, "mViews");
        ListView list = list(views.get(views.size() - 1));
        // Every item whose string form equals the title is clicked, so a title that appears twice
        // would be clicked twice.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        // Idles before returning because callers read the latest dialog right after the click.
        idle();
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Follows only the first child at each level and gives null if that chain reaches no
        // ListView, which makes popupItem fail.
        return view instanceof ViewGroup ? list(((ViewGroup) view).getChildAt(0)) : null;
    }

    @Test
    public void firstStartSetsPasscodeThenSecurityQuestion() {
        grantStorage();
        PasscodeActivity pass = open(new Intent());
        View root = pass.getWindow().getDecorView();
        assertEquals("Enter New Password.", prompt(pass));
        // Trace: 1234 is taken as the new passcode, then 1243 fails the confirm step with a toast
        // and no start, then 1234 confirms and is saved; the first entry survives the mismatch.
        keys(root, "1234");
        assertEquals("Confirm Password", prompt(pass));
        keys(root, "1243");
        assertEquals("Wrong Password!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pass).getNextStartedActivity());
        keys(root, "1234");
        assertEquals("1234", prefs().getString("pass", ""));
        Intent next = shadowOf(pass).getNextStartedActivity();
        assertEquals(ChangeEmailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pass.isFinishing());

        // The queued intent is passed on so the security-question screen receives whatever extras
        // the passcode screen put there.
        ChangeEmailActivity email = Robolectric.buildActivity(ChangeEmailActivity.class, next).setup().get();
        tap(email.findViewById(R.id.txtDone));
        assertEquals("Please Enter Answer !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(email).getNextStartedActivity());
        ((Spinner) email.findViewById(R.id.spinner_question)).setSelection(1);
        ((EditText) email.findViewById(R.id.editAnswer)).setText("Rome");
        tap(email.findViewById(R.id.txtDone));
        assertEquals(CITY, prefs().getString("securityQue", ""));
        assertEquals("Rome", prefs().getString("securityAns", ""));
        assertStarted(MainActivity.class, email);
    }

    @Test
    public void unlockAsksSecurityQuestionOnceThenOpensMain() {
        grantStorage();
        // apply() updates the in-memory preferences at once, so the activity opened next sees the
        // stored passcode.
        prefs().edit().putString("pass", "1234").apply();
        PasscodeActivity pass = open(new Intent());
        keys(pass.getWindow().getDecorView(), "9999");
        assertEquals("Wrong Password!!!", ShadowToast.getTextOfLatestToast());
        keys(pass.getWindow().getDecorView(), "1234");
        // A correct passcode with no stored question shows a question dialog instead of starting
        // the main screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        answer(dialog, "");
        assertEquals("Please Enter Answer !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pass).getNextStartedActivity());
        answer(dialog, "Rex");
        // The answer is stored together with the pet question.
        assertEquals(PET, prefs().getString("securityQue", ""));
        assertEquals("Rex", prefs().getString("securityAns", ""));
        assertStarted(MainActivity.class, pass);
        assertFalse(dialog.isShowing());

        // With a question now saved, the same passcode goes straight to the main screen and
        // finishes this activity.
        PasscodeActivity again = open(new Intent());
        keys(again.getWindow().getDecorView(), "1234");
        assertStarted(MainActivity.class, again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void forgotPasscodeWithRightAnswerSetsNewOne() {
        grantStorage();
        prefs().edit().putString("pass", "1234").putString("securityQue", CITY).putString("securityAns", "Rome").apply();
        PasscodeActivity pass = open(new Intent());
        // iv_options opens the popup that holds the "Forgot Password" item.
        tap(pass.findViewById(R.id.iv_options));
        popupItem("Forgot Password");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(CITY, ((TextView) dialog.findViewById(R.id.textQuestion)).getText().toString());
        answer(dialog, "");
        assertEquals("Please Enter Answer !", ShadowToast.getTextOfLatestToast());
        // A wrong answer keeps the dialog open so another answer can be tried.
        answer(dialog, "Paris");
        assertEquals("Answer miss matched...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        answer(dialog, "Rome");
        assertFalse(dialog.isShowing());
        // After the right answer the screen asks for a new passcode directly, without asking for
        // the current one.
        assertEquals("New Password", prompt(pass));
        keys(pass.getWindow().getDecorView(), "5678");
        assertEquals("Confirm Password", prompt(pass));
        keys(pass.getWindow().getDecorView(), "5678");
        assertEquals("5678", prefs().getString("pass", ""));
        assertStarted(MainActivity.class, pass);
    }

    @Test
    public void changePasscodeNeedsCurrentOne() {
        grantStorage();
        prefs().edit().putString("pass", "1234").apply();
        // The "isChange" extra makes the screen start by asking for the current passcode.
        PasscodeActivity pass = open(new Intent().putExtra("isChange", true));
        View root = pass.getWindow().getDecorView();
        assertEquals("Enter current Password", prompt(pass));
        keys(root, "5678");
        assertEquals("Wrong Password!!!", ShadowToast.getTextOfLatestToast());
        // A wrong current passcode keeps the screen on the same step.
        assertEquals("Enter current Password", prompt(pass));
        keys(root, "1234");
        assertEquals("New Password", prompt(pass));
        keys(root, "5678");
        assertEquals("Confirm Password", prompt(pass));
        keys(root, "5678");
        assertEquals("5678", prefs().getString("pass", ""));
        // Change mode ends by returning RESULT_OK and finishing, matching the main menu starting
        // this screen for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(pass).getResultCode());
        assertTrue(pass.isFinishing());
    }

    @Test
    public void storagePermissionExplainedThenRequested() {
        // Without granted storage, an explanation AlertDialog appears and no permission is
        // requested until its positive button is tapped.
        PasscodeActivity pass = open(new Intent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(pass).getLastRequestedPermission());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(Arrays.asList(shadowOf(pass).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void pushTokenRequestedUntilFlagSet() {
        grantStorage();
        open(new Intent());
        // Opening the screen queues the registration service; getNextStartedService removes it
        // from the queue.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Runs the service's work directly; afterwards the "token" flag is set and a second
        // opening queues no service.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        assertTrue(Globals.getPrefBoolean(app, "token"));
        open(new Intent());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void keypadRules() {
        grantStorage();
        PassCodeView view = (PassCodeView) open(new Intent()).findViewById(R.id.pass_code_view);
        List<String> texts = new ArrayList<>();
        view.setOnTextChangeListener(texts::add);
        // Trace: "12" reports "1" and "12", Del reports "1", then "3" reports "13".
        keys(view, "12");
        tap(withText(view, "Del"));
        keys(view, "3");
        assertEquals(Arrays.asList("1", "12", "1", "13"), texts);
        // In the error state the next digit starts a fresh entry, so "4" is reported alone rather
        // than "134".
        view.setError(true);
        keys(view, "4");
        assertEquals("4", texts.get(texts.size() - 1));
        view.reset();
        // After reset, Del on empty input reports nothing, which the final list confirms by going
        // straight from "4" to "5".
        tap(withText(view, "Del"));
        keys(view, "5");
        assertEquals(Arrays.asList("1", "12", "1", "13", "4", "5"), texts);
    }
}
