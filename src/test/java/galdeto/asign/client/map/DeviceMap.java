package galdeto.asign.client.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's map, with what Google's map does on a device and can't here (no Play services): it becomes ready
 * when the test says, keeps the markers and circles drawn on it, and its camera looks at {@link #centre}; the
 * test drags a marker through the listener the screen set.
 */
public class DeviceMap extends GoogleMapProvider {
    public static DeviceMap last;
    public Listener listener;
    public final List<LatLng> markers = new ArrayList<>();
    public final List<LatLng> circles = new ArrayList<>();
    public LatLng centre = new LatLng(60.39, 5.32);

    public DeviceMap() {
        last = this;
    }

    @Override
    public void setListener(Listener listener) {
        super.setListener(listener);
        this.listener = listener;
    }

    @Override
    public int addMarker(LatLng coordinate) {
        markers.add(coordinate);
        return markers.size();
    }

    @Override
    public int addCircle(LatLng centre, double radiusMetres, int fillColor, int strokeColor) {
        circles.add(centre);
        return circles.size();
    }

    @Override
    public LatLng currentCameraCentre() {
        return centre;
    }

    @Override
    public LatLngBounds currentCameraBounds() {
        // About 2 km across
        return new LatLngBounds(new LatLng(centre.latitude - 0.009, centre.longitude - 0.018),
                new LatLng(centre.latitude + 0.009, centre.longitude + 0.018));
    }
}
