/*
 * Counts version checks on the server over two launches. On the first launch, with version code 1,
 * tapping every tab adds no second check and no dialog appears. On the second launch, with version
 * code 2, the new-version dialog appears and its button sends a VIEW intent, which host.outside
 * records.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.Singletons;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.start.Host;

import org.junit.After;
import org.junit.Test;

/** Version check. */
public class VersionCheckTest extends AppTest {

    /**
     * This puts the server's version back to 1, so later tests see no new-version dialog.
     */
    @After
    public void sameVersionAgain() {
        server.latestVersionCode = 1;
    }

    @Test
    public void eachLaunchAsksOnce_aNewerVersionIsOfferedAndItsButtonOpensTheDownloadLink() {
        // Checks are counted from this value, so checks made by earlier tests don't count.
        long before = server.versionChecks.get();
        IndexActivity first = startApp();
        for (String tab : new String[]{"rl_menu_yy", "rl_menu_dg", "rl_menu_mine", "rl_menu_index"}) {
            tap(tab);
        }
        host.settle(500);
        assertEquals("asked once", 1, server.versionChecks.get() - before);
        assertNull("same version: no dialog", Host.dialog());

        // next launch, with a newer version on the server
        first.finish();
        host.step();
        // Singletons are cleared so that the second launch does not reuse those of the first.
        Singletons.reset();
        server.latestVersionCode = 2;
        host.launch(IndexActivity.class);
        host.waitFor("the new-version dialog", () -> Host.dialog() != null);
        assertTrue(shows("发现新版本"));
        assertEquals(2, server.versionChecks.get() - before);

        tap("立即更新");
        // The last intent sent out of the app is taken as the one from 立即更新.
        Intent browser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.download.example/down.aspx", browser.getDataString());
    }
}
