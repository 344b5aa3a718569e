package galdeto.asign.client.features;

/**
 * A named setting of a feature, e.g. MAX_RESOLUTION = "4" for PHOTO.
 */
public class Parameter {
    private final String name;
    private final String value;

    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
