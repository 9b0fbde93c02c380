/*
 * Keeps the SQLite table "timer" in Timer.db and fills it with starting rows taken from a string
 * array resource. The table is created and seeded the first time the database is opened. On any
 * version change, up or down, the table is dropped and built again, so saved timers are replaced
 * by the seed rows.
 */
package net.solmemex.timer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.solmemex.R;

public class TimerDbHelper extends SQLiteOpenHelper {

    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE timer (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 0," +
                    "label TEXT," +
                    "duration INTEGER NOT NULL DEFAULT 0," +
                    "position INTEGER NOT NULL DEFAULT 0," +
                    "sound INTEGER NOT NULL DEFAULT 0)";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS timer";

    private static final String DATABASE_NAME = "Timer.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Kept for onCreate, which reads the seed labels from resources when the database is first
     * opened.
     */
    private Context context;

    public TimerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);

        // Seed the table with the default timers, one minute apart
        String[] tips = context.getResources().getStringArray(R.array.timer_tips);
        // i sets both the duration and the position: the first tip gets 0 and position 0, and the
        // third gets 120 and position 2.
        int i = 0;
        for (String tip: tips) {
            ContentValues values = new ContentValues();
            values.put("label", tip);
            values.put("duration", String.valueOf(i * 60));
            values.put("position", i++);
            values.put("sound", R.raw.clock_beeps);
            db.insert("timer", null, values);
        }

    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
    /**
     * A downgrade takes the same path as an upgrade: the table is dropped and seeded again.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
