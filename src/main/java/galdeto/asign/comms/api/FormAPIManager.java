/*
 * Issues GET requests for assessment lists and single report answers through the inherited
 * getObjectData. Each method builds its query parameters and endpoint path, then adapts the
 * GenericAPIManager callback to an AsignAPIManager.Listener. A success with a non-null message
 * forwards the response's data string and code. Anything else forwards getDefaultErrorMessage's
 * text for that code. Results arrive asynchronously on OkHttp's background thread, after the
 * method has returned.
 */
package galdeto.asign.comms.api;

import android.content.Context;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.comms.credentials.Credentials;

import java.util.ArrayList;
import java.util.List;

class FormAPIManager extends GenericAPIManager {

    /**
     * Endpoint paths are relative to the /api/ root that getObjectData prefixes, and each
     * parameter constant is a whole key=value pair that getObjectData joins with '&'.
     */
    private static final String kAssessmentsListEndPoint = "assessments.json";
    private static final String kCollabAssessmentsListEndPoint = "assessments/listCollaborativeReports.json";
    private static final String kEditReport = "edit_report=true";
    private static final String kStripAnswers = "strip_answers=true";
    private static final String kNotIncludeAllOrganizationsParam = "include_all_organizations=false";
    private static final String kOnlyVersion2Forms = "version=2";

    FormAPIManager(Context context) {
        super(context);
    }

    public void getAssessmentsList(final Credentials creds, final AsignAPIManager.Listener listener) {
        List<String> extraParameters = new ArrayList<>();
        extraParameters.add(kNotIncludeAllOrganizationsParam);
        extraParameters.add(kOnlyVersion2Forms);
        getObjectData(creds, kAssessmentsListEndPoint, extraParameters, (succeeded, responseCode, responseMessage) -> {
            if (succeeded && responseMessage != null) {
                listener.onRequestFinished(true, responseMessage, responseCode);
            } else {
                // The code is passed on unchanged, so a listener can tell a network failure (code
                // 0) from an HTTP status.
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, responseMessage), responseCode);
            }
        });
    }


    /**
     * Uses the same filters as getAssessmentsList plus strip_answers=true, sent to the
     * collaborative report list endpoint.
     */
    public void getCollaborativeAssessmentsList(final Credentials creds, final AsignAPIManager.Listener listener){
        List<String> extraParameters = new ArrayList<>();
        extraParameters.add(kNotIncludeAllOrganizationsParam);
        extraParameters.add(kOnlyVersion2Forms);
        extraParameters.add(kStripAnswers);
        getObjectData(creds, kCollabAssessmentsListEndPoint, extraParameters, (succeeded, responseCode, responseMessage) -> {
            if(succeeded && responseMessage != null){
                listener.onRequestFinished(true, responseMessage, responseCode);
            } else {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, responseMessage), responseCode);
            }
        });
    }

    public void unlockReport(final Credentials creds, final AsignAPIManager.Listener listener, String collabReportId){
        // A null parameter list makes getObjectData add no query string, and collabReportId is
        // concatenated into the path as is.
        getObjectData(creds, "assessments/unlockReport/" + collabReportId +".json", null, (succeeded, responseCode, responseMessage) -> {
            if(succeeded && responseMessage != null) {
                listener.onRequestFinished(true, responseMessage, responseCode);
            } else {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, responseMessage), responseCode);
            }
        });
    }

    /**
     * Requests the same singleAnswer resource as getAssessmentAnswers, with edit_report=true but
     * without an application_id.
     */
    public void lockReport(final Credentials creds, final AsignAPIManager.Listener listener, String collabReportId){
        List<String> extraParameters = new ArrayList<>();
        extraParameters.add(kEditReport);
        getObjectData(creds, "assessments/singleAnswer/" + collabReportId + ".json", extraParameters, (succeeded, responseCode, responseMessage) -> {
            if(succeeded && responseMessage != null){
                listener.onRequestFinished(true, responseMessage, responseCode);
            } else {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, responseMessage), responseCode);
            }
        });
    }

    public void getAssessmentAnswers(final Credentials creds, String reportId, AsignAPIManager.Listener listener){
        List<String> extraParameters = new ArrayList<>();
        extraParameters.add(kEditReport);
        // The application_id value is looked up per username through
        // UserPreferences.userSpecificUUID.
        extraParameters.add("&application_id=" + UserPreferences.sharedPrefs().userSpecificUUID(creds.getUsername()));

        getObjectData(creds, "assessments/singleAnswer/"+ reportId +".json", extraParameters, (succeeded, responseCode, responseMessage) -> {
            if(succeeded && responseMessage != null){
                listener.onRequestFinished(true, responseMessage, responseCode);
            } else {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, responseMessage), responseCode);
            }
        });
    }

    public void getCollabAssessmentAnswers(final Credentials creds, String reportId, AsignAPIManager.Listener listener){
        List<String> extraParameters = new ArrayList<>();
        // An empty, non-null list still makes getObjectData append '?' with nothing after it, and
        // no edit_report flag is sent.
        getObjectData(creds, "assessments/singleAnswer/"+ reportId +".json", extraParameters, (succeeded, responseCode, responseMessage) -> {
            if(succeeded && responseMessage != null){
                listener.onRequestFinished(true, responseMessage, responseCode);
            } else {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, responseMessage), responseCode);
            }
        });
    }
}
