/*
 * Keeps one cache as key/value text rows in a table of a SQLite database named after the cache.
 * open runs from the constructor and must succeed before any read or write. Each put turns its
 * value into text and writes it at once, replacing any row with the same key. Each get reads the
 * row back and parses it, returning the caller's default when the key has no row.
 */
package com.selledex.cache.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selledex.cache.core.ICache;

import java.lang.ref.WeakReference;

/**
 * A cache kept as key-value rows in its own SQLite database. Writes go to the database at once,
 * so commit and apply have nothing left to write.
 */
public class DBCache implements ICache {
    private static final String TABLE = "cache";

    private final WeakReference<Context> context;
    private final String name;
    private final int version;
    private final int mode;
    /**
     * Null until open runs; all other methods use it directly.
     */
    private SQLiteDatabase db;

    public DBCache(WeakReference<Context> context, String name, int version, int mode) {
        this.context = context;
        this.name = name;
        this.version = version;
        this.mode = mode;
        open();
    }

    /**
     * Opens the database again if it was closed; a database of another version is emptied.
     */
    public void open() {
        // Calling open again is harmless while the database is still open.
        if (db != null && db.isOpen()) {
            return;
        }
        db = context.get().openOrCreateDatabase(name, mode, null);
        // On a version change the table is dropped, so every stored entry is lost before the new
        // version number is recorded.
        if (db.getVersion() != version) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            db.setVersion(version);
        }
        // Runs on every open so that the table exists after a fresh file or a drop; key is the
        // primary key, so each key has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    private String read(String key) {
        Cursor cursor = db.query(TABLE, new String[]{"value"}, "key = ?", new String[]{key}, null, null, null);
        try {
            // A missing key gives null, which each getter turns into its default.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private ICache write(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE turns a second put for the same key into an overwrite instead of a
        // constraint failure.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return this;
    }

    @Override
    public void clear() {
        db.delete(TABLE, null, null);
    }

    @Override
    public ICache putInt(String key, int value) {
        return write(key, String.valueOf(value));
    }

    @Override
    public int getInt(String key, int def) {
        String value = read(key);
        // The stored text is parsed, so a key written with a non-numeric string makes this throw
        // NumberFormatException.
        return value == null ? def : Integer.parseInt(value);
    }

    @Override
    public ICache putString(String key, String value) {
        // A null string removes the key, so read never returns null for a row that exists.
        return value == null ? remove(key) : write(key, value);
    }

    @Override
    public String getString(String key, String def) {
        String value = read(key);
        return value == null ? def : value;
    }

    @Override
    public ICache putBoolean(String key, boolean value) {
        return write(key, String.valueOf(value));
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        String value = read(key);
        // parseBoolean gives true only for "true" in any case; any other stored text reads as
        // false.
        return value == null ? def : Boolean.parseBoolean(value);
    }

    @Override
    public ICache putLong(String key, long value) {
        return write(key, String.valueOf(value));
    }

    @Override
    public long getLong(String key, long def) {
        String value = read(key);
        return value == null ? def : Long.parseLong(value);
    }

    @Override
    public ICache remove(String key) {
        db.delete(TABLE, "key = ?", new String[]{key});
        return this;
    }

    @Override
    public ICache commit() {
        return this;
    }

    @Override
    public void apply() {
    }
}
