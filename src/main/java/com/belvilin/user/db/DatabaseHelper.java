/*
 * SQLite helper for a city table that fills itself from a bundled CSV the first time the database
 * file is created. open() must be called before getDatabase(), which returns null until then. The
 * first open runs onCreate and reads the whole asset.
 */
package com.belvilin.user.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 省市县数据库：表 city(id, name, parent)，顶级（省）的 parent 为 0。
 * 首次打开时由 assets/city.csv（每行 "id,name,parent"）建表导入。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "city.db";
	private static final int DB_VERSION = 1;
	private static final String CITY_ASSET = "city.csv";

	private final Context context;
	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// The application context is kept because onCreate may run long after construction, and it
		// needs the context only to reach the assets.
		this.context = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table city (id integer primary key, name text not null, parent integer not null)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(CITY_ASSET), StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// A line must split into exactly three fields to be inserted, so blank lines
					// and names containing commas are skipped; for example, "5,A,1" becomes id 5,
					// name A, parent 1.
					String[] fields = line.trim().split(",");
					if (fields.length == 3) {
						db.execSQL("insert into city (id, name, parent) values (?, ?, ?)",
								new Object[] { fields[0], fields[1], fields[2] });
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// Rethrown unchecked so the open fails and the transaction around onCreate is not
			// committed; the next open tries the import again.
			throw new IllegalStateException("城市数据读取失败", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有版本 1，无需升级
	}

	/**
	 * 打开数据库（不存在时建表导入）
	 */
	public void open() {
		database = getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}
}
