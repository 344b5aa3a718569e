/*
 * Shows a map in a dialog so the user can pick a location by dragging a single marker, then
 * confirm it. The map provider is built in onCreateView, and its listener places the marker once
 * the map is ready. Each drag replaces the held location, and the accept button asks for
 * confirmation before handing that location to the listener. Every lifecycle callback after view
 * creation is forwarded to the same provider, so the provider must exist before any of them run.
 */
package galdeto.asign.client.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.map.MapProvider;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import timber.log.Timber;

public class AddLocationDialog extends DialogFragment {
    /**
     * Starts as the location passed to newInstance and is replaced on each marker drag; whatever
     * it holds when the user confirms is what the listener receives.
     */
    Location location;
    Listener listener;

    public static AddLocationDialog newInstance(Location location, Listener listener) {
        AddLocationDialog instance = new AddLocationDialog();
        // Both values are stored straight on the fields; no arguments bundle is used.
        instance.location = location;
        instance.listener = listener;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_location, container, false);

        Button acceptButton = view.findViewById(R.id.changeLocation_acceptButton);

        mMapProvider = AsignManager.instance().mapProviderBuilder.build();
        mMapProvider.setMarkerDraggingEnabled(true);
        mMapProvider.setListener(new MapProvider.Listener() {
            @Override
            public void onMapInitialised() {
                LatLng centrePos;
                // A null starting location falls back to 0,0 so the map still centres and shows a
                // marker.
                if (null != location) {
                    centrePos = new LatLng(location.getLatitude(), location.getLongitude());
                } else {
                    centrePos = new LatLng(0.0, 0.0);
                }

                // An exact zero in either coordinate (the null fallback, or a point on the equator
                // or prime meridian) uses a fixed zoom of 10. For example, 51.5,-0.1 uses the
                // user's default zoom, but 0,0 uses 10.
                if (centrePos.latitude == 0 || centrePos.longitude == 0) {
                    mMapProvider.centreCamera(centrePos, 10);
                } else {
                    mMapProvider.centreCamera(centrePos, UserPreferences.sharedPrefs().mapZoomLevelDefault);
                }

                mMapProvider.addMarker(centrePos);
            }

            @Override
            public void onMarkerDragEnd(int markerID, LatLng newCoords) {
                Timber.d( "Dragged marker %d to %f,%f", markerID, newCoords.latitude, newCoords.longitude);
                // A fresh Location is built on each drag, and its time is set to when the drag
                // ended.
                location = new Location("");
                location.setLongitude(newCoords.longitude);
                location.setLatitude(newCoords.latitude);
                location.setTime(new Date().getTime());
            }
        });

        acceptButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.change_location_confirmation))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.cancel())
                    .setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                        // With no listener, or with no location, confirming only closes the
                        // dialog.
                        if (null != location && null != listener) {
                            listener.onLocationSelected(location);
                        }
                        // The map dialog closes only on the positive answer; cancelling just
                        // closes the confirmation and leaves the map open.
                        dismiss();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        });


        FrameLayout mapViewContainer = view.findViewById(R.id.changeLocation_mapView);

        // The map view is created inside the container from the layout, after the map listener has
        // been set.
        mMapProvider.onCreate(this.getActivity(), savedInstanceState, mapViewContainer);

        return view;
    }


    private MapProvider mMapProvider;

    @Override
    public void onPause() {
        super.onPause();
        mMapProvider.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapProvider.onResume();

        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                // The size is given in dp and converted with the system density and truncated; at
                // density 2.0 the window becomes 720 by 1000 pixels.
                window.setLayout((int) (360 * Resources.getSystem().getDisplayMetrics().density), (int) (500 * Resources.getSystem().getDisplayMetrics().density));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapProvider.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapProvider.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapProvider.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapProvider.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapProvider.onLowMemory();
    }

    public interface Listener {
        void onLocationSelected(Location selectedLocation);
    }
}
