/*
 * Plays one 闯关 level end to end against GameServer, and holds helpers that CheckInTest also uses.
 * cells reads the answer row as a string with '_' for each blank. tapTile presses a visible tile
 * with a given character. answer fills the blanks with either the saying's characters or tiles
 * outside the answer. The user starts with one stamina point, so entering the level spends it.
 * Finishing the level then leads to the top-up page, where an ad restores stamina and opens level
 * 2.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.CGActivity;
import com.lz.localgameyydq.activity.CzVipActivity;
import com.lz.localgameyydq.start.Host;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import stubserver.GameServer;

/** 闯关 levels (CGActivity). */
public class ChuangGuanTest extends AppTest {

    /** The question cells under a view, '_' for a blank. */
    static String cells(View root) {
        StringBuilder s = new StringBuilder();
        collect(root, s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        // A tv_grid cell is read and not searched further. Any other group is walked depth first
        // in child order, so the string follows layout order.
        if (v.getId() == R.id.tv_grid) {
            String t = ((TextView) v).getText().toString();
            // Cells showing A, empty, B give "A_B".
            s.append(t.isEmpty() ? "_" : t);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), s);
        }
    }

    /** Taps an unused answer tile showing the character. */
    static void tapTile(Host host, char c) {
        ViewGroup tiles = (ViewGroup) host.find("fl_bottom_grid_container");
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView tv = tiles.getChildAt(i).findViewById(R.id.tv_grid);
            // A visible tile is taken as unused; the first one with the character is pressed.
            if (tv.getVisibility() == View.VISIBLE && tv.getText().toString().equals(String.valueOf(c))) {
                // The click goes to the tile's rl_grid view, then one step lets the app react.
                tiles.getChildAt(i).findViewById(R.id.rl_grid).performClick();
                host.step();
                return;
            }
        }
        // fail throws, so this is reached only when no visible tile has the character.
        fail("no tile " + c);
    }

    /** Fills the blanks of the cells with the answer's characters, or with wrong ones. */
    static void answer(Host host, String cells, String answer, boolean right) {
        // wrong collects, in tile order, every tile text not found in the answer.
        String wrong = "";
        ViewGroup tiles = (ViewGroup) host.find("fl_bottom_grid_container");
        for (int i = 0; i < tiles.getChildCount(); i++) {
            String t = ((TextView) tiles.getChildAt(i).findViewById(R.id.tv_grid)).getText().toString();
            if (!answer.contains(t)) wrong += t;
        }
        // cells and answer line up by index. Each '_' at i takes answer.charAt(i), or else the
        // next wrong tile. The trailing 。 of cells is never read, because the loop stops at
        // answer.length(). For cells "A_C。" and answer "ABC", a right fill taps B and a wrong fill
        // taps wrong.charAt(0).
        for (int i = 0, w = 0; i < answer.length(); i++) {
            if (cells.charAt(i) == '_') tapTile(host, right ? answer.charAt(i) : wrong.charAt(w++));
        }
    }

    @Test
    public void aLevelTakesStamina_wrongIsShownAndReset_hintByAd_rightGoesOn_outOfStaminaTheTopUpPage() {
        // The first class bank in the server's list is the one played.
        GameServer.YyClass bank = server.classes.get(0);
        startApp();
        String userid = SharedPreferencesUtil.getInstance(host.top()).getUserid();
        // One point stamped now: entering level 1 uses it, so the top-up page follows that level.
        GameServer.Stamina one = new GameServer.Stamina();
        one.points = 1;
        one.lastMs = System.currentTimeMillis();
        server.user(userid).stamina.put("cg", one);
        tap("iv_chuangguan");
        host.waitFor("the banks", () -> find(bank.classname) != null);
        tap(bank.classname);
        host.waitFor("level 1", () -> host.top() instanceof CGActivity && text("tv_current_level").equals("1"));
        // Level 1 is expected to be the first saying of this class in the server's list.
        GameServer.Saying s = server.sayings.stream().filter(x -> x.classid.equals(bank.classid)).findFirst().get();
        assertEquals(0, server.user(userid).stamina.get("cg").points);
        assertEquals("0", text("tv_tili_count"));
        assertEquals(s.mimian + "，", String.join("", Host.texts(find("ll_mimian"))));
        String cells = cells(find("ll_midi"));
        // The row must hold only midi's characters and blanks, with at least one blank, one cell
        // per character and a closing 。.
        assertTrue(cells, cells.matches("[" + s.midi + "_]*_[" + s.midi + "_]*。") && cells.length() == s.midi.length() + 1);

        answer(host, cells, s.midi, false);
        assertTrue(shows("答错了"));
        advance(2100);
        // After the wrong answer and its pause, the row is back to its starting cells.
        assertEquals("tiles reset", cells, cells(find("ll_midi")));

        tap("fl_tishi_btn");
        advance(500);
        tap("开通会员，免广告看提示"); // the VIP page, left without paying: the popup still answers
        assertTrue(host.top() instanceof CzVipActivity);
        host.back();
        // Back on the level, the hint popup still offers the ad, and watching it reveals the
        // answer.
        tap("看视频得提示");
        assertEquals(View.VISIBLE, find("fl_tishi_fuceng").getVisibility());
        // The hint shows the whole second half.
        assertEquals(s.midi, text("tv_tishi"));

        // The same blanks are filled again, since the wrong answer was cleared.
        answer(host, cells, s.midi, true);
        assertTrue(shows("答对了"));
        // The server's progress for this class reaches 1 once the level report arrives.
        host.waitFor("level reported", () -> server.user(userid).progress.getOrDefault("cg:" + bank.classid, 0) == 1);
        backgroundDone(); // the app goes on once its report is answered
        advance(2100);
        host.waitFor("the top-up page", () -> find("tv_add_tili_back_index") != null);
        assertTrue(shows("用完"));
        tap("开通会员，无限体力");
        assertTrue(host.top() instanceof CzVipActivity);
        // Back is sent to the VIP page directly, and the step brings the level page to the top
        // again.
        host.top().onBackPressed();
        host.step();
        assertTrue(host.top() instanceof CGActivity);
        tap("看视频领体力");
        host.waitFor("level 2", () -> text("tv_current_level").equals("2"));
        assertEquals("体力获取成功！", toast());
        // The ad's VIDEO_RECOVER_TILI points, less the one level 2 took, on the server and on
        // screen.
        assertEquals(GameServer.VIDEO_RECOVER_TILI - 1, server.user(userid).stamina.get("cg").points);
        assertEquals("" + (GameServer.VIDEO_RECOVER_TILI - 1), text("tv_tili_count"));
    }

    private String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }
}
