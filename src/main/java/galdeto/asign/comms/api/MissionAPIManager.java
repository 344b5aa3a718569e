package galdeto.asign.comms.api;

import android.content.Context;

import galdeto.asign.comms.credentials.Credentials;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mission requests. The listener gets the mission list (a JSON array) or one mission object, as
 * AsignAPIResponseFactory reads them; failures get the text of getDefaultErrorMessage.
 */
class MissionAPIManager extends GenericAPIManager
{
    private static final String kMissionListEndPoint = "missions.json";
    private static final String kMissionEndPoint = "missions/%d.json";
    private static final String kUserMissionEndPoint = "users/me/mission.json";
    private static final String kOnlyActiveMissions = "active=true";
    private static final String kTagMissions = "missions";
    private static final String kTagMission = "mission";

    MissionAPIManager(Context context)
    {
        super(context);
    }

    /**
     * Missions that have not ended: "missions.json?active=true", answered with {"missions":[…]}.
     */
    public void getActiveMissionList(final Credentials creds, final AsignAPIManager.Listener listener)
    {
        List<String> extraParameters = new ArrayList<>();
        extraParameters.add(kOnlyActiveMissions);
        getObjectData(creds, kMissionListEndPoint, extraParameters, (success, responseCode, response) ->
        {
            if(success && response != null)
            {
                listener.onRequestFinished(true, getStringMember(response, kTagMissions), responseCode);
            }
            else
            {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, response), responseCode);
            }
        });
    }

    public void getActiveMissionById(final Credentials creds, long id, final AsignAPIManager.Listener listener)
    {
        getObjectData(creds, String.format(Locale.US, kMissionEndPoint, id), null, (success, responseCode, response) ->
        {
            if(success && response != null)
            {
                listener.onRequestFinished(true, getStringMember(response, kTagMission), responseCode);
            }
            else
            {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, response), responseCode);
            }
        });
    }

    /**
     * The user's active mission. A user with no mission gets the text "null", which parses to no
     * mission.
     */
    public void getUserCurrentMission(final Credentials creds, final AsignAPIManager.Listener listener)
    {
        getObjectData(creds, kUserMissionEndPoint, null, (success, responseCode, response) ->
        {
            if(success && response != null)
            {
                listener.onRequestFinished(true, getStringMember(response, kTagMission), responseCode);
            }
            else
            {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, response), responseCode);
            }
        });
    }

    /**
     * The named member of the data object as text; a missing member or unreadable data gives
     * "null".
     */
    private static String getStringMember(String response, String key)
    {
        try
        {
            return String.valueOf(new JSONObject(response).opt(key));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            return "null";
        }
    }
}
