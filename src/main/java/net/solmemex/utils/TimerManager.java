/*
 * Holds the app's in-memory list of Timer objects, which is loaded from the timer table in
 * position order the first time the singleton is asked for. Every change is written to both the
 * list and the table. Adds go to the front, and edits, swaps and removals are written to the table
 * and also made to the list. A separate "mutable" timer holds the timer being edited, either a new
 * unsaved one with id -1 or the same object as a listed timer. Start, stop, pause and resume calls
 * reach Timer objects by list index or by id. Each database operation opens its own helper and
 * closes it again.
 */
package net.solmemex.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.solmemex.AppManager;
import net.solmemex.R;
import net.solmemex.timer.Timer;
import net.solmemex.timer.TimerDbHelper;

public class TimerManager {
    public static final int DEFAULT_SOUND = R.raw.clock_beeps;
    /**
     * List order is display order. After swapTimers, each entry's index equals its position
     * column.
     */
    private List<Timer> brewTimers = new ArrayList<Timer>();
    private Timer newTimer;
    private static TimerManager timerManager = null;

    private TimerManager (){
    }
    /**
     * The first call builds the instance and also reads the whole table, so that call does
     * database work on the calling thread.
     */
    public static TimerManager instance(){
        if(timerManager == null){
            timerManager = new TimerManager();
            timerManager.initTimers();
        }
        return timerManager;
    }

    public void initMutatableTimer(){
        // Id -1 marks a timer that has not been saved yet. One left from an earlier add is dropped.
        if (newTimer != null && newTimer.getId() == -1) {
            newTimer.release();
        }
        newTimer = new Timer(AppManager.getAppContext(), -1, "", 0, R.raw.clock_beeps);
    }
    /**
     * If the id is 0 or less, or is not in the list, the current mutable timer stays as it is. If
     * a match is found, the mutable timer becomes that same list object, not a copy.
     */
    public void loadMutatableTimer(int timerId){
        if(timerId > 0){
            for(Timer t : brewTimers){
                if(t.getId() == timerId){
                    newTimer = t;
                    break;
                }
            }
        }
    }
    public Timer getMutatableTimer(){
        return newTimer;
    }

    /**
     * The new row gets position 0, but the other rows keep their positions. For example, after
     * positions 0,1,2 an add leaves two rows at 0, and the order between those two on reload is
     * not fixed by the sort. The next swap renumbers every row.
     */
    public int addTimer(String label, int duration, int soundResource){
        TimerDbHelper mDbHelper = new TimerDbHelper(AppManager.getAppContext());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("duration", duration);
        values.put("position", 0);
        values.put("sound", soundResource);
        long newRowId = db.insert("timer", null, values);
        mDbHelper.close();
        // If the insert fails it returns -1, and that id is what the new list entry and the return
        // value carry.
        brewTimers.add(0, new Timer(AppManager.getAppContext(), (int) newRowId, label, duration, soundResource));
        return (int) newRowId;
    }

    /**
     * This only writes when timerId is in the list. It replaces the list entry with a new Timer,
     * so references to the old object are not updated; its player is released.
     */
    public void mutateTimer(int timerId, String label, int duration, int soundResource){
        TimerDbHelper mDbHelper = new TimerDbHelper(AppManager.getAppContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        for(int i = 0; i < brewTimers.size ();i ++){
            Timer t = brewTimers.get(i);
            if(t.getId() == timerId){
                //update db
                ContentValues cv = new ContentValues();
                cv.put("label", label);
                cv.put("duration", duration);
                cv.put("sound", soundResource);
                // The where clause is built by joining the int id onto the text.
                db.update("timer", cv, "_id=" + timerId, null);
                //update list
                Timer timer = new Timer(AppManager.getAppContext(), timerId, label, duration, soundResource);
                brewTimers.set(i, timer);
                // The old timer is released only after the list already holds its replacement.
                t.release();
                break;
            }
        }
        mDbHelper.close();
    }

    /**
     * After the swap, every row's position is rewritten to its list index. For example, [A,B,C]
     * with swap(0,2) gives [C,B,A] with C=0, B=1 and A=2, which also clears any repeated 0 left by
     * addTimer. An index out of range throws before the database is opened.
     */
    public List<Timer> swapTimers(int from, int to){
        Collections.swap(brewTimers, from, to);
        TimerDbHelper mDbHelper = new TimerDbHelper(AppManager.getAppContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        for(int i = 0; i < brewTimers.size(); i++){
            ContentValues cv = new ContentValues();
            cv.put("position", i);
            db.update("timer", cv, "_id=" + brewTimers.get(i).getId(), null);
        }
        mDbHelper.close();
        return brewTimers;
    }
    /**
     * The timer is stopped and released before its row is deleted. The remaining positions are not
     * renumbered, so gaps stay but the ascending order still holds.
     */
    public List<Timer> removeTimer(int position){
        // position here is an index into the list, not the stored position column.
        Timer timer = brewTimers.get(position);
        timer.stop();
        timer.release();
        TimerDbHelper mDbHelper = new TimerDbHelper(AppManager.getAppContext());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String selection = "_id = ?";
        String[] selectionArgs = { String.valueOf(timer.getId()) };
        db.delete("timer", selection, selectionArgs);
        mDbHelper.close();
        // The list entry is removed only after its row has been deleted.
        brewTimers.remove(position);
        return brewTimers;
    }

    public List<Timer> getBrewTimers(){
        return brewTimers;
    }

    /**
     * position is a list index, as in stopBrewTimer.
     */
    public void startBrewTimer(int position){
        brewTimers.get(position).start();
    }
    public void startBrewTimerById(int id){
        // These by-id loops scan the whole list without stopping at a match, so every entry with
        // that id is acted on. An unknown id does nothing.
        for(int i = 0; i < brewTimers.size(); i++){
            if(brewTimers.get(i).getId() == id) brewTimers.get(i).start();
        }
    }
    public void resumeBrewTimerById(int id){
        for(int i = 0; i < brewTimers.size(); i++){
            if(brewTimers.get(i).getId() == id) brewTimers.get(i).resume();
        }
    }
    public void addMinToTimerById(int id){
        for(int i = 0; i < brewTimers.size(); i++){
            if(brewTimers.get(i).getId() == id) brewTimers.get(i).addMin();
        }
    }
    public void stopBrewTimerById(int id){
        for(int i = 0; i < brewTimers.size(); i++){
            if(brewTimers.get(i).getId() == id) brewTimers.get(i).stop();
        }
    }

    public void pauseBrewTimerById(int id){
        for(int i = 0; i < brewTimers.size(); i++){
            if(brewTimers.get(i).getId() == id) brewTimers.get(i).pause();
        }
    }

    public void stopBrewTimer(int position){
        brewTimers.get(position).stop();
    }

    private List<Timer> initTimers() {


        // Opening the database runs TimerDbHelper.onCreate on a fresh install, so the seed rows
        // are read here.
        SQLiteDatabase db  = new TimerDbHelper(AppManager.getAppContext()).getReadableDatabase();
        String[] projection = {
                "_id",
                "label",
                "duration",
                "position",
                "sound"
        };
        String sortOrder =
                "position ASC";

        Cursor cursor = db.query(
                "timer",                // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );

        // The position column is fetched but not read, because each row's place in the list stands
        // for it.
        while(cursor.moveToNext()) {
            long itemId = cursor.getLong(
                    cursor.getColumnIndexOrThrow("_id"));
            String label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
            int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
            int soundResource = cursor.getInt(cursor.getColumnIndexOrThrow("sound"));

            // The long row id is cast to int to fit Timer's id.
            Timer timer = new Timer(AppManager.getAppContext(), (int) itemId, label, duration, soundResource);
            brewTimers.add(timer);
        }
        cursor.close();
        db.close();
        return brewTimers;
    }
}
