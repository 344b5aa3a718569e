package galdeto.asign.comms.api;

import java.util.ArrayList;

/**
 * Priority of an observation. The codes are what the server and the send dialog's slider use;
 * the constants are in code order, so a list position is also an ordinal.
 */
public enum Priority {

    NONE(0, "None"),
    CRITICAL(1, "Critical"),
    CAUTION(2, "Caution"),
    NORMAL(3, "Normal"),
    SAFE(4, "Safe");

    private final int mCode;
    private final String mName;

    Priority(final int code, final String name) {
        mCode = code;
        mName = name;
    }

    public int code() {
        return mCode;
    }

    /**
     * Any value without a constant gives NONE.
     */
    public static Priority priorityForValue(int value) {
        for (Priority priority : values()) {
            if (priority.mCode == value) {
                return priority;
            }
        }
        return NONE;
    }

    public static ArrayList<String> getPrioritiesAsStringList() {
        ArrayList<String> names = new ArrayList<>();
        for (Priority priority : values()) {
            names.add(priority.toString());
        }
        return names;
    }

    @Override
    public String toString() {
        return mName;
    }
}
