/*
 * Works through the 谚语 tab. A row's star adds the saying to the local collection, and a second tap
 * removes it. Then 换一批 is tapped until the free refreshes run out. Each refresh that works raises
 * the stored page number and shows one toast, while the fourth shows the no-chance float and
 * leaves both unchanged. The ad behind fl_get_more_chance clears the spent count and loads page 4.
 * The expected toast total is kept in a local counter raised before each wait, so a missing or
 * extra toast stalls the next wait.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.db.DbService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 谚语 tab. */
public class SayingListTest extends AppTest {
    /**
     * Set by the test before any helper runs.
     */
    private IndexActivity activity;
    /**
     * The RecyclerView of the 谚语 fragment; firstRow reads from it.
     */
    private RecyclerView list;

    /**
     * Gives "" while the list has no children, so waitFor can poll before the rows arrive.
     */
    private String firstRow() {
        View row = list.getChildAt(0);
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv_yy)).getText().toString();
    }

    /**
     * The star counts as on when its drawable came from yy_btn_sced.
     */
    static boolean starOn(ImageView star) {
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.yy_btn_sced;
    }

    /** Waits out the button's lock (app clock), then taps 换一批. */
    private void refresh() throws InterruptedException {
        advance(1600);
        tap("换一批");
    }

    /**
     * Waits until the total number of toasts shown equals count, not just grows.
     */
    private void waitForToast(int count) {
        host.waitFor("toast " + count, () -> ShadowToast.shownToastCount() == count);
    }

    @Test
    public void rowsCollectAndRefreshUntilTheFreeRefreshesAreSpent_thenAnAdGivesMore() throws Exception {
        activity = startApp();
        tap("rl_menu_yy");
        // Fragment index 1 is the 谚语 tab.
        list = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
        host.waitFor("rows", () -> firstRow().equals("朝霞不出门，晚霞行千里"));
        assertTrue(shows("朝霞不出门，晚霞行千里"));

        // the star collects into the local DB, a second tap removes it
        ImageView star = list.getChildAt(0).findViewById(R.id.iv_sc);
        star.performClick();
        host.waitFor("star on", () -> starOn(star));
        // The first row is saying 101.
        assertTrue(DbService.getInstance(activity).hasCollectYy("101"));
        star.performClick();
        host.waitFor("star off", () -> !starOn(star));
        assertFalse(DbService.getInstance(activity).hasCollectYy("101"));

        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(activity);
        int toasts = ShadowToast.shownToastCount();
        refresh();
        waitForToast(++toasts);
        assertEquals("更换成功！", toast());
        // The first refresh moves to page 1; after three it is page 3.
        assertEquals(1, prefs.getYYPageNumByUser());
        host.waitFor("page 1", () -> firstRow().equals("害人之心不可有，防人之心不可无"));

        refresh();
        waitForToast(++toasts);
        refresh();
        waitForToast(++toasts);
        View noChance = activity.findViewById(R.id.fl_no_refresh_chance);
        assertEquals(View.GONE, noChance.getVisibility());

        // the fourth refresh of the day (tl_num 3): the no-chance float, the page stays
        refresh();
        assertEquals(View.VISIBLE, noChance.getVisibility());
        // The refused refresh keeps page 3 and adds no toast.
        assertEquals(3, prefs.getYYPageNumByUser());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // an ad resets the count and loads the next page
        tap("fl_get_more_chance");
        waitForToast(++toasts);
        assertEquals(View.GONE, noChance.getVisibility());
        assertEquals(4, prefs.getYYPageNumByUser());
        assertEquals(0, prefs.getSpendRefreshChanceCntByUser());
        // while the next page is on its way the list is empty, and the user may scroll it
        advance(1600);
        host.press("换一批");
        // Runs main-looper tasks one at a time until the adapter empties or 10 s of real time
        // pass, stopping between the clearing and the new page.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The scroll happens while the list is empty; the refresh must still end with its toast
        // and no float.
        list.scrollBy(0, 600);
        waitForToast(++toasts);
        assertFalse(noChance.getVisibility() == View.VISIBLE);
    }
}
