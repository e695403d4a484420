/*
 * Opens the bank list from the 闯关 tile and checks it against server.classes. The list must be a
 * two-column grid with each card coloured by its bank's bgcolor. A bank with islock "1" opens
 * CGActivity after an ad and stays unlocked for the user. An open bank opens directly.
 * openedClassid waits for CGActivity and reads its classid extra, which ties the level opened to
 * the bank tapped.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.CGActivity;
import com.lz.localgameyydq.activity.SelectTiKuActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import stubserver.GameServer;

/** The question banks (SelectTiKuActivity). */
public class QuestionBankTest extends AppTest {

    private void openBanks() {
        startApp();
        tap("iv_chuangguan");
        // The first bank's name on screen means the list has loaded.
        host.waitFor("the banks", () -> host.top() instanceof SelectTiKuActivity && find(server.classes.get(0).classname) != null);
    }

    private String openedClassid() {
        host.waitFor("CGActivity", () -> host.top() instanceof CGActivity);
        return host.top().getIntent().getStringExtra("classid");
    }

    @Test
    public void banksShowInTwoColumnsInTheirOwnColours_aLockedBankOpensAfterTheAd_anOpenBankAtOnce() {
        openBanks();
        RecyclerView grid = (RecyclerView) find("recyclerview");
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (GameServer.YyClass c : server.classes) {
            // The name's parent must be the fl_container card, whose GradientDrawable holds the
            // colour.
            View card = (View) find(c.classname).getParent();
            assertEquals(R.id.fl_container, card.getId());
            assertEquals(c.classname, Color.parseColor(c.bgcolor),
                    ((GradientDrawable) card.getBackground()).getColor().getDefaultColor());
        }

        // get() fails the test if the server lists no locked bank.
        GameServer.YyClass locked = server.classes.stream().filter(c -> c.islock.equals("1")).findFirst().get();
        String userid = SharedPreferencesUtil.getInstance(host.top()).getUserid();
        tap(locked.classname);
        assertEquals(locked.classid, openedClassid());
        assertEquals("观看完整广告解锁题库", toast());
        assertTrue(SharedPreferencesUtil.getInstance(host.top()).getUnlockStatusByUser(locked.classid));
        // addTili +1 on the full 5, then the level takes 1
        host.waitFor("stamina taken", () -> "5".equals(((TextView) find("tv_tili_count")).getText().toString()));
        // The server record is back at GameServer.MAX_TILI.
        assertEquals(GameServer.MAX_TILI, server.user(userid).stamina.get("cg").points);

        // Returns to the bank list before the open bank is tapped.
        host.top().onBackPressed();
        host.step();
        // Index 1 is expected to be an open bank.
        GameServer.YyClass open = server.classes.get(1);
        tap(open.classname);
        assertEquals(open.classid, openedClassid());
    }
}
