package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.activity.SplashActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;

/**
 * Splash on return. The app times the cooldown with System.currentTimeMillis(), which under
 * Robolectric is the machine's real clock: advance() moves only the looper's clock (which runs the
 * process lifecycle's delayed pause and the fade). So the test sets the stand-in's kp_cd_sec and
 * waits that long in real time.
 */
public class SplashOnReturnTest extends AppTest {

    @After
    public void usualCooldown() {
        server.splashCooldownSec = 30;
    }

    @Test
    public void afterTheCooldownTheSplashAdShowsFadesAndCloses() throws InterruptedException {
        server.splashCooldownSec = 1;
        IndexActivity app = startApp();
        String userid = SharedPreferencesUtil.getInstance(app).getUserid();
        Thread.sleep(1100);

        leaveAndReturn();
        Activity splash = host.launched.get(host.launched.size() - 1);
        assertTrue(splash instanceof SplashActivity);
        assertEquals("faded", View.GONE, splash.findViewById(R.id.ll_splashad).getVisibility());
        assertTrue("closed", splash.isDestroyed());
        assertSame(app, host.top());
        host.waitFor("the splash ad's report", () -> server.adReports.stream()
                .anyMatch(r -> "kp2".equals(r.scene) && userid.equals(r.userid)));
    }

    @Test
    public void withinTheCooldownNoSplash() {
        server.splashCooldownSec = 3600;
        IndexActivity app = startApp();
        leaveAndReturn();
        assertFalse(host.launched.stream().anyMatch(a -> a instanceof SplashActivity));
        assertSame(app, host.top());
    }

    @Test
    public void aClosedAppShowsNoSplashWhenOpenedAgain() throws InterruptedException {
        server.splashCooldownSec = 1;
        IndexActivity closed = startApp();
        host.back();
        host.back();
        assertTrue(closed.isDestroyed());
        advance(1000);
        Thread.sleep(1100);

        startApp();
        assertFalse(host.launched.stream().anyMatch(a -> a instanceof SplashActivity));
    }

    /** Leaves the app for a second (the process lifecycle reports the stop after 700 ms), then comes back. */
    private void leaveAndReturn() {
        host.toBackground();
        advance(1000);
        host.toForeground();
    }
}
