/*
 * Drives the status and saved detail screens through real intents. statuses creates status files
 * an hour old with their models, statusDetailsController opens PriberioStatusDetails at a
 * position, and tap clicks an id inside the page on screen. The tests check the starting page,
 * page rotations and bounded taps. They also check that video plays and pauses, that a status
 * saves once even across a screen turn, and that the saved screen shares the shown file.
 */
package priberio.media;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import priberio.media.model.Priberio_ModelSaved;
import priberio.media.model.Priberio_ModelStatus;
import priberio.media.statusdownloader.PriberioSavedDetails;
import priberio.media.statusdownloader.PriberioStatusDetails;
import priberio.media.statusdownloader.R;
import priberio.media.utility.Priberio_Utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends AppTest {

    private static ArrayList<Priberio_ModelStatus> statuses(String... names) throws IOException {
        ArrayList<Priberio_ModelStatus> list = new ArrayList<>();
        for (String name : names) {
            String path = file(statusDir(), name, HOUR).getAbsolutePath();
            // Type 2 marks a video and 1 an image, chosen by Priberio_Utility.isVideoFile on the
            // path.
            list.add(new Priberio_ModelStatus(Priberio_Utility.isVideoFile(path) ? 2 : 1, path, name));
        }
        return list;
    }

    private static ActivityController<PriberioStatusDetails> statusDetailsController(ArrayList<Priberio_ModelStatus> list, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriberioStatusDetails.class)
                .putExtra(PriberioStatusDetails.EXTRA_LIST_MODEL_STATUS, list)
                .putExtra(PriberioStatusDetails.EXTRA_POSITION, position)
                .putExtra(PriberioStatusDetails.EXTRA_STATUS, Priberio_Utility.STATUS_WHATSAPP);
        // setup() takes the activity through create, start, resume and visible, so the pager has
        // built its pages before idle().
        ActivityController<PriberioStatusDetails> controller = Robolectric.buildActivity(PriberioStatusDetails.class, intent).setup();
        idle();
        return controller;
    }

    private static PriberioStatusDetails statusDetails(ArrayList<Priberio_ModelStatus> list, int position) {
        return statusDetailsController(list, position).get();
    }

    /** The page on screen: the one the pager adapter made its primary item. */
    private static Fragment currentPage(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The pager sets the user-visible hint on its primary page. Requiring a view skips
            // fragments whose view is gone.
            if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment;
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static void tap(FragmentActivity activity, int id) {
        // Looked up in the page, not the activity, because every page has its own clickLeft and
        // clickRight.
        currentPage(activity).getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void statusDetailsOpensAtTheTappedRowAndTapsPageWithinTheBounds() throws IOException {
        PriberioStatusDetails activity = statusDetails(statuses("a.jpg", "b.jpg", "c.jpg"), 1);
        ViewPager pager = activity.findViewById(R.id.pagerStatus);
        assertEquals(1, pager.getCurrentItem());
        // The pager's children come in no fixed order, so the rotations are sorted before
        // comparing.
        float[] rotations = new float[pager.getChildCount()];
        for (int i = 0; i < rotations.length; i++) {
            rotations[i] = pager.getChildAt(i).getRotation();
        }
        Arrays.sort(rotations);
        // Three pages are laid out, the current one and its two neighbours, at these rotations.
        assertArrayEquals(new float[]{-18.75f, 0f, 18.75f}, rotations, 0.01f);
        tap(activity, R.id.clickRight);
        assertEquals(2, pager.getCurrentItem());
        tap(activity, R.id.clickRight);
        // A right tap on the last page leaves it at 2.
        assertEquals(2, pager.getCurrentItem());
        tap(activity, R.id.clickLeft);
        tap(activity, R.id.clickLeft);
        // Two left taps go from 2 to 1 and then to 0.
        assertEquals(0, pager.getCurrentItem());
        tap(activity, R.id.clickLeft);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aVideoPlaysWhenItsPageOpensAndPausesWhenLeft() throws IOException {
        PriberioStatusDetails activity = statusDetails(statuses("clip.mp4", "b.jpg"), 0);
        VideoView video = currentPage(activity).getView().findViewById(R.id.video_view);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(Uri.fromFile(new File(statusDir(), "clip.mp4")).toString(), shadowVideo.getVideoURIString());
        // The shadow does not prepare media itself, so the prepared listener is called by hand.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        tap(activity, R.id.clickRight);
        // Leaving the page pauses the same VideoView.
        assertEquals(ShadowVideoView.PAUSE, shadowVideo.getCurrentVideoState());
    }

    @Test
    public void roundButtonSavesTheShownStatusOnce() throws IOException {
        PriberioStatusDetails activity = statusDetails(statuses("a.jpg", "b.jpg"), 0);
        tap(activity, R.id.clickRight);
        // The button belongs to the activity, not a page, so it acts on the shown status, b.jpg
        // after the tap.
        activity.findViewById(R.id.fabDownloadStatus).performClick();
        idle();
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(savedDir(), "b.jpg").exists());
        // The second click reports the file as already downloaded. No idle is needed, since no
        // copy task is started.
        activity.findViewById(R.id.fabDownloadStatus).performClick();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningTheScreenWhileSavingClosesTheOldScreensDialog() throws IOException {
        ActivityController<PriberioStatusDetails> controller = statusDetailsController(statuses("a.jpg"), 0);
        List<Runnable> copies = new ArrayList<>();
        // Queues the copy instead of running it, so the dialog is still showing when the screen is
        // recreated.
        ShadowPausedAsyncTask.overrideExecutor(copies::add);
        controller.get().findViewById(R.id.fabDownloadStatus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // recreate destroys the old activity, and its dialog is found closed afterwards.
        controller.recreate();
        assertFalse(dialog.isShowing());
        // The queued copy still runs after the turn. Once the clock moves a second, the file is
        // present.
        copies.get(0).run();
        idleFor(1000);
        assertTrue(new File(savedDir(), "a.jpg").exists());
    }

    @Test
    public void savedDetailsPagesAndItsRoundButtonSharesTheShownFile() throws IOException {
        ArrayList<Priberio_ModelSaved> list = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.mp4"}) {
            File saved = file(savedDir(), name, HOUR);
            // These files are made directly in savedDir, so their type comes from the extension.
            list.add(new Priberio_ModelSaved(name.endsWith(".mp4") ? 2 : 1, saved.getAbsolutePath(), name));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriberioSavedDetails.class)
                .putExtra(PriberioSavedDetails.EXTRA_LIST_MODEL_STATUS, list)
                .putExtra("status", Priberio_Utility.STATUS_SAVED);
        PriberioSavedDetails activity = Robolectric.buildActivity(PriberioSavedDetails.class, intent).setup().get();
        idle();
        tap(activity, R.id.clickRight);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pagerStatus)).getCurrentItem());
        activity.findViewById(R.id.fabDownloadStatus).performClick();
        // On the saved screen the round button shares instead of saving: it starts a chooser
        // wrapping a send intent.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        // The stream is a file: URI built from the shown model's path.
        assertEquals(Uri.fromFile(new File(list.get(1).filePath)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
