/*
 * Creates the app's five SQLite tables in the database file whose path ApplicationAttr holds, both
 * when the file is first made and on any version change. Each statement is "create table if not
 * exists", so running the set again leaves existing tables and their rows as they are.
 */
package com.dallatia.rxcam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema of the app database. Column order matters: DBhelper reads dvr_usr and alarminfolist by
 * position and inserts rows with positional values.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open; that only adds missing
	 * tables, so column changes to an existing table are not applied.
	 */
	private static final int VERSION = 1;

	private static final String[] TABLES = {
		"create table if not exists dvr_usr (id integer primary key autoincrement, devicename text,"
				+ " deviceip text, deviceport integer, usrname text, usrpwd text, chnum integer,"
				+ " ddnsid text, useddnsid integer, pushid text, usedpush integer, reserve integer,"
				+ " indexid integer, macaddr text, pushtype integer)",
		"create table if not exists videos (id integer primary key autoincrement, devicename text,"
				+ " channel text, videoname text, imagename text, savetime text)",
		"create table if not exists images (id integer primary key autoincrement, devicename text,"
				+ " channel text, imagename text, savetime text)",
		"create table if not exists channelinfo (id integer primary key autoincrement, devicename text,"
				+ " chnum integer, chindex integer, chname text, reserve1 text, reserve2 text, reserve3 text,"
				+ " reserve4 text, reserve5 text, favorite integer)",
		"create table if not exists alarminfolist (id integer primary key autoincrement, devicename text,"
				+ " alarmtypemsg text, channel text, msg text, ispush integer, playtime text, alarmtype integer,"
				+ " isselect integer, pushtype integer, hhddns text, hddmodel text, nowtime text, pushid text,"
				+ " event_time text)" };

	public DBOpenHelper(Context context) {
		// The path must be set in ApplicationAttr before this runs; with a null name
		// SQLiteOpenHelper opens an in-memory database that is lost when closed.
		super(context, ApplicationAttr.getEyehomedbdir(), null, VERSION);
	}

	public static void createTables(SQLiteDatabase db) {
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}
}
