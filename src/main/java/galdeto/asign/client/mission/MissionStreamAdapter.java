/*
 * A RecyclerView adapter that shows a mixed list of Header and Photo objects as two kinds of row.
 * getItemViewType picks the row kind from each element's runtime class. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the row to setupHeader or setupItem,
 * which read the same shared objectList by position. Photo rows load a thumbnail with Glide, tint
 * a priority icon and loop a zoom animation for CRITICAL photos. Tapping a photo opens the details
 * activity and clears its unseen and updated flags, both on the object and through the Room DAO.
 */
package galdeto.asign.client.mission;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.Target;

import galdeto.asign.client.R;
import galdeto.asign.client.activity.MissionStreamItemDetailsActivity;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.glide.GlideApp;
import galdeto.asign.comms.api.Priority;

import java.util.Date;
import java.util.List;

public class MissionStreamAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private final Context context;
    /**
     * Elements are expected to be Photo or Header instances. The list may be null, which
     * getItemCount reports as zero rows; updateObjectList only replaces the reference and makes no
     * notify call.
     */
    private List<Object> objectList;

    public MissionStreamAdapter(Context context, List<Object> objectList) {
        this.context = context;
        this.objectList = objectList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType comes from getItemViewType, so an element that is neither Photo nor Header
        // yields -1 and ends in the default branch's exception.
        switch (viewType) {
            case TYPE_HEADER:
                View header = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mission_stream_header, viewGroup, false);
                return new HeaderViewHolder(header);
            case TYPE_ITEM:
                View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mission_stream_item, viewGroup, false);
                return new PhotoViewHolder(item);
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure you're using types correctly");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided per element with instanceof. For example, a String in the list
        // returns -1 and later fails in onCreateViewHolder.
        if (objectList.get(position) instanceof Photo) {
            return TYPE_ITEM;
        } else if(objectList.get(position) instanceof Header) {
            return TYPE_HEADER;
        }else{
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the list at this position, so the casts below assume the
        // list has not changed since the holder was created for that position.
        final int viewType = getItemViewType(position);

        switch (viewType) {
            case TYPE_HEADER:
                setupHeader((HeaderViewHolder)holder, position);
                break;
            case TYPE_ITEM:
                setupItem((PhotoViewHolder)holder, position);
                break;
        }
    }

    public void updateObjectList (List<Object> objectList) {
        this.objectList = objectList;
    }

    private void setupItem(@NonNull final PhotoViewHolder photoViewHolder, int position) {
        Photo photo = (Photo) this.objectList.get(position);

        // The requested width is the row's current width, and Target.SIZE_ORIGINAL keeps the
        // image's own height, so the thumbnail scales to the row width.
        GlideApp.with(context)
                .load(photo.thumbnailUrl)
                .override(photoViewHolder.itemView.getWidth(), Target.SIZE_ORIGINAL)
                .into(photoViewHolder.photoImageView);

        Priority priority = photo.priority;

        // Holders are recycled, so any zoom left running from a previously bound CRITICAL photo
        // must be stopped before rebinding; otherwise a lower-priority row would keep pulsing.
        clearZoomAnimation(photoViewHolder.priorityImageView);

        if (priority != Priority.NONE) {
            photoViewHolder.priorityImageView.setVisibility(View.VISIBLE);

            final int colour = getPriorityColour(priority);

            // getPriorityColour returns -1 for NONE and for any unmatched priority. In that case
            // no filter is applied here, and the view keeps whatever filter it already had.
            if (colour != -1) {
                photoViewHolder.priorityImageView.setColorFilter(colour);
            }

            if (priority == Priority.CRITICAL) {
                setZoomAnimation(photoViewHolder.priorityImageView);
            }
        } else {
            photoViewHolder.priorityImageView.setVisibility(View.GONE);
        }

        // The updated tag takes precedence: a photo that is both updated and unseen shows only the
        // updated text.
        if (photo.wasUpdated) {
            photoViewHolder.tagTextView.setText(context.getResources().getString(R.string.mission_stream_photo_updated));
            photoViewHolder.tagTextView.setVisibility(View.VISIBLE);
        } else if (!photo.wasSeen) {
            photoViewHolder.tagTextView.setText(context.getResources().getString(R.string.mission_stream_photo_unseen));
            photoViewHolder.tagTextView.setVisibility(View.VISIBLE);
        } else {
            photoViewHolder.tagTextView.setVisibility(View.GONE);
        }
    }

    private void setupHeader(@NonNull final HeaderViewHolder headerViewHolder, int position) {
        Header header = (Header)this.objectList.get(position);

        headerViewHolder.sectionTextView.setText(header.title);

        // Details appear only when the flag is set and the text is non-null and non-empty;
        // otherwise the view is hidden so a recycled row shows no stale details.
        if (header.showDetailsText && header.details != null && !header.details.equals("")) {
            headerViewHolder.detailsTextView.setText(header.details);
            headerViewHolder.detailsTextView.setVisibility(View.VISIBLE);
        } else {
            headerViewHolder.detailsTextView.setVisibility(View.GONE);
        }

        // The button is shown only when all four conditions hold, so a title without a listener,
        // or a listener without a title, hides the button.
        if (header.showActionButton &&
                header.buttonTitle != null &&
                !header.buttonTitle.equals("") &&
                header.onButtonClickListener != null) {
            headerViewHolder.actionButton.setText(header.buttonTitle);
            headerViewHolder.actionButton.setOnClickListener(header.onButtonClickListener);
            headerViewHolder.actionButton.setVisibility(View.VISIBLE);
        } else {
            headerViewHolder.actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each priority to a colour resource: CRITICAL to red, CAUTION to yellow, NORMAL to green
     * and SAFE to raidoBlue, with -1 for NONE or anything else.
     */
    private int getPriorityColour(Priority priority) {
        int colour;

        switch (priority) {
            case CRITICAL:
                colour = context.getResources().getColor(R.color.red);
                break;
            case CAUTION:
                colour = context.getResources().getColor(R.color.yellow);
                break;
            case NORMAL:
                colour = context.getResources().getColor(R.color.green);
                break;
            case SAFE:
                colour = context.getResources().getColor(R.color.raidoBlue);
                break;
            case NONE:
            default:
                colour = -1;
                break;
        }

        return colour;
    }

    /**
     * The listener is detached before clearing, so ending the current animation does not start its
     * partner and restart the zoom loop set up by setZoomAnimation.
     */
    private void clearZoomAnimation(final View view) {
        final Animation current = view.getAnimation();
        if (current != null) {
            current.setAnimationListener(null);
        }
        view.clearAnimation();
    }

    // Alternates zoom-in and zoom-out animations on the view indefinitely.
    private void setZoomAnimation(final View view) {
        // Two animations are loaded, and each one's end callback starts the other. This keeps the
        // pair cycling until clearZoomAnimation removes the listener.
        final Animation zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);

        // The cycle begins with the zoom-out animation, which is attached to the view rather than
        // started immediately.
        view.setAnimation(zoomOutAnimation);

        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(zoomInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows nothing instead of throwing.
        return this.objectList != null ? this.objectList.size() : 0;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionTextView;
        private TextView detailsTextView;
        private Button actionButton;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            this.sectionTextView = itemView.findViewById(R.id.missionStreamHeader_sectionTextView);
            this.detailsTextView = itemView.findViewById(R.id.missionStreamHeader_detailsTextView);
            this.actionButton = itemView.findViewById(R.id.missionStreamHeader_actionButton);
        }
    }

    /**
     * The whole row is clickable because the holder registers itself as the item view's click
     * listener.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView photoImageView;
        final ImageView priorityImageView;
        final TextView tagTextView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            this.photoImageView = itemView.findViewById(R.id.missionStream_photoImageView);
            this.priorityImageView = itemView.findViewById(R.id.missionStream_priorityImageView);
            this.tagTextView = itemView.findViewById(R.id.missionStream_tagTextView);
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION means the holder is not currently tied to an adapter position, for
            // example while it is being removed, so the click is ignored.
            if (this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            final Photo photo = (Photo)objectList.get(this.getAdapterPosition());

            final Intent intent = new Intent(context, MissionStreamItemDetailsActivity.class);
            // The Photo object itself is put into the intent under this key, so the details
            // activity must read the same key.
            intent.putExtra("kMissionStreamItemDetailsPhotoInfo", photo);

            context.startActivity(intent);

            // The in-memory flag and the visible tag are updated first. The database then records
            // the current time in milliseconds as the first-seen date for this photo's id.
            if (!photo.wasSeen) {
                photo.wasSeen = true;
                this.tagTextView.setVisibility(View.GONE);

                AppDatabaseRoom.getInstance(context).missionStreamDao().updateFirstSeenDate(((Photo) objectList.get(this.getAdapterPosition())).id, new Date().getTime());
            }

            // Clearing the updated flag also hides the tag. A later rebind then falls through to
            // the unseen check, which is already false after this click.
            if (photo.wasUpdated) {
                photo.wasUpdated = false;
                this.tagTextView.setVisibility(View.GONE);
                AppDatabaseRoom.getInstance(context).missionStreamDao().setWasUpdatedStatus(((Photo) objectList.get(this.getAdapterPosition())).id, false);
            }

        }
    }

}
