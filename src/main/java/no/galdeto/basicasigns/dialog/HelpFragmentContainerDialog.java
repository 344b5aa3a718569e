package no.galdeto.basicasigns.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import no.galdeto.basicasigns.R;

/**
 * The first-run help: one page per main menu feature (icon, name and what it does), paged with the
 * dialog's button. The button on the last page closes it through the listener, which decides
 * whether the help is shown again.
 */
public class HelpFragmentContainerDialog extends DialogFragment {

    public interface Listener {
        void onHelpFinished(HelpFragmentContainerDialog dialog);
    }

    private static final int[] PAGE_ICONS = {
            R.drawable.feature_camera, R.drawable.feature_message, R.drawable.feature_gallery, R.drawable.feature_form };
    private static final int[] PAGE_TITLES = {
            R.string.feature_photo, R.string.title_activity_create_text_message, R.string.title_activity_gallery, R.string.title_activity_forms };
    private static final int[] PAGE_TEXTS = {
            R.string.help_page_photo, R.string.help_page_text, R.string.help_page_library, R.string.help_page_forms };

    private static final String KEY_PAGE = "page";

    private Listener listener;
    private int page = 0;

    public static HelpFragmentContainerDialog newInstance(Listener listener) {
        HelpFragmentContainerDialog dialog = new HelpFragmentContainerDialog();
        dialog.listener = listener;
        // Kept across recreation so the listener, which cannot be saved, stays set.
        dialog.setRetainInstance(true);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE, page);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt(KEY_PAGE, 0);
        }
        // Only the last page's button closes the help.
        setCancelable(false);

        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setIcon(PAGE_ICONS[page])
                .setTitle(PAGE_TITLES[page])
                .setMessage(PAGE_TEXTS[page])
                .setPositiveButton(R.string.ok, null)
                .create();

        // Set once shown, so the button turns the page instead of dismissing the dialog.
        dialog.setOnShowListener(d -> {
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            showPage(dialog, button);
            button.setOnClickListener(v -> {
                if (page < PAGE_TEXTS.length - 1) {
                    page++;
                    showPage(dialog, button);
                } else if (listener != null) {
                    listener.onHelpFinished(this);
                } else {
                    dismiss();
                }
            });
        });
        return dialog;
    }

    private void showPage(AlertDialog dialog, Button button) {
        dialog.setIcon(PAGE_ICONS[page]);
        dialog.setTitle(PAGE_TITLES[page]);
        dialog.setMessage(getString(PAGE_TEXTS[page]));
        button.setText(page < PAGE_TEXTS.length - 1 ? R.string.ok : R.string.close);
    }
}
