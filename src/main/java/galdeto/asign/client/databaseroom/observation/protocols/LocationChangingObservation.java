/*
 * Contract for an observation that can read and replace its original location as a JSONObject.
 */
package galdeto.asign.client.databaseroom.observation.protocols;

import org.json.JSONObject;

public interface LocationChangingObservation {
    JSONObject getOriginalLocationJSON();
    void setOriginalLocationJSON(JSONObject originalLocationJSON);
}
