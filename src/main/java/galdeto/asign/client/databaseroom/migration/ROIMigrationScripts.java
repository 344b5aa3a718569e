/*
 * Copies region-of-interest records from the legacy ROIDatabase into the "Roi" table through a raw
 * SupportSQLiteDatabase. migrateROIs reads every legacy ROI and maps its fields onto column names.
 * It calls getType to work out the observation type by looking up the legacy observation each ROI
 * belongs to.
 */
package galdeto.asign.client.databaseroom.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import galdeto.asign.client.database.BaseDatabase;
import galdeto.asign.client.database.ObservationDatabase;
import galdeto.asign.client.database.ROIDatabase;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.entity.Entity_LEGACY;
import galdeto.asign.client.entity.rois.GenericROI_LEGACY;

import java.util.List;

import timber.log.Timber;

public class ROIMigrationScripts
{
    /**
     * Each legacy ROI becomes one row that keeps its original _id. Inserts use CONFLICT_REPLACE,
     * so a row that conflicts is replaced rather than failing the insert. extra_data_json holds
     * extraData's toString value, or null when there is no extra data.
     */
    public static void migrateROIs(SupportSQLiteDatabase sqLiteDatabase)
    {
        List<GenericROI_LEGACY> ROIs = ROIDatabase.getInstance(null).findAll();
        Timber.e("NUMBER OF OLD ROIS ADDED TO DB = " + ROIs.size());
        for(GenericROI_LEGACY roi : ROIs)
        {
            Timber.e(roi.toString());
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("_id", roi.getID());
            contentValues2.put("observation_id", roi.observationID);
            contentValues2.put("server_roiid", roi.serverROIID);
            contentValues2.put("type", getType(roi).code());
            contentValues2.put("server_host", roi.serverHost);
            contentValues2.put("hash_md5", roi.hashMD5);
            contentValues2.put("file_name", roi.filename);
            contentValues2.put("file_size", roi.fileSize);
            contentValues2.put("original_request", roi.originalRequest);
            contentValues2.put("extra_data_json", roi.extraData == null ? null : roi.extraData.toString());
            contentValues2.put("request_date", roi.requestReceivedDate);
            contentValues2.put("send_start_date", roi.sendBeginDate);
            contentValues2.put("send_finished_date", roi.sendFinishedDate);
            sqLiteDatabase.insert("Roi", SQLiteDatabase.CONFLICT_REPLACE, contentValues2);
        }
    }

    private static Observation.Type getType(GenericROI_LEGACY oldRoi)
    {
        // Maps the type of the parent legacy observation: PHOTO gives PHOTO, VIDEO gives VIDEO,
        // and any other type or a parent that is not found gives UNKNOWN, which is stored through
        // its code() value. This costs one legacy lookup for each ROI.
        Observation.Type type = Observation.Type.UNKNOWN;
        Entity_LEGACY oldObservation = ObservationDatabase.initForMigration(null).findById(oldRoi.observationID, BaseDatabase.FilterCriteria.None);
        if(oldObservation != null)
        {
            if(oldObservation.getType() == Entity_LEGACY.Type.PHOTO)
            {
                type = Observation.Type.PHOTO;
            }
            else
            {
                type = Observation.Type.UNKNOWN;
            }

            if(type == Observation.Type.UNKNOWN)
            {
                if(oldObservation.getType() == Entity_LEGACY.Type.VIDEO)
                {
                    type = Observation.Type.VIDEO;
                }
                else
                {
                    type = Observation.Type.UNKNOWN;
                }
            }
        }
        return type;
    }
}
