/*
 * Keeps the accounts that signed in on this device in one SQLite table, keyed by the server's
 * member id and with a unique user name. getInstance shares a single helper, and destroy closes it
 * and drops it so the next getInstance opens the file afresh. Callers write rows with saveUser or
 * the partial updates, read them back with getAllUserCursor, and turn each row into a UserTO with
 * parseUserTO.
 */
package com.vellalin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellalin.to.UserTO;

/**
 * The accounts that have signed in on this device, newest first.
 */
public class DatabaseUtil extends SQLiteOpenHelper {
	private static final String TABLE = "mg_user";
	/**
	 * One helper serves all callers; getInstance and destroy are synchronized, so two threads
	 * cannot build two helpers.
	 */
	private static DatabaseUtil instance;

	private DatabaseUtil(Context context) {
		super(context, "vellalin.db", null, 1);
	}

	public static synchronized DatabaseUtil getInstance(Context context) {
		if (instance == null) {
			// The application context is kept instead of the caller's, so the shared helper does
			// not hold on to a closing activity.
			instance = new DatabaseUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * AppTest calls this before each case, so the next getInstance builds a new helper.
	 */
	public static synchronized void destroy() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because username is UNIQUE, saving a row whose name exists under a different _id makes
		// REPLACE drop the old row.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, username TEXT UNIQUE,"
				+ " password TEXT, nickname TEXT, mobile TEXT, last_login_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor getAllUserCursor() {
		// The latest login comes first, and the caller must close the returned cursor.
		return getReadableDatabase().query(TABLE, null, null, null, null, null,
				"last_login_time DESC");
	}

	public UserTO parseUserTO(Cursor cursor) {
		UserTO user = new UserTO();
		// The cursor must already sit on a row; getColumnIndexOrThrow throws if a column is
		// missing, so a wrong column is never read.
		user.mid = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		user.userName = cursor.getString(cursor.getColumnIndexOrThrow("username"));
		user.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
		user.nickName = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
		user.mobile = cursor.getString(cursor.getColumnIndexOrThrow("mobile"));
		user.lastLoginTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_login_time"));
		return user;
	}

	/** Inserts the account, or replaces the one with its id or name. */
	public void saveUser(UserTO user) {
		ContentValues values = new ContentValues();
		values.put("_id", user.mid);
		values.put("username", user.userName);
		values.put("password", user.password);
		values.put("nickname", user.nickName);
		values.put("mobile", user.mobile);
		values.put("last_login_time", user.lastLoginTime);
		// CONFLICT_REPLACE deletes any row that clashes on _id or username and then inserts this
		// one whole, including the password.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Updates the account's name, nickname, mobile and login time, keeping its password. */
	public void updateUserInfo(UserTO user) {
		ContentValues values = new ContentValues();
		values.put("username", user.userName);
		values.put("nickname", user.nickName);
		values.put("mobile", user.mobile);
		values.put("last_login_time", user.lastLoginTime);
		// A mid with no row updates nothing and raises no error.
		update(user.mid, values);
	}

	public void updateUserPassword(long mid, String password) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		update(mid, values);
	}

	public void deleteUser(long mid) {
		// A mid with no row deletes nothing and raises no error.
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(mid) });
	}

	private void update(long mid, ContentValues values) {
		getWritableDatabase().update(TABLE, values, "_id = ?", new String[] { String.valueOf(mid) });
	}
}
