/*
 * Drives the saved-files page of Priberio_StatusStart and the standalone Priberio_SavedStories
 * screen, checking listing order, sharing, delete mode and refresh against files the tests write
 * into the saved and status folders. Each test writes its files before starting the activity, so
 * the first load already sees them. savedPage, resource and deleteItem are small lookups shared by
 * the tests. idle() after clicks and page changes lets posted work and list loads finish before
 * anything is asserted.
 */
package priberio.media;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import priberio.media.fragment.PriberioFragmentSaved;
import priberio.media.fragment.PriberioFragmentStatus;
import priberio.media.model.Priberio_ModelStatus;
import priberio.media.statusdownloader.Priberio_SavedStories;
import priberio.media.statusdownloader.Priberio_StatusStart;
import priberio.media.statusdownloader.R;
import priberio.media.utility.Priberio_Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SavedListTest extends AppTest {

    /**
     * Index 1 is the page whose tab StartTest checks is titled Saved. idle() lets the page switch
     * and its list load finish before the RecyclerView is read.
     */
    private static RecyclerView savedPage(Priberio_StatusStart activity) {
        ((ViewPager) activity.findViewById(R.id.pagerMain)).setCurrentItem(1);
        idle();
        return fragment(activity, PriberioFragmentSaved.class).getView().findViewById(R.id.recyclerViewStatus);
    }

    /**
     * Reads the drawable resource ID the icon was created from, so tests tell the delete and abort
     * icons apart by ID.
     */
    private static int resource(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * The delete action is a toolbar menu item, and its icon shows whether delete mode is on.
     */
    private static MenuItem deleteItem(Priberio_StatusStart activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuDelete);
    }

    @Test
    public void savedPageListsSavedFilesNewestFirstAndSharesThemOncePerSecond() throws IOException {
        // The third argument orders the rows: old.jpg, given 2 * HOUR, ends up at row 1 below
        // new.mp4, given HOUR, which is the newest-first order named in the test.
        File old = file(savedDir(), "old.jpg", 2 * HOUR);
        file(savedDir(), "new.mp4", HOUR);
        Priberio_StatusStart activity = startMain();
        RecyclerView rows = savedPage(activity);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Throws away an intent already queued during startup, so the next read returns the share.
        nextStarted(activity);

        row(rows, 1, R.id.imgDownloadShare).performClick();
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(old), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // This click comes straight after the row-1 share, so it starts nothing. After 1000 ms of
        // idle time the same click goes through, which is the once-per-second limit in the test
        // name.
        row(rows, 0, R.id.imgShareSavedWhatsApp).performClick();
        assertNull(nextStarted(activity));
        idleFor(1000);
        row(rows, 0, R.id.imgShareSavedWhatsApp).performClick();
        Intent whatsApp = nextStarted(activity);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("video/*", whatsApp.getType());
    }

    @Test
    public void deleteModeFromTheMenuDeletesAFileAndTheEmptiedListResetsTheIcon() throws IOException {
        file(savedDir(), "only.jpg", HOUR);
        Priberio_StatusStart activity = startMain();
        RecyclerView rows = savedPage(activity);
        // Outside delete mode the row's delete button is hidden. Choosing the menu item swaps the
        // icon to the abort drawable and shows the button.
        assertEquals(View.GONE, row(rows, 0, R.id.imgDeleteSavedStatus).getVisibility());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuDelete));
        idle();
        assertEquals(R.drawable.ic_menu_delete_abort, resource(deleteItem(activity).getIcon()));
        View delete = row(rows, 0, R.id.imgDeleteSavedStatus);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(savedDir(), "only.jpg").exists());
        // Deleting the only file empties the adapter, and an empty list leaves delete mode, so the
        // menu icon returns to the plain delete drawable.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_menu_delete, resource(deleteItem(activity).getIcon()));
    }

    @Test
    public void pausingLeavesDeleteModeAndAFailedDeleteSaysSo() throws IOException {
        // A non-empty directory named folder.jpg lists as one saved row, but deleting it does not
        // succeed, which later produces the failure toast.
        File folder = new File(savedDir(), "folder.jpg");
        file(folder, "inside.jpg", HOUR);
        grantStorage();
        // Built through a controller rather than startMain so the test can pause and resume the
        // activity.
        ActivityController<Priberio_StatusStart> controller = Robolectric.buildActivity(Priberio_StatusStart.class).setup();
        idle();
        Priberio_StatusStart activity = controller.get();
        RecyclerView rows = savedPage(activity);
        shadowOf(activity).clickMenuItem(R.id.menuDelete);
        // Pausing while delete mode is on switches it off: the icon goes back to plain and the
        // row's button is hidden again.
        controller.pause();
        idle();
        assertEquals(R.drawable.ic_menu_delete, resource(deleteItem(activity).getIcon()));
        assertEquals(View.GONE, row(rows, 0, R.id.imgDeleteSavedStatus).getVisibility());

        controller.resume();
        idle();
        shadowOf(activity).clickMenuItem(R.id.menuDelete);
        idle();
        // The failed delete keeps the row, so the count stays at 1.
        row(rows, 0, R.id.imgDeleteSavedStatus).performClick();
        idle();
        assertEquals("Failed to delete", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void savedStoriesListsTogglesDeleteModeDeletesAndReloads() throws Exception {
        file(savedDir(), "a.jpg", HOUR);
        file(savedDir(), "b.jpg", 2 * HOUR);
        // This screen has its own delete ImageView instead of a menu item, and it lists the same
        // saved folder.
        Priberio_SavedStories activity = Robolectric.buildActivity(Priberio_SavedStories.class).setup().get();
        idle();
        RecyclerView rows = activity.findViewById(R.id.recyclerViewStatus);
        assertEquals(2, rows.getAdapter().getItemCount());
        ImageView deleteIcon = activity.findViewById(R.id.delete);
        deleteIcon.performClick();
        idle();
        assertEquals(R.drawable.ic_menu_delete_abort, resource(deleteIcon.getDrawable()));
        // Row 1 is b.jpg, the older file. Deleting it leaves one row.
        row(rows, 1, R.id.imgDeleteSavedStatus).performClick();
        idle();
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getItemCount());
        // A second tap leaves delete mode even though the list is not empty.
        deleteIcon.performClick();
        assertEquals(R.drawable.ic_menu_delete, resource(deleteIcon.getDrawable()));

        // c.jpg shows up only after the pull reloads: the one remaining file plus the new one
        // gives 2.
        file(savedDir(), "c.jpg", 0);
        pull(activity.findViewById(R.id.swipeToRefresh));
        assertEquals(2, rows.getAdapter().getItemCount());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedFolderThatCannotBeMadeLeavesTheSavedListsEmptyAndStillListsStatuses() throws Exception {
        // A plain file named Pictures at the storage root stops the saved folder from being
        // created. Statuses still list one row, while both saved lists stay empty and the empty
        // layout shows.
        file(Environment.getExternalStorageDirectory(), "Pictures", 0);
        file(statusDir(), "a.jpg", HOUR);
        Priberio_StatusStart activity = startMain();
        RecyclerView statuses = fragment(activity, PriberioFragmentStatus.class).getView().findViewById(R.id.recyclerViewStatus);
        assertEquals(1, statuses.getAdapter().getItemCount());
        assertEquals(0, savedPage(activity).getAdapter().getItemCount());
        View empty = fragment(activity, PriberioFragmentSaved.class).getView().findViewById(R.id.layoutEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        Priberio_SavedStories stories = Robolectric.buildActivity(Priberio_SavedStories.class).setup().get();
        assertEquals(0, ((RecyclerView) stories.findViewById(R.id.recyclerViewStatus)).getAdapter().getItemCount());
        ArrayList<Priberio_ModelStatus> list = new ArrayList<>();
        // Listing the uncreatable saved folder through either utility call throws nothing and adds
        // nothing.
        Priberio_Utility.getListFile(Priberio_Utility.STATUS_SAVED, list);
        Priberio_Utility.getListFileAsSaved(Priberio_Utility.STATUS_SAVED, new ArrayList<>());
        assertTrue(list.isEmpty());
    }

    @Test
    public void pullRefillsTheSavedListOnlyOnTheMainThread() throws Exception {
        file(savedDir(), "a.jpg", HOUR);
        Priberio_StatusStart activity = startMain();
        RecyclerView rows = savedPage(activity);
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is captured in tasks instead of being run, so the test chooses the thread
        // it runs on.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        pull(fragment(activity, PriberioFragmentSaved.class).getView().findViewById(R.id.swipeToRefresh));
        // Running the captured step on another thread and joining it leaves the adapter at 0. The
        // pull has cleared the list, and the refill is posted back to the main looper, which only
        // idle() delivers.
        Thread background = new Thread(tasks.get(0));
        background.start();
        background.join();
        assertEquals(0, rows.getAdapter().getItemCount());
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
