package galdeto.asign.client.customView;

/**
 * Implemented by the library's observation tiles, so a tile can be redrawn as selected or not
 * without knowing its observation type.
 */
public interface EntityObservationViewInterface {

    void setItemSelected(boolean selected);
}
