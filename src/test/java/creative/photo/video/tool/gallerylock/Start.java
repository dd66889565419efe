/*
 * Runs the app inside Robolectric as an interactive session driven by one text command per line on
 * standard input. main runs the nested Session test through JUnitCore. That test prepares external
 * storage, the media provider and Globals.strURL, launches the launcher activity, and then loops
 * over commands. Each command goes through act; settle then advances the main looper, starts
 * in-app activities and services, and removes finishing activities; show prints the top window.
 * The stack of activity controllers and the requestCodes list grow and shrink together, so index i
 * of one always belongs to index i of the other. root picks the window that find, menu, frame,
 * screenshot and show all read.
 */
package creative.photo.video.tool.gallerylock;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import creative.photo.video.tool.gallerylock.Global.Globals;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.AppListServer;
import standin.MediaStoreProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric as its host. Launches the launcher activity, then reads one command
 * a line from standard input, acts like a person on the screen and prints what the screen shows.
 * -Dstorage=DIR is the device's external storage.
 */
public class Start {

    public static void main(String[] args) {
        // Failures are printed as stack traces because no other JUnit listener reports them here.
        Result result = JUnitCore.runClasses(Session.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the session test passed, so a calling script can tell a
        // crash from a normal quit.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw produce real pixels, which the shot command saves and the
     * frame step relies on.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private final Application app = RuntimeEnvironment.getApplication();
        /**
         * The last entry is the top activity; every command except launch needs this list
         * non-empty.
         */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        /**
         * Each entry is the request code the activity at the same index was started with, and -1
         * for the launch command; a finishing activity delivers a result only when its code is 0
         * or more.
         */
        private final List<Integer> requestCodes = new ArrayList<>();
        /**
         * The last toast and permission request already printed, kept so show reports each one
         * only once.
         */
        private Toast lastToast;
        private ShadowActivity.PermissionsRequest lastRequest;

        @Test
        public void run() throws Exception {
            // With no -Dstorage, target/storage under the working directory is used; it is made
            // absolute so the printed path is a full one.
            File storage = new File(System.getProperty("storage", "target/storage")).getAbsoluteFile();
            storage.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            // Registering the provider under the authority "media" makes the app's MediaStore
            // queries resolve against it.
            Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
            Globals.strURL = AppListServer.start();
            System.out.println("storage: " + storage);
            act("launch");
            settle();
            show();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            // The loop ends at end of input or on a line reading quit; surrounding spaces are
            // ignored.
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped without being echoed, so
                // command files can carry comments.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // A failing command is printed as "! exception" instead of ending the session;
                // settle and show still run afterwards.
                try {
                    act(line);
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                settle();
                // settle can pop the last activity, for example after back on the first screen,
                // and then only launch is accepted.
                if (!stack.isEmpty()) {
                    show();
                } else {
                    System.out.println("the app has closed; launch opens it again");
                }
            }
        }

        private void act(String line) throws Exception {
            // For example, "type etName Holiday pics" gives the word "type" and the rest "etName
            // Holiday pics".
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1].trim() : "";
            // launch is allowed only while the stack is empty and every other command only while
            // it is not; comparing the two booleans covers both cases. An unknown word with the
            // app closed fails here, before the default branch.
            if (stack.isEmpty() != words[0].equals("launch")) {
                throw new IllegalStateException(stack.isEmpty() ? "the app is closed" : "the app is open");
            }
            switch (words[0]) {
                case "launch":
                    // The request code is -1, so this activity never sends a result back when it
                    // finishes.
                    launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
                    break;
                case "tap":
                    // find locates the view and touched climbs to the ancestor that actually
                    // handles a click, as a finger on a list row's text would.
                    touched(find(rest), false).performClick();
                    break;
                case "longpress":
                    View view = touched(find(rest), true);
                    // A view that does not consume the long click gets a plain click instead.
                    if (!view.performLongClick()) {
                        view.performClick();
                    }
                    break;
                case "type": {
                    // Only the first word names the field, so find's index suffix is not available
                    // here; the remaining text may contain spaces, and leaving it out clears the
                    // field.
                    String[] parts = rest.split(" ", 2);
                    ((EditText) find(parts[0])).setText(parts.length > 1 ? parts[1] : "");
                    break;
                }
                case "choose": {
                    String[] parts = rest.split(" ", 2);
                    ((Spinner) find(parts[0])).setSelection(Integer.parseInt(parts[1]));
                    break;
                }
                case "menu":
                    menu(rest);
                    break;
                case "back":
                    View root = root();
                    // Sending the key to the current root lets a shown dialog or popup handle back
                    // before the activity does.
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "wait":
                    // For example, "wait 1.5" gives 15 steps. Each step sleeps 100 ms of real time
                    // so that background threads can progress, moves the looper clock by 100 ms
                    // and draws a frame.
                    for (int i = 0; i < Double.parseDouble(rest) * 10; i++) {
                        Thread.sleep(100);
                        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                        frame();
                    }
                    break;
                case "allow":
                case "deny":
                    // Both words answer the top activity's last permission request; only the
                    // granted flag differs.
                    answerPermission(words[0].equals("allow"));
                    break;
                case "shot":
                    // A relative path is resolved against the working directory.
                    screenshot(new File(rest));
                    break;
                default:
                    System.out.println("! commands: launch, tap, longpress, type, choose, menu, back, wait, allow, deny, shot, quit");
            }
        }

        /** A touch goes to the view, or to the nearest ancestor that takes it. */
        private View touched(View view, boolean longPress) {
            // The climb stops at the root, whose parent is not a View; the root is returned even
            // when it takes no touches.
            while (!(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }

        /** "name [index]": the index-th visible view with that id name, else with that text. */
        private View find(String target) {
            int index = 0;
            int space = target.lastIndexOf(' ');
            // A trailing number counts only after a space that is not at position 0. "Save 2"
            // picks the third match of "Save", while a keypad label such as "2" stays the target
            // with index 0.
            if (space > 0 && target.substring(space + 1).matches("\\d+")) {
                index = Integer.parseInt(target.substring(space + 1));
                target = target.substring(0, space);
            }
            List<View> byId = new ArrayList<>();
            List<View> byText = new ArrayList<>();
            collect(root(), target, byId, byText);
            // Id matches take precedence, so any view whose id name equals the target hides every
            // text match.
            List<View> found = byId.isEmpty() ? byText : byId;
            // An index past the last match is reported with the target and index that were parsed.
            if (index >= found.size()) {
                throw new IllegalArgumentException("no view " + target + " " + index + " on screen");
            }
            return found.get(index);
        }

        private void collect(View view, String target, List<View> byId, List<View> byText) {
            // A view that is invisible or gone is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // A view can go into both lists when its id name and its text are the same.
            if (target.equals(idName(view))) {
                byId.add(view);
            }
            if (view instanceof TextView && target.equals(((TextView) view).getText().toString())) {
                byText.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    // Inside a ViewPager only the page currently scrolled into view is searched.
                    if (onScreen((ViewGroup) view, ((ViewGroup) view).getChildAt(i)))
                    collect(((ViewGroup) view).getChildAt(i), target, byId, byText);
                }
            }
        }

        /** A shown popup menu's item, else the top activity's options menu item, by title. */
        private void menu(String title) {
            // The first ListView in the current window is searched, and its items are compared by
            // their string form.
            ListView list = findList(root());
            if (list != null) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        list.performItemClick(null, i, list.getAdapter().getItemId(i));
                        return;
                    }
                }
            }
            Activity activity = top();
            // No menu is inflated on screen, so a fresh empty Menu taken from a PopupMenu is
            // filled by the activity's own onCreateOptionsMenu, and the matching item is then
            // handed to onOptionsItemSelected.
            Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
            activity.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (title.equals(String.valueOf(item.getTitle()))) {
                    activity.onOptionsItemSelected(item);
                    return;
                }
            }
            // This is reached when neither the list nor the options menu has an item with exactly
            // this title.
            throw new IllegalArgumentException("no menu item " + title);
        }

        private ListView findList(View view) {
            // The search is depth-first in child order, so the first ListView found wins.
            if (view instanceof ListView) {
                return (ListView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    ListView list = findList(((ViewGroup) view).getChildAt(i));
                    if (list != null) {
                        return list;
                    }
                }
            }
            return null;
        }

        private void answerPermission(boolean allow) {
            // The shadow keeps the last request after it is answered, so answering twice replays
            // the same request.
            ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
            if (request == null) {
                throw new IllegalStateException("no permission was requested");
            }
            // Every permission in the request gets the same answer.
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (allow) {
                // The application's permission state is updated before the callback, so checks
                // made inside onRequestPermissionsResult already see the answer.
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                shadowOf(app).denyPermissions(request.requestedPermissions);
            }
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }

        private void screenshot(File file) throws Exception {
            View root = root();
            // The bitmap takes the root's laid-out size; an unmeasured root has width 0, and
            // createBitmap rejects that.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file.getAbsolutePath());
        }

        // ---- the host's part: activity starts and finishes, results, services ----

        private void launch(Intent intent, int requestCode) throws Exception {
            // Only explicit intents work here, because the class is loaded from the intent's
            // component name.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                // The old top is paused and stopped before the new activity is set up, in the
                // order the system would use.
                stack.get(stack.size() - 1).pause().stop();
            }
            // setup runs the new activity through create, start, postCreate, resume and visible.
            stack.add(Robolectric.buildActivity(type, intent).setup());
            // Adding the request code here keeps requestCodes aligned with stack.
            requestCodes.add(requestCode);
        }

        /** Draws the screen as a display would, which moves scrolls and animations on. */
        private void frame() {
            View root = root();
            // Zero-sized roots are skipped because createBitmap throws on a width or height of 0.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            // Work posted during the draw, such as scroll or animation steps, runs before frame
            // returns.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * Rounds repeat until one round changes nothing, so a chain such as a finishing activity
         * that triggers a start is carried through in a single call.
         */
        private void settle() throws Exception {
            boolean changed = true;
            while (changed) {
                // Each round moves the looper clock 10 × 50 ms = 500 ms with a frame per step; it
                // stops early if the app has closed.
                for (int i = 0; i < 10 && !stack.isEmpty(); i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                    frame();
                }
                changed = false;
                ShadowActivity.IntentForResult started;
                // Only the top activity's recorded starts are read; after an in-app launch the new
                // activity is top, so starts it makes during setup are read next in the same loop.
                while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                    ComponentName component = started.intent.getComponent();
                    // Activities in the app's own package are run in this session with their
                    // request code; a plain startActivity arrives here as -1.
                    if (component != null && component.getPackageName().equals(app.getPackageName())) {
                        launch(started.intent, started.requestCode);
                        changed = true;
                    } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                        System.out.println("sent outside the app: " + describe(started.intent));
                    }
                }
                Intent service;
                // Each queued service runs synchronously on this thread through create,
                // handleIntent and destroy, one at a time in queue order.
                while ((service = shadowOf(app).getNextStartedService()) != null) {
                    Class<? extends IntentService> type = Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class);
                    Robolectric.buildIntentService(type, service).create().handleIntent().destroy();
                    System.out.println("service ran: " + type.getSimpleName());
                    changed = true;
                }
                // Walking from the top down means that removing index i never shifts the lower
                // indexes still to be checked.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Activity activity = stack.get(i).get();
                    if (activity.isFinishing()) {
                        boolean wasTop = i == stack.size() - 1;
                        ActivityController<? extends Activity> finished = stack.remove(i);
                        int requestCode = requestCodes.remove(i);
                        finished.pause().stop().destroy();
                        // Only an activity started for a result (code 0 or more) with an activity
                        // below it delivers a result. The shadow matches the finished activity's
                        // start intent to the pending request code.
                        if (requestCode >= 0 && i > 0) {
                            shadowOf(stack.get(i - 1).get()).receiveResult(finished.getIntent(),
                                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                        }
                        // The activity below is restarted and resumed only when the one that
                        // finished was on top.
                        if (wasTop && !stack.isEmpty()) {
                            stack.get(stack.size() - 1).restart().resume();
                        }
                        changed = true;
                    }
                }
            }
        }

        private String describe(Intent intent) {
            // An intent that wraps another intent under EXTRA_INTENT, such as a chooser, is
            // printed with the inner one in brackets, recursively.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            String text = intent.getAction() + (intent.getType() != null ? " " + intent.getType() : "")
                    + (intent.getData() != null ? " " + intent.getData() : "");
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    if (!key.equals(Intent.EXTRA_INTENT)) {
                        // Every extra except the wrapped intent is appended as key=value.
                        text += " " + key + "=" + intent.getExtras().get(key);
                    }
                }
            }
            return inner == null ? text : text + " of [" + describe(inner) + "]";
        }

        // ---- what the screen shows ----

        private Activity top() {
            // This throws on an empty stack, so callers check stack first.
            return stack.get(stack.size() - 1).get();
        }

        /** The top-most window of a live activity: a popup, a dialog or the activity itself. */
        @SuppressWarnings("unchecked")
        private View root() {
            // WindowManagerGlobal is not public API, so its instance and its mViews list of
            // attached window roots are reached by reflection.
            Object global = ReflectionHelpers.callStaticMethod(
                    ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
            List<View> views = (List<View>) ReflectionHelpers.getField(global, "mViews");
            // The list is in the order windows were added, so scanning from the end finds the most
            // recent shown window, such as a dialog over the activity.
            for (int i = views.size() - 1; i >= 0; i--) {
                Activity owner = owner(views.get(i).getContext());
                // Windows owned by a finishing activity or by any activity other than the top are
                // passed over.
                if (views.get(i).isShown() && owner != null && !owner.isFinishing() && stack.size() > 0 && owner == top()) {
                    return views.get(i);
                }
            }
            // With no shown window of the top activity, its decor view is used.
            return top().getWindow().getDecorView();
        }

        private Activity owner(Context context) {
            // Wrapper contexts, such as a dialog's themed context, are unwrapped until an Activity
            // or a context that is not a wrapper is reached.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context instanceof Activity ? (Activity) context : null;
        }

        private void show() {
            View root = root();
            // Any root other than the top activity's decor view is reported as a dialog or popup.
            boolean window = root != top().getWindow().getDecorView();
            System.out.println("== " + top().getClass().getSimpleName() + (window ? " (dialog or popup)" : ""));
            StringBuilder texts = new StringBuilder();
            print(root, texts, "");
            if (texts.length() > 0) {
                System.out.println("  texts:" + texts);
            }
            Toast toast = ShadowToast.getLatestToast();
            // Toasts are compared by identity, so the same toast is not printed again on later
            // screens.
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
            // The request is printed once when it first appears; answering it later does not print
            // it again.
            if (request != null && request != lastRequest) {
                lastRequest = request;
                System.out.println("  permission requested: " + String.join(", ", request.requestedPermissions));
            }
        }

        private void print(View view, StringBuilder texts, String row) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = idName(view);
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();
                // A TextView with an id prints its own line, even when empty. Unnamed non-empty
                // texts are gathered into the single texts line, and unnamed empty ones are
                // dropped.
                if (id != null) {
                    System.out.println("  " + row + id + ": " + text);
                } else if (!text.isEmpty()) {
                    texts.append(" | ").append(text);
                }
            } else if (view instanceof ImageView && id != null) {
                android.graphics.drawable.Drawable drawable = ((ImageView) view).getDrawable();
                // The name of the drawable's source resource is printed when it has one; 0 means
                // it was not created from a resource, and then no name is shown.
                int res = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
                System.out.println("  " + row + "[" + id + "]" + (drawable == null ? " (empty)" : res > 0 ? " " + view.getResources().getResourceEntryName(res) : ""));
            } else if (view instanceof android.support.v7.widget.RecyclerView || view instanceof android.support.v4.view.ViewPager) {
                // Only attached children are counted, so this is the number of rows or pages
                // currently laid out; a view without an id prints null.
                System.out.println("  " + row + id + ": " + ((ViewGroup) view).getChildCount() + " shown");
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // Children of a RecyclerView get "row i " added to their prefix, where i is the
                // child index rather than the adapter position, and nested lists add further
                // prefixes.
                boolean rows = view instanceof android.support.v7.widget.RecyclerView;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (onScreen(group, group.getChildAt(i))) {
                        print(group.getChildAt(i), texts, rows ? row + "row " + i + " " : row);
                    }
                }
            }
        }

        /** A pager keeps its neighbour pages beside the shown one. */
        private boolean onScreen(ViewGroup parent, View child) {
            // The shown page is the child whose left edge equals the pager's horizontal scroll.
            return !(parent instanceof android.support.v4.view.ViewPager) || child.getLeft() == parent.getScrollX();
        }

        private String idName(View view) {
            // Views without an id have no name, and find and print treat them as unnamed.
            if (view.getId() == View.NO_ID) {
                return null;
            }
            try {
                // Ids without a resource entry, such as ones generated at runtime, make the lookup
                // throw, and then null is returned.
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                return null;
            }
        }
    }
}
