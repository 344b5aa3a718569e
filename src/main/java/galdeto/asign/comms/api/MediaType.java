package galdeto.asign.comms.api;

/**
 * Content types of request bodies, as sent in the Content-Type header.
 */
public enum MediaType {
    APPLICATION_JSON("application/json; charset=utf-8"),
    APPLICATION_URLENC("application/x-www-form-urlencoded");

    private final String type;

    MediaType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
