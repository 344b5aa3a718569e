/*
 * Checks that deserialise builds a PhotoStatusResponse, mapping "id" to serverFileID, when every
 * key is present, and returns null when keys are missing.
 */
package galdeto.asign.comms.gr4coms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GR4ResponseDeserialiserTest {

    @Test
    public void photoStatusNeedsEveryKey() {
        GR4ResponseDeserialiser.PhotoStatusResponse status = GR4ResponseDeserialiser.deserialise(
                GR4ResponseDeserialiser.PhotoStatusResponse.class,
                "{\"reply\":1,\"id\":7,\"fileType\":2,\"fileState\":3,\"fileSize\":100,\"fileSizeReceived\":40}", 4, 12);
        assertEquals(7, status.serverFileID);
        assertEquals(40, status.fileSizeReceived);
        // JSON with only "reply" gives null rather than a partly filled object.
        assertNull(GR4ResponseDeserialiser.deserialise(
                GR4ResponseDeserialiser.PhotoStatusResponse.class, "{\"reply\":1}", 4, 12));
    }
}
