/*
 * Shows one kind of observation (photo, video, text, report or audio) in a grid, loaded from the
 * Room database for the user and host read when the fragment is created. newInstance stores the
 * type in the arguments bundle, onCreate restores it and builds the inner adapter, and onResume
 * reloads the list through refresh. The adapter picks a view class for the type and binds each
 * observation with its thumbnail, text or form name plus its upload and selection state. Item
 * clicks either open the activity's context menu or toggle the item in selectionMap, which the
 * fragment and adapter share. The activity's static selection-mode flag decides which click path
 * runs and whether a reload clears the selection.
 */
package galdeto.asign.client.activity.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.customView.AudioObservationView;
import galdeto.asign.client.customView.EntityObservationViewInterface;
import galdeto.asign.client.customView.FormObservationView;
import galdeto.asign.client.customView.PhotoObservationView;
import galdeto.asign.client.customView.TextObservationView;
import galdeto.asign.client.customView.VideoObservationView;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ObservationMultiTableFetcher;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.media.ThumbnailManager;
import galdeto.asign.comms.credentials.Credentials;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LibraryFragment2 extends Fragment {

    private static final String TAG = "LibraryFrag2";
    /**
     * Null until onCreate finds arguments; getEntity checks for that, and refresh is guarded by
     * fragmentIsCreated.
     */
    private LibraryAdapter adapter;
    /**
     * Read once in onCreate, so every later reload filters by this username and host, even if the
     * current user changes while the fragment lives.
     */
    private Credentials mCredentialsOnCreate;
    /**
     * Set only when onCreate had arguments and so built both the adapter and selectionMap.
     */
    private boolean fragmentIsCreated;
    /**
     * Maps an observation signature to its selected flag. A key mapped to false means the item was
     * toggled off, so readers check the value and not just the key.
     */
    private HashMap<String, Boolean> selectionMap;

    /**
     * Relies on onCreate having built the adapter from the arguments.
     */
    public Observation.Type getType() {
        return adapter.mType;
    }

    /**
     * The type travels as its enum ordinal, so constant order must match when onCreate indexes
     * values() with it; for example, ordinal 2 is read back as values()[2].
     */
    public static LibraryFragment2 newInstance(Observation.Type type) {
        LibraryFragment2 fragment = new LibraryFragment2();
        Bundle args = new Bundle();
        args.putInt("TYPE", type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Observation.Type type = Observation.Type.values()[getArguments().getInt("TYPE")];
            adapter = new LibraryAdapter(type);
            selectionMap = new HashMap<>();
            fragmentIsCreated = true;
        } else {
            Timber.e("Error - args = null, can't create!");
        }
        // Runs even when arguments were missing, so the credentials are set in both branches.
        mCredentialsOnCreate = AsignManager.instance().currentUser.getLatestCredsUnsafe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets observations added, uploaded or deleted elsewhere show up
        // when the user returns.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_library2, container, false);
        RecyclerView recyclerView = v.findViewById(R.id.libraryRecyclerView);
        // Lets the activity's context menu open for this list, which is what an item click does
        // outside selection mode.
        getActivity().registerForContextMenu(recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),idealColumnCount()));
        recyclerView.setAdapter(adapter);
        return v;
    }

    /**
     * Divides screen width by the approximate tile side using integer division; for example, 1080
     * px across and a 300 px dimension give 3 columns, with the remainder dropped.
     */
    private int idealColumnCount() {
        int imageSize = (int) getContext().getResources().getDimension(R.dimen.gallery_observation_approximate_side_length);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels / imageSize;
    }

    /**
     * Does nothing before onCreate has built the adapter.
     */
    public void refresh() {
        if (fragmentIsCreated) {
            adapter.refreshDataSet();
        }
    }


    /**
     * Needs a loaded adapter, since getEntities returns null before the first refreshDataSet. The
     * matching entry is replaced in place and only that cell is redrawn; if nothing matches,
     * nothing changes.
     */
    public void refreshEntity(Observation entity) {
        List<Observation> entityList = adapter.getEntities();
        // The equals-based index is kept only as a fallback when no data hash matches below.
        int indexOfEntityToRefresh = entityList.indexOf(entity);
        for (int i = 0; i < entityList.size(); i++) {
            // A data hash match overrides the indexOf result, and the first match wins.
            if (entityList.get(i).getDataHash().equals(entity.getDataHash())) {
                indexOfEntityToRefresh = i;
                break;
            }
        }
        if (indexOfEntityToRefresh != -1) {
            entityList.set(indexOfEntityToRefresh, entity);
            adapter.notifyItemChanged(indexOfEntityToRefresh);
        }
    }

    Observation getEntity(int position) {
        if (adapter != null) {
            return adapter.getEntity(position);
        } else {
            return null;
        }
    }

    /**
     * Gets the currently selected entities in the {@link #selectionMap}.
     */
    List<Observation> getSelectedEntities() {
        // Each entry marked true is fetched again from the database by signature, so the results
        // are new objects, not the adapter's items. Their order follows HashMap iteration, not
        // grid order.
        List<Observation> selectedEntities = new ArrayList<>();
        if (selectionMap != null) {
            for (String signature : selectionMap.keySet()) {
                if (selectionMap.get(signature)) {
                    selectedEntities.add(ObservationMultiTableFetcher.fetchObservationBySignature(signature));
                }
            }
        }
        return selectedEntities;
    }

    /**
     * Checks if an {@link Observation} is currently selected in the {@link #selectionMap}. Returns false if it isn't in the map.
     */
    private boolean isSelected(Observation entity) {
        // Needs selectionMap to exist, which onCreate and refreshDataSet guarantee once arguments
        // were present.
        if (!selectionMap.containsKey(entity.getSignature())) {
            return false;
        }
        return selectionMap.get(entity.getSignature());
    }

    /**
     * Adds the non-deleted rows for the creation-time user and host. AUDIO and any other unlisted
     * type fall to the default branch and add nothing, so such a grid stays empty.
     */
    private void appendEntitiesPerType(List<Observation> entities, Observation.Type type) {
        String username = mCredentialsOnCreate.getUsername();
        String hostShort = mCredentialsOnCreate.getHost();
        switch (type) {
            case PHOTO:
                entities.addAll(AppDatabaseRoom.getInstance().photoObservationDao().getAllUndeletedForUserAndServer(username, hostShort));
                break;
            case VIDEO:
                entities.addAll(AppDatabaseRoom.getInstance().videoObservationDao().getAllUndeletedForUserAndServer(username, hostShort));
                break;
            case TEXT:
                entities.addAll(AppDatabaseRoom.getInstance().textObservationDao().getAllUndeletedForUserAndServer(username, hostShort));
                break;
            case REPORT:
                entities.addAll(AppDatabaseRoom.getInstance().reportObservationDao().getAllUndeletedForUserAndServer(username, hostShort));
                break;
            default:
                Timber.e("Tried to create entity list for unused type %s", type);
                break;
        }
    }

    /**
     * Holds the list for one type. It is an inner class so it can reach the fragment's
     * selectionMap, isSelected and appendEntitiesPerType.
     */
    class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.ViewHolder> {

        private final Observation.Type mType;
        /**
         * Null until the first refreshDataSet, during which getItemCount reports 0.
         */
        private List<Observation> mEntities = null;
        private ThumbnailManager previewManager;
        private FileManager mFileManager;
        private Bitmap placeholderPhoto;

        /**
         * Built in onCreate, where getContext is available. The placeholder bitmap is decoded once
         * and reused for every photo lacking a thumbnail.
         */
        LibraryAdapter(Observation.Type type) {
            mType = type;
            previewManager = new ThumbnailManager(getContext());
            placeholderPhoto = (BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gallery_tab_photo_gallery));
            mFileManager = FileManager.getInstance(getContext());
        }

        /**
         * viewType is ignored because every item in one adapter shares mType.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View entityView = null;
            switch (mType) {
                case PHOTO:
                    entityView = new PhotoObservationView(getContext());
                    break;
                case VIDEO:
                    entityView = new VideoObservationView(getContext());
                    break;
                case TEXT:
                    entityView = new TextObservationView(getContext());
                    break;
                case REPORT:
                    entityView = new FormObservationView(getContext());
                    break;
                case AUDIO:
                    entityView = new AudioObservationView(getContext());
                    break;
                default:
                    Timber.e("Error in onCreateViewHolder, erroneous entity type %s", mType);
                    break;
            }
            if(entityView != null){
                entityView.setClickable(true);
            }
            return new ViewHolder(entityView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Resolves to the adapter's own bounds-checked getEntity, not the fragment's method of
            // the same name.
            Observation entity = getEntity(position);
            View entityView = null;
            if (entity == null) {
                Timber.e("Error - null entity found in onBindViewHolder!");
                return;
            }
            switch (mType) {
                case PHOTO:
                    PhotoObservation photoObservation = (PhotoObservation) entity;
                    PhotoObservationView photoView = ((PhotoObservationView)holder.itemView);
                    entityView = photoView;
                    // A null thumbnail falls back to the shared placeholder, so photo tiles always
                    // get a bitmap.
                    Bitmap thumbnail = previewManager.getThumbnailBitmap(photoObservation, 2); //Got bitmap or null
                    if(thumbnail == null) {
                        thumbnail = placeholderPhoto;
                    }
                    photoView.redesign(thumbnail,
                            LibraryActivity.isSelectionMode(),
                            LibraryFragment2.this.isSelected(entity),
                            entity.isUploadingNow(),
                            entity.isUploaded(),
                            photoObservation.hasVoiceCaption(),
                            photoObservation.isDeletedOnServer());
                    break;
                case VIDEO:
                    VideoObservation videoObservation = (VideoObservation) entity;
                    VideoObservationView videoView = (VideoObservationView)holder.itemView;
                    // Unlike photos, a null thumbnail is passed on as is, and the view also
                    // receives the observation itself.
                    thumbnail = previewManager.getThumbnailBitmap(videoObservation, mFileManager, 2);
                    entityView = videoView;
                    videoView.redesign(thumbnail,
                            videoObservation ,
                            LibraryActivity.isSelectionMode(),
                            LibraryFragment2.this.isSelected(entity),
                            videoObservation.hasVoiceCaption(),
                            videoObservation.isDeletedOnServer());
                    break;
                case TEXT:
                    TextObservation textObservation = (TextObservation) entity;
                    TextObservationView textView = (TextObservationView)holder.itemView;
                    entityView = textView;
                    textView.redesign(textObservation.getBodyText(), //Passes the text of the observation to the TextObservationView
                            LibraryActivity.isSelectionMode(),
                            LibraryFragment2.this.isSelected(entity),
                            entity.isUploadingNow(),
                            entity.isUploaded(),
                            entity.isDeletedOnServer());
                    break;
                case REPORT:
                    ReportObservation reportObservation = (ReportObservation) entity;
                    FormObservationView reportView = ((FormObservationView) holder.itemView);
                    entityView = reportView;
                    // Dates are shown as year-month-day in the device locale; a missing creation
                    // date becomes an empty string.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String dateString = (entity.getCreatedDate() != null) ? sdf.format(entity.getCreatedDate()) : "";
                    reportView.redesign(reportObservation.getFormName(),
                            dateString,
                            LibraryActivity.isSelectionMode(),
                            LibraryFragment2.this.isSelected(entity),
                            entity.isUploadingNow(),
                            entity.isUploaded(),
                            entity.isDeletedOnServer());
                    break;
                case AUDIO:
                    // The audio view is created and still gets the click listener below, but no
                    // data is bound to it.
                    AudioObservationView audioView = (AudioObservationView) holder.itemView;
                    entityView = audioView;
                    Timber.e("Todo: setup audio in onBindViewHolder");
                    break;
                default:
                    Timber.e("Error in onBindViewHolder, erroneous entity type %s", mType);
                    break;
            }
            if(entityView != null) {
                // Set on every bind, replacing the listener left on a recycled view. The position
                // is read at click time because items can move after binding.
                entityView.setOnClickListener(v -> {
                    if (!LibraryActivity.isSelectionMode()) {
                        // Stored in the activity's static field so its context menu handler knows
                        // which item was touched.
                        LibraryActivity.mSelectedIndexOfLastTouch = holder.getAdapterPosition();
                        v.showContextMenu();
                    } else {
                        // After removal the holder position can be -1; getEntity returns null for
                        // it, so the click is ignored.
                        Observation entity1 = getEntity(holder.getAdapterPosition());
                        if (entity1 == null) return;
                        //In selection mode: toggle the entity in the selection map and redraw the item view
                        selectionMap.put(entity1.getSignature(), !LibraryFragment2.this.isSelected(entity1));
                        ((EntityObservationViewInterface) v).setItemSelected(LibraryFragment2.this.isSelected(entity1));
                    }
                });
            }
       }

        @Override
        public int getItemCount() {
            // Before the first load there is no list yet.
            if (mEntities == null) {
                return 0;
            }
            return mEntities.size();
        }

        void refreshDataSet() {
            // A new list replaces the old one instead of clearing it, so lists returned earlier by
            // getEntities keep the old contents.
            mEntities = new ArrayList<Observation>();
            appendEntitiesPerType(mEntities, mType);

            // In selection mode the map is kept, and since keys are signatures the selections
            // still match the freshly loaded objects.
            if (!LibraryActivity.isSelectionMode()) { //Reset hashmap when returning to normal mode
                selectionMap = new HashMap<String, Boolean>();
            }
            // The whole grid is redrawn because the entire list was replaced.
            this.notifyDataSetChanged();
        }

        /**
         * Gets an entity based on a row position in the recyclerView
         */
        Observation getEntity(int position) {
            // Out-of-range positions, including -1, yield null instead of throwing.
            if (mEntities != null && position >= 0 && position < mEntities.size()) {
                return mEntities.get(position);
            }
            return null;
        }

        public List<Observation> getEntities() {
            // Returns the live list; refreshEntity edits it directly and then notifies the adapter
            // itself.
            return mEntities;
        }

        /**
         * Plain holder; onBindViewHolder casts itemView to the view class for the type.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
