/*
 * Creates the SQLite file yy.db at version 1 with two tables that DbService reads and writes.
 * table_yy holds uid, yyid, origin, a count and insert and update times, and table_sc holds
 * collected yyids with their text and insert time.
 */
package com.lz.localgameyydq.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class SqlLiteHelper extends SQLiteOpenHelper {
    private static final int DBVersion = 1;
    /**
     * Both table names are instance fields, which DbService reads through its helper object.
     */
    public final String TABLE_YY = "table_yy";
    public final String TABLE_SC = "table_sc";

    public SqlLiteHelper(@Nullable Context context) {
        super(context, "yy.db", null, DBVersion);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except yanyu defaults to 0, and "if not exists" keeps creation harmless
        // when a table is already present.
        db.execSQL("create table if not exists " + TABLE_YY + "(uid integer default 0, yyid integer default 0, itime integer default 0, utime integer default 0, count integer default 0, origin integer default 0);");
        db.execSQL("create table if not exists " + TABLE_SC + "(uid integer default 0, yyid integer default 0, yanyu text null, itime integer default 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
