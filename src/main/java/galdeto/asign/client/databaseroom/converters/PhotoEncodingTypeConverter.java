/*
 * Maps photo encodings to and from their integer codes for Room, falling back to JPEG.
 */
package galdeto.asign.client.databaseroom.converters;

import androidx.room.TypeConverter;

import galdeto.asign.client.databaseroom.observation.PhotoObservation;

/**
 * Photo encodings are stored as their code; null and unknown codes mean JPEG.
 */
public class PhotoEncodingTypeConverter {

    @TypeConverter
    public static PhotoObservation.Encoding intToType(int code) {
        // Searches all encodings in order, and the first one whose code matches is returned. A
        // code that matches none falls through to JPEG.
        for (PhotoObservation.Encoding encoding : PhotoObservation.Encoding.values()) {
            if (encoding.code() == code) {
                return encoding;
            }
        }
        return PhotoObservation.Encoding.JPEG;
    }

    @TypeConverter
    public static int typeToInt(PhotoObservation.Encoding encoding) {
        return encoding == null ? PhotoObservation.Encoding.JPEG.code() : encoding.code();
    }
}
