/*
 * Checks how the app is entered and navigated: the splash hand-off, the first-run permission
 * request and how-to screen, the tabs and toolbar menu, the promotion page and the how-to screen's
 * buttons. The tests run on Robolectric's paused looper, so idleFor advances the clock to fire
 * delayed work. nextStarted pops the next started intent and returns null when none is queued,
 * which is how the tests prove that nothing was opened.
 */
package priberio.media;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import priberio.media.statusdownloader.Priberio_Howtouse;
import priberio.media.statusdownloader.Priberio_SavedStories;
import priberio.media.statusdownloader.Priberio_StatusSplash;
import priberio.media.statusdownloader.Priberio_StatusStart;
import priberio.media.statusdownloader.R;
import priberio.media.utility.Priberio_PrefManager;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashOpensTheStatusScreenAfterItsTimeOut() {
        Priberio_StatusSplash splash = Robolectric.buildActivity(Priberio_StatusSplash.class).setup().get();
        // Nothing has started 4900 ms in. 100 ms more reaches the splash timeout, which opens the
        // status screen and finishes the splash.
        idleFor(4900);
        assertNull(nextStarted(splash));
        idleFor(100);
        assertEquals(Priberio_StatusStart.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartShowsHowToUseOnceAndKeepsThePermissionAnswer() {
        Priberio_StatusStart first = Robolectric.buildActivity(Priberio_StatusStart.class).setup().get();
        // A first run asks for WRITE_EXTERNAL_STORAGE alone.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);
        // Answering request code 1 with a grant stores the answer in Priberio_PrefManager.
        first.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new Priberio_PrefManager(first).getPermissionStatus(WRITE_EXTERNAL_STORAGE));
        Intent howTo = shadowOf(first).getNextStartedActivity();
        // Intents without a component are skipped until the explicit one for the how-to screen
        // turns up.
        while (howTo.getComponent() == null) {
            howTo = nextStarted(first);
        }
        assertEquals(Priberio_Howtouse.class.getName(), howTo.getComponent().getClassName());
        assertTrue(new Priberio_PrefManager(first).isDialogHowToShown());

        // With the how-to flag now stored, a second start queues no intent.
        Priberio_StatusStart second = startMain();
        assertNull(nextStarted(second));
    }

    @Test
    public void tabsAndToolbarActionsLeadToEveryScreen() {
        Priberio_StatusStart activity = startMain();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // There are three tabs, and index 1 is the saved page the other tests switch to.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Saved", tabs.getTabAt(1).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.menuSavedStories);
        assertEquals(Priberio_SavedStories.class.getName(), startedClass(activity));
        shadowOf(activity).clickMenuItem(R.id.menuHowToUse);
        assertEquals(Priberio_Howtouse.class.getName(), startedClass(activity));
    }

    @Test
    public void morePageAlternatesItsTwoPromotionsAndOpensTheShownOne() {
        Priberio_StatusStart activity = startMain();
        nextStarted(activity);
        ViewPager pager = activity.findViewById(R.id.pagerMain);
        // Leaving page 2 for page 0 and coming back swaps the promotion, so the two reads differ,
        // and each is one of the two promotion titles.
        pager.setCurrentItem(2);
        idle();
        String firstShown = text(activity.findViewById(R.id.txtAppName));
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        idle();
        String secondShown = text(activity.findViewById(R.id.txtAppName));
        assertNotEquals(firstShown, secondShown);
        assertTrue(firstShown.equals("Flower Crown") || firstShown.equals("Photo Blender"));
        // The click opens the store link of the promotion shown now, which is secondShown.
        activity.findViewById(R.id.layoutOnPlay).performClick();
        String link = nextStarted(activity).getDataString();
        assertEquals(secondShown.equals("Flower Crown") ? "market://details?id=com.example.flowercrown"
                : "market://details?id=com.example.photoblender", link);

        // checkActivities(true) makes startActivity fail when nothing resolves the intent. The
        // click then starts nothing and does not throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.layoutOnPlay).performClick();
        assertNull(nextStarted(activity));
    }

    @Test
    public void howToUseOpensWhatsAppAndGoesBack() {
        // The target package is installed so the open button has something to launch. The how-to
        // screen stays open after that, and only back finishes it.
        installWhatsApp();
        Priberio_Howtouse howTo = Robolectric.buildActivity(Priberio_Howtouse.class).setup().get();
        howTo.findViewById(R.id.open).performClick();
        assertEquals("com.whatsapp", nextStarted(howTo).getComponent().getPackageName());
        assertFalse(howTo.isFinishing());
        howTo.findViewById(R.id.back).performClick();
        assertTrue(howTo.isFinishing());
    }
}
