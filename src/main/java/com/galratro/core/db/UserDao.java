/*
 * Keeps saved logins in a SQLite table keyed by account. savePassword replaces an existing row, so
 * each account has one row and "cur" is rewritten on each successful login. AccountManager writes
 * after a login succeeds, and UnionSDK reads to fill the login screen.
 */
package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Accounts that logged in on this device with their passwords. The row "cur" holds the name of the
 * account that logged in last.
 */
public class UserDao extends SQLiteOpenHelper {

    private UserDao(Context context) {
        super(context.getApplicationContext(), "galratro_user.db", null, 1);
    }

    /**
     * Returns a new helper on each call; all of them open the same database file.
     */
    public static UserDao getInstance(Context context) {
        return new UserDao(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (account TEXT PRIMARY KEY, password TEXT)");
    }

    /**
     * Empty: at version 1 there is no older schema to move from.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String findPassword(String account) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT password FROM user WHERE account = ?",
                new String[]{account})) {
            // Null when no row has that account.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void savePassword(String account, String password) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        getWritableDatabase().insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
