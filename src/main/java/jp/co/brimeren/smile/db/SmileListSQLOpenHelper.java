/*
 * Keeps the image list in one SQLite table where image_id is unique and enabled starts at 0.
 * addImageList inserts entries and skips ids that are already stored. setEnabled flips a row to 1
 * once its files are cached. getImageList reads rows back in _id order, so insertion order decides
 * both the oldest-first and the newest-first listing.
 */
package jp.co.brimeren.smile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 画像リストを保持するSQLite。画像はキャッシュされると有効（enabled）になる。
 */
public class SmileListSQLOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "smile.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "images";

    public SmileListSQLOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id AUTOINCREMENT records the insertion order used for sorting. UNIQUE on image_id is
        // what makes repeated list downloads add only new entries.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " image_id TEXT NOT NULL UNIQUE, title TEXT, image_url TEXT,"
                + " enabled INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 画像リストを取得する
     * @param enabledOnly trueの場合はキャッシュ済み（有効）の画像のみ
     * @param newestFirst trueの場合は新しく登録された画像から順に並べる（ギャラリーと拡大画面が同じ順で表示する）。
     *                    falseの場合は登録順
     */
    public ArrayList<JsonImage> getImageList(boolean enabledOnly, boolean newestFirst) {
        ArrayList<JsonImage> list = new ArrayList<JsonImage>();
        // Reads three columns in the order the JsonImage constructor takes them. With enabledOnly
        // the filter is enabled = 1; otherwise every row comes back, uncached ones included.
        Cursor c = getReadableDatabase().query(TABLE, new String[] {"image_id", "title", "image_url"},
                enabledOnly ? "enabled = ?" : null, enabledOnly ? new String[] {"1"} : null,
                null, null, newestFirst ? "_id DESC" : "_id");
        try {
            while (c.moveToNext()) {
                list.add(new JsonImage(c.getString(0), c.getString(1), c.getString(2)));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            c.close();
        }
        return list;
    }

    /**
     * 画像サーバーのリストを保存する。登録済みの画像はそのまま残る。
     */
    public void addImageList(List<JsonImage> list) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list, so a failure partway stores none of it and the
        // inserts commit together.
        db.beginTransaction();
        try {
            for (JsonImage image : list) {
                ContentValues values = new ContentValues();
                values.put("image_id", image.getId());
                values.put("title", image.getTitle());
                values.put("image_url", image.getImageUrl());
                // CONFLICT_IGNORE skips an entry whose image_id is already stored, so that row
                // keeps its title, URL and enabled flag. A new row gets enabled 0 from the column
                // default.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // Without this mark, endTransaction rolls back every insert.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * キャッシュ済みの画像を有効にする
     */
    public void setEnabled(JsonImage image) {
        ContentValues values = new ContentValues();
        values.put("enabled", 1);
        // Matches by image_id; an id that is not in the table updates nothing.
        getWritableDatabase().update(TABLE, values, "image_id = ?", new String[] {image.getId()});
    }
}
