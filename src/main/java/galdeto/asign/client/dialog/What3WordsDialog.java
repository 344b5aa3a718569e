package galdeto.asign.client.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import galdeto.asign.client.R;

/**
 * Shows the what3words address of the current location when no what3words app is installed to
 * show it. Without an address yet it says the location is unavailable.
 */
public class What3WordsDialog extends DialogFragment {

    private static final String ARG_WORDS = "w3w_words";

    public static What3WordsDialog newInstance(String words) {
        What3WordsDialog dialog = new What3WordsDialog();
        Bundle args = new Bundle();
        args.putString(ARG_WORDS, words);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String words = getArguments() != null ? getArguments().getString(ARG_WORDS) : null;
        String message = (words == null || words.isEmpty()) ? getString(R.string.location_unavailable) : "///" + words;

        return new AlertDialog.Builder(requireActivity())
                .setTitle("what3words")
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
