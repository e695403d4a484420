/*
 * Taps each bottom tab of IndexActivity in turn. After each tap it waits for that page's content
 * and checks with assertSelected that only the chosen tab has the green text and the "on" icon. It
 * also checks that selecting the 谚语 page from code with PageUtils.selectPage shows it. The four
 * arrays are parallel and indexed 0 to 3 in the same tab order as the selected argument.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.fragment.FragmentDg;
import com.lz.localgameyydq.fragment.FragmentYY;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.PageUtils;

import org.junit.Test;

/** Switching tabs. */
public class TabsTest extends AppTest {
    /**
     * Index i is the same tab in TEXT, ICON, ON and OFF.
     */
    private static final int[] TEXT = {R.id.tv_menu_index, R.id.tv_menu_yy, R.id.tv_menu_dg, R.id.tv_menu_mine};
    private static final int[] ICON = {R.id.iv_menu_index, R.id.iv_menu_yy, R.id.iv_menu_dg, R.id.iv_menu_mine};
    private static final int[] ON = {R.mipmap.toolbar_sy_on, R.mipmap.toolbar_yy_on, R.mipmap.toolbar_dg_on, R.mipmap.toolbar_mine_on};
    private static final int[] OFF = {R.mipmap.toolbar_sy_off, R.mipmap.toolbar_yy_off, R.mipmap.toolbar_dg_off, R.mipmap.toolbar_mine_off};

    @Test
    public void eachTabShowsAndLoadsItsPageInTheSelectedStyle() {
        IndexActivity app = startApp();
        // Progress "js" is set to 7 on the server before 我的 is opened, so its level label is
        // expected to read 7.
        server.user(SharedPreferencesUtil.getInstance(app).getUserid()).progress.put("js", 7);

        tap("rl_menu_yy");
        // The rows load asynchronously, so this polls until the list has laid-out children.
        host.waitFor("the 谚语 rows", () -> rows(app, FragmentYY.class) > 0);
        assertTrue(shows("换一批"));
        assertSelected(app, 1);

        tap("rl_menu_dg");
        host.waitFor("the 典故 rows", () -> rows(app, FragmentDg.class) > 0);
        assertTrue(shows("开通会员，全部典故随心看"));
        assertSelected(app, 2);

        tap("rl_menu_mine");
        host.waitFor("the levels on 我的", () -> "7".equals(((TextView) find("tv_js_level")).getText().toString()));
        assertSelected(app, 3);

        tap("rl_menu_index");
        assertTrue(shows("挑战模式"));
        assertSelected(app, 0);

        // The tab is selected from code rather than by a tap, and host.step lets the change apply
        // before the checks.
        PageUtils.selectPage(app, IndexActivity.MENU_YY, "");
        host.step();
        assertTrue(shows("换一批"));
        assertSelected(app, 1);
    }

    /** Rows shown in the list of the page of that class. */
    private static int rows(IndexActivity app, Class<?> page) {
        // This returns the child count of the recyclerview in the first fragment of that class. It
        // counts laid-out rows, not adapter items. If no such fragment is attached yet, it gives
        // 0, so waitFor keeps polling.
        for (Fragment fragment : app.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return ((RecyclerView) fragment.getView().findViewById(R.id.recyclerview)).getChildCount();
            }
        }
        return 0;
    }

    private static void assertSelected(IndexActivity app, int selected) {
        for (int i = 0; i < TEXT.length; i++) {
            TextView text = app.findViewById(TEXT[i]);
            ImageView icon = app.findViewById(ICON[i]);
            // Each tab must have the green text and its ON icon when selected, and the grey text
            // and its OFF icon otherwise. The icon is compared by the resource id its drawable was
            // created from.
            assertEquals(text.getText() + " colour", Color.parseColor(i == selected ? "#3da477" : "#3d3d3d"), text.getCurrentTextColor());
            assertEquals(text.getText() + " icon", i == selected ? ON[i] : OFF[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
