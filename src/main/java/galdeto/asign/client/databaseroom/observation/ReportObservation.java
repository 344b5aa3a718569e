/*
 * Holds one filled-in form together with its upload state, and stores itself through the report
 * DAO of the AppDatabaseRoom singleton. save inserts or updates depending on whether the object
 * already has a row id. reload fetches a fresh copy by that id, and remove deletes the row.
 * markAsDeletedFromServer only changes fields on this object, so a save has to follow before the
 * change reaches the table.
 */
package galdeto.asign.client.databaseroom.observation;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;

import java.util.Date;

/**
 * A filled-in form (report) stored through the report observation DAO. The answers and the form's
 * metadata are kept as JSON text.
 */
public class ReportObservation extends Observation {

    private String formID;
    private String answerID;
    private String answerJSON;
    private String formName;
    private String metadataJSON;
    private boolean collaborative;
    private String collaborativeID;
    private String reportUploadTime;

    /**
     * Every new instance is typed REPORT and stamped with the current time as its created date.
     */
    public ReportObservation() {
        super();
        setTypeEnum(Type.REPORT);
        setCreatedDate(new Date());
    }

    public String getFormID() {
        return formID;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }

    public String getAnswerID() {
        return answerID;
    }

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public String getAnswerJSON() {
        return answerJSON;
    }

    public void setAnswerJSON(String answerJSON) {
        this.answerJSON = answerJSON;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getMetadataJSON() {
        return metadataJSON;
    }

    public void setMetadataJSON(String metadataJSON) {
        this.metadataJSON = metadataJSON;
    }

    public boolean isCollaborative() {
        return collaborative;
    }

    public void setCollaborative(boolean collaborative) {
        this.collaborative = collaborative;
    }

    public String getCollaborativeID() {
        return collaborativeID;
    }

    public void setCollaborativeID(String collaborativeID) {
        this.collaborativeID = collaborativeID;
    }

    public String getReportUploadTime() {
        return reportUploadTime;
    }

    public void setReportUploadTime(String reportUploadTime) {
        this.reportUploadTime = reportUploadTime;
    }

    @Override
    public TableRowLock getClassTableRowLock() {
        return AppDatabaseRoom.getInstance().reportObservationDao().getRowLock();
    }

    /**
     * An id of zero or below means the object has no row yet. insert returns the new row id, which
     * is stored so the next save updates that row instead of inserting a copy. For example, a
     * fresh report saved once may get id 17; saving it again updates row 17.
     */
    @Override
    public long save() {
        if (getId() <= 0) {
            setId(AppDatabaseRoom.getInstance().reportObservationDao().insert(this));
        } else {
            AppDatabaseRoom.getInstance().reportObservationDao().update(this);
        }
        return this.getId();
    }

    @Override
    public void remove() {
        AppDatabaseRoom.getInstance().reportObservationDao().delete(this);
    }

    /**
     * Returns a separate object read from the table and leaves this one unchanged. The result is
     * null when no row has this id, for example after remove.
     */
    @Override
    public ReportObservation reload() {
        return AppDatabaseRoom.getInstance().reportObservationDao().getById(getId());
    }

    /**
     * Clears both server dates and sets the deleted-on-server flag on this object only; nothing is
     * written until save is called.
     */
    @Override
    public void markAsDeletedFromServer() {
        setReceivedAtServerDate(null);
        setSentToServerDate(null);
        setDeletedOnServer(true);
    }

    /**
     * The answer and metadata JSON fields are left out of the text.
     */
    @Override
    public String toString() {
        return "ReportObservation{" +
                "formID='" + formID + '\'' +
                ", answerID='" + answerID + '\'' +
                ", formName='" + formName + '\'' +
                ", collaborative=" + collaborative +
                ", collaborativeID='" + collaborativeID + '\'' +
                ", reportUploadTime='" + reportUploadTime + '\'' +
                ", " + super.toString() +
                '}';
    }
}
