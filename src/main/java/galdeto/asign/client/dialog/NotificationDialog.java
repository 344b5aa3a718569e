package galdeto.asign.client.dialog;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.R;
import galdeto.asign.client.activity.NotificationsActivity;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Notification;
import galdeto.asign.client.util.Formatting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A class that contains a Dialog body that shows the latest unseen notifications.
 * The dialog is placed at the y position passed to {@link #newInstance(int)}.
 * A new notification received will be added to the list instantly.
 *
 */
public class NotificationDialog extends DialogFragment {

    public static String kNotificationDialogTag = "kNotificationDialogTag";
    private static String kNotificationDialogYPosition = "kNotificationDialogYPosition";

    private RecyclerView notificationRecyclerView;
    private TextView noNotesWarningTextView;
    private Button seeAllButton;
    private NotificationAdapter notificationAdapter;
    private List<Notification> unseenNotificationList;
    private Listener listener;

    /**
     * Creates and returns a new instance of type {@link NotificationDialog}
     */
    public static NotificationDialog newInstance(int yPosition) {
        NotificationDialog notificationDialog = new NotificationDialog();
        //use a Bundle to pass arguments to the fragment
        Bundle args = new Bundle();
        // onViewCreated reads this back and uses 0 if it is absent.
        args.putInt(kNotificationDialogYPosition, yPosition);
        notificationDialog.setArguments(args);
        return notificationDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_notification, container);
    }

    /**
     * After the dialog is created (View inflated), initiate the notificationRecyclerView
     * Also place the dialog at the expected Y position, which is passed as a parameter
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //register broadcast receiver to receive new notes
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver,
                new IntentFilter("kGCMPushNoteReceived"));

        //connect fields
        noNotesWarningTextView = view.findViewById(R.id.dialogNotification_noNotesWarningTextView);
        seeAllButton = view.findViewById(R.id.dialogNotification_seeAllButton);
        notificationRecyclerView = (RecyclerView) view.findViewById(R.id.dialogNotification_notificationList);

        //set and format the notification recycler view
        notificationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        notificationRecyclerView.addItemDecoration(dividerItemDecoration);

        seeAllButton.setOnClickListener(view1 -> {
            // This uses the same request code as a click on a list item.
            getActivity().startActivityForResult(new Intent(getActivity(), NotificationsActivity.class), NotificationsActivity.kNotificationsActivityOnActivityClosed);
            // Dismissing removes the fragment, which leads to onDestroy, where the receiver is
            // unregistered and the listener is told.
            dismiss();
        });

        //init and set the data
        unseenNotificationList = new ArrayList<>();
        // Must run after the views above are connected, since it sets the adapter and the
        // visibility of each view. It also replaces the empty list created just above with the
        // database result.
        setUpNotificationList();

        //place the dialog at the indicated position
        int yPosition = getArguments().getInt(kNotificationDialogYPosition, 0);
        Window window = getDialog().getWindow();
        // Window features only take effect if requested before the window content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        // With top gravity, y is a pixel offset down from the top. A missing argument gives 0,
        // which places the dialog at the top edge.
        wlp.y = yPosition;

        //apply to the window in this class
        window.setAttributes(wlp);
    }

    /**
     * Retrieve the unseen notifications from the database
     * And set up the Adapter to get the data to the view with that list
     * If there are no unseen Notificaitons, warn the user by changing styles and copy text in the view
     */
    private void setUpNotificationList() {
        //retrieve the unseen notifications
        unseenNotificationList = AppDatabaseRoom.getInstance().notificationDao().getUnseenNotifications();

        //get all the notifications to check if there are any
        List<Notification> allNotifications = AppDatabaseRoom.getInstance().notificationDao().getNotifications();

        //set up the recycler view
        notificationAdapter = new NotificationAdapter(unseenNotificationList);
        notificationRecyclerView.setAdapter(notificationAdapter);
        notificationAdapter.setListener(new NotificationAdapter.Listener() {
            @Override
            public void onItemClick(View v, int position) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                // The position indexes the same list the adapter binds from, because the adapter
                // holds this list object and the sort reorders it in place.
                Notification notification = unseenNotificationList.get(position);

                //set the note as seen
                notification.setDateSeen(new Date());
                // The item stays in the list. The rebind below hides its unseen marker because
                // dateSeen is now set.
                notification.save();

                //refresh that item
                notificationAdapter.notifyItemChanged(position);

                //launch the view for all notes
                getActivity().startActivityForResult(new Intent(getActivity(), NotificationsActivity.class), NotificationsActivity.kNotificationsActivityOnActivityClosed);
            }
        });

        //check if there are notifications
        if (allNotifications.size() > 0) {

            //check if there are unseen notifications
            if (unseenNotificationList != null && unseenNotificationList.size() > 0) {

                //sort the notifications from latest to the earliest
                Collections.sort(unseenNotificationList, (notification, compareTo) ->
                        String.valueOf(compareTo.getDateReceived().getTime())
                                .compareTo(String.valueOf(notification.getDateReceived().getTime()))
                );

                //show recycler view
                notificationRecyclerView.setVisibility(View.VISIBLE);
                seeAllButton.setVisibility(View.VISIBLE);
                noNotesWarningTextView.setVisibility(View.GONE);

            } else {
                //show no unseen notifications
                noNotesWarningTextView.setText(getActivity().getResources().getString(R.string.dialog_notification_no_unseen_notes_warning));
                noNotesWarningTextView.setVisibility(View.VISIBLE);
                // Notifications exist but all are seen, so the button stays visible and the full
                // list can still be reached.
                seeAllButton.setVisibility(View.VISIBLE);
                notificationRecyclerView.setVisibility(View.GONE);
            }
        } else {
            //show no notifications
            noNotesWarningTextView.setVisibility(View.VISIBLE);
            noNotesWarningTextView.setText(getActivity().getResources().getString(R.string.dialog_notification_no_notes_warning));
            // With no notifications stored, the button stays hidden until a broadcast adds the
            // first one and shows it again.
            seeAllButton.setVisibility(View.GONE);
            notificationRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the listener for this dialog so that actions can be executed when the dialog is closed
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A broadcast receiver that listens for new notifications and adds the new notification to the list
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // An intent with no action is dropped before the switch.
            if (action == null) {
                return;
            }

            switch (action) {
                case "kGCMPushNoteReceived":
                    Notification newNotification = (Notification) intent.getSerializableExtra("kGCMPushNoteNotificationObject");
                    addNotificationToList(newNotification);
                    break;
            }
        }
    };

    /**
     * On each new notification received, add the notification to the list
     * Then update the adapter and set the new item at top of the list (position 0)
     */
    private void addNotificationToList(Notification newNotification) {
        // A broadcast whose extra is missing yields null and is ignored.
        if (newNotification != null) {
            //if previously the list was empty, update the styles and copy text
            if (notificationRecyclerView != null && noNotesWarningTextView != null && unseenNotificationList.size() == 0) {
                notificationRecyclerView.setVisibility(View.VISIBLE);
                noNotesWarningTextView.setVisibility(View.GONE);

                if (seeAllButton != null && seeAllButton.getVisibility() == View.GONE) {
                    // The button can only be GONE here if no notifications existed at all when the
                    // dialog was set up.
                    seeAllButton.setVisibility(View.VISIBLE);
                }
            }

            //add the new notification to the beginning of the list and refresh the list
            unseenNotificationList.add(0, newNotification);
            // The adapter was built on this same list object, so it already sees the insertion and
            // only needs the refresh.
            notificationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onViewCreated, so broadcasts stop reaching this
        // fragment once it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);

        if (listener != null) {
            // This runs on every destroy, so the listener hears about each way the dialog closes,
            // including the see-all button.
            listener.onDialogClosed();
        }
    }

    public interface Listener {
        /**
         * Called when the dialog is destroyed
         */
        void onDialogClosed();
    }

    public static class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

        private List<Notification> notificationList;
        private Listener listener;

        public NotificationAdapter(List<Notification> notificationList) {
            this.notificationList = notificationList;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_dialog_item, parent, false);
            NotificationViewHolder viewHolder = new NotificationViewHolder(view);

            //set on click for the entire view when the user clicks anywhere in the item
            view.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has
                    // no current position, and that value is passed to the listener unchanged.
                    listener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            });

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {
            //get the selected notifications
            Notification notification = notificationList.get(position);

            //fill the views with the data in the notification object
            holder.titleTextView.setText(notification.getTitle());
            // The date is shown in the device's default time zone.
            holder.dateTextView.setText(Formatting.formatDate(notification.getDateReceived(), TimeZone.getDefault()));
            // The unseen marker shows only while dateSeen is null.
            holder.unseenImageView.setVisibility(notification.getDateSeen() != null ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return notificationList != null ? notificationList.size() : 0;
        }

        //View Holder class
        public class NotificationViewHolder extends RecyclerView.ViewHolder {

            TextView titleTextView;
            TextView dateTextView;
            ImageView unseenImageView;

            public NotificationViewHolder(View itemView) {
                super(itemView);

                //connect fields
                titleTextView = (TextView) itemView.findViewById(R.id.notificationItem_titleTextView);
                dateTextView = (TextView) itemView.findViewById(R.id.notificationItem_dateTextView);
                unseenImageView = (ImageView) itemView.findViewById(R.id.notificationItem_unseenImageView);
            }
        }

        public interface Listener {
            /**
             * Called when an item in the list is clicked
             */
            void onItemClick(View view, int position);
        }
    }
}
