/*
 * Checks the daily check-in. A three-day streak ending yesterday is kept on 首页. Five levels
 * answered from the server's sayings lead to the finish page, and the streak becomes 4. A second
 * tap the same day is refused with a toast.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.CGActivity;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.start.Host;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import stubserver.GameServer;

/** The daily check-in. */
public class CheckInTest extends AppTest {

    private String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The streak on 首页 (我的 has a tv_dk_days of its own). */
    private static String homeDays(IndexActivity index) {
        // Fragment 0 is 首页; searching only its view skips the other tv_dk_days on 我的.
        View home = index.getSupportFragmentManager().getFragments().get(0).getView();
        return ((TextView) home.findViewById(R.id.tv_dk_days)).getText().toString();
    }

    @Test
    public void checkInAnswersTheDaysWords_streakCountsUp_secondTryTheSameDayIsTurnedAway() {
        IndexActivity index = startApp();
        assertEquals("0", homeDays(index));
        // checked in yesterday, three days in a row: the streak holds when 首页 shows again
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(index);
        // Now minus 24 hours lands on the previous calendar day, so the stored streak of 3 still
        // counts.
        prefs.setLastDkTimeByUser(System.currentTimeMillis() - 24 * 3600 * 1000L);
        prefs.setDkDaysByUser(3);
        // Leaving 首页 for 我的 and coming back makes it read the stored values again.
        tap("rl_menu_mine");
        tap("rl_menu_index");
        assertEquals("3", homeDays(index));

        tap("ll_dk_container");
        host.waitFor("the check-in page", () -> host.top() instanceof CGActivity);
        Set<String> answered = new HashSet<>();
        for (int level = 1; level <= 5; level++) {
            String n = String.valueOf(level);
            // Waits until the level label reads n and the answer row has cells.
            host.waitFor("word " + n, () -> text("tv_current_level").equals(n) && !ChuangGuanTest.cells(find("ll_midi")).isEmpty());
            // The shown first half, with its full-width comma removed, is matched to a saying's
            // mimian to find the answer.
            String mimian = String.join("", Host.texts(find("ll_mimian"))).replace("，", "");
            GameServer.Saying s = server.sayings.stream().filter(x -> x.mimian.equals(mimian)).findFirst().get();
            answered.add(s.yyid);
            ChuangGuanTest.answer(host, ChuangGuanTest.cells(find("ll_midi")), s.midi, true);
            assertTrue(shows("答对了"));
            // 2.1 s of clock lets the page move on from the right-answer state to the next level.
            advance(2100);
        }
        host.waitFor("the finish page", () -> find("fl_dk_end") != null);
        assertTrue(shows("今日打卡完成"));
        assertEquals("5", text("tv_dk_end_has_dati"));
        // All five yyids differ, so no saying was asked twice.
        assertEquals("five different words", 5, answered.size());

        tap("tv_dk_end_close");
        assertTrue(host.top() instanceof IndexActivity);
        assertEquals("4", homeDays(index));
        assertEquals(4, prefs.getDkDaysByUser());

        tap("ll_dk_container");
        assertEquals("请明日再来", toast());
        assertTrue(host.top() instanceof IndexActivity);
    }
}
