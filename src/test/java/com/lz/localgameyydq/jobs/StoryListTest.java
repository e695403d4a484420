/*
 * Walks the 典故 tab. An open row leads to YYDetailActivity. The fourth row, covered by fl_ad, opens
 * after an ad and stays unlocked in per-user preferences. A page request that fails while the list
 * sits at its end is sent again once the user scrolls away and back, giving 20 stories plus one
 * extra adapter item. The next page brings 30, an empty page stops the growth, and 解锁全部 opens
 * CzVipActivity.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.StandIn;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.CzVipActivity;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.activity.YYDetailActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

/** The 典故 tab. */
public class StoryListTest extends AppTest {
    private RecyclerView list;

    /**
     * findViewHolderForAdapterPosition returns null for a position not laid out, so row gives null
     * for rows off screen.
     */
    private View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * "" for a missing row or title lets waitFor poll before the rows are laid out.
     */
    private String title(int position) {
        View row = row(position);
        TextView title = row == null ? null : row.findViewById(R.id.tv_yy);
        return title == null ? "" : title.getText().toString();
    }

    /**
     * Closes the top activity and checks that the tab's activity is back on top.
     */
    private void backTo(IndexActivity activity) {
        host.top().finish();
        host.step();
        assertEquals(activity, host.top());
    }

    @Test
    public void storiesLoadPageByPage_lockedRowOpensAfterAnAd_unlockAllOpensTheVipPage() throws Exception {
        IndexActivity activity = startApp();
        tap("rl_menu_dg");
        list = activity.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.recyclerview);
        host.waitFor("first page", () -> title(0).equals("朝霞不出门，晚霞行千里"));
        assertTrue(shows("解锁全部 >"));

        // an open row goes straight to the detail
        row(0).findViewById(R.id.fl_item).performClick();
        host.step();
        assertTrue(host.top() instanceof YYDetailActivity);
        // The detail shows the saying with its comma turned into a line break; the locked row
        // below is checked the same way.
        assertTrue(shows("朝霞不出门\n晚霞行千里"));
        backTo(activity);

        // the fourth story is locked: an ad unlocks it for good and opens it
        View overlay = row(3).findViewById(R.id.fl_ad);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        String lockedTitle = title(3);
        row(3).findViewById(R.id.fl_item).performClick();
        host.step();
        assertEquals("观看广告，解锁此典故！", toast());
        assertTrue(host.top() instanceof YYDetailActivity);
        assertTrue(shows(lockedTitle.replace("，", "\n")));
        assertEquals(View.GONE, overlay.getVisibility());
        backTo(activity);
        // The unlock is kept in preferences under story id 104.
        assertTrue(SharedPreferencesUtil.getInstance(activity).getDgUnlockByUser("104"));

        // a page that fails to come is asked for again when the user comes back to the end
        StandIn.serverDown();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The failed request finishes before serverBack, so the list sees the failure and not a
        // late success.
        backgroundDone();
        serverBack();
        // Scrolling away and back to the end is what sends the request again.
        list.scrollBy(0, -3000);
        list.scrollBy(0, 3000);
        host.waitFor("page 2", () -> list.getAdapter().getItemCount() == 20 + 1);
        list.scrollToPosition(10);
        // The step lays out the rows after the scroll so title(10) finds a holder.
        host.step();
        assertEquals(server.stories.get(10).yanyu(), title(10));

        // scrolling to the end loads the next page (30 stories), then an empty page ends the list
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.waitFor("30 rows", () -> list.getAdapter().getItemCount() == 30 + 1);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Gives the empty page time to arrive; the count must stay at 31.
        host.settle(500);
        assertEquals(30 + 1, list.getAdapter().getItemCount());

        tap("解锁全部 >");
        assertTrue(host.top() instanceof CzVipActivity);
    }
}
