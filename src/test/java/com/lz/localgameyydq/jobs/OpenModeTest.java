/*
 * Checks the mode tiles on the home page. 闯关 opens the question banks at once. Each of the other
 * three starts with its locked image. One tap plays a reward ad, shows one toast, opens the mode
 * and sets the user's unlock flag. unlock() checks these in order, then returns to IndexActivity
 * so the tile's open image can be seen. A later tap on an unlocked tile opens its mode with no new
 * toast.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.activity.JsActivity;
import com.lz.localgameyydq.activity.KysActivity;
import com.lz.localgameyydq.activity.SelectTiKuActivity;
import com.lz.localgameyydq.activity.SjActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The mode tiles on 首页. */
public class OpenModeTest extends AppTest {

    /**
     * Locked and open tiles differ in the mipmap their drawable was created from.
     */
    private int image(String tile) {
        return shadowOf(((ImageView) find(tile)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Finishing the top activity and stepping the host must leave IndexActivity on top.
     */
    private void back() {
        host.top().finish();
        host.step();
        assertTrue(host.top() instanceof IndexActivity);
    }

    /** A locked tile: the reward ad plays, the mode is unlocked for the user and opens. */
    private void unlock(String tile, int locked, int open, Class<?> page, BooleanSupplier stored) {
        assertEquals(locked, image(tile));
        // Exactly one new toast is expected from the tap.
        int toasts = ShadowToast.shownToastCount();
        tap(tile);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("观看广告，解锁新模式！", toast());
        assertTrue(page.getSimpleName(), page.isInstance(host.top()));
        // stored is the matching per-user getter, e.g. prefs::getKysUnlockByUser.
        assertTrue(stored.getAsBoolean());
        back();
        assertEquals(open, image(tile));
    }

    @Test
    public void chuangGuanOpensTheBanks_theOtherModesOpenAfterARewardAd_thenWithoutOne() throws Exception {
        IndexActivity index = startApp();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(index);
        tap("iv_chuangguan");
        assertTrue(host.top() instanceof SelectTiKuActivity);
        back();

        unlock("iv_kanyisi", R.mipmap.index_tz_kyslock, R.mipmap.index_tz_kys, KysActivity.class, prefs::getKysUnlockByUser);
        unlock("iv_jingsu", R.mipmap.index_tz_jslock, R.mipmap.index_tz_js, JsActivity.class, prefs::getJingSuUnlockByUser);
        unlock("iv_suji", R.mipmap.index_tz_sjlock, R.mipmap.index_tz_sj, SjActivity.class, prefs::getSuJiUnlockByUser);

        // unlocked: the next tap opens the mode without an ad
        int toasts = ShadowToast.shownToastCount();
        tap("iv_kanyisi");
        assertTrue(host.top() instanceof KysActivity);
        // An unchanged toast count shows no ad was played.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
