/*
 * Shows a grid of other users' photos from the current mission, split into a recent section and an
 * older section. A bound live-stream service fills it, and paged requests add older photos.
 * onCreate waits for the first user snapshot, then builds the views and subscribes to user-detail
 * changes. A mission change rebuilds the list and rebinds the service so it streams the new
 * mission. Service pushes and older-photo pages are both parsed and merged into objectList by id
 * and updated date. objectList is shared with the adapter, and its two headers mark the section
 * boundaries.
 */
package galdeto.asign.client.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.MissionStreamObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.dialog.PopupFragment;
import galdeto.asign.client.mission.Header;
import galdeto.asign.client.mission.Mission;
import galdeto.asign.client.mission.MissionStreamAdapter;
import galdeto.asign.client.mission.Photo;
import galdeto.asign.client.service.LiveMissionStreamService;
import galdeto.asign.client.service.NetworkStateReceiver;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.credentials.Credentials;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class MissionStreamActivity extends BaseActivity {

    private ProgressBar getPhotosProgress;
    private RecyclerView photosRecyclerView;
    private SwitchCompat enableLiveStreamSwitch;
    private TextView statusTextView, warningTextView;
    private LinearLayout warningLayout;
    /**
     * Always starts with lastTwelveHoursHeader, followed by photos updated within twelve hours,
     * then previousHeader, then older photos, each section newest first. A size of
     * kMissionStreamSectionsCount means only the two headers are present. The adapter holds this
     * same list, so each change here is followed by a notify call.
     */
    private List<Object> objectList;
    private GridLayoutManager gridLayoutManager;
    private int totalItemCount, lastVisibleItemIndex;
    /**
     * serviceBound becomes true as soon as bindService accepts the request, before
     * onServiceConnected runs, so safeBindService skips a second bind while a request is
     * outstanding. shouldLoadPrevious stays false until the previous-header button is pressed, and
     * it gates loading on scroll.
     */
    private boolean isLoading, shouldLoadPrevious, noPhotosInLastHours, noPhotosInMission, serviceBound = false;
    private Header lastTwelveHoursHeader, previousHeader;
    /**
     * Guards addNewPhotosToList; its callers post their work through runOnUiThread.
     */
    private final Object addNewPhotosLock = new Object();
    /**
     * Captured once from the first user snapshot and not reassigned. It serves the own-photo
     * filter, the API calls and the offline-mode check.
     */
    private Credentials mCredentialsOnCreate;
    private MissionStreamAdapter missionStreamAdapter;
    private static final int kMissionStreamSectionsCount = 2;
    boolean missionStreamActive;
    Mission currentMission;
    /**
     * Counts mission changes that pass the filter in setupRx; only the first one, while the
     * counter is still zero, leads to toasts.
     */
    int missionUpdateCounter = 0;

    CompositeDisposable compositeDisposable = new CompositeDisposable();

    private PopupFragment currentMissionPopupFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_stream);
        currentMission = new Mission();
        // Views and subscriptions are set up only after the first snapshot arrives, because
        // updateUI and getMissionPopupFragmentInfo read mCredentialsOnCreate and the mission
        // fields filled here; take(1) ends this subscription afterwards.
        compositeDisposable.add(AsignManager.instance().currentUser.rxSnapshot()
                .take(1)
                .subscribe(snapshot -> {
                    mCredentialsOnCreate = snapshot.credentials;
                    currentMission.name = snapshot.userDetails.getMissionName();
                    currentMission.id = snapshot.userDetails.getMission();
                    setupUI();
                    setupRx();
                }));
    }

    private void setupRx() {
        // Update the mission popup while user details refresh, and reload the photo list when the mission changes.
        compositeDisposable.addAll(AsignManager.instance().currentUser.rxWillRefreshUserDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserDetailsWillUpdate),
            AsignManager.instance().currentUser.rxUserDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(userDetails -> {
                    // Lets through only a mission id that differs from the one held. With no
                    // current mission, only a non-null id passes; otherwise any other value
                    // passes, including null when the user leaves the mission.
                    if (currentMission.id == null) {
                        return userDetails.getMission() != null;
                    } else {
                        return !currentMission.id.equals(userDetails.getMission());
                    }
                })
                .subscribe(userDetails -> {
                    if (userDetails != null) {
                        currentMission.name = userDetails.getMissionName();
                        currentMission.id = userDetails.getMission();
                        // The post-increment compares before counting, so the first change passes
                        // true and later ones false: counter 0 gives true and leaves 1.
                        onMissionUpdated(missionUpdateCounter++ == 0);
                    }
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mission_stream_menu, menu);
        return true;
    }

    /**
     * Shows a loading text in the mission popup while details refresh; onMissionUpdated later
     * replaces it with the mission name.
     */
    private void onUserDetailsWillUpdate(Object obj) {
        if (currentMissionPopupFragment != null && currentMissionPopupFragment.isVisible()) {
            currentMissionPopupFragment.setContentText(getString(R.string.getting_mission_information));
        }
    }

    private void onMissionUpdated(boolean isFirstMissionUpdate) {
        if (currentMissionPopupFragment != null && currentMissionPopupFragment.isVisible()) {
            runOnUiThread(() -> currentMissionPopupFragment.setContentText(getMissionPopupFragmentInfo()));
        }
        updatePhotoListAfterMissionChanged(isFirstMissionUpdate);
    }

    /**
     * Starts a fresh list holding only the two headers and clears the paging and empty-state
     * flags, so photos from the old mission disappear. When streaming is on, the service is
     * unbound and rebound, because onServiceConnected is where the mission id reaches the service.
     * With no mission, the switch is turned off instead.
     */
    private void updatePhotoListAfterMissionChanged(boolean showToasts) {
        String missionID = currentMission.id;
        setupObjectListHeaders();
        missionStreamAdapter.updateObjectList(objectList);
        missionStreamAdapter.notifyDataSetChanged();
        noPhotosInMission = false;
        noPhotosInLastHours = false;
        shouldLoadPrevious = false;
        if (getUserPreferences().isMissionStreamEnabled()) {
            warningLayout.setVisibility(View.GONE);
            photosRecyclerView.setVisibility(View.GONE);
            getPhotosProgress.setVisibility(View.VISIBLE);
            // Unbinding first makes the following bind a new connection, whose onServiceConnected
            // hands the new mission id to the service.
            safeUnbindService();
            if(missionID != null && !missionID.equals("")) {
                if(showToasts) {
                    GlobalToaster.makeToast(getResources().getString(R.string.mission_stream_mission_changed), null, Gravity.TOP, Toast.LENGTH_LONG);
                }
                safeBindService();
            } else {
                if (showToasts) {
                    GlobalToaster.makeToast(getString(R.string.mission_stream_warning_removed_from_mission), null, Gravity.TOP, Toast.LENGTH_LONG);
                }
                // If the switch was checked, unchecking fires its listener, which also unbinds,
                // hides the grid and calls updateUI.
                enableLiveStreamSwitch.setChecked(false);
                getUserPreferences().setMissionStreamEnabled(false);
            }
        }
        updateUI();
    }

    private void setupUI() {
        // Setup Mission Stream UI
        enableLiveStreamSwitch = findViewById(R.id.missionStream_enableLiveStreamSwitch);
        statusTextView = findViewById(R.id.missionStream_statusTextView);
        warningLayout = findViewById(R.id.missionStream_warningLayout);
        warningTextView = findViewById(R.id.missionStream_warningTextView);
        photosRecyclerView = findViewById(R.id.missionStream_photosRecyclerView);
        getPhotosProgress = findViewById(R.id.missionStream_getPhotosProgress);
        // Setup layouts
        setupObjectListHeaders();
        missionStreamAdapter = new MissionStreamAdapter(this, objectList);
        photosRecyclerView.setAdapter(missionStreamAdapter);
        // Photos take one cell and headers the full row, so each row holds idealColumnCount
        // photos.
        int idealColumnCount = idealColumnCount();
        gridLayoutManager = new GridLayoutManager(this, idealColumnCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                // Header rows (view type 0) span the whole width
                return (missionStreamAdapter.getItemViewType(position) == MissionStreamAdapter.TYPE_HEADER) ? idealColumnCount : 1;
            }
        });
        photosRecyclerView.setLayoutManager(gridLayoutManager);
        photosRecyclerView.setItemAnimator(new DefaultItemAnimator());
        photosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped while only the two headers exist. Otherwise, once the previous-header
                // button has set shouldLoadPrevious, a downward scroll that reveals the final item
                // requests photos older than the last photo's updated date. isLoading blocks
                // another request until a successful response clears it.
                if (objectList.size() > kMissionStreamSectionsCount) {
                    totalItemCount = missionStreamAdapter.getItemCount();
                    lastVisibleItemIndex = gridLayoutManager.findLastVisibleItemPosition();
                    if (shouldLoadPrevious) {
                        if (!isLoading && (dy > 0) && (totalItemCount <= (lastVisibleItemIndex + 1))
                                && objectList.get(objectList.size() - 1) instanceof Photo) {
                            Timber.i("Load old photos");
                            Date updatedDate = ((Photo) objectList.get(objectList.size() - 1)).updated;
                            getPreviousPhotos(updatedDate);
                        }
                    }
                }
            }
        });
        // Enable toggle listener
        enableLiveStreamSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Keeps the preference, status text and missionStreamActive in step with the switch.
            // Turning on binds the service and shows the spinner, hiding it again with an error
            // toast when there is no connectivity. Turning off unbinds, hides the grid and resets
            // the empty-state flags before updateUI picks a warning.
            getUserPreferences().setMissionStreamEnabled(isChecked);
            statusTextView.setText(getResources().getString(isChecked ? R.string.on : R.string.off));
            missionStreamActive = isChecked;
            if (isChecked) {
                safeBindService();
                warningLayout.setVisibility(View.GONE);
                getPhotosProgress.setVisibility(View.VISIBLE);
                if(!NetworkStateReceiver.checkConnectivityNow(this)) {
                    getPhotosProgress.setVisibility(View.GONE);
                    GlobalToaster.makeErrorToast(getString(R.string.server_connection_error), Gravity.TOP);
                }
            } else {
                safeUnbindService();
                photosRecyclerView.setVisibility(View.GONE);
                if (getPhotosProgress.getVisibility() == View.VISIBLE) {
                    getPhotosProgress.setVisibility(View.GONE);
                }
                noPhotosInMission = false;
                noPhotosInLastHours = false;
                updateUI();
            }
        });
        // CompoundButton notifies its listener only when the state changes. A stored enabled
        // preference therefore runs the listener above and binds the service, while a stored
        // disabled one leaves it idle.
        enableLiveStreamSwitch.setChecked(getUserPreferences().isMissionStreamEnabled());
        updateUI();
    }

    public void toggleMissionStreaming(View view) {
        // missionStreamActive mirrors the switch through its listener, so this flips the current
        // state.
        enableLiveStreamSwitch.setChecked(!missionStreamActive);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        // Reads the mission from one user-details emission and gives it, with a listener, to the
        // service instance behind the local binder; each photo update then lands in
        // onMissionStreamServicePhotoUpdate.
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceBound = true;
            compositeDisposable.add(AsignManager.instance().currentUser.rxUserDetails()
                    .take(1)
                    .subscribe(userDetails -> {
                        LiveMissionStreamService.LocalBinder binder = (LiveMissionStreamService.LocalBinder) service;
                        LiveMissionStreamService liveMissionStreamService = binder.getService();
                        liveMissionStreamService.setMissionID(userDetails.getMission());
                        liveMissionStreamService.setListener((success, response, responseCode) -> onMissionStreamServicePhotoUpdate(success, response));
                    }));
        }

        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the flag makes the bind and unbind helpers treat the connection as unbound.
            serviceBound = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rx subscriptions are disposed before the service binding is released.
        compositeDisposable.dispose();
        safeUnbindService();
    }

    private void safeBindService() {
        if(!serviceBound) {
            // bindService returns whether the request was accepted, so a refused bind leaves
            // serviceBound false and a later call tries again.
            serviceBound = bindService(new Intent(this, LiveMissionStreamService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void safeUnbindService() {
        if(serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Shows the spinner and marks a load in progress. It then takes the mission from one
     * user-details emission and asks the API for photos relative to latestDate, passing 20 and the
     * credentials captured at creation. The reply goes to updateUiForPreviousPhotosResponse.
     */
    private void getPreviousPhotos(Date latestDate) {
        getPhotosProgress.setVisibility(View.VISIBLE);
        isLoading = true;
        compositeDisposable.add(AsignManager.instance().currentUser.rxUserDetails()
                .take(1)
                .subscribe(userDetails -> AsignAPIManager.getInstance()
                        .getPhotosFromMission(mCredentialsOnCreate,
                                true,
                                latestDate, 20,
                                userDetails.getMission(),
                                this::updateUiForPreviousPhotosResponse)));
    }

    /**
     * Handles each push from the live service on the UI thread, since it touches views and the
     * adapter. On success the photos are merged as live updates. The 12-hour header's details text
     * is shown if entry 1 is still previousHeader, and hidden otherwise. On failure the response
     * is shown as an error toast; unless it equals the network error message, streaming is turned
     * off and the switch disabled, so a plain connection loss keeps the binding.
     */
    private void onMissionStreamServicePhotoUpdate(boolean success, String response) {
        runOnUiThread(() -> {
            if (success) {
                getPhotosProgress.setVisibility(View.GONE);
                List<Photo> missionPhotos = Photo.parseJSONPhotoList(response);
                if (missionPhotos != null && missionPhotos.size() > 0)
                    addNewPhotosToList(missionPhotos, false);
                // Entry 1 equals previousHeader only when no photo sits between the two headers.
                // Setting noPhotosInLastHours stops this block repeating while the recent section
                // stays empty, and it is skipped once the mission is known to be empty.
                if (objectList.get(1) instanceof Header && objectList.get(1) == previousHeader) {
                    if (!noPhotosInMission && !noPhotosInLastHours) {
                        photosRecyclerView.setVisibility(View.VISIBLE);
                        noPhotosInLastHours = true;
                        lastTwelveHoursHeader.showDetailsText = true;
                        missionStreamAdapter.notifyItemChanged(objectList.indexOf(lastTwelveHoursHeader));
                    }
                } else {
                    noPhotosInLastHours = false;
                    warningLayout.setVisibility(View.GONE);
                    photosRecyclerView.setVisibility(View.VISIBLE);
                    lastTwelveHoursHeader.showDetailsText = false;
                    missionStreamAdapter.notifyItemChanged(objectList.indexOf(lastTwelveHoursHeader));
                }
            } else {
                GlobalToaster.makeErrorToast(response, Gravity.CENTER);
                if (!response.equals(getString(R.string.login_network_error_msg))) {
                    safeUnbindService();
                    getUserPreferences().setMissionStreamEnabled(false);
                    enableLiveStreamSwitch.setChecked(false);
                    enableLiveStreamSwitch.setEnabled(false);
                }
            }
        });
    }

    /**
     * Handles a page of older photos, merged as old so they are not marked updated. With only
     * headers and an empty page, the mission has no photos at all, and the warning replaces the
     * grid. With photos present and previousHeader last, an empty page means nothing older exists:
     * the header's details text shows and its button hides. Otherwise the button is hidden if
     * still shown, leaving further pages to the scroll listener.
     */
    private void updateUiForPreviousPhotosResponse(boolean success, String response, int responseCode) {
        runOnUiThread(() -> {
            getPhotosProgress.setVisibility(View.GONE);
            if(success) {
                List<Photo> missionPhotos = Photo.parseJSONPhotoList(response);
                if(missionPhotos != null && missionPhotos.size() > 0) addNewPhotosToList(missionPhotos, true);
                if(objectList.size() == kMissionStreamSectionsCount) {
                    // No mission photos for any date, update interface
                    if(missionPhotos == null || missionPhotos.size() == 0) {
                        photosRecyclerView.setVisibility(View.GONE);
                        warningLayout.setVisibility(View.VISIBLE);
                        warningTextView.setText(getResources().getString(R.string.mission_stream_warning_no_photos));
                        noPhotosInMission = true;
                    }
                } else {
                    // If we load the last photos, disable the header button.
                    if((missionPhotos == null || missionPhotos.size() == 0) && objectList.get(objectList.size() - 1).equals(previousHeader)) {
                        previousHeader.showDetailsText = true;
                        previousHeader.showActionButton = false;
                        missionStreamAdapter.notifyItemChanged(objectList.indexOf(previousHeader));
                    } else if(((Header) objectList.get(objectList.indexOf(previousHeader))).showActionButton) { // Photos were loaded, we can load more previous Photos if we want
                        previousHeader.showActionButton = false;
                        missionStreamAdapter.notifyItemChanged(objectList.indexOf(previousHeader));
                    }
                }
                isLoading = false;
            } else {
                GlobalToaster.makeErrorToast(response, Gravity.TOP);
            }
        });
    }

    /**
     * Picks one of five display states, checked in order: offline credentials, stream enabled
     * without a mission, stream enabled with a mission, stream disabled with a mission, and no
     * mission. The offline and enabled-with-mission states leave the grid's visibility to other
     * code; the rest hide it.
     */
    private void updateUI() {
        String uuid = currentMission.id;
        if(!mCredentialsOnCreate.hasUsernameAndPassword()) {                                          // Offline mode
            warningLayout.setVisibility(View.VISIBLE);
            warningTextView.setText(getResources().getString(R.string.offline_mode_announcement));
            enableLiveStreamSwitch.setEnabled(false);
        } else if(getUserPreferences().isMissionStreamEnabled() && (uuid == null || uuid.equals(""))) { // Mission stream is active but no mission selected, only a warning is shown
            photosRecyclerView.setVisibility(View.GONE);
            warningLayout.setVisibility(View.VISIBLE);
            warningTextView.setText(getResources().getString(R.string.mission_stream_warning_no_mission_selected));
            enableLiveStreamSwitch.setEnabled(false);
            // When the switch was checked, this fires its listener, which writes false to the
            // preference and unbinds.
            enableLiveStreamSwitch.setChecked(false);
        } else if(getUserPreferences().isMissionStreamEnabled()) {                                     // Mission stream is active
            warningLayout.setVisibility(View.GONE);
            enableLiveStreamSwitch.setEnabled(true);
        } else if (uuid != null && !uuid.equals("")) {                                                 // Mission stream is disabled but have a selected mission
            photosRecyclerView.setVisibility(View.GONE);
            warningLayout.setVisibility(View.VISIBLE);
            warningTextView.setText(getResources().getString(R.string.mission_stream_warning_not_enabled));
            enableLiveStreamSwitch.setEnabled(true);
        } else {                                                                                       // User is not in a Mission
            photosRecyclerView.setVisibility(View.GONE);
            warningLayout.setVisibility(View.VISIBLE);
            warningTextView.setText(getResources().getString(R.string.mission_stream_warning_no_mission_selected));
            enableLiveStreamSwitch.setEnabled(false);
        }
    }

    /**
     * Integer division gives whole columns. A 1080-pixel-wide display with a 300-pixel photo
     * dimension yields 3, since 1080 / 300 rounds down.
     */
    private int idealColumnCount() {
        int idealPhotoWidth = (int) getResources().getDimension(R.dimen.gallery_observation_approximate_side_length);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels / idealPhotoWidth;
    }

    /**
     * Merges photos into objectList, skipping those posted by the signed-in user. A photo whose id
     * is already listed is moved only if its updated time differs: the old entry is removed and
     * the new one reinserted by date, marked as updated when it came from the live stream. Equal
     * times leave the list untouched, so repeated pushes add no duplicates. Each inserted photo
     * gets its seen state from the local database, which also records photos it had not stored
     * before.
     */
    private void addNewPhotosToList(List<Photo> photoList, boolean isOldPhotoList) {
        synchronized (addNewPhotosLock) {
            for (Photo newPhoto : photoList) {
                if (!newPhoto.userName.equals(mCredentialsOnCreate.getUsername())) {
                    boolean isIdPresentInList = false;
                    for (int i = 0; i < objectList.size(); i++) {
                        if (objectList.get(i) instanceof Photo) {
                            Photo photo = (Photo) objectList.get(i);
                            if (newPhoto.id == photo.id) {
                                if (newPhoto.updated.getTime() != photo.updated.getTime()) { // If photos updated date are different proceed
                                    // Removal comes before the reinsert so
                                    // addPhotoToCorrectPosition places the photo by its new date;
                                    // the break right after keeps the shifted indices from being
                                    // used again.
                                    objectList.remove(photo);
                                    missionStreamAdapter.notifyItemRemoved(i);
                                    if(!isOldPhotoList) newPhoto.wasUpdated = true;
                                    newPhoto.wasSeen = checkPhotoSeenAndSaveNewPhotos(newPhoto);
                                    addPhotoToCorrectPosition(newPhoto);
                                }
                                isIdPresentInList = true;
                                break;
                            }
                        }
                    }
                    if (!isIdPresentInList) {
                        newPhoto.wasSeen = checkPhotoSeenAndSaveNewPhotos(newPhoto);
                        addPhotoToCorrectPosition(newPhoto);
                    }
                }
            }
        }
    }

    /**
     * Replaces objectList with a new list holding only the two headers, so callers must hand it to
     * the adapter again, as updatePhotoListAfterMissionChanged does.
     */
    private void setupObjectListHeaders() {
        objectList = new ArrayList<>();
        lastTwelveHoursHeader = new Header(
                getString(R.string.mission_stream_last_12_hours_header),
                getString(R.string.mission_stream_warning_no_photos_added), false, false,
                null, null
        );
        previousHeader = new Header(
                getString(R.string.mission_stream_older_header),
                getString(R.string.mission_stream_warning_no_prev_photos), false, true,
                "Load previous", view -> {
            // Pressing the button enables loading on scroll and fetches the first page. With no
            // photos it asks relative to one hour ago in UTC; otherwise it uses the updated date
            // of the entry just before the last one.
            shouldLoadPrevious = true;
            if(objectList.size() == kMissionStreamSectionsCount) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cal.add(Calendar.HOUR, -1);
                Date timestamp = cal.getTime();
                getPreviousPhotos(timestamp);
            } else {
                getPreviousPhotos(((Photo) objectList.get(objectList.size() - 2)).updated);
            }
        });
        objectList.add(lastTwelveHoursHeader);
        objectList.add(previousHeader);
    }

    /**
     * Scans from the top for the first photo older than the new one and inserts before it, or at
     * the end if none is older. A photo younger than twelve hours must stay above previousHeader.
     * In the header-only list [recent header, previous header], the end index 2 drops to 1, giving
     * [recent header, photo, previous header]. A recent photo whose first older neighbour lies
     * below previousHeader is clamped to the header's index. Older photos keep the computed index,
     * below previousHeader.
     */
    private void addPhotoToCorrectPosition(Photo photo) {
        // 12 * 3600 * 1000 is 43,200,000 milliseconds, which fits in an int before it is
        // subtracted from the long time.
        long twelveHoursAgo = (new Date().getTime() - 12 * 3600 * 1000); // 12 hours ago
        int index = objectList.size();
        for (int i = 0; i < objectList.size(); i++) {
            if(objectList.get(i) instanceof Photo) {
                if (photo.updated.getTime() > ((Photo) objectList.get(i)).updated.getTime()) {
                    index = i;
                    break;
                }
            }
        }
        // If we have only headers in array or it's inserted at the end of photos and it's 12hours young header must be added above 'older header'
        if(((objectList.get(1) instanceof Header) && objectList.get(1).equals(previousHeader) || (index == objectList.size())) && (photo.updated.getTime() > twelveHoursAgo)) {
            index -= 1;
        }
        if (photo.updated.getTime() > twelveHoursAgo && index > objectList.indexOf(previousHeader)) {
            index = objectList.indexOf(previousHeader);
        }
        objectList.add(index, photo);
        missionStreamAdapter.notifyItemInserted(index);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.item_current_mission) {
            // The reference is kept so user-detail updates can rewrite the popup text while it is
            // visible.
            currentMissionPopupFragment = PopupFragment.newInstance("Current mission",
                    getMissionPopupFragmentInfo(), null, 0, 0, R.drawable.ic_mission);
            currentMissionPopupFragment.tintDialogIcon(R.color.colorAccent);
            currentMissionPopupFragment.show(getFragmentManager(), "Dialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getMissionPopupFragmentInfo() {
        // Offline credentials take precedence over the mission name. A null or empty name is
        // replaced in currentMission itself by the no-mission text, which later reads of the name
        // also see.
        if (!mCredentialsOnCreate.hasUsernameAndPassword()) {
            return getString(R.string.offline_mode_announcement);
        } else {
            if (currentMission.name == null || currentMission.name.equals("")) {
                currentMission.name = getString(R.string.no_current_mission);
            }
            return currentMission.name;
        }
    }

    /**
     * A photo counts as seen only when its stored record has a first-seen date.
     */
    private boolean checkPhotoSeenAndSaveNewPhotos(Photo photo) {
        boolean photoWasSeen;
        MissionStreamObservation missionStreamObservation = AppDatabaseRoom.getInstance().missionStreamDao().getMissionStreamByServerId(photo.id);
        if(missionStreamObservation != null) {
            photoWasSeen = missionStreamObservation.getFirstSeenDate() != null;
        } else {
            // Unknown photos are saved in the local DB as not seen yet.
            new MissionStreamObservation(photo.id, photo.userName, photo.created.getTime(), new Date().getTime(), photo.thumbnailUrl, photo.previewUrl).save();
            photoWasSeen = false;
        }
        return photoWasSeen;
    }

}
