/*
 * Holds a user's profile as read from JSON by Gson, with a nested flight status, and turns a
 * status code into a localized label. parseJSONUser stamps the parse time onto the result.
 * copyWithMission and copyWithFlightStatus return changed copies with a fresh timestamp and leave
 * the original untouched, and the copy constructor does the field copy for both.
 */
package galdeto.asign.client;

import android.content.Context;

import galdeto.asign.client.gson.GsonHelper;
import galdeto.asign.client.mission.Mission;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class AsignUserDetails {
    /**
     * Default status before any value is set; flightStatusName maps it to the unknown label.
     */
    public static final int FlightStatusNull = -1;
    public static final int FlightStatusIdle = 0;
    public static final int FlightStatusReady = 1;
    public static final int FlightStatusFlying = 2;
    public static final int FlightStatusLandedOK = 3;
    public static final int FlightStatusLandedProblems = 4;

    /**
     * FlightStatusNull and any code outside 0 to 4 fall to the default branch, e.g. 7 gives the
     * unknown string.
     */
    public static String flightStatusName(Context ctx, int status) {
        switch (status) {
            case FlightStatusIdle:
                return ctx.getString(R.string.idle);
            case FlightStatusLandedOK:
                return ctx.getString(R.string.landed_ok);
            case FlightStatusLandedProblems:
                return ctx.getString(R.string.landed_problems);
            case FlightStatusFlying:
                return ctx.getString(R.string.flying);
            case FlightStatusReady:
                return ctx.getString(R.string.ready_to_fly);
            default:
                return ctx.getString(R.string.unknown);
        }
    }

    /**
     * Fields without SerializedName, such as name and timeStamp, use the field name as the JSON
     * key.
     */
    @Expose
    @SerializedName("id")
    private String userId;

    @Expose
    private String name;
    @Expose
    private String phone;

    @Expose
    private String email;

    @Expose
    @SerializedName("active_mission")
    private String mission;

    @Expose
    @SerializedName("mission_name")
    private String missionName;

    @Expose
    private long timeStamp;

    /**
     * Starts non-null, but a parsed document with a null meta sets it to null, which hasMeta and
     * hasUavPilot check for.
     */
    @Expose
    private Meta meta = new Meta();

    public AsignUserDetails() {
    }

    /**
     * Shallow copy: the copy and the source share one Meta object, so changing the copy's meta in
     * place would change the source too.
     */
    AsignUserDetails(AsignUserDetails details) { // Copy Constructor
        super();
        this.userId = details.userId;
        this.name = details.name;
        this.phone = details.phone;
        this.email = details.email;
        this.mission = details.mission;
        this.missionName = details.missionName;
        this.timeStamp = details.timeStamp;
        this.meta = details.meta;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getMission() {
        return mission;
    }

    public String getMissionName() {
        return missionName;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public Meta getMeta() {
        return meta;
    }

    public boolean hasMeta() {
        return meta != null;
    }

    public boolean hasUavPilot() {
        return meta != null && meta.getUavPilot() != null;
    }

    public static AsignUserDetails parseJSONUser(final String json) {
        final Gson gson = GsonHelper.init().getGson();
        AsignUserDetails details = gson.fromJson(json, AsignUserDetails.class);
        // The parse time replaces any timeStamp value present in the JSON; json must hold an
        // object, since a null result from Gson would fail here.
        details.timeStamp = (new Date()).getTime();
        return details;
    }

    @Override
    public String toString() {
        return "AsignUserDetails{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", mission='" + mission + '\'' +
                ", missionName='" + missionName + '\'' +
                ", timeStamp=" + timeStamp +
                ", meta=" + meta +
                '}';
    }

    public AsignUserDetails copyWithMission(final Mission newMission) {
        AsignUserDetails details = new AsignUserDetails(this);
        // A null mission, or one without an id or name, clears the matching field; e.g. a mission
        // with an id but no name keeps the id and sets missionName to null.
        details.mission = (newMission != null && newMission.id != null) ? newMission.id : null;
        details.missionName = (newMission != null && newMission.name != null) ? newMission.name : null;
        // Meta stays shared with the original, since only the strings and the timestamp change.
        details.timeStamp = (new Date()).getTime();
        return details;
    }

    public AsignUserDetails copyWithFlightStatus(int newStatus) {
        AsignUserDetails details = new AsignUserDetails(this);
        // The copy constructor shares meta, so give the copy its own before changing it
        details.meta = new Meta();
        // The copy's meta holds only the new status; e.g. passing FlightStatusFlying gives a copy
        // whose status is 2 while the original keeps its own.
        details.meta.uavPilot.flightStatus = newStatus;
        details.timeStamp = (new Date()).getTime();
        return details;
    }

    public static final class Meta {
        @Expose
        @SerializedName("UAV-Pilot")
        UAVPilot uavPilot = new UAVPilot();

        public Meta() {
        }

        public UAVPilot getUavPilot() {
            return uavPilot;
        }

        @Override
        public String toString() {
            return "Meta{" +
                    "uavPilot=" + uavPilot +
                    '}';
        }

        public static final class UAVPilot {
            @Expose
            @SerializedName("flight_status")
            int flightStatus = FlightStatusNull;

            public UAVPilot() {
                super();
            }

            public int getFlightStatus() {
                return flightStatus;
            }

            @Override
            public String toString() {
                return "UAVPilot{" +
                        "flightStatus=" + flightStatus +
                        '}';
            }
        }
    }
}
