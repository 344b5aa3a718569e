/*
 * Binds each DisplayableCollection into a list row showing its description, a locale-formatted
 * creation date, an upload status coloured by how many of its observations are uploaded, and a
 * horizontal strip of small square thumbnails. onCreateViewHolder records the parent's measured
 * width, and onBindViewHolder uses that width to stop adding thumbnails once the row is full.
 * Photo and video thumbnails come from ThumbnailManager, are scaled to the thumbnail side and are
 * kept in bitmapCache by observation signature. Each thumbnail is placed to the right of the
 * previous one through generated view ids.
 */
package galdeto.asign.client.activity.collections;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.R;
import galdeto.asign.client.customView.CustomFontTextView;
import galdeto.asign.client.customView.PhotoObservationView;
import galdeto.asign.client.customView.TextObservationView;
import galdeto.asign.client.customView.VideoObservationView;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.media.ThumbnailManager;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class CollectionListRecyclerAdapter extends RecyclerView.Adapter<CollectionListRecyclerAdapter.ViewHolder> {
	/**
	 * Keyed by observation signature; entries are only ever added here, so a scaled thumbnail is
	 * reused on every later bind for the adapter's lifetime.
	 */
	private final HashMap<String, Bitmap> bitmapCache = new HashMap<>();
	private final FileManager mFileManager;
	/**
	 * Stays 0 until onCreateViewHolder has run at least once.
	 */
	private int listLayoutWidth;
	private final List<DisplayableCollection> setLists;
	private final Context mContext;

	CollectionListRecyclerAdapter(Context context, List<DisplayableCollection> items) {
		mContext = context;
		setLists = items;
		mFileManager = FileManager.getInstance(mContext);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflate the custom layout

		LayoutInflater inflater = LayoutInflater.from(mContext);

		View contactView = inflater.inflate(R.layout.default_collection_list_adapter, parent, false);

		// Return a new holder instance
		listLayoutWidth = parent.getMeasuredWidth();
		return new ViewHolder(contactView);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		ThumbnailManager thumbnailManager = new ThumbnailManager(mContext);
		// getDimension returns pixels; the cast truncates, and this value is both the width and
		// the height of each thumbnail.
		int observationSide = (int) mContext.getResources().getDimension(R.dimen.small_observation_img_dim);
		int uploaded = getUploadedItems(position);
		DisplayableCollection set = setLists.get(position);

		holder.description.setText(set.getDescription());

		java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
		if (set.getCreationDate() != null) {
			holder.creationDate.setText(dateFormat.format(set.getCreationDate()));
		} else {
			holder.creationDate.setText("");
		}

		String statusText;
		// An empty collection has uploaded == 0 == size, so the first test fails and it shows as
		// not uploaded; for example 5 of 5 is uploaded, 0 of 5 is not uploaded, and 3 of 5 is
		// partially uploaded.
		if (uploaded == set.getItems().size() && uploaded > 0) {
			statusText = mContext.getResources().getString(R.string.uploaded);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.statusView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
		} else if (uploaded == 0) {
			statusText = mContext.getResources().getString(R.string.not_uploaded);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.dark_red));
			holder.statusView.setBackgroundColor(mContext.getResources().getColor(R.color.dark_red));
		} else {
			statusText = mContext.getResources().getString(R.string.partially_uploaded);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.yellow));
			holder.statusView.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
		}
		holder.status.setText(statusText);

		// Holders are recycled, so without clearing, the previous collection's thumbnails would
		// stay in the row.
		holder.itemLayout.removeAllViews();
		View lastView = null;
		int trackWidth = 0;
		for (Observation observation : set.getItems()) {
			if (observation instanceof PhotoObservation) {
				PhotoObservation photoObservation = (PhotoObservation) observation;
				boolean uploadStatus = photoObservation.isUploaded();
				Bitmap bitmap = loadThumbCheckCache(photoObservation, observationSide, thumbnailManager);
				PhotoObservationView thumb = new PhotoObservationView(mContext, bitmap, false, photoObservation.isUploaded(),
						photoObservation.isUploadingNow(), false, photoObservation.isDeletedOnServer());
				thumb.setSmall();
				layoutThumbInList(thumb, holder.itemLayout, lastView, observationSide);
				lastView = thumb;
			} else if (observation instanceof TextObservation) {
				TextObservation textObservation = (TextObservation) observation;
				boolean uploadStatus = textObservation.isUploaded();
				TextObservationView thumb = new TextObservationView(mContext, textObservation.getBodyText(), false,
						textObservation.isUploadingNow(), textObservation.isUploaded(), textObservation.isDeletedOnServer());
				thumb.setSmall();
				layoutThumbInList(thumb, holder.itemLayout, lastView, observationSide);
				lastView = thumb;
			} else if (observation instanceof VideoObservation) {

				VideoObservation videoObservation = (VideoObservation) observation;
				boolean uploadStatus = videoObservation.isUploaded();
				Bitmap bitmap = loadThumbCheckCache(observation, observationSide, thumbnailManager);
				VideoObservationView thumb = new VideoObservationView(mContext, bitmap, videoObservation, false, false);
				thumb.setSmall();
				thumb.showPlayIcon(false);
				layoutThumbInList(thumb, holder.itemLayout, lastView, observationSide);
				lastView = thumb;
			}
			// Counted even for observation types that add no view. Example: width 1000 and side
			// 100 give trackWidth 100n after the nth item, and the loop breaks once it exceeds
			// 900, after the 10th thumbnail.
			trackWidth += observationSide;
			if (trackWidth > listLayoutWidth - observationSide) {
				break;
			}
		}
	}

	@Override
	public int getItemCount() {
		return setLists.size();
	}

	@Override
	public long getItemId(int position) {
		return setLists.get(position).getCollectionId();
	}

	/**
	 * The first thumbnail gets no rule and sits at the layout's default position; each later one
	 * is chained by RIGHT_OF to lastView.
	 */
	private void layoutThumbInList(View thumb, RelativeLayout itemLayout, View lastView, int height) {
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(height, height);

		// A fresh id is needed so the next thumbnail's RIGHT_OF rule can refer to this one.
		thumb.setId(View.generateViewId());
		if (lastView != null) {
			layoutParams.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
		}
		itemLayout.addView(thumb, layoutParams);
	}

	/**
	 * Separate pass over the same list that onBindViewHolder later walks; counts observations
	 * whose isUploaded is true.
	 */
	private int getUploadedItems(int position) {
		int uploaded = 0;
		for (Observation observation : setLists.get(position).getItems()) {
			if (observation.isUploaded()) {
				uploaded++;
			}
		}
		return uploaded;
	}

	/**
	 * Returns the cached bitmap if present, otherwise loads a photo or video thumbnail and scales
	 * it to width height, keeping the aspect ratio. Example: a 400x300 source with height 100
	 * gives a ratio of 1.333 and a scaled height of 75. It returns null for other observation
	 * types or when loading fails; failures are not cached, so they are retried on the next bind.
	 */
	private Bitmap loadThumbCheckCache(Observation entity, int height, ThumbnailManager thumbnailManager) {
		Bitmap bitmap = bitmapCache.get(entity.getSignature());
		if (bitmap == null) {
			Bitmap unscaledBitmap = null;
			if (entity instanceof PhotoObservation) {
				unscaledBitmap = thumbnailManager.getThumbnailBitmap((PhotoObservation) entity, 4);
			} else if (entity instanceof VideoObservation) {
				unscaledBitmap = thumbnailManager.getThumbnailBitmap((VideoObservation) entity, mFileManager, 4);
			}
			if (unscaledBitmap != null) {
				// reduce thumb size
				int scaledWidth = height;
				int scaledHeight = (int) (height / ((double) unscaledBitmap.getWidth() / (double) unscaledBitmap.getHeight()));
				bitmap = Bitmap.createScaledBitmap(unscaledBitmap, scaledWidth, scaledHeight, true);
				bitmapCache.put(entity.getSignature(), bitmap);
			} else {
				Timber.e("ERROR - couldn't load thumb for " + entity.getClass().getName() + " " + entity.getSignature());
			}
		}
		return bitmap;
	}

	/**
	 * Looks up the row's child views once, so binding does not repeat findViewById.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private CustomFontTextView description;
		private CustomFontTextView creationDate;
		private CustomFontTextView status;
		private View statusView;
		private RelativeLayout itemLayout;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			description = itemView.findViewById(R.id.obsListAdapter_txtObservationSetDescription);
			creationDate = itemView.findViewById(R.id.obsListAdapter_txtCreationDate);
			status = itemView.findViewById(R.id.txtStatus);
			statusView = itemView.findViewById(R.id.obsListAdapter_sentStatusView);
			itemLayout = itemView.findViewById(R.id.obsListAdapter_itemsView);
		}
	}


}
