/*
 * Base class for the Robolectric tests. Before each test it makes AsyncTasks run on the calling
 * thread and sets Priberio_PrefManager's static pref field to null. After each test it advances
 * the main looper's clock. Static helpers build fixtures: aged files, a fake WhatsApp launcher and
 * the granted storage permission. Others start the main screen and inspect views, fragments and
 * started intents.
 */
package priberio.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import priberio.media.statusdownloader.Priberio_StatusStart;
import priberio.media.utility.Priberio_PrefManager;
import priberio.media.utility.Priberio_Utility;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: background tasks run inline, and files go into the emulated external storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One hour in milliseconds, used as a file's age.
     */
    protected static final long HOUR = 3_600_000L;

    @Before
    public void runTasksInlineWithFreshPreferences() throws Exception {
        // Runnable::run executes each task on the calling thread, so doInBackground finishes
        // inside execute. The result is still posted to the main looper, which is why tests call
        // idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Field pref = Priberio_PrefManager.class.getDeclaredField("pref");
        pref.setAccessible(true);
        // A static field, so the target passed is null, and the value set is null too.
        pref.set(null, null);
    }

    /** Lets the share guard's one-second reset run before the next test. */
    @After
    public void letTimersRun() {
        idleFor(2000);
    }

    protected static void idle() {
        // Runs everything already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the looper's clock forward by millis, running any delayed posts that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static File statusDir() {
        // The WhatsApp status folder under Robolectric's emulated external storage.
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    protected static File savedDir() {
        return Priberio_Utility.getSavedDir();
    }

    /** Writes a file that was last changed the given number of milliseconds ago. */
    protected static File file(File dir, String name, long age) throws IOException {
        // Creates missing parent folders. Its result is ignored, since the folder may already
        // exist.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(name);
        }
        // Set after writing, because the write itself updates the modification time. age HOUR
        // gives a time one hour before now.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /** Makes WhatsApp installed, with a launcher activity. */
    protected static void installWhatsApp() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.whatsapp";
        launcher.activityInfo.name = "com.whatsapp.Main";
        // The query to answer: MAIN with LAUNCHER, limited to this package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    protected static Priberio_StatusStart startMain() {
        // Granted before the activity is built, so onCreate's permission check passes and no
        // request is made.
        grantStorage();
        Priberio_StatusStart activity = Robolectric.buildActivity(Priberio_StatusStart.class).setup().get();
        // Lets the pages' loads post their results before the caller inspects them.
        idle();
        return activity;
    }

    /** Whether a TextView under root shows exactly this text. */
    protected static boolean showsText(View root, String text) {
        // Checked first. A TextView is not a ViewGroup, so the search ends at it.
        if (root instanceof TextView) {
            return text.equals(text(root));
        }
        if (root instanceof ViewGroup) {
            // Depth-first; the first match anywhere below root returns true.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Pulls the list down, as a user's swipe does. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Reflection reaches the private listener, so the refresh runs without a touch gesture. It
        // throws if the field is missing or unset.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
    }

    /** The view with this id in the list's row at this position. */
    protected static View row(RecyclerView rows, int position, int id) {
        // The holder is null for a row that is not laid out, and this line then throws
        // NullPointerException.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes that intent off the shadow's queue, so two calls return two different
        // starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String startedClass(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of that type, or null if there is none. Child
        // fragments are not searched.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }
}
