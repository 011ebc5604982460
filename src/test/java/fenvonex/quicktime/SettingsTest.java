package fenvonex.quicktime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Settings: the theme switch and the links out. */
public class SettingsTest extends HomeTestBase {

    private Settings openSettings() {
        startHome();
        home.findViewById(R.id.settings).performClick();
        return Robolectric.buildActivity(Settings.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static int cardText(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.cardText, value, true);
        return value.data;
    }

    /** Flips the switch and opens the Home that Settings starts. */
    private Home flipTheme(Settings settings) {
        settings.findViewById(R.id.themeToggle).performClick();
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Home.class.getName(), restart.getComponent().getClassName());
        return Robolectric.buildActivity(Home.class, restart).setup().get();
    }

    @Test
    public void themeSwitchStoresNightModeAndRestartsHomeInThatTheme() {
        Settings settings = openSettings();
        assertEquals(ContextCompat.getColor(home, R.color.cardTextLight), cardText(home));

        Home dark = flipTheme(settings);
        assertTrue(new ThemeSharedPref(dark).loadNightModeState());
        assertEquals(ContextCompat.getColor(dark, R.color.cardTextDark), cardText(dark));
        assertEquals(ContextCompat.getColor(dark, R.color.totalBlack), dark.getWindow().getStatusBarColor());

        Home light = flipTheme(Robolectric.buildActivity(Settings.class).setup().get());
        assertFalse(new ThemeSharedPref(light).loadNightModeState());
        assertEquals(ContextCompat.getColor(light, R.color.cardTextLight), cardText(light));
    }

    @Test
    public void linksOpenTheWebPageAboutAndTheStore() {
        Settings settings = openSettings();
        settings.findViewById(R.id.nokillapp).performClick();
        assertEquals("https://dontkillmyapp.com/", shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        Activity aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
        idle(100);
        String shown = screenText(aboutScreen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("QuickTime") && shown.contains("Version 1.0"));

        settings.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=fenvonex.quicktime",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateFallsBackToTheBrowserWithoutAStoreApp() {
        Settings settings = openSettings();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);

        settings.findViewById(R.id.rate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=fenvonex.quicktime",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
