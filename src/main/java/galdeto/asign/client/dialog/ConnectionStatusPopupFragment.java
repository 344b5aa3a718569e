/*
 * Keeps a popup up to date with the comms client's connection state, changing its text, icon tint
 * and action buttons as the state changes. A subscription made in onCreate pushes each state to
 * updateWithState on the main thread and is disposed in onDestroy. The hosting context must
 * implement Listener, which the disconnected-state button calls. In other states the button opens
 * a confirmation that leads to the server's mobile web page, built from the user's stored
 * credentials.
 */
package galdeto.asign.client.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.comms.credentials.Credentials;
import galdeto.asign.comms.gr4coms.GR4Client;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConnectionStatusPopupFragment extends PopupFragment {
    /**
     * Holds the connection-state subscription so onDestroy can end it.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Listener listener;

    public static ConnectionStatusPopupFragment newInstance(String title, int offsetX, int offsetY) {
        ConnectionStatusPopupFragment fragment = new ConnectionStatusPopupFragment();
        fragment.setArguments(new Bundle());
        fragment.setTitle(title);
        fragment.presetPosition(offsetX, offsetY);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // States are observed on the main thread because each one changes views.
        compositeDisposable.addAll(
            AsignManager.instance().commsClient().rxConnectionState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateWithState));
    }

    @Override
    public void onDestroy() {
        // Disposing first stops further state updates from reaching a fragment that is being
        // destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement Listener fails at attach time with a message naming
            // the interface, not later when the button is pressed.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                + " must implement ConnectionStatusPopupFragment.Listener");
        }
    }

    private void updateWithState(GR4Client.ConnectionState connectionState) {
        // The buttons are set for every state first; the offline branch below then replaces them
        // with null.
        updateButtonsList(connectionStateButtonList(connectionState));
        switch (connectionState) {
        case Connected:
        case Connecting: {
            String host = AsignManager.instance().commsClient().getHost();

            int fmtRes
                    = connectionState == GR4Client.ConnectionState.Connected ? R.string.connected_to_fmt : R.string.connecting_to_format;
            SpannableString spannableHost = new SpannableString(String.format(getString(fmtRes), host));
            // The underline covers the last host.length() characters, which assumes the format
            // places the host at the end. For example, a host of "h.example" marks the final 9
            // characters.
            spannableHost.setSpan(new UnderlineSpan(), spannableHost.length() - host.length(), spannableHost.length(), 0);
            setContentText(spannableHost.toString());
            setDialogIcon(R.drawable.connection_established);
            tintDialogIcon(R.color.green);
            break;
        }
        case Disconnected:
        case Unknown: {
            // Read synchronously to tell a lost connection (credentials present) from offline mode
            // (no username and password).
            Credentials credentials = UserPreferences.sharedPrefs().buildPreferredCredentialsSynchronized();
            if (credentials.hasUsernameAndPassword()) {
                setContentText(getString(R.string.disconnected));
                setDialogIcon(R.drawable.connection_established);
                tintDialogIcon(R.color.red);
            } else {
                // Without stored credentials the app runs in offline mode
                setContentText(getString(R.string.offline_mode_announcement));
                setDialogIcon(R.drawable.connection_established);
                tintDialogIcon(R.color.orange);
                updateButtonsList(null);
            }
            break;
        }
        // Any other state keeps the buttons already set but leaves the text and icon unchanged.
        default:
            break;
        }
    }

    private List<Button> connectionStateButtonList(GR4Client.ConnectionState connectionState) {
        List<Button> buttons = new ArrayList<>();

        // Only Disconnected gets the check-connection button; Connected, Connecting and Unknown
        // all get the web-page button.
        if(connectionState == GR4Client.ConnectionState.Disconnected) {
            buttons.add(createPopupFragmentButton(getActivity(), 0, getString(R.string.check_connection), v -> listener.requestConnectionCheck()));
        } else {
            buttons.add(createPopupFragmentButton(getActivity(), 0, getString(R.string.go_to_web), v -> {
                // Credentials are fetched asynchronously; if they are null or lack a username and
                // password, pressing the button does nothing.
                AsignManager.instance().currentUser.runAsyncWithCredentials(true, credentials -> {
                    if (credentials != null && credentials.hasUsernameAndPassword()) {
                        String urlString = String.format(Locale.getDefault(), "https://%s/pages/mobile", UserPreferences.hostNameForSharedHTTPSPort(credentials.getHost()));
                        String alertMessage = String.format(Locale.getDefault(), getString(R.string.user_prompt_mobile_login_page_fmt), urlString);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(alertMessage);
                        // Only OK opens the page in a browser; Cancel just closes the alert.
                        builder.setPositiveButton(R.string.ok, (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString))));
                        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        });
                        builder.show();
                    }
                });
            }));
        }

        return buttons;
    }

    /**
     * Implemented by the hosting context, as onAttach enforces.
     */
    public interface Listener {
        void requestConnectionCheck();
    }
}
