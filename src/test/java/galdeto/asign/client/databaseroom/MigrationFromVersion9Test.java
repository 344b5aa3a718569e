/*
 * Writes rows through the older storage classes and inserts a login entry and a metadata sync job
 * through greenDAO at version 9. It then opens AppDatabaseRoom and checks that each row is found
 * in Room under its old id, with its fields carried over. Before any old rows are written, each
 * test closes and clears the Room singleton and deletes ASIGN_ORM_DB. The second test plants an
 * ROI that cannot be read, so the first open throws. It then removes that ROI, resets the
 * singleton and expects a second open to migrate the rows the first attempt left behind.
 */
package galdeto.asign.client.databaseroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import galdeto.asign.client.database.MessageDatabase;
import galdeto.asign.client.database.ObservationDatabase;
import galdeto.asign.client.database.ObservationSetDatabase;
import galdeto.asign.client.database.ObservationSetObservationDatabase;
import galdeto.asign.client.database.ROIDatabase;
import galdeto.asign.client.database.TrackDatabase;
import galdeto.asign.client.database.TrackPointDatabase;
import galdeto.asign.client.database.ormdata.DaoMaster;
import galdeto.asign.client.database.ormdata.DaoSession;
import galdeto.asign.client.database.ormdata.LoginEntry_LEGACY;
import galdeto.asign.client.database.ormdata.metadataSync.EMSyncJob_LEGACY;
import galdeto.asign.client.databaseroom.emsync.EMSyncJob;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.entity.ObservationSetObservation_LEGACY;
import galdeto.asign.client.entity.ObservationSet_LEGACY;
import galdeto.asign.client.entity.message.Message_LEGACY;
import galdeto.asign.client.entity.rois.PhotoROI_LEGACY;
import galdeto.asign.client.entity.tracking.TrackPoint_LEGACY;
import galdeto.asign.client.entity.tracking.Track_LEGACY;
import galdeto.asign.client.entity.variants.PhotoEntityLEGACY;
import galdeto.asign.client.entity.variants.TextEntityLEGACY;
import galdeto.asign.comms.api.Priority;
import galdeto.asign.comms.credentials.Credentials;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationFromVersion9Test {

    @Test
    public void roomOpensVersion9AndCarriesTheOlderRowsOver() {
        Context context = RuntimeEnvironment.getApplication();
        // Close, then clear, then delete, so no open instance still holds the file when it is
        // removed.
        AppDatabaseRoom.getInstance(context).close();
        AppDatabaseRoom.injectInstance(null);
        context.deleteDatabase("ASIGN_ORM_DB");

        // Rows the older code wrote to ansurtech.db
        PhotoEntityLEGACY photo = new PhotoEntityLEGACY();
        photo.setHash("hash1");
        photo.setCreated(1000);
        photo.setFileName("a.jpg");
        photo.username = "alice";
        photo.serverURI = "example.org";
        Location location = new Location("gps");
        location.setLatitude(59.9);
        location.setLongitude(10.7);
        photo.setLocation(location);
        photo.setWidth(640);
        photo.setCaption("old caption");
        photo.setPriority(Priority.SAFE);
        // A nonzero upload time is what the migrated photo's isUploaded reflects below.
        photo.setUploadedTime(5000);
        // Each stored id is kept, because the Room lookups below use the same ids.
        long photoId = ObservationDatabase.initForMigration(context).store(photo);
        TextEntityLEGACY text = new TextEntityLEGACY();
        text.setText("old text");
        text.setLocation(location);
        long textId = ObservationDatabase.initForMigration(context).store(text);
        ObservationSet_LEGACY set = new ObservationSet_LEGACY();
        set.setDescription("trip");
        set.username = "alice";
        long setId = ObservationSetDatabase.initForMigration(context).store(set);
        // The set links both the photo and the text, so the migrated collection is expected to
        // hold 2 members.
        ObservationSetObservationDatabase.initForMigration(context).store(new ObservationSetObservation_LEGACY(setId, photoId));
        ObservationSetObservationDatabase.initForMigration(context).store(new ObservationSetObservation_LEGACY(setId, textId));
        Track_LEGACY track = new Track_LEGACY();
        track.setName("hike");
        track.setStartDate(new Date(3000));
        long trackId = TrackDatabase.getInstance(context).store(track);
        TrackPoint_LEGACY point = new TrackPoint_LEGACY();
        point.setTrackID(trackId);
        point.setTimestamp(3500);
        point.setLatitude(60.1);
        TrackPointDatabase.getInstance(context).store(point);
        Message_LEGACY message = new Message_LEGACY();
        message.setContent("old message");
        long messageId = MessageDatabase.getInstance(context).store(message);
        PhotoROI_LEGACY roi = new PhotoROI_LEGACY();
        roi.observationID = photoId;
        roi.serverROIID = 7;
        // The ROI points at the photo, and after migration it reports type PHOTO.
        long roiId = ROIDatabase.getInstance(context).store(roi);

        // greenDAO's tables at version 9
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "ASIGN_ORM_DB");
        DaoSession session = new DaoMaster(helper.getWritableDb()).newSession();
        // After migration this entry is expected to report host example.org and an HTTPS port of
        // 0.
        session.getLoginEntry_LEGACYDao().insert(new LoginEntry_LEGACY(null, "alice", "example.org", 22224, true, new Date(4000)));
        // The job's observation id and sync data type 2 are both checked after migration.
        session.getEMSyncJob_LEGACYDao().insert(new EMSyncJob_LEGACY(null, photoId, 2, true));
        helper.close();

        // Opening Room here is what carries the older rows over; everything below reads only
        // through this instance.
        AppDatabaseRoom db = AppDatabaseRoom.getInstance(context);

        PhotoObservation migratedPhoto = db.photoObservationDao().getById(photoId);
        assertEquals("old caption", migratedPhoto.getCaption());
        assertEquals(Priority.SAFE, migratedPhoto.getPriority());
        assertEquals(640, migratedPhoto.getWidth());
        assertEquals(59.9, migratedPhoto.getLatitude(), 1e-9);
        assertTrue(migratedPhoto.isUploaded());
        assertEquals("old text", db.textObservationDao().getById(textId).getBodyText());
        List<Observation> members = db.collectionDao().getCollectionByID(setId)
                .fetchObservations(null, new Credentials("alice", "pw", "example.org", 22224));
        assertEquals(2, members.size());
        assertEquals("hike", db.trackDao().getTrackWithId(trackId).getTrackName());
        assertEquals(60.1, db.trackPointDao().getTrackPointsFromTrackAsc(trackId).get(0).getLatitude(), 1e-4);
        assertEquals("old message", db.messageDao().getMessageWithId(messageId).getContent());
        assertEquals(Observation.Type.PHOTO, db.roiDao().getRoiById(roiId).getType());
        LoginEntry login = db.loginEntryDao().getLoginEntriesDesc().get(0);
        assertEquals("example.org", login.getServerHost());
        assertEquals(0, (int) login.getHttpsPort());
        EMSyncJob job = db.emSyncJobDao().getAll().get(0);
        assertEquals(photoId, (long) job.getObservationID());
        assertEquals(2, (int) job.getSyncDataType());
    }

    @Test
    public void aRowTheScriptsCannotReadLeavesTheOlderRowsToMigrateAgain() {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabaseRoom.getInstance(context).close();
        AppDatabaseRoom.injectInstance(null);
        context.deleteDatabase("ASIGN_ORM_DB");
        TextEntityLEGACY text = new TextEntityLEGACY();
        text.setText("old text");
        long textId = ObservationDatabase.initForMigration(context).store(text);
        // An ROI on a text observation reads back as null.
        PhotoROI_LEGACY roi = new PhotoROI_LEGACY();
        roi.observationID = textId;
        ROIDatabase.getInstance(context).store(roi);
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "ASIGN_ORM_DB");
        // Getting a writable database creates greenDAO's version 9 tables with no rows in them.
        helper.getWritableDb();
        helper.close();

        // The unreadable ROI makes this first open-and-read throw a NullPointerException.
        assertThrows(NullPointerException.class, () -> AppDatabaseRoom.getInstance(context).textObservationDao().getById(textId));

        // The bad ROI is removed, and the singleton is closed and cleared, so the next getInstance
        // starts the migration again.
        ROIDatabase.getInstance(context).clearAllROIs();
        AppDatabaseRoom.getInstance(context).close();
        AppDatabaseRoom.injectInstance(null);
        // The text is found under its old id, so the failed attempt left the older rows in place.
        assertEquals("old text", AppDatabaseRoom.getInstance(context).textObservationDao().getById(textId).getBodyText());
    }
}
