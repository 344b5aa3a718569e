package galdeto.asign.client.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.comms.api.BganConnectManager;

/**
 * Asks for the IP address of the BGAN terminal to configure. The field starts with the address
 * saved last time; without one, the terminal's usual addresses are pinged and the first that
 * answers is filled in. The listener decides what each button does, dismissing included.
 */
public class InitBGANConfigDialog extends DialogFragment {

    public interface Listener {
        void onConfigureButtonPressed(InitBGANConfigDialog dialog, String ipAddr);

        void onCancelPressed(InitBGANConfigDialog dialog);
    }

    private Listener mListener;
    private EditText ipEditText;

    public static InitBGANConfigDialog newInstance(Listener listener) {
        InitBGANConfigDialog dialog = new InitBGANConfigDialog();
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ipEditText = new EditText(getActivity());
        ipEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        ipEditText.setSingleLine(true);

        String savedIP = UserPreferences.sharedPrefs().getBganIPAddress();
        if (savedIP != null) {
            ipEditText.setText(savedIP);
        } else {
            BganConnectManager.findResponsiveIP(ip -> {
                if (ip != null && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Whatever the user typed meanwhile is kept.
                        if (ipEditText.getText().length() == 0) {
                            ipEditText.setText(ip);
                        }
                    });
                }
            });
        }

        int padding = (int) (getResources().getDisplayMetrics().density * 24 + 0.5f);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.bgan_config_title)
                .setView(ipEditText, padding, 0, padding, 0)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, (d, which) -> {
                    if (mListener != null) mListener.onCancelPressed(this);
                })
                .create();

        // Set once shown, so an address that is not an IP keeps the dialog open.
        dialog.setOnShowListener(d -> {
            Button configureButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            configureButton.setOnClickListener(v -> {
                String ip = ipEditText.getText().toString().trim();
                // After a recreation by the system the listener is gone, so OK just closes.
                if (mListener == null) {
                    dismiss();
                } else if (Patterns.IP_ADDRESS.matcher(ip).matches()) {
                    mListener.onConfigureButtonPressed(this, ip);
                } else {
                    ipEditText.setError(getString(R.string.forms_this_field_needs_validation));
                }
            });
        });
        return dialog;
    }
}
