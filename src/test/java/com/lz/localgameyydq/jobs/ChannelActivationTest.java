/*
 * Sets the channel id to 1 in the package's meta-data before launch, then checks the activation
 * overlay. It shows at start. A tap hides it, stores the activated flag and leads to a reward ad
 * reported with scene "jh" for this user. A second launch after Singletons.reset keeps the overlay
 * hidden.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.Singletons;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Channel activation (the shipped manifest says 0; this test's package info says 1). */
public class ChannelActivationTest extends AppTest {

    @Test
    public void onTheChannelTheOverlayShowsUntilTapped_thenActivatedWithTheRewardAd() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Changed before startApp so the app reads 1 when it starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putInt("PCDD_CHANNEL_ID", 1);
        IndexActivity app = startApp();
        assertEquals(View.VISIBLE, app.findViewById(R.id.fl_jihuo).getVisibility());

        tap("iv_jihuo");
        assertEquals(View.GONE, app.findViewById(R.id.fl_jihuo).getVisibility());
        assertTrue(SharedPreferencesUtil.getInstance(app).getJiHuoStatus());
        String userid = SharedPreferencesUtil.getInstance(app).getUserid();
        host.waitFor("the reward ad's report", () -> server.adReports.stream()
                .anyMatch(r -> "jh".equals(r.scene) && userid.equals(r.userid)));

        // next launch: activated already
        app.finish();
        // Lets the finish run before static state is cleared.
        host.step();
        // Statics are dropped while stored data stays, so the relaunch reads the stored activation
        // as a new process would.
        Singletons.reset();
        IndexActivity again = host.launch(IndexActivity.class);
        host.waitFor("the four tabs", () -> again.getSupportFragmentManager().getFragments().size() == 4);
        assertEquals(View.GONE, again.findViewById(R.id.fl_jihuo).getVisibility());
    }
}
