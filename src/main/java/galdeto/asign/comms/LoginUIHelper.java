/*
 * Turns a login authorisation state into feedback on the given activity, shown either as a
 * one-button alert dialog or as a toast depending on the dialog flag. reportNewLoginStateToUI
 * picks a message string for each state and passes failures to toastOrDialogError, which uses
 * launchDialog or an error toast; nothing is kept between calls.
 */
package galdeto.asign.comms;

import android.app.Activity;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.comms.gr4coms.GR4Client;

import timber.log.Timber;

public class LoginUIHelper {

    /**
     * Shared by the failure states: a dialog gets the fixed login-error title with the message as
     * its body, while a toast shows only the message, centred.
     */
    private static void toastOrDialogError(Activity activity, boolean dialog, int stringId) {
        if (dialog) {
            String title = activity.getString(R.string.login_error_title);
            String msg = activity.getString(stringId);
            launchDialog(activity, title, msg);
        } else {
            GlobalToaster.makeErrorToast(activity.getString(stringId), Gravity.CENTER);
        }
    }

    /**
     * Builds and shows an alert whose only button, OK, dismisses it; nothing else reacts to the
     * choice.
     */
    private static void launchDialog(Activity activity, String title, String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, (di, i) -> di.dismiss());
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A null activity is logged and ignored, because every branch needs it for strings or the
     * dialog; state must be non-null, since switching on a null enum throws NullPointerException.
     */
    public static void reportNewLoginStateToUI(Activity activity, GR4Client.AuthorisationState state, boolean dialog) {
        if (activity == null) {
            Timber.e("You must provide a non-null activity!");
            return;
        }
        // Show the desired toast or dialog, according to the authorisation state
        switch(state) {
            case Authenticated:
                if (dialog) {
                    // Success puts the message in the dialog title with an empty body, and uses a
                    // plain (not error) toast at the bottom of the screen.
                    launchDialog(activity, activity.getString(R.string.login_success_msg), "");
                } else {
                    GlobalToaster.makeToast(activity.getString(R.string.login_success_msg), Gravity.BOTTOM);
                }
                break;
            case FailedCredentials: {
                toastOrDialogError(activity, dialog, R.string.login_bad_credentials_msg);
                break;
            }
            case FailedTimeout: {
                toastOrDialogError(activity, dialog, R.string.login_timeout_error_msg);
                break;
            }
            case Cancelled: {
                toastOrDialogError(activity, dialog, R.string.login_cancelled_msg);
                break;
            }
            case UsernameAlreadyActive: {
                toastOrDialogError(activity, dialog, R.string.account_already_active_warning);
                break;
            }
            case UsernameInactive: {
                toastOrDialogError(activity, dialog, R.string.account_deactivated_warning);
                break;
            }
            default: {
                // Check whether there's a hostname set first
                UserPreferences prefs = UserPreferences.sharedPrefs();
                // Any state not listed above lands here; with no preferred host name (null or
                // empty) the user is asked to set one, otherwise a network error is reported.
                if (prefs.preferredHostName() == null || prefs.preferredHostName().length() == 0) {
                    toastOrDialogError(activity, dialog, R.string.login_host_needs_set_msg);
                } else {
                    toastOrDialogError(activity, dialog, R.string.login_network_error_msg);
                }
                break;
            }
        }
    }

}
