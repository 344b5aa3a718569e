package galdeto.asign.client.databaseroom.observation;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups of an observation whose table isn't known to the caller: photo, video, text and report
 * tables are searched in that order.
 */
public class ObservationMultiTableFetcher {

    /**
     * Null for a type without a table (or null), or when the table has no such id.
     */
    public static Observation fetchObservationByID(long id, Observation.Type type) {
        if (type == null) {
            return null;
        }
        AppDatabaseRoom db = AppDatabaseRoom.getInstance();
        switch (type) {
            case PHOTO:
                return db.photoObservationDao().getById(id);
            case VIDEO:
                return db.videoObservationDao().getById(id);
            case TEXT:
                return db.textObservationDao().getById(id);
            case REPORT:
                return db.reportObservationDao().getById(id);
            default:
                return null;
        }
    }

    public static Observation fetchObservationBySignature(String signature) {
        AppDatabaseRoom db = AppDatabaseRoom.getInstance();
        Observation observation = db.photoObservationDao().getBySignature(signature);
        if (observation == null) {
            observation = db.videoObservationDao().getBySignature(signature);
        }
        if (observation == null) {
            observation = db.textObservationDao().getBySignature(signature);
        }
        if (observation == null) {
            observation = db.reportObservationDao().getBySignature(signature);
        }
        return observation;
    }

    /**
     * The user's undeleted observations of every table added between the two times (inclusive).
     */
    public static List<Observation> fetchAllUndeletedForCurrentUserByDateTimeRange(String username, long startDate, long endDate) {
        AppDatabaseRoom db = AppDatabaseRoom.getInstance();
        List<Observation> observations = new ArrayList<>();
        observations.addAll(db.photoObservationDao().getAllUndeletedForUserByDateTimeRange(username, startDate, endDate));
        observations.addAll(db.videoObservationDao().getAllUndeletedForUserByDateTimeRange(username, startDate, endDate));
        observations.addAll(db.textObservationDao().getAllUndeletedForUserByDateTimeRange(username, startDate, endDate));
        observations.addAll(db.reportObservationDao().getAllUndeletedForUserByDateTimeRange(username, startDate, endDate));
        return observations;
    }
}
