/*
 * Checks 首页. The day's banner cards show sayings from the server, and each card's star collects
 * and uncollects its saying in DbService. A full collection opens the expand float instead. The
 * story block opens YYDetailActivity. firstCard, sayingOn and star all read card views, and each
 * test must set activity through startApp before calling them.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.activity.YYDetailActivity;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.utils.db.DbService;

import org.junit.Test;

import stubserver.GameServer;

/** The daily sayings banner on 首页; the recommended story. */
public class HomeSayingsTest extends AppTest {
    /**
     * Set at the start of each test; firstCard reads the banner from it.
     */
    private IndexActivity activity;

    /** The banner card that shows "1" (the first of the day's sayings), once the cards are there. */
    private View firstCard() {
        RecyclerView banner = activity.findViewById(R.id.recycler);
        host.waitFor("the banner cards", () -> banner.getChildCount() > 0);
        // The card is chosen by its position label, not by child index.
        for (int i = 0; i < banner.getChildCount(); i++) {
            View card = banner.getChildAt(i);
            if ("1".equals(((TextView) card.findViewById(R.id.tv_current_positon)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no card 1");
    }

    /** The stand-in's saying a card shows as "first half，\nsecond half。". */
    private GameServer.Saying sayingOn(View card) {
        String text = ((TextView) card.findViewById(R.id.tv_yanyu)).getText().toString();
        for (GameServer.Saying s : server.sayings) {
            // A card reads mimian, a full-width comma, a line break, midi and 。, so only that
            // exact layout matches.
            if (text.equals(s.mimian + "，\n" + s.midi + "。")) {
                return s;
            }
        }
        throw new AssertionError("not a saying: " + text);
    }

    private static int star(View card) {
        // The resource id the star drawable came from tells collected from not collected.
        return shadowOf(((ImageView) card.findViewById(R.id.iv_sc)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bannerShowsTheDaysSayings_starCollectsAndRemoves() {
        activity = startApp();
        View card = firstCard();
        GameServer.Saying saying = sayingOn(card);
        assertTrue("the card is on screen", shows(saying.mimian + "，\n" + saying.midi + "。"));
        assertTrue(shows("/5"));

        DbService db = DbService.getInstance(activity);
        card.findViewById(R.id.ll_sc).performClick();
        // The wait ends only when both the DB row and the star image have changed.
        host.waitFor("collected", () -> db.hasCollectYy(saying.yyid) && star(card) == R.mipmap.index_icon_sced);
        card.findViewById(R.id.ll_sc).performClick();
        host.waitFor("removed", () -> !db.hasCollectYy(saying.yyid) && star(card) == R.mipmap.index_icon_sc);
    }

    @Test
    public void fullCollection_showsTheExpandCapacityFloat() {
        activity = startApp();
        View card = firstCard();
        GameServer.Saying saying = sayingOn(card);
        DbService db = DbService.getInstance(activity);
        // Twenty other rows fill the collection, matching the capacity of 20 that CollectionTest
        // sees before expanding.
        for (int i = 0; i < 20; i++) {
            YYBean other = new YYBean();
            other.setYyid(String.valueOf(9000 + i));
            other.setYanyu("x");
            db.insertCollectYY(other);
        }

        card.findViewById(R.id.ll_sc).performClick();
        host.waitFor("the expand-capacity float", () -> find("fl_kuorong_page") != null);
        assertTrue(shows("收藏夹已满"));
        // When the collection is full, the saying is not added and its star stays off.
        assertFalse(db.hasCollectYy(saying.yyid));
        assertEquals(R.mipmap.index_icon_sc, star(card));
    }

    @Test
    public void storyBlockOpensTheDetailWithTheSayingOnTwoLines() {
        activity = startApp();
        View home = activity.getSupportFragmentManager().getFragments().get(0).getView();
        TextView title = home.findViewById(R.id.tv_index_yy);
        host.waitFor("the story", () -> title.getText().length() > 0);
        GameServer.Saying story = server.stories.stream().filter(x -> x.yanyu().equals(title.getText().toString())).findFirst().get();
        home.findViewById(R.id.scrollview).scrollTo(0, 5000); // the user scrolls down to the story block
        assertTrue(shows(story.yanyu()));

        tap("ll_index_dg");
        assertTrue(host.top() instanceof YYDetailActivity);
        // The detail shows the two halves on separate lines, with no comma or full stop.
        assertEquals(story.mimian + "\n" + story.midi, ((TextView) find("tv_yanyu")).getText().toString());
        TextView text = (TextView) find("tv_story");
        String firstLine = story.story.split("\n")[0];
        // All whitespace is stripped from the shown story, and only the story's first line has to
        // appear in it.
        assertTrue(text.getText().toString().replaceAll("\\s", "").contains(firstLine));
    }
}
