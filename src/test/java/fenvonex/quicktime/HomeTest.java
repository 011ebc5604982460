/*
 * Robolectric tests that drive Home and its Timers tab through the helpers of HomeTestBase. Each
 * test begins with empty default shared preferences unless it seeds them, starts Home, then works
 * the categories dialog, the category list, a running countdown, the alarm, and the most used grid
 * as a user would. The tab's fields list, lst and mDialog are read directly, and stored state is
 * checked by reading the keys that TimersTab writes.
 */
package fenvonex.quicktime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home and the Timers tab: start, categories, preset timers, the finished alarm and the most used grid. */
public class HomeTest extends HomeTestBase {
    /**
     * BOXES and KEYS run in parallel: the checkbox at index i is stored under KEYS[i], and the
     * tests rely on Eggs being index 0.
     */
    private static final int[] BOXES = {R.id.EggsCheckbox, R.id.RiceCheckbox, R.id.PastaCheckbox,
            R.id.TeaCheckbox, R.id.MiscCheckbox, R.id.PNCheckbox, R.id.SSCheckbox};
    private static final String[] KEYS = {"EggsCB", "RiceCB", "PastaCB", "TeaCB", "MiscCB", "PNCB", "SSCB"};

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts Home and presses the first launch's categories dialog's button, boxes as given. */
    private TimersTab startWithCategories(int... unchecked) {
        startHome();
        TimersTab timers = tab(TimersTab.class);
        for (int box : unchecked) {
            timers.mDialog.findViewById(box).performClick();
        }
        timers.mDialog.findViewById(R.id.removeButton).performClick();
        idle(100);
        return timers;
    }

    /**
     * Scans every adapter item, skipping headers and sub-category labels; an absent name fails the
     * test with that name instead of returning a bad position.
     */
    private int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ArrayTimer && ((ArrayTimer) item).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private View tapTimer(TimersTab timers, String name) {
        return tapRow(timers.lst, position(timers.lst, name));
    }

    /**
     * Reads the countdown text a row shows while its timer is open.
     */
    private static String timeLeft(View row) {
        return ((TextView) row.findViewById(R.id.timeLeft)).getText().toString();
    }

    /**
     * With no stored preferences the list starts empty, the categories dialog opens by itself with
     * all seven boxes checked, and the settings button starts Settings.
     */
    @Test
    public void startShowsBothTabsTheSettingsButtonAndTheCategoriesDialog() {
        startHome();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(tab(ProfileTab.class));
        assertNotNull(Home.bp);
        assertFalse(Home.purchased);

        TimersTab timers = tab(TimersTab.class);
        assertTrue(timers.list.isEmpty());
        assertTrue(timers.mDialog.isShowing());
        for (int box : BOXES) {
            assertTrue(((CheckBox) timers.mDialog.findViewById(box)).isChecked());
        }

        home.findViewById(R.id.settings).performClick();
        assertEquals(Settings.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesDialogStoresTheSevenStatesAndTheListShowsTheCheckedOnes() {
        TimersTab timers = startWithCategories(R.id.EggsCheckbox);
        Dialog dialog = timers.mDialog;
        assertFalse(dialog.isShowing());
        for (int i = 0; i < KEYS.length; i++) {
            // Expected is i != 0, so Eggs must be false and the others true; the default is the
            // opposite, so a key that was never written fails the check.
            assertEquals(KEYS[i], i != 0, prefs().getBoolean(KEYS[i], i == 0));
        }
        // With Eggs unchecked, the Rice header comes first.
        assertEquals("Rice", timers.lst.getItemAtPosition(0));
        assertFalse(timers.list.contains("Eggs"));
        assertTrue(timers.list.contains("Study Session"));

        // Reopening the dialog shows the stored states, not all boxes checked.
        timers.getView().findViewById(R.id.addCat).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(((CheckBox) dialog.findViewById(R.id.EggsCheckbox)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.RiceCheckbox)).isChecked());

        // Checking Eggs again brings the category back.
        dialog.findViewById(R.id.EggsCheckbox).performClick();
        dialog.findViewById(R.id.removeButton).performClick();
        assertEquals("Eggs", timers.lst.getItemAtPosition(0));
    }

    /**
     * Setting addedCustomItems stops the dialog from opening, so the stored category states are
     * used as given.
     */
    @Test
    public void uncheckedCategoriesLoseTheirHeaderSubCategoriesAndTimers() {
        prefs().edit().putBoolean("addedCustomItems", true).putBoolean("EggsCB", true)
                .putBoolean("RiceCB", true).putBoolean("PastaCB", false).putBoolean("TeaCB", false)
                .putBoolean("MiscCB", true).putBoolean("PNCB", true).putBoolean("SSCB", true).commit();
        startHome();
        TimersTab timers = tab(TimersTab.class);
        assertFalse(timers.mDialog.isShowing());
        // 61 rows in all; Pasta has a header, 8 shapes and 24 timers, Tea a header and 4 timers.
        assertEquals(61 - 33 - 5, timers.list.size());
        // The test expects every sub-category label to go with Pasta and Tea, and the listed names
        // to be among their timers.
        for (Object item : timers.list) {
            assertFalse(item instanceof subCategorie);
            if (item instanceof ArrayTimer) {
                assertFalse(Arrays.asList("Firm", "Al dente", "Soft", "Green", "Herbal")
                        .contains(((ArrayTimer) item).getName()));
            }
        }
        assertTrue(timers.list.contains("Eggs"));
        assertTrue(timers.list.contains("Study Session"));
    }

    @Test
    public void presetTimerCountsDownPausesResetsAndCloses() {
        // Poached runs four minutes; opening it swaps the row's static time for the countdown and
        // a progress view, and posts notification 1.
        TimersTab timers = startWithCategories();
        View row = tapTimer(timers, "Poached");
        assertEquals("04:00", timeLeft(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.time).getVisibility());
        assertEquals("Time left: 04:00", notificationText(1));

        // The test expects three seconds gone 2050 ms after the tap, and later one second for 1050
        // ms of resumed running.
        idle(2050);
        assertEquals("03:57", timeLeft(row));
        assertEquals("Time left: 03:57", notificationText(1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.timeLeft).getVisibility());

        // While a countdown runs, the categories button only shows a toast.
        timers.getView().findViewById(R.id.addCat).performClick();
        assertEquals("Unavailable while a timer is running", ShadowToast.getTextOfLatestToast());

        // The start button toggles pause: 3000 ms paused leave 03:57, and a second press resumes.
        row.findViewById(R.id.start).performClick();
        idle(3000);
        assertEquals("03:57", timeLeft(row));
        row.findViewById(R.id.start).performClick();
        idle(1050);
        assertEquals("03:56", timeLeft(row));

        // Reset restores the full time and leaves the timer stopped, so 2000 ms later it still
        // reads 04:00.
        row.findViewById(R.id.reset).performClick();
        idle(2000);
        assertEquals("04:00", timeLeft(row));

        // Closing removes notification 1, shows the static time again and re-enables the list.
        row.findViewById(R.id.close).performClick();
        idle(500);
        assertNull(notificationText(1));
        assertEquals(View.GONE, row.findViewById(R.id.timeLeft).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.time).getVisibility());
        assertTrue(timers.lst.isEnabled());

        // counter_list is stored as Gson JSON; one open of Poached must count 1 and every other
        // stored entry 0.
        List<ArrayTimer> counters = new Gson().fromJson(prefs().getString("counter_list", ""),
                new TypeToken<List<ArrayTimer>>() {}.getType());
        for (ArrayTimer counter : counters) {
            assertEquals(counter.getName(), counter.getName().equals("Poached") ? 1 : 0, counter.getCounter());
        }
    }

    /**
     * Green, Poached, Boiled (firm) and Moderate cover one-, two- and three-digit minutes; each
     * reads with at least two minute digits. Each is closed before the next opens, so one
     * countdown runs at a time.
     */
    @Test
    public void timesAreReadAsMSsMmSsAndMmmSs() {
        TimersTab timers = startWithCategories();
        for (String[] timer : new String[][]{{"Green", "01:00"}, {"Poached", "04:00"},
                {"Boiled (firm)", "12:00"}, {"Moderate", "120:00"}}) {
            View row = tapTimer(timers, timer[0]);
            assertEquals(timer[1], timeLeft(row));
            row.findViewById(R.id.close).performClick();
            idle(500);
        }
    }

    @Test
    public void finishedTimersRingThroughTheAlarmReceiver() {
        // Green lasts one minute, so after 61000 ms the row is back to its idle state and the list
        // is enabled again.
        TimersTab timers = startWithCategories();
        View row = tapTimer(timers, "Green");
        idle(61000);
        assertEquals(View.GONE, row.findViewById(R.id.timeLeft).getVisibility());
        assertTrue(timers.lst.isEnabled());

        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // The finished timer leaves an alarm scheduled; sending it runs AlarmReceiver, which posts
        // the time's up notification on id 1 and takes a wake lock.
        sendNextAlarm(alarms);
        assertEquals("Time's up! Your timer has finished.", notificationText(1));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // An own timer rings on its own notification, 2.
        ProfileTabTest.addTimer(this, "Nap", "", "2");
        // Nap lasts two seconds, so 2500 ms ends it; its alarm rings on id 2 and leaves
        // notification 1 in place.
        View own = tapRow(tab(ProfileTab.class).cstLst, 0);
        idle(2500);
        assertEquals(View.GONE, own.findViewById(R.id.timeLeft).getVisibility());
        sendNextAlarm(alarms);
        assertEquals("Time's up! Your timer has finished.", notificationText(2));
        assertEquals("Time's up! Your timer has finished.", notificationText(1));
    }

    /**
     * Both tabs start a timer, then the screen turns; the test expects no alarm scheduled after
     * the one-minute timer would have ended.
     */
    @Test
    public void turningTheScreenWhileTimersRunEndsThemWithTheOldScreen() {
        startWithCategories();
        tapTimer(tab(TimersTab.class), "Green");
        ProfileTabTest.addTimer(this, "Nap", "", "2");
        tapRow(tab(ProfileTab.class).cstLst, 0);
        rotate();
        idle(61000);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /**
     * The shadow AlarmManager only records alarms, so the pending intent is sent directly; send
     * throws a checked exception, hence the wrap. Clearing makes the next call take the next alarm
     * and not the same one, and the idle delivers the broadcast.
     */
    private static void sendNextAlarm(AlarmManager alarms) {
        try {
            shadowOf(alarms).getNextScheduledAlarm().operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(alarms).getScheduledAlarms().clear();
        idle(100);
    }

    /**
     * Using Boiled (firm) once and starting Home again puts it in the grid as its only cell, with
     * the no-frequent text hidden.
     */
    @Test
    public void mostUsedGridShowsUsedTimersAndScrollsToThem() {
        TimersTab timers = startWithCategories();
        View row = tapTimer(timers, "Boiled (firm)");
        row.findViewById(R.id.close).performClick();
        idle(500);

        startHome();
        timers = tab(TimersTab.class);
        GridView grid = timers.getView().findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, timers.getView().findViewById(R.id.noFrequent).getVisibility());
        assertEquals(1, grid.getCount());
        assertEquals("Boiled (firm)", ((ArrayTimer) grid.getItemAtPosition(0)).getName());

        ShadowToast.reset();
        assertEquals(0, timers.lst.getFirstVisiblePosition());
        // Clicking the cell scrolls the list so the timer's row is first visible, with no toast;
        // while Green runs, the same click only toasts.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle(2000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(position(timers.lst, "Boiled (firm)"), timers.lst.getFirstVisiblePosition());

        tapTimer(timers, "Green");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("Unavailable while a timer is running", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only Rice is stored as checked, and Poached is the only counted timer, so its grid cell has
     * no row to scroll to and gives the removed toast.
     */
    @Test
    public void mostUsedGridToastsForAHiddenCategory() {
        prefs().edit().putBoolean("addedCustomItems", true).putBoolean("RiceCB", true).commit();
        ArrayList<ArrayTimer> counters = new ArrayList<>();
        counters.add(new ArrayTimer("Poached", "4:00", "", 3));
        prefs().edit().putString("counter_list", new Gson().toJson(counters))
                .putBoolean("saveStateCounter", true).commit();
        startHome();
        GridView grid = tab(TimersTab.class).getView().findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("It seems that you removed this timer from your list 🤔",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mostUsedPickTakesAtMostSixUsedTimersInOrder() {
        // Nine timers t8 to t0 sorted by use, counters 8 down to 0.
        ArrayList<ArrayTimer> sorted = new ArrayList<>();
        for (int count = 8; count >= 0; count--) {
            sorted.add(new ArrayTimer("t" + count, "1:00", "", count));
        }
        // The first six are taken in order, t8 to t3.
        ArrayList<ArrayTimer> picked = new TimersTab().getFrequentlyUsed(sorted);
        assertEquals(6, picked.size());
        assertEquals("t8", picked.get(0).getName());
        assertEquals("t3", picked.get(5).getName());

        // Left with t2, t1 and t0, only two are picked, so a timer never used is not shown.
        sorted.subList(0, 6).clear();
        assertEquals(2, new TimersTab().getFrequentlyUsed(sorted).size());
    }
}
