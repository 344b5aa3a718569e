/*
 * Lists stored notifications newest first and marks a notification as seen when it is tapped.
 * setupUI loads every notification from the Room database, sorts them, and hands that same list
 * object to NotificationAdapter, so inserting into the activity's list changes what the adapter
 * shows. Between onResume and onPause a local broadcast receiver puts each pushed notification at
 * the top of the list. The adapter binds title, optional body, date and an unseen marker, plus,
 * for push notifications, a line of mission names parsed from the notification's original JSON.
 */
package galdeto.asign.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Notification;
import galdeto.asign.client.mission.Mission;
import galdeto.asign.client.util.Formatting;
import galdeto.asign.comms.api.AsignAPIResponseFactory;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends BaseActivity {

    public static final int kNotificationsActivityOnActivityClosed = 102;

    private List<Notification> notificationList;
    private NotificationAdapter notificationAdapter;
    private RecyclerView notificationRecyclerView;

    // Push notification actions and keys
    private static final String kPushNotificationData = "data";
    /**
     * Keys into a notification's original JSON: the action sits at the top level, and the missions
     * string sits inside the data object.
     */
    private static final String kPushNotificationAction = "action";
    private static final String kPushNotificationMissions = "missions";
    private static final String kPushNotificationActionMissionRequest = "mission_request";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        setupUI();
    }

    private void setupUI()
    {
        notificationRecyclerView = findViewById(R.id.activityNotifications_notificationRecyclerView);
        notificationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notificationRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Sort list by date received (most recent at top)
        notificationList = AppDatabaseRoom.getInstance().notificationDao().getNotifications();
        // The comparator compares the second notification's time with the first's, which reverses
        // the order so later dates come first; the times are compared in their decimal string
        // form.
        Collections.sort(notificationList, (notification1, notification2) ->
                String.valueOf(notification2.getDateReceived().getTime())
                        .compareTo(String.valueOf(notification1.getDateReceived().getTime())));

        notificationAdapter = new NotificationAdapter(notificationList);
        notificationRecyclerView.setAdapter(notificationAdapter);

        // The tapped row gets its seen date set to now and is saved, then only that row is redrawn
        // so its unseen marker disappears.
        notificationAdapter.setListener((view, position) -> {
            Notification notification = notificationList.get(position);
            notification.setDateSeen(new Date());
            notification.save();

            notificationAdapter.notifyItemChanged(position);
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because the receiver is registered here and removed in onPause, pushes that arrive while
        // the screen is paused are not added to the list; setupUI, which reloads from the
        // database, runs only from onCreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                messageReceiver, new IntentFilter("kGCMPushNoteReceived"));

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /**
     * Handling of received push notifications when activity is in foreground.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch(action) {
                    case "kGCMPushNoteReceived":
                        // The extra may be missing, giving null, which addNotificationToList
                        // ignores.
                        Notification pushNotification = (Notification) intent.getSerializableExtra("kGCMPushNoteNotificationObject");
                        addNotificationToList(pushNotification);
                        break;

                }
            }
        }
    };


    private void addNotificationToList(Notification notification) {
        if (notification != null) {
            // Inserting at index 0 keeps the newest-first order, and because the adapter holds
            // this same list, notifyDataSetChanged is enough to show the new row.
            notificationList.add(0, notification);
            notificationAdapter.notifyDataSetChanged();
        }
    }


    public static class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>
    {
        public interface Listener
        {
            void onItemClick(View v, int position);
        }

        private List<Notification> notificationList;
        private Listener listener;
        private Context context;

        public NotificationAdapter(List<Notification> notificationList)
        {
            // The list is kept by reference, so changes made through the activity's field show up
            // here.
            this.notificationList = notificationList;
        }

        public void setListener(Listener listener)
        {
            this.listener = listener;
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Kept for the string lookup in setExtraJsonInformation; a holder is always created
            // before it is bound, so the context is set by then.
            context = parent.getContext();
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_activity_item, parent, false);
            final NotificationViewHolder holder = new NotificationViewHolder(view);
            view.setOnClickListener(v -> {
                // The position is read when the tap happens, because rows shift when pushes are
                // inserted at the top; taps during a layout change (NO_POSITION) are dropped.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position)
        {
            Notification notification = notificationList.get(position);

            holder.titleTextView.setText(notification.getTitle());

            // Only show body if non empty
            if (notification.getBody() == null || notification.getBody().equals("")) {
                holder.bodyTextView.setVisibility(View.GONE);
            } else {
                holder.bodyTextView.setText(notification.getBody());
                holder.bodyTextView.setVisibility(View.VISIBLE);
            }

            // A push notification type of -1 means no extra line. Otherwise the line is hidden
            // first, and setExtraJsonInformation shows it only when it finds mission names, so a
            // recycled row never keeps the previous item's text. A JSON error is printed and
            // leaves the line hidden.
            if (notification.getPushNotificationType() != -1) {
                holder.extraInfoTextView.setVisibility(View.GONE);
                try {
                    setExtraJsonInformation(holder.extraInfoTextView, notification.getOriginalJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                holder.extraInfoTextView.setVisibility(View.GONE);
            }

            holder.dateTextView.setText(Formatting.formatDate(notification.getDateReceived(), TimeZone.getDefault()));

            // Unseen marker is only shown until the notification has been seen
            holder.unseenImageView.setVisibility(notification.getDateSeen() != null? View.GONE: View.VISIBLE);


        }

        @Override
        public int getItemCount() {
            // A null list shows as zero rows.
            return notificationList != null? notificationList.size(): 0;
        }

        /**
         * Sets the extra information (mission names) of a push notification,
         * depending on the action in its original json.
         *
         * @param textView the extra information text view of the push notification.
         * @param json the original json used to create the push notification.
         */
        private void setExtraJsonInformation(TextView textView, String json) throws JSONException
        {
            // Only the mission_request action is handled; any other action leaves the text view
            // hidden. getString and getJSONObject throw JSONException when a key is missing. For
            // missions named A and B the text is filled with "s" and "A, B"; for a single mission
            // the suffix is empty.
            JSONObject jsonObject = new JSONObject(json);
            String actionName = jsonObject.getString(kPushNotificationAction);

            switch (actionName) {
                case kPushNotificationActionMissionRequest: {
                    JSONObject dataJson = jsonObject.getJSONObject(kPushNotificationData);
                    String missionsJsonString = dataJson.getString(kPushNotificationMissions);
                    // The missions value is read as a string and then parsed as its own JSON list.
                    List<Mission> missions = AsignAPIResponseFactory.parseJSONMissionList(missionsJsonString);
                    if (missions != null && missions.size() > 0) {
                        StringBuilder missionName = new StringBuilder();
                        for (int i = 0; i < missions.size(); i++) {
                            missionName.append(missions.get(i).name);
                            if (i != missions.size() - 1) {
                                missionName.append(", ");
                            }

                        }
                        textView.setText(String.format(context.getResources().getString(R.string.notification_activity_mission_name), missions.size() > 1 ? "s" : "", missionName.toString()));

                        textView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }

        /**
         * Looks up each row's views once so that binding does not search the layout again.
         */
        public class NotificationViewHolder extends RecyclerView.ViewHolder
        {
            TextView titleTextView;
            TextView bodyTextView;
            TextView extraInfoTextView;
            TextView dateTextView;
            ImageView unseenImageView;

            public NotificationViewHolder(View itemView)
            {
                super(itemView);
                titleTextView = itemView.findViewById(R.id.notificationItem_titleTextView);
                bodyTextView = itemView.findViewById(R.id.notificationItem_bodyTextView);
                extraInfoTextView = itemView.findViewById(R.id.notificationItem_extraInfoTextView);
                dateTextView = itemView.findViewById(R.id.notificationItem_dateTextView);
                unseenImageView = itemView.findViewById(R.id.notificationItem_unseenImageView);
            }
        }

    }

}
