package galdeto.asign.client.mission;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A mission as the server lists it. Times are the server's text ("yyyy-MM-dd HH:mm:ss"), null
 * while not set; the area is the server's text for the mission's zone.
 */
public class Mission {

    @Expose
    public String id;

    @Expose
    public String name;

    @Expose
    public String description;

    @Expose
    @SerializedName("start_time")
    public String startTime;

    @Expose
    @SerializedName("end_time")
    public String endTime;

    @Expose
    @SerializedName("user_limit")
    public String userLimit;

    @Expose
    public String area;

    public Mission() {
    }

    /**
     * True once the end time has passed. An end time that can't be read counts as ended.
     */
    public boolean isEnded() {
        if (endTime == null || endTime.isEmpty()) {
            return false;
        }
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(endTime);
            return end == null || end.before(new Date());
        } catch (ParseException e) {
            return true;
        }
    }
}
