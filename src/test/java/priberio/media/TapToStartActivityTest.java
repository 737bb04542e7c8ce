/*
 * Covers TapToStartActivity, the entry screen with an ad card, scrolling texts, a permission
 * request, a network-gated start button, and share, rate, promotion and privacy links. Each test
 * builds a fresh activity through start(). Permissions are granted through Robolectric shadows
 * before start(), because the request is made while the activity is being set up. The network
 * state can be changed afterwards, because it is checked only when the button is tapped.
 */
package priberio.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import priberio.media.statusdownloader.Priberio_StatusStart;
import priberio.media.statusdownloader.R;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TapToStartActivityTest extends AppTest {

    private TapToStartActivity start() {
        return Robolectric.buildActivity(TapToStartActivity.class).setup().get();
    }

    @Test
    public void opensWithAdTextRunningMarqueesAndAPermissionRequest() {
        TapToStartActivity activity = start();
        // With no native ad received, the card shows the load-error text.
        assertEquals("Error while loading Native Ad", text(activity.findViewById(R.id.txtFreeApp)));
        // first and third are selected, the state a TextView needs to run its marquee.
        assertTrue(activity.findViewById(R.id.first).isSelected());
        assertTrue(activity.findViewById(R.id.third).isSelected());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void asksAgainUntilStorageAndCameraAreBothGranted() {
        // Storage alone is not enough, so both permissions are asked for again. Once CAMERA is
        // granted too, no request is made.
        grantStorage();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                shadowOf(start()).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void tapToStartWithANetworkOpensTheStatusScreen() {
        TapToStartActivity activity = start();
        // Robolectric provides an active network by default, so the button goes straight to the
        // status screen with CLEAR_TOP set.
        assertTrue(TapToStartActivity.CheckNetwork.isInternetAvailable(activity));
        activity.findViewById(R.id.btnTapToStart).performClick();
        Intent next = nextStarted(activity);
        assertEquals(Priberio_StatusStart.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void tapToStartWithoutANetworkAsksForOneAndYesClosesTheScreen() {
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        TapToStartActivity activity = start();
        // Removing the active network makes the check false. The tap then shows a non-cancelable
        // dialog instead of starting anything.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(TapToStartActivity.CheckNetwork.isInternetAvailable(activity));
        activity.findViewById(R.id.btnTapToStart).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please Connect Internet.....", text(dialog.findViewById(android.R.id.message)));
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(activity.isFinishing());
        // The positive button finishes this screen without opening the status screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void shareAppOffersThePlayLinkAsText() {
        TapToStartActivity activity = start();
        activity.findViewById(R.id.btnshareapp).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text send whose text is the store page URL built from this
        // package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndPromotionCardsOpenTheirLinks() {
        TapToStartActivity activity = start();
        // buttons and links are parallel arrays: tapping buttons[i] must start ACTION_VIEW on
        // links[i].
        int[] buttons = {R.id.btnrateapp, R.id.btn_first, R.id.btn_second, R.id.btn_third};
        String[] links = {Santech_Const.SHARE_APP, Santech_Const.VideoPlayer, Santech_Const.StatusForWhatsapp,
                Santech_Const.VideoStatus};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent view = nextStarted(activity);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
    }

    @Test
    public void privacyRowOpensThePolicyPage() {
        TapToStartActivity activity = start();
        activity.findViewById(R.id.ll_inter_privacy).performClick();
        Intent next = nextStarted(activity);
        assertEquals(Privacy_Policy_activity.class.getName(), next.getComponent().getClassName());
        // The started intent is fed to a new Privacy_Policy_activity, whose content root holds the
        // WebView as its first child.
        Privacy_Policy_activity policy = Robolectric.buildActivity(Privacy_Policy_activity.class, next).setup().get();
        WebView page = (WebView) ((android.view.ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Santech_Const.PRIVACY_POLICY_URL, shadowOf(page).getLastLoadedUrl());
        // The HTML text for the policy link points at the same URL the WebView loads.
        Spanned link = Html.fromHtml(Santech_Const.PRIVACY_POLICY);
        assertEquals(Santech_Const.PRIVACY_POLICY_URL, link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
    }
}
