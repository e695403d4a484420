/*
 * Exercises DbService for the user stored in SharedPreferencesUtil. Collected sayings are tested
 * for insert, duplicate rejection, lookup, count, listing and removal. Collections are shown to
 * belong to their user: after a reset with another userid, getInstance sees none of them. Learned
 * records are counted per value of the second argument and by distinct yyid.
 */
package com.lz.localgameyydq.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lz.localgameyydq.Singletons;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbServiceTest {
    private Context context;

    @Before
    public void setUp() {
        Singletons.reset();
        context = RuntimeEnvironment.getApplication();
        // User 101 is stored before any DbService is obtained, so the collections in these tests
        // belong to that user.
        SharedPreferencesUtil.getInstance(context).setUserid("101");
    }

    private static YYBean yy(String yyid, String yanyu) {
        YYBean bean = new YYBean();
        bean.setYyid(yyid);
        bean.setYanyu(yanyu);
        return bean;
    }

    @Test
    public void collectedSayingIsFoundCountedListedAndRemoved() {
        DbService db = DbService.getInstance(context);
        // The text is stored percent-encoded, and the assertion below expects getYanyu to return
        // it decoded.
        assertTrue(db.insertCollectYY(yy("7", "%E4%B8%89%E4%B8%AA%E8%87%AD%E7%9A%AE%E5%8C%A0%EF%BC%8C%E9%A1%B6%E4%B8%AA%E8%AF%B8%E8%91%9B%E4%BA%AE")));
        // An empty saying text is still accepted.
        assertTrue(db.insertCollectYY(yy("9", "")));
        // A second insert with the same yyid is refused even with different text, so the count
        // stays 2.
        assertFalse("a saying is collected once", db.insertCollectYY(yy("7", "x")));

        assertTrue(db.hasCollectYy("7"));
        assertEquals(2, db.queryCollectYyCnt());
        List<YYBean> all = db.queryAllCollectYy();
        assertEquals(2, all.size());
        // The list order is not assumed, so the bean with yyid 7 is picked from either position.
        YYBean seven = "7".equals(all.get(0).getYyid()) ? all.get(0) : all.get(1);
        assertEquals("三个臭皮匠，顶个诸葛亮", seven.getYanyu());
        // Beans read from the collection have hasCollection set.
        assertTrue(seven.isHasCollection());

        db.removeCollectYy("7");
        assertFalse(db.hasCollectYy("7"));
        assertEquals(1, db.queryCollectYyCnt());
    }

    @Test
    public void collectionsBelongToTheirUser() {
        DbService.getInstance(context).insertCollectYY(yy("7", "a"));
        // Singletons are cleared and user 202 is stored, so the next getInstance gives a DbService
        // for that user.
        Singletons.reset();
        SharedPreferencesUtil.getInstance(context).setUserid("202");
        DbService other = DbService.getInstance(context);
        assertFalse(other.hasCollectYy("7"));
        assertEquals(0, other.queryCollectYyCnt());
    }

    @Test
    public void learnedRecordsAreCountedByOriginAndDistinctSaying() {
        DbService db = DbService.getInstance(context);
        // Each call returns 1, including the repeat of ("5", "1").
        assertEquals(1, db.insertYYid("5", "1"));
        assertEquals(1, db.insertYYid("5", "1"));
        assertEquals(1, db.insertYYid("6", "1"));
        assertEquals(1, db.insertYYid("5", "2"));

        // queryById is true only for a yyid recorded with that second argument: ("5", "2") was
        // recorded, but ("6", "2") was not.
        assertTrue(db.queryById("5", "2"));
        assertFalse(db.queryById("6", "2"));
        // Records are counted by distinct yyid. For "1", the ids are 5 and 6, so the count is 2.
        // For "2", only 5 is recorded, so the count is 1. Over all records, the distinct ids are 5
        // and 6, so the count is 2.
        assertEquals(2, db.queryAllDataCount("1"));
        assertEquals(1, db.queryAllDataCount("2"));
        assertEquals(2, db.queryAllDataCount());

        db.clearTable();
        assertEquals(0, db.queryAllDataCount());
    }
}
