package galdeto.asign.client.databaseroom.converters;

import androidx.room.TypeConverter;

import galdeto.asign.comms.api.Priority;

/**
 * Priorities are stored as their code; a null priority is stored as NONE's.
 */
public class PriorityConverter {

    @TypeConverter
    public static Priority intToPriority(int code) {
        return Priority.priorityForValue(code);
    }

    @TypeConverter
    public static int priorityToInt(Priority priority) {
        return priority == null ? Priority.NONE.code() : priority.code();
    }
}
