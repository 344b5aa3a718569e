/*
 * Reads and updates the signed-in user's record at users/me.json through the GenericAPIManager
 * helpers. Results go to an AsignAPIManager.Listener whose arguments are ordered success, text,
 * code, unlike the task listeners. updateUserMission builds on updateUserInformation and reports
 * 423 when the server says the mission has not started.
 */
package galdeto.asign.comms.api;

import android.content.Context;

import galdeto.asign.comms.credentials.Credentials;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class UserAPIManager extends GenericAPIManager
{
    public static final String kUserIncludeMeta = "meta";

    private static final String kCurrentUserEndPoint = "users/me.json";
    private static final String kTagUser = "user";
    private static final String kTagUserPut = "User";
    private static final String kIncludeAssociatedFields = "include_associated_fields=%s";

    public static final String kUserMissionField = "active_mission";
    public static final String kUserMetadataNamespace = "UAV-Pilot";
    public static final String kUserMetaKeyFlightStatus = "flight_status";

    public UserAPIManager(Context ctx)
    {
        super(ctx);
    }

    public void getCurrentUser(final Credentials creds, final AsignAPIManager.Listener listener)
    {
        List<String> expansionFields = new ArrayList<>();
        // Asks for the mission and profile names along with the user, as the entry
        // include_associated_fields=mission_name,profile_name.
        expansionFields.add(String.format(kIncludeAssociatedFields, "mission_name,profile_name"));
        getObjectData(creds, kCurrentUserEndPoint, expansionFields, ((success, responseCode, response) ->
        {
            if(success && response != null)
            {
                // On success, only the inner "user" object is passed on, as a string. Otherwise
                // the listener gets a default error message built from the code and response.
                listener.onRequestFinished(true, getStringUser(response), responseCode);
            }
            else
            {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, response), responseCode);
            }
        }));
    }

    public void updateUserInformation(final Credentials creds, JSONObject dataToBeUpdated, final AsignAPIManager.Listener listener)
    {
        // The data is wrapped as {"User": dataToBeUpdated} before it is sent.
        updateObject(creds, kCurrentUserEndPoint, createUserJSON(dataToBeUpdated), (success, responseCode, response) -> {

                if (success && response != null)
                {
                    listener.onRequestFinished(true, response, responseCode);
                }
                else
                {
                    listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, response), responseCode);
                }
        });
    }

    public void updateUserMission(final Credentials creds, final AsignAPIManager.Listener listener, final String missionID)
    {
        JSONObject userObject = new JSONObject();

        try
        {
            userObject.put(UserAPIManager.kUserMissionField, missionID);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The update is sent even when listener is null; only the result is then dropped.
        updateUserInformation(creds, userObject, (success, response, code) ->
        {
            if(listener == null)
            {
                return;
            }

            boolean responded = false;

            if(success)
            {
                try
                {
                    JSONObject responseObj = new JSONObject(response);

                    // Special case: user coupled to a mission which has not begun yet.
                    if(!responseObj.getBoolean("startMission"))
                    {
                        listener.onRequestFinished(success, response, 423);
                        responded = true;
                    }
                }
                catch (JSONException e)
                {
                    // Do nothing.
                }
            }
            // When startMission is missing or not a boolean, or the body is not valid JSON,
            // execution falls through to here and the server's own code is reported.
            if(!responded)
            {
                listener.onRequestFinished(success, response, code);
            }
        });
    }

    private JSONObject createUserJSON(JSONObject updateData)
    {
        JSONObject retVal = new JSONObject();

        try
        {
            retVal.put(kTagUserPut, updateData);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return retVal;
    }
    
    /**
     * A null response gives null. A body without a "user" object, or invalid JSON, gives the
     * string "null", because String.valueOf then receives a null object.
     */
    private static String getStringUser(String response)
    {
	    JSONObject mUser = null;

	    if(response != null)
	    {
		    try
		    {
			    JSONObject mResponse = new JSONObject(response);
			    mUser = mResponse.getJSONObject(kTagUser);
		    }
		    catch(JSONException e)
		    {
			    e.printStackTrace();
		    }

		    return String.valueOf(mUser);
	    }

	    return null;
    }
}
