package fenvonex.quicktime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Starts Home as the launcher does and reaches into its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {
    ActivityController<Home> controller;
    Home home;

    @Before
    public void resetPremium() {
        Home.purchased = false;
        // Frames run as the clock goes, not whenever the looper idles: otherwise each 100 ms
        // tick's animation moves the clock on and the countdown runs out in one idle.
        ShadowChoreographer.setPaused(true);
    }

    Home startHome() {
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        idle(100);
        return home;
    }

    /** Turns the screen: Home and its tabs are made anew from their saved state. */
    void rotate() {
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        controller = Robolectric.buildActivity(Home.class).setup(state);
        home = controller.get();
        idle(100);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T tab(Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lets the given time pass, a frame's worth at a time, as it would on a device. */
    static void idle(long millis) {
        for (long step; millis > 0; millis -= step) {
            step = Math.min(millis, 16);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
    }

    /** Taps the row at position, scrolling it into view first. */
    static View tapRow(ListView list, int position) {
        list.setSelection(position);
        idle(50);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return row;
    }

    /**
     * The texts that a user sees on a screen, a line each; images by their description. A group
     * outside the window, such as the tab that is not shown, is left out.
     */
    static String screenText(View view) {
        if (view.getVisibility() != View.VISIBLE
                || view instanceof ViewGroup && !view.getGlobalVisibleRect(new Rect())) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        if (view instanceof ImageView && view.getContentDescription() != null) {
            return "[" + view.getContentDescription() + "]\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    static String notificationText(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        return notification == null ? null
                : notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }
}
