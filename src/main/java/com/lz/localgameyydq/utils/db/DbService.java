/*
 * Keeps per-user records in a local SQLite database: one table counts how often each yyid was
 * recorded under each origin, and another holds collected items with their text. Every public
 * method gets the shared connection from getWriteDatabase, does its work inside a transaction and
 * hands back through dbclose. A counter shared by those two methods closes the connection once no
 * call still holds it. The user id is read once from shared preferences when the single instance
 * is built, and it is added to every query as the owner filter. Collection writes are gated by a
 * flag, so an insert or remove that arrives while another is running is dropped.
 */
package com.lz.localgameyydq.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbService {

    /**
     * Built on the first getInstance call; the Context passed then is kept, and context arguments
     * on later calls are ignored.
     */
    private static DbService instance;

    private SqlLiteHelper mSql;
    private Context mContext;
    /**
     * Read only in the constructor, so later changes to the stored user id are not seen by any
     * query.
     */
    private String mStringUserid;
    /**
     * Set while insertCollectYY or removeCollectYy runs, so a second collection call made
     * meanwhile returns at once without touching the table.
     */
    private boolean mBooleanIsActionCollection;
    /**
     * 数据库打开计数，计数归零时关闭数据库
     */
    private AtomicInteger mOpenCounter;
    /**
     * Shared handle that stays valid only while mOpenCounter is above zero.
     */
    private SQLiteDatabase mDatabase;

    public static DbService getInstance(Context context) {
        if (instance == null) {
            instance = new DbService(context);
        }
        return instance;
    }

    private DbService(Context context) {
        mSql = new SqlLiteHelper(context);
        mOpenCounter = new AtomicInteger();
        mContext = context;
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
    }

    /**
     * Returns 1 when a new row is inserted or when the update path reports success, and -1 on
     * failure. For example, the first call with ("12", "1") inserts a row with count 1, and a
     * second call with the same pair goes through update and raises count to 2.
     */
    public int insertYYid(String yyid, String origin) {

        int itime = -1;
        // The existence check opens and releases the database on its own before this method opens
        // it, so the counter is back at zero here.
        if (queryById(yyid, origin)) {
            return update(yyid, origin);
        }
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Seconds since the epoch, stored in both itime and utime because no update has
            // happened yet.
            itime = (int) (System.currentTimeMillis() / 1000);
            values.put("uid", mStringUserid);
            values.put("yyid", yyid);
            values.put("itime", itime);
            values.put("utime", itime);
            values.put("count", 1);
            values.put("origin", origin);
            // Returning here skips setTransactionSuccessful, so endTransaction rolls the insert
            // back, and finally still releases the connection.
            if (db.insert(mSql.TABLE_YY, null, values) == -1) {
                return -1;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        return 1;
    }


    /**
     * True when at least one row matches yyid, origin and the current user; a query that throws
     * leaves the result false.
     */
    public boolean queryById(String yyid, String origin) {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        boolean found = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + mSql.TABLE_YY + " where yyid=? and uid=" + mStringUserid + " and origin=?", new String[]{yyid, origin});
            // The relative move leaves the cursor before the first row, so the loop visits rows
            // from the first onward.
            cursor.move(-1);
            while (cursor.moveToNext()) {
                found = true;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return found;
    }

    /**
     * Adds one to count and stamps utime on every matching row; execSQL reports no row count, so
     * this returns 1 even when nothing matched.
     */
    private int update(String yyid, String origin) {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            int itime = (int) (System.currentTimeMillis() / 1000);
            db.execSQL("update " + mSql.TABLE_YY + " set count=count+1,utime=" + itime + " where yyid=? and uid=" + mStringUserid + " and origin=?", new String[]{yyid, origin});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        return 1;
    }

    public void clearTable() {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            // Both deletes have no uid filter, so rows of every user are removed, and both happen
            // in one transaction.
            db.execSQL("DELETE FROM " + mSql.TABLE_YY);
            db.execSQL("DELETE FROM " + mSql.TABLE_SC);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }


    /**
     * Counts distinct yyid values for this user and origin, so three recordings of the same yyid
     * count as 1.
     */
    public int queryAllDataCount(String origin) {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(distinct yyid) as cnt from " + mSql.TABLE_YY + " where uid=" + mStringUserid + " and origin=?", new String[]{origin});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }

        return count;
    }


    /**
     * Same count without the origin filter, so a yyid recorded under origins 1 and 2 counts once
     * here but once in each per-origin count.
     */
    public int queryAllDataCount() {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(distinct yyid) as cnt from " + mSql.TABLE_YY + " where uid=" + mStringUserid, null);
            cursor.move(-1);
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }

        return count;
    }


    /********************************* 收藏 ***********************************/

    public boolean insertCollectYY(YYBean yyBean) {
        if (mBooleanIsActionCollection) {
            return false;
        }
        boolean inserted = false;
        mBooleanIsActionCollection = true;
        // The check opens and releases the database before the insert opens it; an item already
        // collected leaves inserted false and nothing is written.
        if (!hasCollectYy(yyBean.getYyid())) {
            SQLiteDatabase db = getWriteDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                int itime = (int) (System.currentTimeMillis() / 1000);
                values.put("uid", mStringUserid);
                values.put("yyid", yyBean.getYyid());
                values.put("itime", itime);
                String yanyu = yyBean.getYanyu();
                // The text is stored URL-decoded, and a null or empty text is stored as an empty
                // string.
                values.put("yanyu",TextUtils.isEmpty(yanyu)?"":URLDecoder.decode(yanyu));

                long row = db.insert(mSql.TABLE_SC, null, values);
                db.setTransactionSuccessful();
                // Success means insert returned a row id rather than -1.
                inserted = row != -1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                dbclose(null);
            }
        }
        // Exceptions are caught inside, so the flag is cleared on every path that reaches the
        // write.
        mBooleanIsActionCollection = false;
        return inserted;
    }

    public void removeCollectYy(String yyid) {
        if (mBooleanIsActionCollection) {
            return;
        }
        mBooleanIsActionCollection = true;
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            // Deletes the rows for this yyid owned by the current user only.
            db.execSQL("delete from " + mSql.TABLE_SC + " where uid=" + mStringUserid + " and yyid=?", new String[]{yyid});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }

        mBooleanIsActionCollection = false;

    }

    public boolean hasCollectYy(String yyid) {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        Cursor c = null;
        int count = 0;
        try {
            c = db.rawQuery("select count(1) from " + mSql.TABLE_SC + " where yyid=? and uid=" + mStringUserid, new String[]{yyid});
            c.move(-1);
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(c);
        }
        // Any count above zero means the current user has already collected this yyid.
        return count <= 0 ? false : true;
    }

    public int queryCollectYyCnt() {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        Cursor c = null;
        int count = 0;
        try {
            c = db.rawQuery("select count(1) from " + mSql.TABLE_SC + " where uid=" + mStringUserid, null);
            c.move(-1);
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(c);
        }

        return count;
    }

    /**
     * Rows come newest first by itime; yyid is stored as an integer and turned back into a string,
     * and each bean is marked as collected.
     */
    public List<YYBean> queryAllCollectYy() {
        List<YYBean> list = new ArrayList<>();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + mSql.TABLE_SC + " where uid=" + mStringUserid + " order by itime desc;", null);
            c.move(-1);
            while (c.moveToNext()) {
                YYBean yyBean = new YYBean();
                // Columns are looked up by name, and a column that is not found leaves that bean
                // field at its default.
                int index = c.getColumnIndex("uid");
                if (index >= 0) {
                    yyBean.setUid(c.getInt(index));
                }
                index = c.getColumnIndex("yyid");
                if (index >= 0) {
                    yyBean.setYyid(c.getInt(index) + "");
                }
                index = c.getColumnIndex("itime");
                if (index >= 0) {
                    yyBean.setItime(c.getInt(index));
                }
                index = c.getColumnIndex("yanyu");
                if (index >= 0) {
                    yyBean.setYanyu(c.getString(index));
                }
                yyBean.setHasCollection(true);
                list.add(yyBean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(c);
        }

        return list;
    }

    /**
     * Only the call that raises the counter from 0 to 1 opens the database; overlapping callers
     * reuse the same handle.
     */
    private synchronized SQLiteDatabase getWriteDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mSql.getWritableDatabase();
        }
        return mDatabase;
    }

    private synchronized void dbclose(Cursor c) {
        // The cursor is closed on every call, the database only with the last reference.
        if (c != null && !c.isClosed()) {
            c.close();
        }
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }
}
