/*
 * Lets the user browse missions and join or leave one, inside a dialog with two pager pages: page
 * 0 is a mission list filtered into new, ongoing and completed, and page 1 shows one mission's
 * details over a map. Swiping is turned off, so the page changes only when a mission is chosen or
 * back is pressed. The list is fetched when its page is built and again whenever the current
 * user's details emit. A join or leave request shows the shared progress dialog and reports the
 * result in a toast. Every outcome then closes the whole dialog. The controllers, the map
 * provider, the progress dialog and one CompositeDisposable are shared by the nested classes
 * through the outer instance.
 */
package galdeto.asign.client.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.AsignUserDetails;
import galdeto.asign.client.R;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.map.MapProvider;
import galdeto.asign.client.mission.Mission;
import galdeto.asign.client.util.AppExecutors;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.api.AsignAPIResponseFactory;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class MissionConfigDialog extends DialogFragment {

    public static final String FragmentTag = "MissionConfigDialogTag";
    private MapProvider mapProvider;
    /**
     * Both controllers are created by MissionControlPagerAdapter when the pager builds each page,
     * so they stay null until then and are replaced if a page is built again.
     */
    private ExtraInfoController mMissionInfoController;
    private ListController mListController;
    /**
     * One progress dialog serves both list loading and mission changes;
     * configureAndShowProgressDialog creates it on first use.
     */
    private ProgressDialog missionsProgressDialog;

    private CustomViewPager mViewPager;
    private TextView mTitleView;
    /**
     * Holds every Rx subscription the dialog and its controllers open; it is cleared when the view
     * is destroyed and before a mission change is requested.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static final int NO_MISSION_ID = -1;
    /**
     * Starts at the same value as NO_MISSION_ID; onViewCreated fetches a mission only when the id
     * is greater than zero.
     */
    private long missionToShowOnStartup = -1;

    /**
     * Takes effect only if called before onViewCreated, because that is the only place the id is
     * read.
     */
    public void setMissionToShowOnStartup(long missionId) {
        missionToShowOnStartup = missionId;
    }

    public static MissionConfigDialog newInstance() {
        return new MissionConfigDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.dialog_mission_config, container, false);

        // The map provider is built here, and the lifecycle callbacks below forward to it, so they
        // depend on onCreateView having run first.
        mapProvider = AsignManager.instance().mapProviderBuilder.build();
        mapProvider.onCreate(getActivity(), savedInstanceState, null);

        // Each user-details emission reloads the mission list once the list page exists; observeOn
        // moves delivery to the main thread because the reload shows a dialog and swaps adapters.
        compositeDisposable.add(AsignManager.instance().currentUser
                .rxUserDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserDetailsChanged));

        return thisView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // clear() disposes the subscriptions but keeps the composite usable, so a recreated view
        // can add new ones.
        compositeDisposable.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapProvider.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapProvider.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapProvider.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapProvider.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapProvider.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapProvider.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapProvider.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = view.findViewById(R.id.missionConfig_viewpager);
        mTitleView = view.findViewById(R.id.missionConfig_title);

        mViewPager.setAdapter(new MissionControlPagerAdapter());
        // Cross-fades the title while the pager moves between page 0 and page 1, and picks the
        // page-1 title from the list's current filter.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                String text;
                // For example, position 0 with offset 0.25 keeps the list title at alpha (0.5 -
                // 0.25) * 2 = 0.5, while offset 0.75 falls to the else branch and shows the detail
                // title at (0.75 - 0.5) * 2 = 0.5.
                if (positionOffset <= .5 && position == 0) {
                    text = getString(R.string.missions);
                    mTitleView.setText(text);
                    mTitleView.setAlpha((0.5f - positionOffset) * 2);
                } else {
                    text = getString(R.string.new_mission);

                    // Filter index 0 keeps the "new" title, 1 selects the ongoing title and 2 the
                    // completed title.
                    if (mListController.getCurrentFilterIndex() == 1)
                        text = getString(R.string.ongoing_mission);
                    else if (mListController.getCurrentFilterIndex() == 2)
                        text = getString(R.string.completed_mission);

                    mTitleView.setText(text);

                    // When position is 1 the alpha is left unchanged, and the idle callback below
                    // sets it back to fully opaque.
                    if (position == 0)
                        mTitleView.setAlpha((positionOffset - 0.5f) * 2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Resets opacity once scrolling settles, so a scroll that stops partway never
                // leaves the title half faded.
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    mTitleView.setAlpha(1);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        // Blocks user swipes only; setCurrentItem from onMissionClick and from the back handler
        // still changes the page.
        mViewPager.disableScroll(true);

        // Takes only the first credentials emission, so the startup mission is fetched once per
        // view creation.
        if (missionToShowOnStartup > 0)
            compositeDisposable.add(AsignManager.instance().currentUser
                    .rxCredentials()
                    .take(1)
                    .subscribe(credentials -> AsignAPIManager.getInstance()
                            .getMissionById(credentials, missionToShowOnStartup, (success, message, code) -> {
                                // The response can arrive after the fragment has been detached;
                                // with no activity left, it is dropped.
                                Activity activity = getActivity();
                                if (activity == null)
                                    return;
                                if (success) {
                                    // Parsing and navigation happen on the UI thread because
                                    // onMissionClick changes the pager and the detail views.
                                    activity.runOnUiThread(() -> {
                                        Mission mission = AsignAPIResponseFactory.parseJSONMission(message);
                                        onMissionClick(mission);
                                    });
                                } else {
                                    activity.runOnUiThread(() -> {
                                        GlobalToaster.makeErrorToast(
                                                getString(R.string.get_mission_by_id_error),
                                                Gravity.CENTER);
                                    });
                                }
                            })));
    }

    private void onUserDetailsChanged(AsignUserDetails newUserDetails) {
        // Skipped until the list page has been built; building that page starts its own fetch.
        if (mListController != null)
            mListController.pullMissionsList();
    }

    @Override
    public void onDetach() {
        // The detail controller exists once the pager has built page 1; with two pages and
        // ViewPager's default offscreen limit of one, both pages are built together.
        mMissionInfoController.onDestroyView();
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back on the detail page returns to the list, and back on the list closes the dialog as
        // usual.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mViewPager.getCurrentItem() == 1)
                    mViewPager.setCurrentItem(0);
                else
                    super.onBackPressed();
            }
        };
    }

    /**
     * Reached from a list cell tap and from the startup fetch.
     */
    private void onMissionClick(Mission mission) {
        Timber.d("Selected mission %s", mission.name);

        // With the maps feature, the user reviews the mission and joins from the detail page;
        // without it, a tap requests the change at once.
        if (AsignManager.instance().canFindFeature("FEATURE_MAPS_AVAILABLE")) {
            mMissionInfoController.setupForMission(mission);
            mViewPager.setCurrentItem(1);
        } else {
            updateUserMission(mission, getResources().getString(R.string.update_current_mission));
        }
    }

    private void updateUserMission(final Mission mission, String progressDialogMessage) {
        configureAndShowProgressDialog(progressDialogMessage);

        // Clearing first drops the user-details subscription and any pending fetches, so a later
        // user-details emission no longer starts a list reload while the change is in flight.
        compositeDisposable.clear();
        // A null mission asks to leave the current mission, as the leave button in ListController
        // does.
        AsignManager.instance().currentUser.requestMissionChange(mission,
                (bSuccess, message, code) ->
                        AppExecutors.getInstance().mainThread().execute(() -> {
                            if (bSuccess) {
                                if (mission == null) {
                                    GlobalToaster.makeSuccessToast(getResources().getString(R.string.successfully_left_mission), Gravity.TOP);
                                } else {
                                    // A 423 code is handled inside the success branch and shown as
                                    // a mission-limit error instead of a success toast.
                                    if (code == 423) {
                                        GlobalToaster.makeErrorToast(getResources().getString(R.string.mission_limit_reached_warning), Gravity.CENTER);
                                    } else {
                                        GlobalToaster.makeSuccessToast(getResources().getString(R.string.mission_successfully_changed), Gravity.TOP);
                                    }
                                }
                            } else {
                                GlobalToaster.makeErrorToast(message, Gravity.TOP);
                            }

                            // Both branches reach these lines, so any result closes the progress
                            // dialog and then the whole mission dialog.
                            missionsProgressDialog.dismiss();
                            dismiss();
                        }));
    }

    private void configureAndShowProgressDialog(String message) {
        // The dialog is created only once and reused, and its message is replaced on every call.
        if (missionsProgressDialog == null) {
            missionsProgressDialog = new ProgressDialog(getActivity());
            missionsProgressDialog.setIndeterminate(true);
        }
        missionsProgressDialog.setMessage(message);
        missionsProgressDialog.show();
    }

    /**
     * Keeps the full mission list and a filtered copy, and shows only the missions whose status
     * matches the selected filter index.
     */
    private static class MissionListAdapter extends RecyclerView.Adapter<MissionListAdapter.MissionCellViewHolder> {
        final View.OnClickListener listener;
        private List<Mission> filteredMissionList;
        private final List<Mission> missionList;
        private final Activity activity;
        private final AsignUserDetails userDetails;

        MissionListAdapter(Activity activity, AsignUserDetails userDetails, MissionConfigDialog parent,
                           List<Mission> missions, int currentFilter) {
            missionList = missions;
            // Each cell carries its view holder as a tag, so one shared listener can look up the
            // tapped item's current position in the filtered list.
            listener = v -> {
                int position = ((MissionCellViewHolder) v.getTag()).getAdapterPosition();
                // NO_POSITION is returned while the holder is not bound to an adapter position,
                // and the tap is then ignored.
                if (position != RecyclerView.NO_POSITION) parent.onMissionClick(filteredMissionList.get(position));
            };
            this.activity = activity;
            this.userDetails = userDetails;

            applyFilter(currentFilter);
        }

        /**
         * Rebuilds the filtered list from scratch on each call. For example, with missions A (no
         * start time) and B (started, not ended), filter 0 keeps only A and filter 1 keeps only B.
         */
        void applyFilter(int filterIndex) {
            filteredMissionList = new ArrayList<>();
            for (Mission mission : missionList) {
                int missionFilter = filterIndexForMission(mission);
                if (filterIndex == missionFilter)
                    filteredMissionList.add(mission);
            }
            notifyDataSetChanged();
        }

        /**
         * A missing start time means new (0); a start time without an end time means ongoing (1);
         * a mission with both times is completed (2).
         */
        int filterIndexForMission(Mission mission) {
            if (mission.startTime == null)
                return 0; // "New" filter
            if (mission.endTime == null)
                return 1; // "Ongoing" filter
            return 2; // "Completed" filter
        }

        static class MissionCellViewHolder extends RecyclerView.ViewHolder {
            TextView titleTextView;
            TextView bodyTextView;
            View colourTagView;

            MissionCellViewHolder(View itemView) {
                super(itemView);

                titleTextView = itemView.findViewById(R.id.missionItem_nameTextView);
                bodyTextView = itemView.findViewById(R.id.missionItem_descriptionTextView);
                colourTagView = itemView.findViewById(R.id.missionItem_colourTag);
            }
        }

        @Override
        public MissionCellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mission_list_item, parent, false);

            MissionCellViewHolder viewHolder = new MissionCellViewHolder(cell);
            cell.setOnClickListener(listener);
            // The tag must be set here for the click listener's cast to find the holder.
            cell.setTag(viewHolder);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MissionCellViewHolder holder, int position) {
            Mission currentMission = filteredMissionList.get(position);

            holder.titleTextView.setText(currentMission.name);
            holder.bodyTextView.setText(currentMission.description);

            // The current mission is marked with the accent colour and a formatted name.
            boolean isCurrentMission = currentMission.id.equals(userDetails.getMission());
            int titleColor = Color.BLACK;
            if (isCurrentMission) {
                titleColor = activity.getResources().getColor(R.color.colorAccent);
                String nameString = String.format(Locale.US,
                        activity.getString(R.string.mission_name_current_format),
                        currentMission.name);
                holder.titleTextView.setText(nameString);
            }
            // Other rows are set back to black because recycled holders may still carry the accent
            // colour from an earlier bind.
            holder.titleTextView.setTextColor(titleColor);

            holder.colourTagView.setBackgroundColor(activity.getResources().getColor(R.color.red));
            // The red tag is shown only for missions whose isEnded() is true.
            holder.colourTagView.setVisibility(currentMission.isEnded() ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // The filtered list is assigned in the constructor, so this null check only covers the
            // case where it has not been assigned.
            if (filteredMissionList != null)
                return filteredMissionList.size();
            else
                return 0;
        }
    }

    /**
     * Builds the list page and fetches missions for it through the outer dialog's disposables and
     * progress dialog.
     */
    private class ListController {
        final View contentView;
        final SegmentedButtonGroup filterControlGroup;
        RecyclerView mListView;
        /**
         * Keeps a second pull from starting while one is in flight; it is reset only in the
         * fetch's main-thread callback.
         */
        private AtomicBoolean isPullingMissionsList = new AtomicBoolean(false);

        ListController(ViewGroup container) {
            contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_mission_list, container, false);

            mListView = contentView.findViewById(R.id.missionList_recycleList);
            mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mListView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

            filterControlGroup = contentView.findViewById(R.id.missionList_filterSegmentGroup);
            filterControlGroup.setOnClickedButtonListener(ListController.this::changedPosition);
            // At this point the RecyclerView has no adapter, so this only moves the segment UI and
            // changedPosition logs an error; pullMissionsList later reads the index through
            // getCurrentFilterIndex.
            setFilterTabUI(1); // Default filter to "ongoing" missions

            Button leaveCurrentButton = contentView.findViewById(R.id.missionList_leaveCurrentButton);
            leaveCurrentButton.setOnClickListener(v -> updateUserMission(null,
                    getResources().getString(R.string.leaving_current_mission)));
        }

        void setFilterTabUI(int filterIndex) {
            // Valid filter indexes run from 0 to 2, matching filterIndexForMission.
            if (filterIndex >= 0 && filterIndex <= 2) {
                filterControlGroup.setPosition(filterIndex, 0);
                // Re-filters the adapter directly, so the list follows the segment even when the
                // position is set from code.
                changedPosition(filterIndex);
            } else {
                Timber.e("Can't apply filter index %d to filter UI!", filterIndex);
            }
        }

        private void changedPosition(int position) {
            if (mListView.getAdapter() != null)
                ((MissionListAdapter) mListView.getAdapter()).applyFilter(position);
            else
                Timber.e("Couldn't apply filter, current list view has no adapter!");
        }

        int getCurrentFilterIndex() {
            // The segment position is the single source of the filter index, read both for
            // building adapters and for the page-1 title.
            return filterControlGroup.getPosition();
        }

        private void pullMissionsList() {
            // A pull that is already running makes this call return, without showing the progress
            // dialog a second time.
            if (isPullingMissionsList.get())
                return;
            isPullingMissionsList.set(true);

            configureAndShowProgressDialog("Getting missions list");

            // Takes one snapshot so the credentials and the user details used for highlighting
            // come from the same emission.
            compositeDisposable.add(AsignManager.instance().currentUser
                    .rxSnapshot()
                    .take(1)
                    .subscribe(snapshot -> AsignAPIManager.getInstance()
                            .getMissionList(snapshot.credentials,
                                    (bSuccess, message, code) ->
                                            AppExecutors.getInstance().mainThread().execute(() -> {
                                                if (bSuccess) {
                                                    List<Mission> missionList = AsignAPIResponseFactory.parseJSONMissionList(message);
                                                    if (missionList != null) {
                                                        // A new adapter replaces the old one on every
                                                        // successful pull, starting from the currently
                                                        // selected filter.
                                                        MissionListAdapter listAdapter = new MissionListAdapter(getActivity(),
                                                                snapshot.userDetails,
                                                                MissionConfigDialog.this,
                                                                missionList,
                                                                getCurrentFilterIndex());
                                                        mListView.setAdapter(listAdapter);

                                                        Mission mission = null;
                                                        // Finds the user's current mission by id in the
                                                        // fetched list, if it is there.
                                                        for (Mission existingMission : missionList) {
                                                            if (existingMission.id.equals(snapshot.userDetails.getMission())) {
                                                                mission = existingMission;
                                                                break;
                                                            }
                                                        }

                                                        // Switches the filter to the current mission's
                                                        // category. For example, a mission with a start time
                                                        // and no end time selects index 1, the ongoing tab.
                                                        if (mission != null) {
                                                            int currentFilter = listAdapter.filterIndexForMission(mission);
                                                            setFilterTabUI(currentFilter);
                                                        }
                                                    }

                                                } else {
                                                    GlobalToaster.makeErrorToast(message, Gravity.TOP);
                                                }

                                                // Reached on success, on a null parse and on failure
                                                // alike, so the guard is released and the progress
                                                // dialog closed in each case.
                                                isPullingMissionsList.set(false);
                                                missionsProgressDialog.dismiss();
                                            })))
            );

        }
    }

    /**
     * Fills the detail page for one selected mission and draws its area on the shared map,
     * redrawing when the map finishes initialising.
     */
    private class ExtraInfoController implements MapProvider.Listener {
        private final TextView nameTextView, descriptionTextView, startTimeTextView, endTimeTextView;
        private final TextView noAreaTextView, memberLimitTextView;
        private final ImageView dateIconImageView;
        private final Button joinMissionButton;
        final View contentView;

        private Mission selectedMission;

        ExtraInfoController(ViewGroup container) {
            contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_mission_extra_info, container, false);

            nameTextView = contentView.findViewById(R.id.extraInfo_missionNameTextView);
            descriptionTextView = contentView.findViewById(R.id.extraInfo_descriptionTextView);
            startTimeTextView = contentView.findViewById(R.id.extraInfo_startDateTextView);
            endTimeTextView = contentView.findViewById(R.id.extraInfo_endDateTextView);
            dateIconImageView = contentView.findViewById(R.id.extraInfo_dateIconImageView);
            noAreaTextView = contentView.findViewById(R.id.extraInfo_noAreaTextView);
            memberLimitTextView = contentView.findViewById(R.id.extraInfo_memberLimitTextView);
            joinMissionButton = contentView.findViewById(R.id.extraInfo_joinMissionButton);

            // The single map view from mapProvider is placed in this page, and this controller
            // becomes the provider's listener.
            FrameLayout frameHolder = contentView.findViewById(R.id.extraInfo_mapFrameHolder);
            frameHolder.addView(mapProvider.getMapView());
            mapProvider.setListener(this);
        }

        /**
         * Treats both null and the empty string as having no value.
         */
        private boolean nullVoidString(String string) {
            return string == null || string.equals("");
        }

        private void setupForMission(Mission selectedMission) {
            this.selectedMission = selectedMission;

            nameTextView.setText(selectedMission.name);
            // The description scroller is hidden when there is no description text.
            if (this.selectedMission.description != null && !this.selectedMission.description.equals("")) {
                descriptionTextView.setText(this.selectedMission.description);
                contentView.findViewById(R.id.extraInfo_descriptionScroller).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.extraInfo_descriptionScroller).setVisibility(View.GONE);
            }

            // Dates are shown when either time has a value; both are hidden only when neither has
            // one.
            if (!nullVoidString(this.selectedMission.startTime) ||
                    !nullVoidString(this.selectedMission.endTime)) {
                setDateInformationVisibility(View.VISIBLE);

                // A null time is shown as "-" so a mission that has started but not ended still
                // shows both lines.
                String startText = String.format(getResources().getString(R.string.mission_start_date), this.selectedMission.startTime == null ? "-" : this.selectedMission.startTime);
                String endText = String.format(getResources().getString(R.string.mission_end_date), this.selectedMission.endTime == null ? "-" : this.selectedMission.endTime);

                startTimeTextView.setText(startText);
                endTimeTextView.setText(endText);
            } else {
                setDateInformationVisibility(View.INVISIBLE);
            }

            // A null user limit is shown as the unlimited string.
            String limitString = selectedMission.userLimit == null ? getString(R.string.unlimited) : selectedMission.userLimit;
            String memberText = String.format(Locale.US, getString(R.string.member_limit_format), limitString);
            memberLimitTextView.setText(memberText);

            // When the map is not ready yet, onMapInitialised draws the area once it is.
            if (mapProvider.isInitialised())
                addAreaAndMoveMap(this.selectedMission.area, null);

            // Each setup replaces the button's listener, and a tap reads the latest user details
            // once.
            joinMissionButton.setOnClickListener(v -> compositeDisposable
                    .add(AsignManager.instance().currentUser
                            .rxUserDetails()
                            .take(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(newUserDetails -> {
                                // Joining the mission the user already has only shows a warning;
                                // any other mission is requested through updateUserMission.
                                if (this.selectedMission.id.equals(newUserDetails.getMission())) {
                                    GlobalToaster.makeToast(
                                            getResources().getString(R.string.current_mission_warning),
                                            Gravity.CENTER);
                                } else {
                                    updateUserMission(this.selectedMission,
                                            getResources().getString(R.string.update_current_mission));
                                }
                            }))
            );
        }

        private void setDateInformationVisibility(int visibility) {
            startTimeTextView.setVisibility(visibility);
            endTimeTextView.setVisibility(visibility);
            dateIconImageView.setVisibility(visibility);
        }

        /**
         * The area string is a comma-separated list of points, each "lat lng" split on a space.
         * For example, "51.5 -0.1,51.6 -0.2" becomes two LatLng points.
         */
        private void addAreaAndMoveMap(@Nullable String missionArea, @Nullable Location currentUserLocation) {
            // Clearing first removes the previous mission's shapes before anything new is drawn.
            mapProvider.clear();

            if (!nullVoidString(missionArea)) {
                List<LatLng> polygon = new ArrayList<>();
                String[] coords = missionArea.split(",");
                // A string made only of commas splits into an empty array and is treated as having
                // no area.
                if (coords.length > 0) {
                    noAreaTextView.setVisibility(View.GONE);
                    for (String coord : coords) {
                        String[] parts = coord.split(" ");
                        polygon.add(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
                    }
                    int fadeColor = getResources().getColor(R.color.green_faded);
                    int strokeColor = getResources().getColor(R.color.green);
                    // The polygon is drawn before the user location is appended, so the location
                    // widens only the camera bounds and not the drawn shape.
                    mapProvider.addPolygon(polygon, fadeColor, strokeColor);
                    if (currentUserLocation != null)
                        polygon.add(new LatLng(currentUserLocation.getLatitude(), currentUserLocation.getLongitude()));
                    // The camera fits every area point, plus the user location when one is given,
                    // with 30 as the padding argument.
                    mapProvider.centreCameraToInclude(polygon, 30);
                } else {
                    noAreaTextView.setVisibility(View.VISIBLE);
                }
            } else if (currentUserLocation != null) {
                noAreaTextView.setVisibility(View.VISIBLE);
                // With no area but a known location, the camera centres on the user and the
                // no-area label stays visible.
                mapProvider.centreCamera(new LatLng(currentUserLocation.getLatitude(), currentUserLocation.getLongitude()), 9);
            } else {
                noAreaTextView.setVisibility(View.VISIBLE);
            }
        }

        void onDestroyView() {
        }

        @Override
        public void onMapInitialised() {
            // Passes the current location, which may be null; addAreaAndMoveMap handles a null
            // location.
            if (selectedMission != null)
                addAreaAndMoveMap(selectedMission.area, SmartLocation.getInstance().getCurrentLocation());
        }

        @Override
        public void onMarkerTap(int relatedIndex) {
        }
    }

    /**
     * Builds the two pages on demand, creating a new controller for each one the pager asks for.
     */
    private class MissionControlPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 1) {

                // Page 1 is the detail page, and building it attaches the shared map view.
                mMissionInfoController = new ExtraInfoController(container);
                container.addView(mMissionInfoController.contentView);
                return mMissionInfoController.contentView;

            } else {

                // Page 0 is the list, and building it starts the first mission fetch.
                mListController = new ListController(container);
                container.addView(mListController.contentView);
                mListController.pullMissionsList();
                return mListController.contentView;

            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return object == view;
        }

    }

    /**
     * A ViewPager whose touch paging can be switched off; it remains a ViewPager, so
     * setCurrentItem still moves pages.
     */
    public static class CustomViewPager extends ViewPager {

        private Boolean disable = false;

        public CustomViewPager(Context context) {
            super(context);
        }

        public CustomViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // When disabled it neither intercepts nor handles touches, so child views such as the
            // list still receive their own scroll and tap events.
            return !disable && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return !disable && super.onTouchEvent(event);
        }

        /**
         * Read on every touch event, so the change takes effect with the next gesture.
         */
        public void disableScroll(Boolean disable) {
            this.disable = disable;
        }
    }
}
