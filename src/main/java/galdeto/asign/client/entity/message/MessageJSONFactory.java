package galdeto.asign.client.entity.message;

import galdeto.asign.client.databaseroom.Message;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a direct message sent to the server, in the field names the server's message push
 * notes use: {"DirectMessage": {content, type, coordinate "lat,lng", username, sent_time (Unix
 * seconds), message_hash, response_hash, geoalarm_id}}.
 */
public class MessageJSONFactory {

    private static final String kTagDirectMessage = "DirectMessage";

    /**
     * Empty values are left out. A message with no send time yet is stamped with the current time.
     */
    public static JSONObject messageToJSON(Message message) throws JSONException {
        JSONObject fields = new JSONObject();

        fields.put("content", message.getContent() != null ? message.getContent() : "");
        fields.put("type", message.getType() != null ? message.getType() : "0");

        // 0,0 is the "no location" value of a message.
        if (message.getLatitude() != 0.0 || message.getLongitude() != 0.0) {
            fields.put("coordinate", String.format(Locale.US, "%f,%f", message.getLatitude(), message.getLongitude()));
        }
        if (message.getReceiverName() != null && !message.getReceiverName().isEmpty()) {
            fields.put("username", message.getReceiverName());
        }

        long sentTime = message.getDateSent() > 0 ? message.getDateSent() : System.currentTimeMillis() / 1000;
        fields.put("sent_time", sentTime);

        if (message.getMessageHash() != null && !message.getMessageHash().isEmpty()) {
            fields.put("message_hash", message.getMessageHash());
        }
        if (message.getPrevMessageHash() != null && !message.getPrevMessageHash().isEmpty()) {
            fields.put("response_hash", message.getPrevMessageHash());
        }
        if (message.getGeoAlarmZoneID() > 0) {
            fields.put("geoalarm_id", message.getGeoAlarmZoneID());
        }

        return new JSONObject().put(kTagDirectMessage, fields);
    }
}
