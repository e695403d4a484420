/*
 * Plays SjActivity rounds against GameServer and checks the pages, the stored counts and what
 * reaches the server. The first test stores two plays as spent today and starts a round with
 * start(). round(n) then waits for each saying and fill answers it. Only round 1 is answered
 * right; rounds 2 to 10 are answered wrong. The second test answers while the server is down.
 * Every helper reads views through the sj field, so launch must set it before any helper is
 * called.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.StandIn;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.SjActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.GameServer;

/** A 速记 round. */
public class SuJiTest extends AppTest {
    /**
     * Each test sets this from host.launch before any helper runs; round, fill and text all look
     * up views through it.
     */
    private SjActivity sj;

    @Test
    public void memoriseThenFillTenSayings_theLastFreePlayEndsWithAnAdForMore() {
        startApp();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(host.top());
        // Two plays are stored as spent, stamped with the current time so they count as today's.
        // The start takes one more play, and the test expects it to be the last free one, which is
        // why the result page later offers the VIP.
        prefs.setSpendSjTiLiCntByUser(2);
        prefs.setSpentSjTiliTimeByUser(System.currentTimeMillis());
        sj = host.launch(SjActivity.class);
        start(prefs);

        GameServer.Saying saying = round(1);
        // One more second passes after the start, so that the start page is gone when it is
        // checked.
        advance(1000);
        assertEquals("start page faded", View.GONE, sj.findViewById(R.id.ll_sj_start_page).getVisibility());
        assertTrue(shows("记住这条谚语"));
        // The saying is shown as its first half, a full-width comma and a line break, then the
        // second half and a full-width stop. For example, "三个臭皮匠" and "顶个诸葛亮" are shown as two
        // lines.
        assertEquals(saying.mimian + "，\n" + saying.midi + "。", text(R.id.tv_yanyu));
        // Ten one-second ticks use up the memorising time, after which the blanks are shown.
        for (int second = 1; second <= 10; second++) advance(1000);
        assertEquals("memorising time over", View.GONE, sj.findViewById(R.id.ll_remenber_page).getVisibility());
        // Round 1 is the only round answered right, so the best result checked on the result page
        // is 1.
        fill(saying, true);
        assertTrue("答对了", sj.findViewById(R.id.fl_top_right).isShown());
        // The level reaches the server asynchronously, so this polls until the user's "sj"
        // progress on the server is 1.
        host.waitFor("level reported", () -> server.user(prefs.getUserid()).progress.getOrDefault("sj", 0) == 1);

        // Nine more rounds are each answered wrong, which makes 10 rounds with 1 right answer.
        for (int n = 2; n <= 10; n++) {
            saying = round(n);
            assertTrue(sj.findViewById(R.id.ll_remenber_page).isShown());
            // This skips the rest of the memorising time, so the wrong answer is checked without
            // waiting ten seconds.
            tap("记住了，开始答题");
            advance(1000);
            fill(saying, false);
            assertTrue("the right answer is shown", sj.findViewById(R.id.fl_answer_float).isShown());
            assertEquals(saying.mimian + "，\n" + saying.midi + "。", text(R.id.tv_yanyu_answer));
        }
        // Each poll moves the main looper 100 ms until the result float is shown.
        host.waitFor("the result page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return sj.findViewById(R.id.fl_time_end_float).isShown();
        });
        advance(500);
        assertEquals("10", text(R.id.tv_time_end_has_dati));
        assertEquals("1", text(R.id.tv_time_end_best_dati));
        assertEquals("1", prefs.getSuJiBestResultByUser());
        assertTrue("no free play left: the VIP offer", shows("开通会员，无限挑战"));

        // No free play is left here. The test expects the replay to report an ad with the scene
        // "replay_sj" and then to leave the stored count at 1.
        tap("再来一局");
        round(1);
        assertFalse(sj.findViewById(R.id.fl_time_end_float).isShown());
        assertEquals("the ad resets the count, the replay takes one", 1, prefs.getSpendSjTiLiCntByUser());
        host.waitFor("the ad reported", () -> server.adReports.stream().anyMatch(r -> r.scene.equals("replay_sj")));
    }

    @Test
    public void aLostReportDoesNotStopTheRound() throws Exception {
        startApp();
        sj = host.launch(SjActivity.class);
        start(SharedPreferencesUtil.getInstance(sj));
        GameServer.Saying saying = round(1);
        tap("记住了，开始答题");
        advance(1000);

        // The server is down before the answer, so the level report for round 1 fails.
        StandIn.serverDown();
        fill(saying, true);
        // This lets the failed call finish before the server comes back. Round 2 must still
        // appear, and the network toast must have been shown.
        networkDone(); // the report is lost
        serverBack();
        round(2);
        assertEquals("网络异常，请检查当前网络", toast());
    }

    /** Taps 开始挑战 until the page, once it knows today's plays, takes one. */
    private void start(SharedPreferencesUtil prefs) {
        // Any change of the stored count, up or down, ends the wait. Until then, 开始挑战 is pressed
        // again on each poll.
        int before = prefs.getSpendSjTiLiCntByUser();
        host.waitFor("the start", () -> {
            if (prefs.getSpendSjTiLiCntByUser() != before) return true;
            press(find("开始挑战"));
            return false;
        });
    }

    /** Waits, moving the clock, until round n shows its saying; returns it. */
    private GameServer.Saying round(int n) {
        host.waitFor("round " + n, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Both checks must hold: the level label reads n, and the saying text is not empty.
            return ("" + n).equals(text(R.id.tv_current_level)) && !text(R.id.tv_yanyu).isEmpty();
        });
        // The shown saying is matched on its first half plus the full-width comma, and the first
        // entry in server.sayings that matches is returned. If nothing matches, an AssertionError
        // names the text.
        for (GameServer.Saying s : server.sayings) {
            if (text(R.id.tv_yanyu).startsWith(s.mimian + "，")) return s;
        }
        throw new AssertionError("no saying " + text(R.id.tv_yanyu));
    }

    /** Fills the blanks in order from the tiles, each with the right character or with another. */
    private void fill(GameServer.Saying saying, boolean right) {
        // The answer has no punctuation, and index walks the character grids row by row. If each
        // row has five grids before its punctuation, the grids of row 1 map to answer positions 0
        // to 4 and those of row 2 to positions 5 to 9.
        String answer = saying.mimian + saying.midi;
        List<Character> needed = new ArrayList<>();
        int index = 0;
        ViewGroup rows = sj.findViewById(R.id.ll_midi);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int g = 0; g < row.getChildCount() - 1; g++) { // the last grid of a row is its punctuation
                // Only an empty grid is a blank that needs its character. index still moves on for
                // filled grids, which keeps the positions aligned.
                if (((TextView) row.getChildAt(g).findViewById(R.id.tv_grid)).getText().length() == 0) {
                    needed.add(answer.charAt(index));
                }
                index++;
            }
        }
        ViewGroup tiles = sj.findViewById(R.id.fl_bottom_grid_container);
        // For each needed character, the first shown tile is pressed whose text equals it (right)
        // or differs from it (wrong). Hidden tiles are skipped. If no tile qualifies, nothing is
        // pressed for that character.
        for (char c : needed) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                TextView tile = tiles.getChildAt(i).findViewById(R.id.tv_grid);
                if (tile.isShown() && (tile.getText().toString().equals("" + c)) == right) {
                    press(tile);
                    break;
                }
            }
        }
    }

    /** Taps without letting the app run on. */
    private static void press(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        // At this point v is the nearest clickable view at or above the one given. performClick
        // runs its listener at once, and posted work waits until the test moves the clock.
        v.performClick();
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private String text(int id) {
        return ((TextView) sj.findViewById(id)).getText().toString();
    }
}
