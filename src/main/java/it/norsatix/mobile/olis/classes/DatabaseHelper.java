/*
 * Keeps scanned codes in one SQLite table, each row stamped with the local day it was saved, as
 * yyyy-MM-dd text. That format sorts as text in date order, so ORDER BY data DESC puts the newest
 * day first. Callers list the days with selectAllCode, then the codes of each day with
 * selectAllQRbyData, and delete single rows by id.
 */
package it.norsatix.mobile.olis.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Database locale dei codici QR letti, raggruppati per giorno di lettura.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "olis.db";
	private static final String TABLE = "qrcode";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, value TEXT, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Salva il codice con il giorno della lettura (yyyy-MM-dd).
	 */
	public long InsertQR(String code, String value) {
		ContentValues cv = new ContentValues();
		cv.put("code", code);
		cv.put("value", value);
		// The day uses the device's default time zone and a fixed US locale, so its digits stay
		// ASCII whatever the language setting.
		cv.put("data", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		return getWritableDatabase().insert(TABLE, null, cv);
	}

	/**
	 * @return il numero dei giorni che hanno codici
	 */
	public int CountFamilyQR() {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(DISTINCT data) FROM " + TABLE, null);
		try {
			// COUNT returns one row even on an empty table, giving 0; the fallback covers a cursor
			// with no row.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * @return i giorni che hanno codici, dal più recente
	 */
	public ArrayList<String> selectAllCode() {
		ArrayList<String> days = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT data FROM " + TABLE + " ORDER BY data DESC", null);
		while (c.moveToNext()) days.add(c.getString(0));
		c.close();
		return days;
	}

	/**
	 * @return i codici letti nel giorno dato
	 */
	public ArrayList<ObjCode> selectAllQRbyData(String day) {
		ArrayList<ObjCode> codes = new ArrayList<ObjCode>();
		// Ordering by id lists a day's codes in the order they were inserted; the day is bound as
		// an argument rather than concatenated.
		Cursor c = getReadableDatabase().rawQuery("SELECT id, code FROM " + TABLE + " WHERE data = ? ORDER BY id", new String[] { day });
		while (c.moveToNext()) codes.add(new ObjCode(c.getInt(0), c.getString(1)));
		c.close();
		return codes;
	}

	public void DeleteQR(int id) {
		getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}
}
