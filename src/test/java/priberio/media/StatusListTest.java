/*
 * Exercises the status page of Priberio_StatusStart and the listing helpers in Priberio_Utility
 * and PriberioFragmentSaved against files written into the status and saved folders. The rules
 * checked are: images and videos only, newest first, a 25-hour-old status dropped, and a status
 * already saved under the same name left out. Saving copies a row into the saved folder behind a
 * Priberio_SpotsDialog and removes it from the list. Tapping a row opens PriberioStatusDetails
 * with the whole list and the tapped position.
 */
package priberio.media;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import priberio.media.custom.Priberio_SpotsDialog;
import priberio.media.fragment.PriberioFragmentSaved;
import priberio.media.fragment.PriberioFragmentStatus;
import priberio.media.model.Priberio_ModelSaved;
import priberio.media.model.Priberio_ModelStatus;
import priberio.media.statusdownloader.PriberioStatusDetails;
import priberio.media.statusdownloader.Priberio_StatusStart;
import priberio.media.statusdownloader.R;
import priberio.media.utility.Priberio_Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StatusListTest extends AppTest {

    private static RecyclerView rows(Priberio_StatusStart activity) {
        // The status fragment is found by class, and its view holds the list.
        return fragment(activity, PriberioFragmentStatus.class).getView().findViewById(R.id.recyclerViewStatus);
    }

    @Test
    public void statusPageListsRecentUnsavedStatusesNewestFirstAndOpensTheTappedOne() throws IOException {
        file(statusDir(), "old.jpg", 2 * HOUR);
        file(statusDir(), "new.mp4", HOUR);
        file(statusDir(), "kept.jpg", HOUR / 2);
        // kept.jpg exists in both folders, so only old.jpg and new.mp4 are listed.
        file(savedDir(), "kept.jpg", 0);
        Priberio_StatusStart activity = startMain();
        RecyclerView rows = rows(activity);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 is old.jpg. The details intent carries the full list in display order, position 1
        // and the status source.
        row(rows, 1, R.id.main).performClick();
        Intent details = nextStarted(activity);
        assertEquals(PriberioStatusDetails.class.getName(), details.getComponent().getClassName());
        ArrayList<?> list = (ArrayList<?>) details.getSerializableExtra(PriberioStatusDetails.EXTRA_LIST_MODEL_STATUS);
        assertEquals("new.mp4", ((Priberio_ModelStatus) list.get(0)).fileName);
        assertEquals("old.jpg", ((Priberio_ModelStatus) list.get(1)).fileName);
        assertEquals(1, details.getIntExtra(PriberioStatusDetails.EXTRA_POSITION, -1));
        assertEquals(Priberio_Utility.STATUS_WHATSAPP, details.getIntExtra(PriberioStatusDetails.EXTRA_STATUS, -1));
    }

    @Test
    public void pullReloadsTheStatusList() throws Exception {
        Priberio_StatusStart activity = startMain();
        RecyclerView rows = rows(activity);
        assertEquals(0, rows.getAdapter().getItemCount());
        // A file written after startup shows only once the pull reloads, and the spinner has
        // stopped afterwards.
        file(statusDir(), "late.jpg", 0);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeToRefresh);
        pull(swipe);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void openWhatsAppButtonOpensItOrSaysToInstallIt() {
        Priberio_StatusStart activity = startMain();
        nextStarted(activity);
        // Without the target package installed, the button only shows a toast. After installing,
        // it launches that package.
        activity.findViewById(R.id.txtBtnOpenWhatsApp).performClick();
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        activity.findViewById(R.id.txtBtnOpenWhatsApp).performClick();
        assertEquals("com.whatsapp", nextStarted(activity).getComponent().getPackageName());
    }

    @Test
    public void savingARowShowsTheSpotsDialogCopiesTheStatusAndTakesItOffTheList() throws IOException {
        file(statusDir(), "a.jpg", HOUR);
        file(statusDir(), "b.jpg", 2 * HOUR);
        RecyclerView rows = rows(startMain());
        // Row 0 is a.jpg, the newer file. Before idle() the dialog is showing its Downloading
        // text. idle() lets the copy finish, after which the toast, the copied file and the
        // shorter list appear. The dialog closes only after a further 1000 ms.
        row(rows, 0, R.id.imgDownloadShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Priberio_SpotsDialog);
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "Downloading"));
        idle();
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(savedDir(), "a.jpg").exists());
        assertEquals(1, rows.getAdapter().getItemCount());
        idleFor(1000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savingANameAlreadySavedDoesNothingAndAFailedCopySaysSo() throws IOException {
        File gone = file(statusDir(), "gone.jpg", HOUR);
        file(statusDir(), "twice.jpg", 2 * HOUR);
        RecyclerView rows = rows(startMain());
        // twice.jpg reaches the saved folder after the list was built, so its row is still there.
        // Tapping it does nothing: no dialog and no toast.
        file(savedDir(), "twice.jpg", 0);
        row(rows, 1, R.id.imgDownloadShare).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With its source removed, the copy of gone.jpg fails, the failure toast shows and both
        // rows stay.
        gone.delete();
        row(rows, 0, R.id.imgDownloadShare).performClick();
        idle();
        assertEquals("Failed to save", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void statusListingKeepsRecentUnsavedImagesAndVideosNewestFirst() throws IOException {
        file(statusDir(), "day_old.jpg", 25 * HOUR);
        file(statusDir(), "photo.jpg", 3 * HOUR);
        file(statusDir(), "note.txt", HOUR);
        file(statusDir(), "clip.mp4", 2 * HOUR);
        file(statusDir(), "kept.png", HOUR / 2);
        file(savedDir(), "kept.png", 0);
        ArrayList<Priberio_ModelStatus> list = new ArrayList<>();
        // The stale entry shows that the list is emptied before it is filled.
        list.add(new Priberio_ModelStatus(1, "/stale.jpg", "stale.jpg"));
        // Of the five files, day_old.jpg is too old at 25 hours, note.txt is neither an image nor
        // a video, and kept.png is already saved. That leaves clip.mp4 (2 hours) ahead of
        // photo.jpg (3 hours), each tagged with its file type.
        Priberio_Utility.getListFile(Priberio_Utility.STATUS_WHATSAPP, list);
        assertEquals(2, list.size());
        assertEquals("clip.mp4", list.get(0).fileName);
        assertEquals(Priberio_Utility.FILE_TYPE_VIDEO, list.get(0).fileType);
        assertEquals("photo.jpg", list.get(1).fileName);
        assertEquals(Priberio_Utility.FILE_TYPE_IMAGE, list.get(1).fileType);

        // The saved fragment's own listing applies the same rules to the status folder.
        ArrayList<Priberio_ModelSaved> saved = PriberioFragmentSaved.getListFile(Priberio_Utility.STATUS_WHATSAPP, new ArrayList<>());
        assertEquals(2, saved.size());
        assertEquals("clip.mp4", saved.get(0).fileName);
        assertEquals("photo.jpg", saved.get(1).fileName);
    }

    @Test
    public void savedListingKeepsEveryImageAndVideoNewestFirst() throws IOException {
        // The saved listing keeps old.mp4 at 30 hours, so no age cutoff applies there. note.txt is
        // still dropped.
        file(savedDir(), "old.mp4", 30 * HOUR);
        file(savedDir(), "new.jpg", HOUR);
        file(savedDir(), "note.txt", 0);
        ArrayList<Priberio_ModelStatus> list = new ArrayList<>();
        Priberio_Utility.getListFile(Priberio_Utility.STATUS_SAVED, list);
        assertEquals(2, list.size());
        assertEquals("new.jpg", list.get(0).fileName);
        assertEquals("old.mp4", list.get(1).fileName);
    }
}
