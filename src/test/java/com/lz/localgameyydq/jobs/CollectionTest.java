/*
 * Collects two sayings from the list tab, then checks 收藏夹. Both are listed with count 2 of
 * capacity 20. Un-starring one drops the count and the DB to 1. Watching the ad raises capacity to
 * 30, and 我的 shows the new count. Removing the last one through the DB gives the empty page.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.activity.MyCollectionActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.db.DbService;

import org.junit.Test;

/** 我的 → 收藏夹. */
public class CollectionTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ImageView star(RecyclerView list, int position) {
        // The row at that adapter position must be bound: findViewHolderForAdapterPosition returns
        // null otherwise, and this throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_sc);
    }

    @Test
    public void collectedSayingsAreListedWithCountAndCapacity_uncollectAndExpandByAd_emptyPageWhenNone() {
        IndexActivity activity = startApp();
        DbService db = DbService.getInstance(activity);
        tap("rl_menu_yy");
        RecyclerView yyList = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
        // More than two rows, so both stars tapped below exist.
        host.waitFor("rows", () -> yyList.getChildCount() > 2);
        for (int i = 0; i < 2; i++) {
            ImageView star = star(yyList, i);
            star.performClick();
            // SayingListTest.starOn tells when the star shows as collected.
            host.waitFor("star on", () -> SayingListTest.starOn(star));
        }
        assertEquals(2, db.queryCollectYyCnt());

        tap("rl_menu_mine");
        tap("收藏夹");
        MyCollectionActivity page = (MyCollectionActivity) host.top();
        View root = page.getWindow().getDecorView();
        host.waitFor("the list", () -> shows("朝霞不出门，晚霞行千里"));
        assertTrue(shows("一场秋雨，一场寒"));
        assertEquals("2", text(root, R.id.tv_current_cnt));
        assertEquals("/20", text(root, R.id.tv_rongliang_cnt));

        // un-collect one: the count drops, the DB follows
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // Un-starring from the collection page lowers the shown count, and the DB follows.
        star(list, 0).performClick();
        host.waitFor("count 1", () -> text(root, R.id.tv_current_cnt).equals("1"));
        assertEquals(1, db.queryCollectYyCnt());

        // expand by ad: +10
        tap("扩容");
        assertTrue(shows("看一段视频，收藏容量增加10条"));
        tap("看视频扩容");
        assertEquals("已增加10条收藏容量!", toast());
        // 20 plus the ad's 10, and the stored capacity matches.
        assertEquals("/30", text(root, R.id.tv_rongliang_cnt));
        assertEquals(30, SharedPreferencesUtil.getInstance(activity).getMaxCollectionVolumeByUser());
        assertEquals(View.GONE, root.findViewById(R.id.fl_kuorong_page).getVisibility());

        // back on 我的 the collection count is read again
        page.finish();
        // Finishing the page brings 我的 (fragment 3) back, and it reads the count again.
        host.step();
        View mine = activity.getSupportFragmentManager().getFragments().get(3).getView();
        host.waitFor("mine count", () -> text(mine, R.id.tv_collection_cnt).equals("1"));

        // none left: the empty page
        db.removeCollectYy(db.queryAllCollectYy().get(0).getYyid());
        // The last one was removed through the DB, not the UI, so the page must read the DB when
        // it opens to show the empty state.
        tap("收藏夹");
        host.waitFor("empty page", () -> shows("收藏夹还是空的"));
        assertEquals(View.GONE, host.top().findViewById(R.id.ll_collection_info).getVisibility());
    }
}
