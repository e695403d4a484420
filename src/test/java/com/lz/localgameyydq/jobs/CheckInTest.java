package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.CGActivity;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.start.Host;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.GameServer;

/** J5: the daily check-in. */
public class CheckInTest extends AppTest {

    private String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The streak on 首页 (我的 has a tv_dk_days of its own). */
    private static String homeDays(IndexActivity index) {
        View home = index.getSupportFragmentManager().getFragments().get(0).getView();
        return ((TextView) home.findViewById(R.id.tv_dk_days)).getText().toString();
    }

    /** The question's cells in ll_midi (the second half and its full stop), empty for a blank. */
    private static void cells(View v, List<TextView> out) {
        if (v.getId() == R.id.tv_grid) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cells(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Taps the unused tile that shows the character. */
    private void tapTile(char c) {
        ViewGroup tiles = (ViewGroup) find("fl_bottom_grid_container");
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView tv = tiles.getChildAt(i).findViewById(R.id.tv_grid);
            if (tv.getVisibility() == View.VISIBLE && tv.getText().toString().equals(String.valueOf(c))) {
                tiles.getChildAt(i).findViewById(R.id.rl_grid).performClick();
                host.step();
                return;
            }
        }
        throw new AssertionError("no tile " + c);
    }

    @Test
    public void checkInAnswersTheDaysWords_streakCountsUp_secondTryTheSameDayIsTurnedAway() {
        IndexActivity index = startApp();
        assertEquals("0", homeDays(index));
        // checked in yesterday, three days in a row: the streak holds when 首页 shows again
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(index);
        prefs.setLastDkTimeByUser(System.currentTimeMillis() - 24 * 3600 * 1000L);
        prefs.setDkDaysByUser(3);
        tap("rl_menu_mine");
        tap("rl_menu_index");
        assertEquals("3", homeDays(index));

        tap("ll_dk_container");
        host.waitFor("the check-in page", () -> host.top() instanceof CGActivity);
        Set<String> answered = new HashSet<>();
        for (int level = 1; level <= 5; level++) {
            String n = String.valueOf(level);
            List<TextView> cells = new ArrayList<>();
            host.waitFor("word " + n, () -> {
                cells.clear();
                cells(find("ll_midi"), cells);
                return text("tv_current_level").equals(n) && !cells.isEmpty();
            });
            String mimian = String.join("", Host.texts(find("ll_mimian"))).replace("，", "");
            GameServer.Saying s = server.sayings.stream().filter(x -> x.mimian.equals(mimian)).findFirst().get();
            answered.add(s.yyid);
            for (int i = 0; i < s.midi.length(); i++) {
                if (cells.get(i).getText().length() == 0) tapTile(s.midi.charAt(i));
            }
            assertTrue(shows("答对了"));
            advance(2100);
        }
        host.waitFor("the finish page", () -> find("fl_dk_end") != null);
        assertTrue(shows("今日打卡完成"));
        assertEquals("5", text("tv_dk_end_has_dati"));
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
