/*
 * Posts one stored report observation to the server as a blocking HTTP call and reports the
 * outcome through a return value plus a caller-supplied JSONObject. sendReport builds a fresh
 * OkHttp client and serializes the observation's answers, signature and location with
 * generateMessageJsonVersion2. It takes both the endpoint and the id from the observation's
 * collaborative flag. Because execute() blocks, sendReport has to run off Android's main thread.
 */
package galdeto.asign.comms.api;

import android.content.Context;
import android.location.Location;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.comms.credentials.Credentials;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormSenderTaskSynchronous {

    private final Credentials mCredentials;
    private final ReportObservation reportObservation;

    public FormSenderTaskSynchronous(Credentials credentials, ReportObservation reportObservation) {
        this.reportObservation = reportObservation;
        this.mCredentials = credentials;
    }

    private String provideUrl(boolean isCollaborative) {
        UserPreferences prefs = UserPreferences.sharedPrefs();
        return isCollaborative ? 
            prefs.transferProtocol() + "://" + UserPreferences.hostNameForSharedHTTPSPort(mCredentials.getHost()) + "/api/assessments/answerCollaborativeReport/"
            :
            prefs.transferProtocol() + "://" + UserPreferences.hostNameForSharedHTTPSPort(mCredentials.getHost()) + "/api/assessments/answer/";
    }

    /**
     * responsePayLoad is an out-parameter. On a 2xx reply it gets 'responseData'
     * (data.collaborative_report or data.observation); otherwise it gets 'errorFeedback', the
     * 'message' object of the first meta.feedback entry.
     */
    public boolean sendReport(JSONObject responsePayLoad, Context context) {
        OkHttpClient client = GenericAPIManager.prepareBuilder(context, true).build();

        MediaType JSONMediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSONMediaType, generateMessageJsonVersion2(mCredentials.getUsername()));

        // The same flag picks both this id and the endpoint in provideUrl, so the two always
        // agree.
        String id = reportObservation.isCollaborative() ?  reportObservation.getCollaborativeID() :  reportObservation.getFormID();

        Request request = new Request.Builder()
                .url(provideUrl(reportObservation.isCollaborative()) + id + ".json")
                .header("Authorization", GenericRequestTask.basicAuthString(mCredentials.getUsername(), mCredentials.getPassword()))
                .post(body)
                .build();

        boolean wasSuccess = false;

        try {
            Response response = client.newCall(request).execute();
            // wasSuccess is set before the body is parsed, so a 2xx whose body fails to parse
            // still returns true and leaves responsePayLoad without responseData; an IOException
            // leaves it false.
            wasSuccess = response.isSuccessful();

            JSONObject reponseJSON = new JSONObject(response.body().string());
            if(wasSuccess) {

                responsePayLoad.put("responseData", reportObservation.isCollaborative() ? reponseJSON.getJSONObject("data").getJSONObject("collaborative_report") : reponseJSON.getJSONObject("data").getJSONObject("observation"));
            } else {
                responsePayLoad.put("errorFeedback", reponseJSON.getJSONObject("meta").getJSONArray("feedback").getJSONObject(0).getJSONObject("message"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return wasSuccess;
    }

    /**
     * Example result:
     * {"data":{"AssessmentAnswer":{...},"observations":[],"signature":...},"asign_user_name":...,"location_latitude":...,"location_longitude":...}.
     */
    private String generateMessageJsonVersion2(String username) {
        // Creating the base json objects
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();

        JSONArray observations = new JSONArray();

        JSONObject assessmentAnswer = new JSONObject();
        String answerJSON = reportObservation.getAnswerJSON();
        Location loc = reportObservation.makeLocationObject();

        try {
            String answerId = reportObservation.getAnswerID();
            // A null or empty answer id is left out of AssessmentAnswer.
            if (answerId != null && !answerId.equals(""))
                assessmentAnswer.put("id", answerId);
            JSONObject currentForm = new JSONObject(answerJSON);
            JSONObject meta = currentForm.getJSONObject("meta");
            JSONObject answers = meta.getJSONObject("answers");

            Iterator<String> iterator = answers.keys();
            while(iterator.hasNext() ) {
                String key = iterator.next();
                // Every entry of meta.answers becomes a top-level key of AssessmentAnswer, and
                // each value has to be a JSON object or a JSONException ends the build.
                assessmentAnswer.put(key, answers.getJSONObject(key));

                // collaborative reports are sent with the collaborative id
                if (reportObservation.isCollaborative())
                    assessmentAnswer.put("id", Long.valueOf(reportObservation.getCollaborativeID()));
            }

            data.put("AssessmentAnswer", assessmentAnswer);
            data.put("observations", observations);
            data.put("signature", reportObservation.getSignature());

            json.put("data", data); // Adding the data object to json, along with the username and location data.
            json.put("asign_user_name",username);
            json.put("location_latitude", loc.getLatitude());
            json.put("location_longitude", loc.getLongitude());

        } catch (JSONException e) {
            // A JSONException before 'data' is attached leaves json empty, so '{}' is sent; one
            // after that point sends the fields added so far.
            e.printStackTrace();
        }

        return json.toString();
    }

}
