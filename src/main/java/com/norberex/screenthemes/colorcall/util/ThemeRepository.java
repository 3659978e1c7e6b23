package com.norberex.screenthemes.colorcall.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norberex.screenthemes.colorcall.tview.ThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded themes, in the SQLite database "themes.db": one row a video file, with its local
 * path and the photo of the theme it came from.
 */
public class ThemeRepository extends SQLiteOpenHelper {
    private static ThemeRepository repository;
    private final Context context;

    private ThemeRepository(Context context) {
        super(context, "themes.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE themes (name TEXT PRIMARY KEY, path TEXT, photo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The theme store, one connection for the app, read-only when the caller only lists it.
     */
    public static synchronized SQLiteDatabase loadThemes(Context context, boolean readOnly) {
        if (repository == null || repository.context != context.getApplicationContext()) {
            repository = new ThemeRepository(context.getApplicationContext());
        }
        return readOnly ? repository.getReadableDatabase() : repository.getWritableDatabase();
    }

    /**
     * Records a downloaded video; recording the same name again replaces its row.
     */
    public static void cacheVideo(SQLiteDatabase store, String videoName, String filePath, String photoUrl) {
        ContentValues values = new ContentValues();
        values.put("name", videoName);
        values.put("path", filePath);
        values.put("photo", photoUrl);
        store.insertWithOnConflict("themes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The recorded themes, oldest first: the photo is the picture, the local file the video.
     */
    public static List<ThemeItem> toItemList(SQLiteDatabase store) {
        List<ThemeItem> items = new ArrayList<>();
        Cursor cursor = store.query("themes", new String[]{"path", "photo"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            items.add(new ThemeItem(cursor.getString(1), cursor.getString(1), cursor.getString(0)));
        }
        cursor.close();
        return items;
    }
}
