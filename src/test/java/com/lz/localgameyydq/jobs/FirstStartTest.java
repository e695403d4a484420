/*
 * Checks first start. The privacy dialog appears, and agreeing registers the user on the server
 * and builds the four tabs. A relaunch after Singletons.reset skips the dialog and keeps the
 * stored user id. Declining twice walks through the follow-up dialogs and still lets the user
 * agree on the third.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.Singletons;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.start.Host;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

/** First start. */
public class FirstStartTest extends AppTest {

    @Test
    public void agreeingRegistersTheUserAndBuildsTheTabs_nextLaunchLogsInWithoutAsking() {
        IndexActivity activity = host.launch(IndexActivity.class);
        // One step lets the launch bring up its dialog.
        host.step();
        assertNotNull("privacy dialog", Host.dialog());
        assertTrue(shows("用户协议与隐私政策"));

        tap("同意");
        host.waitFor("the four tabs", () -> activity.getSupportFragmentManager().getFragments().size() == 4);
        String userid = SharedPreferencesUtil.getInstance(activity).getUserid();
        assertNotNull("registered", server.user(userid));
        // A second of clock for the splash to fade.
        advance(1000);
        assertEquals("splash faded", View.GONE, activity.findViewById(com.lz.localgameyydq.R.id.ll_splashad).getVisibility());

        // next launch: a new process with the same stored data
        activity.finish();
        host.step();
        // Statics are cleared while stored prefs stay, as in a new process.
        Singletons.reset();
        IndexActivity again = host.launch(IndexActivity.class);
        host.step();
        assertNull("no privacy dialog the second time", Host.dialog());
        host.waitFor("the four tabs", () -> again.getSupportFragmentManager().getFragments().size() == 4);
        assertEquals("auto-login keeps the user", userid, SharedPreferencesUtil.getInstance(again).getUserid());
    }

    @Test
    public void disagreeingTwiceStillLetsTheUserAgreeOnTheThirdDialog() {
        IndexActivity activity = host.launch(IndexActivity.class);
        host.step();
        tap("不同意");
        assertTrue(shows("仍不同意"));
        tap("仍不同意");
        assertTrue(shows("退出应用"));
        tap("同意");
        host.waitFor("the four tabs", () -> activity.getSupportFragmentManager().getFragments().size() == 4);
        // The activity is not finishing, so the decline path did not close the app.
        assertFalse(activity.isFinishing());
    }
}
