package galdeto.asign.comms.api.model;

import com.google.gson.annotations.Expose;

/**
 * An observation as the server returns it; the app reads only its server id.
 */
public class Observation {

    @Expose
    private int id;

    public int getId() {
        return id;
    }
}
