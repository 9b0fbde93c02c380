package net.solmemex.timer;

import android.provider.BaseColumns;

public final class TimerContract {

    // To prevent someone from accidentally instantiating the contract class,
    // make the constructor private.
    private TimerContract() {
    }

    /* Inner class that defines the table contents */
    public static class TimerEntry implements BaseColumns {
        /**
         * Table and column names for stored timers. The _ID column comes from BaseColumns.
         */
        public static final String TABLE_NAME = "timer";
        public static final String COLUMN_NAME_LABEL = "label";
        public static final String COLUMN_NAME_DURATION = "duration";
        public static final String COLUMN_NAME_SOUND = "sound";
        public static final String COLUMN_NAME_POSITION = "position";

    }
}
