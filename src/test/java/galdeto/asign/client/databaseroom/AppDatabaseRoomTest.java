/*
 * Stores entities of each kind through their own save methods, then reads them back through
 * AppDatabaseRoom's DAOs or ObservationMultiTableFetcher. It checks field round trips and the
 * filtering by user, server, deletion and type. The @Before closes the singleton and clears it, so
 * getInstance reopens it on the current Robolectric application. The field db holds that reopened
 * instance for the DAO lookups.
 */
package galdeto.asign.client.databaseroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import galdeto.asign.client.databaseroom.collection.Collection;
import galdeto.asign.client.databaseroom.emsync.EMSyncJob;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ObservationMultiTableFetcher;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.comms.api.Priority;
import galdeto.asign.comms.credentials.Credentials;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseRoomTest {

    private AppDatabaseRoom db;

    @Before
    public void openFreshDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // The singleton outlives a test; each test gets the database of its own application.
        AppDatabaseRoom.getInstance(context).close();
        // With the injected instance null, the next getInstance(context) builds a new one.
        AppDatabaseRoom.injectInstance(null);
        db = AppDatabaseRoom.getInstance(context);
    }

    @Test
    public void observationsOfEveryKindAreStoredAndReadBack() throws Exception {
        PhotoObservation photo = new PhotoObservation();
        photo.setSignature("photo-sig");
        photo.setDataHash("photo-hash");
        photo.setUsername("alice");
        // The URI is stored with its port, while the later lookup passes only the host.
        photo.setServerURI("example.org:8443");
        photo.setPriority(Priority.CRITICAL);
        photo.setEncodingType(PhotoObservation.Encoding.WEBP);
        // This JSON is compared after the read-back, down to the lat value 59.9.
        photo.setOriginalLocationJSON(new JSONObject().put("lat", 59.9));
        photo.save();
        VideoObservation video = new VideoObservation();
        video.setSignature("video-sig");
        video.setDurationMillis(4200);
        video.setCaption("clip");
        video.save();
        TextObservation text = new TextObservation();
        text.setSignature("text-sig");
        text.setBodyText("hello");
        text.save();
        ReportObservation report = new ReportObservation();
        report.setSignature("report-sig");
        report.setFormID("12");
        report.setAnswerJSON("{\"q1\":\"yes\"}");
        report.setUsername("alice");
        report.save();

        // The lookup goes by signature alone, so the result comes back as Observation and is cast
        // to the kind that was saved.
        PhotoObservation storedPhoto = (PhotoObservation) ObservationMultiTableFetcher.fetchObservationBySignature("photo-sig");
        assertEquals(Priority.CRITICAL, storedPhoto.getPriority());
        assertEquals(PhotoObservation.Encoding.WEBP, storedPhoto.getEncodingType());
        assertEquals(59.9, storedPhoto.getOriginalLocationJSON().getDouble("lat"), 0);
        // The host matches the stored URI with its port; another user's photo is not found.
        assertEquals(storedPhoto.getId(), db.photoObservationDao().getByDataHashForUserAndServer("photo-hash", "alice", "example.org").getId());
        assertNull(db.photoObservationDao().getByDataHashForUserAndServer("photo-hash", "bob", "example.org"));
        assertEquals(4200, db.videoObservationDao().getBySignature("video-sig").getDurationMillis());
        // Lookup by id also takes the type, here Observation.Type.TEXT.
        assertEquals("hello", ((TextObservation) ObservationMultiTableFetcher.fetchObservationByID(text.getId(), Observation.Type.TEXT)).getBodyText());
        // These credentials carry host example.org and port 22224, and the report saved above is
        // expected among alice's reports for form 12.
        Credentials alice = new Credentials("alice", "pw", "example.org", 22224);
        assertEquals(1, db.reportObservationDao().fetchReportsWithFormID(alice, "12", false, true).size());

        // Saving again after setDeleted(true) writes the flag to the same row.
        text.setDeleted(true);
        text.save();
        assertTrue(db.textObservationDao().getAllUndeletedForUserAndServer("alice", "example.org").isEmpty());
    }

    @Test
    public void trackKeepsItsPointsAndUnsentPointsAreFoundPerServerUser() throws Exception {
        Track track = new Track();
        track.setTrackName("walk");
        track.setStartDate(new Date());
        // The username is set through the public field rather than a setter.
        track.username = "alice";
        track.setServerUri("example.org");
        track.save();
        // Two points are saved, with timestamps 1000 and 1001 and latitudes 59.9 and 60.9, so
        // point 1 reads back as 60.9.
        for (int i = 0; i < 2; i++) {
            TrackPoint point = new TrackPoint();
            point.setTrackID(track.getId());
            point.setTimestamp(1000 + i);
            point.setLatitude(59.9 + i);
            point.save();
        }

        // The reloaded copy's point list is filled by refreshTrackPoints before getTrackPointList
        // is read.
        Track stored = track.reload();
        stored.refreshTrackPoints();
        assertEquals("walk", stored.getTrackName());
        // No altitude was ever set, so the minimum stays at the Track.MIN_ALTITUDE_UNKNOWN
        // sentinel.
        assertEquals(Track.MIN_ALTITUDE_UNKNOWN, stored.getMinAltitude());
        assertEquals(60.9, stored.getTrackPointList().get(1).getLatitude(), 1e-9);
        // Passing -1 as the track id leaves no track out, so both points count.
        assertEquals(2, db.trackPointDao().getUnsentTrackPointsForCurrentServerUser(-1, "alice", "example.org").size());
        // The track being recorded is left out.
        assertTrue(db.trackPointDao().getUnsentTrackPointsForCurrentServerUser(track.getId(), "alice", "example.org").isEmpty());
        assertEquals(1, db.trackDao().getUncreatedTracksFilterByUsername("alice").size());

        // The quotes and apostrophe check that the GeoJSON export escapes the name, so it parses
        // and the name reads back unchanged.
        stored.setTrackName("Tom's \"long\" walk");
        JSONObject exported = new JSONObject(stored.geoJSONExportOfTrack());
        assertEquals("Tom's \"long\" walk", exported.getJSONObject("properties").getString("Name"));
    }

    @Test
    public void collectionFetchesItsMembersAndSyncJobsReplaceTheirDuplicates() {
        PhotoObservation photo = new PhotoObservation();
        photo.save();
        TextObservation text = new TextObservation();
        text.setUsername("bob");
        text.save();
        Collection collection = new Collection();
        collection.setUsername("alice");
        collection.save();
        // Members are added after the collection is saved, so the collection has an id for the
        // links.
        collection.addObservation(photo);
        collection.addObservation(text);

        Credentials alice = new Credentials("alice", "pw", "example.org", 22224);
        Collection stored = db.collectionDao().getCollectionByID(collection.getId());
        List<Observation> photos = stored.fetchObservations(Arrays.asList(Observation.Type.PHOTO), alice);
        assertEquals(1, photos.size());
        assertEquals(photo.getId(), photos.get(0).getId());
        // bob's text is not alice's.
        assertEquals(1, stored.fetchObservations(null, alice).size());

        // The same photo caption job is made twice, first without notify and then with it, and
        // removeDuplicates runs before each save. Only the second job, with notify set, is
        // expected to survive.
        for (boolean notify : new boolean[]{false, true}) {
            EMSyncJob job = new EMSyncJob(Observation.Type.PHOTO, photo.getId(), EMSyncJob.SYNC_DATA_TYPE_CAPTION, notify);
            job.removeDuplicates();
            job.save();
        }
        // A job with the same id but type VIDEO is not a duplicate of the PHOTO job, so two rows
        // remain.
        new EMSyncJob(Observation.Type.VIDEO, photo.getId(), EMSyncJob.SYNC_DATA_TYPE_CAPTION, false).save();
        List<EMSyncJob> jobs = db.emSyncJobDao().getAll();
        assertEquals(2, jobs.size());
        // The surviving PHOTO job comes first and the VIDEO job second.
        assertTrue(jobs.get(0).getNotifyUser());
        assertEquals(Observation.Type.PHOTO, jobs.get(0).getObservationType());
        assertFalse(jobs.get(1).getNotifyUser());
    }
}
