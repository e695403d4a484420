/*
 * Seeds the local store and the server user before the 我的 tab opens. The seed is a four-day
 * check-in streak stamped now, three learned entries (101 in two modes, 102 once), one collected
 * saying and per-mode progress. The tab shows cg level 5, matching the cg:1 and cg:2 progress 3 +
 * 2, while kys, js and sj show their stored values. The counts and the logged-out header follow.
 * Moving the last check-in two days back and reopening the tab shows a streak of 0 and writes it
 * back.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.db.DbService;

import org.junit.Test;

import java.util.Map;

/** The 我的 tab. */
public class MinePageTest extends AppTest {
    /**
     * Root view of the 我的 fragment, set once the tab is open; text() reads only from it.
     */
    private View page;

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStreakCountsLevelsTheLoggedOutHeaderAndTheVipCard_aBrokenStreakIsReset() {
        IndexActivity activity = startApp();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(activity);
        prefs.setDkDaysByUser(4);
        prefs.setLastDkTimeByUser(System.currentTimeMillis());
        DbService db = DbService.getInstance(activity);
        db.insertYYid("101", "cg");
        db.insertYYid("101", "kys");
        db.insertYYid("102", "cg");
        YYBean bean = new YYBean();
        bean.setYyid("201");
        bean.setYanyu("%E8%B7%AF");
        db.insertCollectYY(bean);
        Map<String, Integer> progress = server.user(prefs.getUserid()).progress;
        progress.put("cg:1", 3);
        progress.put("cg:2", 2);
        progress.put("kys", 4);
        progress.put("js", 7);
        progress.put("sj", 1);

        tap("rl_menu_mine");
        // Index 3 is the fourth fragment, the 我的 tab.
        page = activity.getSupportFragmentManager().getFragments().get(3).getView();
        // Levels come from the server, so the test polls instead of reading once.
        host.waitFor("levels", () -> text(R.id.tv_cg_level).equals("5"));
        assertEquals("4", text(R.id.tv_kys_level));
        assertEquals("7", text(R.id.tv_js_level));
        assertEquals("1", text(R.id.tv_sj_level));
        host.waitFor("counts", () -> text(R.id.tv_collection_cnt).equals("1"));
        assertEquals("2", text(R.id.tv_learn_cnts));
        assertEquals("4", text(R.id.tv_dk_days));

        // logged out: the login area, no nickname, no logout; the VIP card offers the upgrade
        assertTrue(shows("微信登录"));
        assertEquals(View.GONE, page.findViewById(R.id.tv_nick_name).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_logout).getVisibility());
        assertEquals("尊享专属权益", text(R.id.tv_vip_info));
        assertEquals("升级", text(R.id.tv_vip_btn));

        // last check-in two days ago: the streak is broken and stored as 0
        prefs.setLastDkTimeByUser(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        // Switching away and back makes the tab read the streak again.
        tap("rl_menu_index");
        tap("rl_menu_mine");
        assertEquals("0", text(R.id.tv_dk_days));
        assertEquals(0, prefs.getDkDaysByUser());
    }
}
