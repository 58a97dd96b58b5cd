/*
 * Stores kept messages in SQLite, with one users row per distinct name and messages rows that
 * point at it by user_key. open must run before any query; after close the adapter needs open
 * again. Keys reach callers as strings and are matched to the integer columns by SQLite's type
 * affinity.
 */
package com.pelbedex.statusdownloader.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelbedex.statusdownloader.model.DataModel;

import java.util.ArrayList;

/**
 * SQLite store of the kept messages: each sender once in users, its messages in messages.
 */
public class DbAdapter {
    private static final String DATABASE_NAME = "messages.db";
    private final Context context;
    private DbHelper dbHelper;
    private SQLiteDatabase db;

    public DbAdapter(Context context) {
        this.context = context;
    }

    public DbAdapter open() {
        dbHelper = new DbHelper(context);
        // The first open runs DbHelper.onCreate, which makes both tables.
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Keeps the sender once and adds the message under its key.
     */
    public void insertUserData(String name, String time, String msg) {
        // Looking up before inserting keeps one row per name, which the UNIQUE column also
        // demands; a new row's key comes from insert.
        long key = getUserKey(name);
        if (key == -1) {
            ContentValues user = new ContentValues();
            user.put("name", name);
            key = db.insert("users", null, user);
        }
        ContentValues message = new ContentValues();
        message.put("user_key", key);
        // The time string lands in an INTEGER column, which SQLite turns into a number when it
        // looks like one, so MAX below compares numerically: 1000 beats 999.
        message.put("time", time);
        message.put("msg", msg);
        db.insert("messages", null, message);
    }

    /**
     * The sender's key, or -1 when the sender is not stored.
     */
    public long getUserKey(String name) {
        try (Cursor cursor = db.rawQuery("SELECT _id FROM users WHERE name = ?", new String[]{name})) {
            // -1 cannot clash with a real key, since AUTOINCREMENT keys start at 1.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * One row per sender: key, name, newest time and message count.
     */
    public ArrayList<DataModel> getUserData() {
        ArrayList<DataModel> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT u._id, u.name, MAX(m.time), COUNT(m._id) FROM users u"
                + " JOIN messages m ON m.user_key = u._id GROUP BY u._id", null)) {
            while (cursor.moveToNext()) {
                list.add(new DataModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), null, cursor.getInt(3)));
            }
        }
        return list;
    }

    /**
     * The messages of one sender.
     */
    public ArrayList<DataModel> getMessages(String userKey) {
        ArrayList<DataModel> list = new ArrayList<>();
        // The key is bound as text; the INTEGER affinity of user_key makes the comparison numeric,
        // so "3" matches 3.
        try (Cursor cursor = db.rawQuery("SELECT time, msg FROM messages WHERE user_key = ?", new String[]{userKey})) {
            while (cursor.moveToNext()) {
                list.add(new DataModel(userKey, null, cursor.getString(0), cursor.getString(1), 0));
            }
        }
        return list;
    }

    /**
     * Deletes the sender and its messages.
     */
    public void deleteUser(String userKey) {
        db.delete("messages", "user_key = ?", new String[]{userKey});
        db.delete("users", "_id = ?", new String[]{userKey});
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
            // user_key carries no foreign key, so deleteUser removes the rows from both tables
            // itself.
            db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_key INTEGER, time INTEGER, msg TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
