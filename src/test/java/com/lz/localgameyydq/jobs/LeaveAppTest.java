package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Leaving the app with the back key. The app times the two presses with
 * System.currentTimeMillis(), the machine's real clock under Robolectric, so the test waits in
 * real time.
 */
public class LeaveAppTest extends AppTest {

    @Test
    public void secondBackWithinTwoSecondsLeaves_aLaterOneOnlyWarnsAgain() throws InterruptedException {
        IndexActivity app = startApp();
        host.back();
        assertEquals("再按一次退出程序", toast());
        assertFalse(app.isFinishing());
        int toasts = ShadowToast.shownToastCount();

        Thread.sleep(2100);
        host.back();
        assertEquals("warned again", toasts + 1, ShadowToast.shownToastCount());
        assertFalse(app.isFinishing());

        host.back();
        assertTrue(app.isFinishing());
    }
}
