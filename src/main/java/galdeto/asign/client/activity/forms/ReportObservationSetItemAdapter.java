/*
 * RecyclerView adapter that shows a report's photo, text, video and audio observations as tiles,
 * each of which can be tapped to remove it. getItemViewType maps each item's type enum to a
 * view-type int, onCreateViewHolder builds the matching custom view, and onBindViewHolder reloads
 * the observation and fills that view according to the reloaded object's class. The adapter never
 * removes items itself: a confirmed tap hands the observation and this adapter to
 * RemoveObservationCallback. Its private list changes only through setEntities or the list
 * returned by getEntities, and refreshData rebinds every row.
 */
package galdeto.asign.client.activity.forms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.R;
import galdeto.asign.client.customView.AudioObservationView;
import galdeto.asign.client.customView.PhotoObservationView;
import galdeto.asign.client.customView.TextObservationView;
import galdeto.asign.client.customView.VideoObservationView;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.media.ThumbnailManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ReportObservationSetItemAdapter extends RecyclerView.Adapter<ReportObservationSetItemAdapter.ViewHolder>{

	/**
	 * View-type ids shared by getEntityType and onCreateViewHolder; -1 marks an unrecognised type.
	 */
	private static final int kObservationItemAdapterTypePhoto = 0;
	private static final int kObservationItemAdapterTypeText = 1;
	private static final int kObservationItemAdapterTypeVideo = 2;
	private static final int kObservationItemAdapterTypeAudio = 3;

	private final FileManager mFileManager;
	private final ThumbnailManager previewManager;
	private final ArrayList<Observation> mItems;
	private final Context mContext;
	private final Bitmap placeholderPhoto;

	private RemoveObservationCallback removeObservationCallback;

	ReportObservationSetItemAdapter(Context context, List<Observation> items, RemoveObservationCallback callback) {
		this.mContext = context;
		this.mFileManager = FileManager.getInstance(context);

		this.previewManager = new ThumbnailManager(context);
		// Copied, so later changes to the caller's list don't reach the adapter.
		this.mItems = new ArrayList<>(items);
		// Decoded once and reused for every photo that has no thumbnail.
		this.placeholderPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_tab_photo_gallery);
		this.removeObservationCallback = callback;
	}

	// data functions to support recyclerView

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public int getItemCount() {
		if(mItems == null) {
			return 0;
		}
		return mItems.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int entityType) {
		View v = null;
		switch (entityType) {
			case kObservationItemAdapterTypePhoto: {
				PhotoObservationView photoObservationView = new PhotoObservationView(mContext);
				v = photoObservationView;
                break;
			}
			case kObservationItemAdapterTypeText: {
				TextObservationView textObservationView = new TextObservationView(mContext);
				v = textObservationView;
                break;
			}
			case kObservationItemAdapterTypeVideo: {
				VideoObservationView videoObservationView = new VideoObservationView(mContext);
				v = videoObservationView;
                break;
			}
			case kObservationItemAdapterTypeAudio: {
				AudioObservationView audioObservationView = new AudioObservationView(mContext);
				v = audioObservationView;
                break;
			}
			default: {
				Timber.e("Error in onCreateViewHolder, erroneous entity type %d", entityType);
            }
		}

		if(v != null) {
			// Made clickable so the remove listener set in onBindViewHolder receives taps.
			v.setClickable(true);
		}

		return new ViewHolder(v);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
			super(v);
		}
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final Observation obsEntity = getEntity(position);
		if (obsEntity == null) {
			Timber.e("Error - null entity found in onBindViewHolder!");
			return;
		}

		//reload entity in case something changed
		Observation reloadedEntity = obsEntity.reload();

		View newUpdatedView = null;

		// The view was chosen from the listed item's type enum, but the fill step uses the
		// reloaded object's class; the casts in the create methods rely on the two agreeing.
		if (reloadedEntity instanceof PhotoObservation) {
			newUpdatedView = createPhotoView(holder, (PhotoObservation) reloadedEntity);
		} else if (reloadedEntity instanceof TextObservation) {
			newUpdatedView = createTextView(holder, (TextObservation) reloadedEntity);
		} else if (reloadedEntity instanceof VideoObservation) {
			newUpdatedView = createVideoView(holder, (VideoObservation) reloadedEntity);
		} else if (reloadedEntity.getTypeEnum() == Observation.Type.AUDIO) {
			AudioObservationView audioObservationView = (AudioObservationView) holder.itemView;
			audioObservationView.setSelectGraphicToRedCross(true);
			newUpdatedView = audioObservationView;
		} else {
			Timber.e("Error in onCreateViewHolder, erroneous entity type %s", reloadedEntity.getTypeEnum());
		}

		//onClick listener for removing from report editor adapter!
		if(newUpdatedView != null) {
			newUpdatedView.setOnClickListener(view -> {
                // The entity is looked up at tap time from the holder's current position, not the
                // bound position, so a tap after items shift finds the right one; a position of -1
                // (no position) gives null and no dialog.
                Observation entityAtPosition = getEntity(holder.getAdapterPosition());
                if (entityAtPosition != null) {
                    // remove it
                    new AlertDialog.Builder(mContext)
                            .setMessage(mContext.getString(R.string.remove_observation_question))
                            .setPositiveButton(mContext.getString(R.string.yes), (dialogInterface, i) -> removeObservationCallback.removeObservation(entityAtPosition, ReportObservationSetItemAdapter.this))
                            .setNegativeButton(mContext.getString(R.string.no), null)
                            .show();
                }
            });
		}
	}

	/**
	 * Implemented by the owner of the list; it receives the adapter so it can update and refresh
	 * it.
	 */
	public interface RemoveObservationCallback{
		void removeObservation(Observation observation, ReportObservationSetItemAdapter parentAdapter);
	}

	private int getEntityType(Observation.Type obsType) {
		switch (obsType) {
			case PHOTO: return kObservationItemAdapterTypePhoto;
			case TEXT: return kObservationItemAdapterTypeText;
			case VIDEO: return kObservationItemAdapterTypeVideo;
			case AUDIO: return kObservationItemAdapterTypeAudio;
			default: return -1;
		}
	}

	@Override
	public int getItemViewType(int position) {
		int entityType = -1;
		// Out-of-range positions get -1, as unknown types do.
		if ((mItems != null) && (position >= 0) && (position < mItems.size())) {
			Observation.Type type = mItems.get(position).getTypeEnum();
			entityType = getEntityType(type);
		}
		return entityType;
	}

	// custom view creation and initialization methods called by onBindViewHolder

	private PhotoObservationView createPhotoView(ViewHolder holder, PhotoObservation photoObservation) {
		final PhotoObservationView photoObservationView = (PhotoObservationView) holder.itemView;

		final Bitmap photo = previewManager.getThumbnailBitmap(photoObservation, 2);
		// A missing thumbnail falls back to the shared placeholder; video previews below get no
		// such fallback and may pass null.
		final Bitmap photoOrPlaceholder = photo == null ? placeholderPhoto : photo;
		photoObservationView.setSelectGraphicToRedCross(true);
		photoObservationView.redesign(photoOrPlaceholder, false, false, photoObservation.isUploadingNow(), photoObservation.isUploaded(), photoObservation.hasVoiceCaption(), photoObservation.isDeletedOnServer());

		return photoObservationView;
	}

	private TextObservationView createTextView(ViewHolder holder,TextObservation textObservation) {
		final TextObservationView textObservationView = (TextObservationView) holder.itemView;

		textObservationView.redesign(textObservation.getBodyText(), false, false, textObservation.isUploadingNow(), textObservation.isUploaded(), textObservation.isDeletedOnServer());
		textObservationView.setSelectGraphicToRedCross(true);
		return textObservationView;
	}


	private VideoObservationView createVideoView(ViewHolder holder, VideoObservation videoObservation) {
		final VideoObservationView videoObservationView = (VideoObservationView) holder.itemView;

		Bitmap videoPreviewImage = previewManager.getThumbnailBitmap(videoObservation, mFileManager, 2);
		videoObservationView.redesign(videoPreviewImage, videoObservation, false, false, videoObservation.hasVoiceCaption(), videoObservation.isDeletedOnServer());
		videoObservationView.setSelectGraphicToRedCross(true);
		// Editor tiles never show the play icon.
		videoObservationView.showPlayIcon(false);
		return videoObservationView;
	}

	// data functions to support recyclerView

	private Observation getEntity(int position) {
		Observation entity = null;
		if ((mItems != null) && (position >= 0) && (position < mItems.size())) {
			entity = mItems.get(position);
		}
		return entity;
	}

	/**
	 * Returns the internal list itself, so changes made through it are not announced until
	 * refreshData.
	 */
	public List<Observation> getEntities() {
		return mItems;
	}

	public void setEntities(List<Observation> entities) {
		// Clears before copying: passing the list from getEntities would clear it first and leave
		// the adapter empty. No change notification is sent here, so call refreshData afterwards.
		this.mItems.clear();
		this.mItems.addAll(entities);
	}

	void refreshData() {
		// Rebinds every row, and each bind reloads its observation.
		notifyDataSetChanged();
	}
}
