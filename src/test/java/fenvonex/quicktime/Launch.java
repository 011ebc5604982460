package fenvonex.quicktime;

import org.junit.Test;

/**
 * The README's start command: launches Home under Robolectric, the host here, and prints what its
 * screen shows. Not a test; surefire runs it only when asked with -Dtest=Launch.
 */
public class Launch extends HomeTestBase {

    @Test
    public void launchHome() {
        startHome();
        System.out.println("== Home ==\n" + screenText(home.getWindow().getDecorView()));
        TimersTab timers = tab(TimersTab.class);
        if (timers.mDialog.isShowing()) {
            System.out.println("== Categories dialog ==\n" + screenText(timers.mDialog.getWindow().getDecorView()));
        }
    }
}
