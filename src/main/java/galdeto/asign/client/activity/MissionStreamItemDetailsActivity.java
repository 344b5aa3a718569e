/*
 * Shows the details of one mission photo passed in through the launching intent: thumbnail, agent,
 * date, priority coloured by level, optional category and caption, a map, and a full-screen
 * zoomable preview. onCreate builds the map provider and registers its listener, then reads the
 * photo and calls setupUI, and the lifecycle callbacks below pass on to the provider. When the map
 * is initialised a marker is placed on the photo's position, and after map layout and on each
 * location update setCamera frames the photo together with the device position. Throughout, a
 * latitude or longitude of exactly 0.0 counts as no location.
 */
package galdeto.asign.client.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.customView.TouchImageView;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.glide.GlideApp;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.map.MapProvider;
import galdeto.asign.client.mission.Photo;
import galdeto.asign.client.util.Formatting;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class MissionStreamItemDetailsActivity extends BaseActivity
{
	/**
	 * Key under which the launching intent must carry a serializable Photo; the rest of the screen
	 * reads photoDetails as present.
	 */
	public static final String kMissionStreamItemDetailsPhotoInfo = "kMissionStreamItemDetailsPhotoInfo";

	private Photo photoDetails;
	private TextView noLocationTextView;
	private TextView priorityTextView;

	private RelativeLayout photoPreviewLayout;

	private MapProvider mapProvider;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission_stream_item_details);

		usesSmartLocation = true;

		// A fresh provider is built from the builder held by the AsignManager singleton; it must
		// exist before any of the lifecycle calls below are forwarded to it.
		mapProvider = AsignManager.instance().mapProviderBuilder.build();
		mapProvider.onCreate(this, savedInstanceState, findViewById(R.id.itemDetails_mapFrame));
		mapProvider.setListener(new MapProvider.Listener()
		{
			@Override
			public void onMapInitialised()
			{
				// Both coordinates must be non-zero, so a photo at latitude 0.0 with any longitude
				// shows the no-location text instead of a marker.
				if (photoDetails.locationLatitude != 0.0 && photoDetails.locationLongitude != 0.0) {
					noLocationTextView.setVisibility(View.GONE);
					mapProvider.addMarker(new LatLng(photoDetails.locationLatitude, photoDetails.locationLongitude));
				} else {
					noLocationTextView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onMapLayoutCompleted()
			{
				// This can be null when no fix is available yet; setCamera handles null by framing
				// the photo alone.
				Location loc = SmartLocation.getInstance().getCurrentLocation();
				setCamera(loc);
			}
		});

		// The listener above reads photoDetails, so it is filled in within onCreate right after
		// the listener is registered.
		photoDetails = (Photo)getIntent().getSerializableExtra(kMissionStreamItemDetailsPhotoInfo);

		setupUI();
	}

	/**
	 * This and the following callbacks call the superclass first and then the same method on the
	 * map provider, so the map view follows the activity's lifecycle and saved state.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		mapProvider.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mapProvider.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mapProvider.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		mapProvider.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		mapProvider.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mapProvider.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		mapProvider.onLowMemory();
	}


	/**
	 * Only priorityTextView, photoPreviewLayout and noLocationTextView go into fields, because
	 * setPriorityColour, onBackPressed and the map listener use them later; the other views are
	 * needed only by the click handlers set up here.
	 */
	private void setupUI()
	{
		ImageView thumbnailImageView = findViewById(R.id.itemDetails_thumbnailImageView);
		TextView agentNameTextView = findViewById(R.id.itemDetails_agentNameTextView);
		TextView categoryTextView = findViewById(R.id.itemDetails_categoryTextView);
		TextView dateTextView = findViewById(R.id.itemDetails_dateTextView);
		TextView captionTextView = findViewById(R.id.itemDetails_captionTextView);
		Button goToLocationButton = findViewById(R.id.itemDetails_goToLocationButton);
		Button goToWebButton = findViewById(R.id.itemDetails_goToWebButton);
		FloatingActionButton showPreviewButton = findViewById(R.id.itemDetails_showPreviewButton);
		priorityTextView = findViewById(R.id.itemDetails_priorityTextView);
		photoPreviewLayout = findViewById(R.id.itemDetails_photoPreviewLayout);
		noLocationTextView = findViewById(R.id.itemDetails_noLocationTextView);
		TouchImageView photoImageView =  findViewById(R.id.photoPreview_photoImageView);
		LinearLayout loadingPreviewLayout = findViewById(R.id.photoPreview_loadingPreviewLayout);
		Button cancelButton = findViewById(R.id.photoPreview_cancelButton);


		// Needs priorityTextView, which is assigned just above.
		setPriorityColour();

		GlideApp.with(this)
				.load(photoDetails.thumbnailUrl)
				.into(thumbnailImageView);

		agentNameTextView.setText(String.format(getResources().getString(R.string.mission_stream_item_details_agent_name), photoDetails.userName));

		dateTextView.setText(Formatting.formatDate(photoDetails.created.getTime()));

		priorityTextView.setText(String.format(getResources().getString(R.string.mission_stream_item_details_priority), photoDetails.priority.toString()));

		if (photoDetails.categoryName != null) {
			categoryTextView.setText(String.format(getResources().getString(R.string.mission_stream_item_details_category), photoDetails.categoryName));
		} else {
			categoryTextView.setVisibility(View.GONE);
		}

		// An empty caption is hidden as well as a null one, while the category is hidden only when
		// null.
		if (photoDetails.caption != null && !photoDetails.caption.equals("")) {
			captionTextView.setText(String.format(getResources().getString(R.string.mission_stream_item_details_caption), photoDetails.caption));
		} else {
			captionTextView.setVisibility(View.GONE);
		}

		// The route needs both the photo position and a current device fix; otherwise an error
		// toast says which of the two is missing.
		goToLocationButton.setOnClickListener(v -> {
			if (photoDetails.locationLatitude != 0.0 && photoDetails.locationLongitude != 0.0) {
				Location loc = SmartLocation.getInstance().getCurrentLocation();
				if (loc != null) {
					// Locale.ENGLISH keeps a decimal point in the coordinates, so 51.5 is written
					// as 51.500000 and not 51,500000 as some locales would, which would break the
					// query string.
					String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", loc.getLatitude(), loc.getLongitude(), photoDetails.locationLatitude, photoDetails.locationLongitude);
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
				} else {
					GlobalToaster.makeErrorToast(getResources().getString(R.string.mission_stream_item_details_no_own_location), Gravity.CENTER);
				}
			} else {
				GlobalToaster.makeErrorToast(getResources().getString(R.string.mission_stream_item_details_no_location_warning), Gravity.CENTER);
			}
		});

		goToWebButton.setOnClickListener(v -> {
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(photoDetails.observationUrl)));
		});

		// Opens the overlay with its loading view, then loads the preview into the zoomable image.
		// On failure the request listener toasts and hides the overlay; on success it hides only
		// the loading view. Returning false from both lets Glide go on to call the target's own
		// callbacks.
		showPreviewButton.setOnClickListener((View view) -> {
			photoPreviewLayout.setVisibility(View.VISIBLE);
			loadingPreviewLayout.setVisibility(View.VISIBLE);

			GlideApp.with(this)
					.load(photoDetails.previewUrl)
					.listener(new RequestListener<Drawable>()
					{
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
						{
							GlobalToaster.makeErrorToast("Couldn't load preview", Gravity.CENTER);
							photoPreviewLayout.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
						{
							loadingPreviewLayout.setVisibility(View.GONE);
							return false;
						}
					})
					.into(new CustomViewTarget<TouchImageView, Drawable>(photoImageView) {
						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {
							Timber.e("Load failed for preview");
							if(errorDrawable != null) {
								view.setImageDrawable(errorDrawable);
							}
						}

						@Override
						protected void onResourceCleared(@Nullable Drawable placeholder) {

						}

						@Override
						public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
							view.setImageDrawable(resource);
						}

					});

			// The cancel handler is set again on every preview tap; it only hides the overlay.
			cancelButton.setOnClickListener((View v) -> {
				photoPreviewLayout.setVisibility(View.GONE);
			});

		});
	}

	/**
	 * Each listed priority gets its own colour; a value not listed leaves the text colour
	 * unchanged.
	 */
	private void setPriorityColour() {
		switch (photoDetails.priority) {
			case CRITICAL:
				priorityTextView.setTextColor(getResources().getColor(R.color.red));
				break;
			case CAUTION:
				priorityTextView.setTextColor(getResources().getColor(R.color.yellow));
				break;
			case NORMAL:
				priorityTextView.setTextColor(getResources().getColor(R.color.green));
				break;
			case SAFE:
				priorityTextView.setTextColor(getResources().getColor(R.color.raidoBlue));
				break;
		}
	}


	@Override
	public void onBackPressed() {
		// Back first closes an open preview overlay and only leaves the screen when the overlay is
		// hidden.
		if (photoPreviewLayout.getVisibility() == View.VISIBLE) {
			photoPreviewLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}


	@Override
	protected void smartLocationUpdate(Location location)
	{
		// Updates are ignored for photos without a location, so the device-only framing in
		// setCamera is reached only from onMapLayoutCompleted.
		if ((photoDetails.locationLatitude != 0.0 && photoDetails.locationLongitude != 0.0)) {
			setCamera(location);
		}
	}

	/**
	 * Picks one of four framings. Photo and device positions both known: fit both with padding a
	 * tenth of the map width, e.g. 108 px on a 1080 px map. Photo only: centre on it at the user's
	 * default zoom. Device only: centre on it at fixed zoom 6. Neither: the camera is left alone.
	 */
	private void setCamera(Location ownLocation)
	{
		ArrayList<LatLng> geoPoints = new ArrayList<>();

		int width = mapProvider.getMapView().getWidth();
		int padding = width/10;

		LatLng ownLatLong = null;

		if (ownLocation != null && ownLocation.getLatitude() != 0.0 && ownLocation.getLongitude() != 0.0) {
			ownLatLong = new LatLng(ownLocation.getLatitude(), ownLocation.getLongitude());
		}

		// Do we have a photo location?  If we do, add this to the geoPoints
		if (photoDetails.locationLatitude != 0.0 && photoDetails.locationLongitude != 0.0) {
			LatLng photoLatLng = new LatLng(photoDetails.locationLatitude, photoDetails.locationLongitude);

			geoPoints.add(photoLatLng);

			if (ownLatLong != null) {
				geoPoints.add(ownLatLong);
				mapProvider.centreCameraToInclude(geoPoints, padding);

			} else {
				mapProvider.centreCamera(photoLatLng, UserPreferences.sharedPrefs().mapZoomLevelDefault);
			}
		} else {
			Timber.w("Won't set camera with no photo location!");

			if (ownLatLong != null) {
				mapProvider.centreCamera(ownLatLong, 6);
			}
		}
	}

}
