package galdeto.asign.client.databaseroom.converters;

import androidx.room.TypeConverter;

import galdeto.asign.client.databaseroom.observation.Observation;

/**
 * Observation types are stored as their code; a null type is stored as UNKNOWN's.
 */
public class ObservationTypeConverter {

    @TypeConverter
    public static Observation.Type intToType(int code) {
        return Observation.Type.fromCode(code);
    }

    @TypeConverter
    public static int typeToInt(Observation.Type type) {
        return type == null ? Observation.Type.UNKNOWN.code() : type.code();
    }
}
