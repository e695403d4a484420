/*
 * Plays 竞速 rounds on JsActivity against GameServer. Each test sets js and prefs before calling a
 * helper. start presses a start button until the spent-plays count changes. question moves the
 * main looper clock until the level label and four options show. rightOption finds the answer by
 * matching the shown first half to the server's sayings. The tests cover a ten-question round, a
 * play bought with an ad after the free plays, and a round that survives an empty config answer
 * and a lost report.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.StandIn;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.JsActivity;
import com.lz.localgameyydq.start.Host;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.GameServer;

/** A 竞速 round. */
public class JingSuTest extends AppTest {
    /**
     * Set by open, or directly in a test, before any helper reads it.
     */
    private JsActivity js;
    private SharedPreferencesUtil prefs;

    @Test
    public void tenTimedQuestionsEndOnTheResultPage_replayIsFreeWhilePlaysAreLeft() {
        open();
        start("开始挑战");
        // Starting a round counts one spent play.
        assertEquals(1, prefs.getSpendJsTiLiCntByUser());
        advance(1000);
        assertEquals("start page faded", View.GONE, js.findViewById(R.id.ll_js_start_page).getVisibility());

        question(1);
        List<String> secondHalves = new ArrayList<>();
        for (GameServer.Saying s : server.sayings) secondHalves.add(s.midi);
        // Each option's text must equal some saying's midi exactly.
        assertTrue("every option is a saying's second half as written: " + options(), secondHalves.containsAll(options()));
        press(rightOption());
        assertTrue("答对了", js.findViewById(R.id.fl_top_right).isShown());
        // The right answer is reported, so the server's js progress reaches 1.
        host.waitFor("level reported", () -> server.user(prefs.getUserid()).progress.getOrDefault("js", 0) == 1);

        question(2);
        String right = rightOption();
        for (int second = 1; second <= 9; second++) advance(1000);
        // Nine seconds of clock leave the counter at 1. Main-looper tasks then run one at a time
        // until it reads 0, so the time-out has happened and nothing after it has run yet.
        assertEquals("1", text(R.id.tv_cutdown_time));
        // the last second, up to the time-out and no further
        while (!text(R.id.tv_cutdown_time).equals("0")) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue("答错了", js.findViewById(R.id.fl_top_wrong).isShown());
        // The right option's parent holds tv_asnwer_des, which is shown once time runs out.
        View revealed = ((View) find(right).getParent()).findViewById(R.id.tv_asnwer_des);
        assertTrue("the right answer is shown", revealed.isShown());

        for (int n = 3; n <= 10; n++) {
            question(n);
            for (String option : options()) {
                // Taps the first option that isn't the right one, so levels 3 to 10 are all
                // answered wrong.
                if (!option.equals(rightOption())) {
                    tap(option);
                    break;
                }
            }
        }
        // Each check idles the looper 100 ms so the last answer's pause can pass.
        host.waitFor("the result page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return js.findViewById(R.id.fl_time_end_float).isShown();
        });
        advance(500);
        assertEquals("10", text(R.id.tv_time_end_has_dati));
        // Only the first answer was right, so the score and the stored best are both 1.
        assertEquals("1", text(R.id.tv_time_end_best_dati));
        assertEquals("1", prefs.getJingSuBestResultByUser());

        tap("再来一局");
        question(1);
        assertFalse(js.findViewById(R.id.fl_time_end_float).isShown());
        // 再来一局 costs nothing while plays remain, and it takes the second one.
        assertEquals("the second free play", 2, prefs.getSpendJsTiLiCntByUser());
    }

    @Test
    public void withTodaysFreePlaysUsedAnAdGivesAnotherChance() {
        startApp();
        prefs = SharedPreferencesUtil.getInstance(host.top());
        // Stamped now so the used-up count counts as today's.
        prefs.setSpendJsTiLiCntByUser(GameServer.FREE_PLAYS_PER_DAY);
        prefs.setSpentJsTiliTimeByUser(System.currentTimeMillis());
        js = host.launch(JsActivity.class);
        host.waitFor("the plays to be counted", () -> shows("今日免费挑战次数已用完"));
        assertNull(find("开始挑战"));

        start("看视频开始挑战");
        // The ad resets the count to 0, then the start takes one.
        assertEquals("the ad resets the count, the start takes one", 1, prefs.getSpendJsTiLiCntByUser());
        question(1);
        host.waitFor("the ad reported", () -> server.adReports.stream().anyMatch(r -> r.scene.equals("more_chance_tz_js")));
    }

    @Test
    public void anEmptyConfigAnswerOrALostReportDoesNotStopTheRound() throws Exception {
        startApp();
        emptyAnswers();
        js = host.launch(JsActivity.class);
        prefs = SharedPreferencesUtil.getInstance(js);
        // The config request has had its empty answer before the round starts.
        networkDone(); // the config's empty answer has come
        serverBack();
        start("开始挑战");
        question(1);

        // Requests go to a closed port from here until serverBack, so the right answer's report
        // fails.
        StandIn.serverDown();
        press(rightOption());
        networkDone(); // the report is lost
        serverBack();
        question(2);
        // The failed report shows the network toast, and the round still reaches question 2.
        assertEquals("网络异常，请检查当前网络", toast());
    }

    private void open() {
        startApp();
        js = host.launch(JsActivity.class);
        prefs = SharedPreferencesUtil.getInstance(js);
    }

    /** Taps a start button until the page, once it knows today's plays, takes it. */
    private void start(String button) {
        // Count before pressing; a change means the page accepted the start.
        int before = prefs.getSpendJsTiLiCntByUser();
        host.waitFor("the start", () -> {
            if (prefs.getSpendJsTiLiCntByUser() != before) return true;
            // The count is checked before each press, so no extra press follows an accepted start.
            press(button);
            return false;
        });
    }

    /** Waits, moving the clock, until question n shows its options. */
    private void question(int n) {
        host.waitFor("question " + n, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Four options mean the question has loaded, not just its level label.
            return ("" + n).equals(text(R.id.tv_current_level)) && options().size() == 4;
        });
    }

    private String text(int id) {
        return ((TextView) js.findViewById(id)).getText().toString();
    }

    /** Taps the option (or the view) with this text, without letting the app run on. */
    private void press(String text) {
        // find gives the text view. The click goes to its nearest clickable ancestor, with no host
        // step afterwards.
        View v = find(text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** The second half of the saying whose first half is shown. */
    private String rightOption() {
        // The first half is split over several text views; joined, it ends in a full-width comma.
        String shown = String.join("", Host.texts(js.findViewById(R.id.ll_mimian)));
        for (GameServer.Saying s : server.sayings) {
            if ((s.mimian + "，").equals(shown)) return s.midi;
        }
        throw new AssertionError("no saying begins " + shown);
    }

    private List<String> options() {
        List<String> texts = new ArrayList<>();
        ViewGroup grid = js.findViewById(R.id.fl_bottom_grid_container);
        // One option per grid child, read from its tv_answer.
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_answer)).getText().toString());
        }
        return texts;
    }
}
