/*
 * Drives one 看意思 level from the home tile to level 2. It checks the meaning shown against the
 * first saying on the server, and checks that this mode's stamina is tracked apart from 闯关. It
 * then answers wrongly and rightly through ChuangGuanTest's helpers, which read the tile row as a
 * string. Before level 2 appears, the server must hold the reported progress and the background
 * work must be released.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.activity.KysActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import stubserver.GameServer;

/** 看意思 levels (KysActivity). */
public class KanYiSiTest extends AppTest {

    /**
     * Finds the view by its id name and casts it, so the id must name a TextView.
     */
    private String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void theMeaningIsShown_bothHalvesAreFilled_wrongResets_rightGoesOnWithItsOwnStamina() {
        startApp();
        String userid = SharedPreferencesUtil.getInstance(host.top()).getUserid();
        tap("iv_kanyisi");
        // Polls until KysActivity is on top and its level counter reads "1".
        host.waitFor("level 1", () -> host.top() instanceof KysActivity && text("tv_current_level").equals("1"));
        GameServer.Saying s = server.sayings.get(0);
        String answer = s.mimian + s.midi;
        assertEquals(s.sy, text("tv_shiyi"));
        assertEquals("4", text("tv_tili_count"));
        assertEquals(4, server.user(userid).stamina.get("kys").points);
        assertNull("闯关 stamina untouched", server.user(userid).stamina.get("cg"));
        String cells = ChuangGuanTest.cells(find("ll_midi"));
        // One character per answer character, each from the answer or '_' for a blank, with a
        // blank in both halves: for mimian "ab" and midi "cd", "a__d" passes.
        assertTrue(cells, cells.length() == answer.length() && cells.matches("[" + answer + "_]*")
                && cells.substring(0, s.mimian.length()).contains("_") && cells.substring(s.mimian.length()).contains("_"));

        ChuangGuanTest.answer(host, cells, answer, false);
        assertTrue(shows("答错了"));
        // Moves the app clock past the wrong-answer message before the tiles are compared with
        // their first state.
        advance(2100);
        assertEquals("tiles reset", cells, ChuangGuanTest.cells(find("ll_midi")));

        tap("fl_tishi_btn");
        advance(500);
        tap("开通会员，免广告看提示"); // the VIP page, left without paying: the popup still answers
        host.back();
        tap("看视频得提示");
        assertEquals(View.VISIBLE, find("fl_tishi_fuceng").getVisibility());

        ChuangGuanTest.answer(host, cells, answer, true);
        assertTrue(shows("答对了"));
        // Waits for the server to store kys progress 1 before the background work is let go.
        host.waitFor("level reported", () -> server.user(userid).progress.getOrDefault("kys", 0) == 1);
        backgroundDone(); // the app goes on once its report is answered
        advance(2100);
        host.waitFor("level 2", () -> text("tv_current_level").equals("2"));
        // Entering the new level takes one point from this mode's own stamina, 4 to 3.
        assertEquals(3, server.user(userid).stamina.get("kys").points);
        assertEquals("3", text("tv_tili_count"));
    }
}
