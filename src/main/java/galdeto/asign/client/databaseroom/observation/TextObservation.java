/*
 * Holds a plain text message and stores itself through the text DAO of the AppDatabaseRoom
 * singleton. Like the other observation types, it saves by insert or update, reloads by id and
 * removes its row. quickShowTextAlert displays the body in a dialog on the given context.
 */
package galdeto.asign.client.databaseroom.observation;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;

import java.util.Date;

/**
 * Text observation stored through the text observation DAO.
 */
public class TextObservation extends Observation {

    private String bodyText;

    /**
     * Every new instance is typed TEXT and stamped with the current time as its created date.
     */
    public TextObservation() {
        super();
        setTypeEnum(Type.TEXT);
        setCreatedDate(new Date());
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    /**
     * Shows the message in a plain alert.
     */
    public void quickShowTextAlert(Context context) {
        // Passing null as the OK listener still closes the dialog, because AlertDialog buttons
        // dismiss it by default.
        new AlertDialog.Builder(context)
                .setMessage(bodyText)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public TableRowLock getClassTableRowLock() {
        return AppDatabaseRoom.getInstance().textObservationDao().getRowLock();
    }

    @Override
    public long save() {
        // The object has no row yet while its id is zero or below. The id returned by insert is
        // stored, so later saves update that row.
        if (getId() <= 0) {
            setId(AppDatabaseRoom.getInstance().textObservationDao().insert(this));
        } else {
            AppDatabaseRoom.getInstance().textObservationDao().update(this);
        }
        return this.getId();
    }

    @Override
    public void remove() {
        AppDatabaseRoom.getInstance().textObservationDao().delete(this);
    }

    @Override
    public TextObservation reload() {
        // Returns a new object read from the table, or null if the row is gone; this one is not
        // refreshed.
        return AppDatabaseRoom.getInstance().textObservationDao().getById(getId());
    }

    @Override
    public void markAsDeletedFromServer() {
        // Only this object changes; save must follow to store the change.
        setReceivedAtServerDate(null);
        setSentToServerDate(null);
        setDeletedOnServer(true);
    }

    @Override
    public String toString() {
        return "TextObservation{" +
                "bodyText='" + bodyText + '\'' +
                ", " + super.toString() +
                '}';
    }
}
