/*
 * Robolectric tests for the My timers tab, which builds its list from timers returned by NewTimer.
 * addTimer does the whole round trip: the add button, a NewTimer built from the started intent and
 * filled in, and its result handed back to Home, which passes it on to ProfileTab. The tests cover
 * the time format, storage across restarts, the two-timer limit for free users, deleting, running
 * an own timer on notification 2, and the premium banner.
 */
package fenvonex.quicktime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The My timers tab: own timers added through NewTimer, deleted, run, and the premium banner. */
public class ProfileTabTest extends HomeTestBase {

    /** Presses the add button and, where NewTimer opens, fills it in and returns its result. */
    static void addTimer(HomeTestBase test, String name, String minutes, String seconds) {
        // The helper takes a HomeTestBase so HomeTest can add own timers too.
        ProfileTab profile = test.tab(ProfileTab.class);
        profile.getView().findViewById(R.id.AddTimer).performClick();
        ShadowActivity.IntentForResult started = shadowOf(test.home).getNextStartedActivityForResult();
        // No started activity means the tab refused to open the editor, as for a free user who
        // already has two timers; the caller then checks the toast.
        if (started == null) {
            return;
        }
        assertEquals(NewTimer.class.getName(), started.intent.getComponent().getClassName());
        // NewTimer is built from the intent Home actually started, so the same intent can carry
        // the result back through receiveResult.
        NewTimer newTimer = Robolectric.buildActivity(NewTimer.class, started.intent).setup().get();
        ((EditText) newTimer.findViewById(R.id.newTimerName)).setText(name);
        ((EditText) newTimer.findViewById(R.id.minutes)).setText(minutes);
        ((EditText) newTimer.findViewById(R.id.seconds)).setText(seconds);
        newTimer.findViewById(R.id.saveTimer).performClick();
        // Saving must finish NewTimer; its result code and data are then delivered to Home as an
        // activity result.
        assertTrue(newTimer.isFinishing());
        shadowOf(test.home).receiveResult(started.intent, shadowOf(newTimer).getResultCode(),
                shadowOf(newTimer).getResultIntent());
        idle(100);
    }

    private ListView list() {
        return tab(ProfileTab.class).cstLst;
    }

    private String name(int position) {
        return ((ArrayTimer) list().getItemAtPosition(position)).getName();
    }

    @Test
    public void twoTimersAreAddedAndStoredThenPremiumIsNeeded() {
        startHome();
        // NewTimer formats %02d:%02d with empty fields as 0, so "45" and "" give "45:00" and "100"
        // and "5" give "100:05".
        addTimer(this, "Laundry", "45", "");
        addTimer(this, "Bread", "100", "5");
        assertEquals(2, list().getCount());
        assertEquals("100:05", ((ArrayTimer) list().getItemAtPosition(1)).getTime());

        // A fresh Home reads the stored list, so both timers must come back in order.
        startHome();
        assertEquals(2, list().getCount());
        assertEquals("Laundry", name(0));
        assertEquals("45:00", ((ArrayTimer) list().getItemAtPosition(0)).getTime());

        // A free user with two timers gets the premium toast and the list stays at two; with
        // purchased set, the third is added.
        addTimer(this, "Third", "1", "");
        assertEquals("Uh Oh, looks like you need Premium to add more!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list().getCount());

        Home.purchased = true;
        addTimer(this, "Third", "1", "");
        assertEquals(3, list().getCount());
    }

    /**
     * Three timers are stored with premium, then the app starts as free; the test expects the
     * editor still to open and a fourth timer to be kept.
     */
    @Test
    public void aListLongerThanTwoStillOpensTheEditorForFreeUsers() {
        startHome();
        Home.purchased = true;
        for (String name : new String[]{"a", "b", "c"}) {
            addTimer(this, name, "1", "");
        }
        startHome();
        Home.purchased = false;
        addTimer(this, "d", "1", "");
        assertEquals(4, list().getCount());
    }

    @Test
    public void aMissingNameOrTimeGivesTheEnterBothToast() {
        startHome();
        // An empty name, or empty minutes and seconds that make "00:00", give the same toast and
        // add nothing.
        addTimer(this, "", "5", "");
        assertEquals("Please enter both a name and a time.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        addTimer(this, "Tea", "", "");
        assertEquals("Please enter both a name and a time.", ShadowToast.getTextOfLatestToast());

        // Leaving the editor with back gives no result and the same toast, also when the screen
        // turned while it was open.
        for (boolean turned : new boolean[]{false, true}) {
            ShadowToast.reset();
            tab(ProfileTab.class).getView().findViewById(R.id.AddTimer).performClick();
            Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
            if (turned) {
                rotate();
            }
            // Back gives RESULT_CANCELED with no data; after the turn, the result reaches the new
            // Home and its restored tab.
            shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, null);
            assertEquals("Please enter both a name and a time.", ShadowToast.getTextOfLatestToast());
            assertEquals(0, list().getCount());
        }
    }

    @Test
    public void longPressDeletesATimerAndStoresTheList() {
        startHome();
        addTimer(this, "Laundry", "45", "");
        addTimer(this, "Bread", "30", "");
        ListView list = list();
        // The long-click listener is called directly with position 0, removing Laundry; the next
        // Home start shows that the shorter list was stored.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals(1, list.getCount());

        startHome();
        assertEquals(1, list().getCount());
        assertEquals("Bread", name(0));
    }

    @Test
    public void ownTimerRunsOnNotificationTwoAndHidesTheBannerWhileOpen() {
        startHome();
        ProfileTab profile = tab(ProfileTab.class);
        View emptyView = profile.getView().findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        LottieAnimationView animation = emptyView.findViewById(R.id.nothing_Anim);
        // The animation file loads on a worker thread; it plays once it is there.
        for (int i = 0; i < 100 && animation.getComposition() == null; i++) {
            SystemClock.sleep(10);
            idle(10);
        }
        assertTrue(animation.isAnimating());

        // Adding a timer hides the empty view; opening it hides the banner and posts notification
        // 2.
        addTimer(this, "Bread", "100", "5");
        assertEquals(View.GONE, emptyView.getVisibility());
        View banner = profile.getView().findViewById(R.id.getPremium);
        View row = tapRow(list(), 0);
        TextView timeLeft = row.findViewById(R.id.timeLeft);
        assertEquals("100:05", timeLeft.getText().toString());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("Time left: 100:05", notificationText(2));

        // As with preset timers, 2050 ms show three seconds gone; while paused, 2000 ms change
        // nothing.
        idle(2050);
        assertEquals("100:02", timeLeft.getText().toString());
        row.findViewById(R.id.start).performClick();
        idle(2000);
        assertEquals("100:02", timeLeft.getText().toString());
        // Reset restores 100:05 at once, in the row and in notification 2.
        row.findViewById(R.id.reset).performClick();
        assertEquals("100:05", timeLeft.getText().toString());
        assertEquals("Time left: 100:05", notificationText(2));

        // Closing removes notification 2, hides the countdown and shows the banner again.
        row.findViewById(R.id.close).performClick();
        idle(500);
        assertNull(notificationText(2));
        assertEquals(View.GONE, timeLeft.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void premiumBannerAsksBillingAndTheAppStaysUnpaid() {
        startHome();
        View banner = tab(ProfileTab.class).getView().findViewById(R.id.getPremium);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The test expects purchased to stay false after the banner is clicked.
        banner.performClick();
        idle(100);
        assertFalse(Home.purchased);

        // A bought app starts without the banner.
        Home.purchased = true;
        startHome();
        assertEquals(View.GONE, tab(ProfileTab.class).getView().findViewById(R.id.getPremium).getVisibility());
    }
}
