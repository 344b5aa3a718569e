/*
 * Builds the welcome dialog's view from layout and view ids registered with the skin manager and
 * gives its texts the normal font. It can also set up a two-page flow, and its close button stores
 * the preference and tells the listener. The layout, welcome text and close button ids are read
 * with the one-argument getValue. The content text and paging ids use the form that takes true and
 * are skipped when it returns -1. A listener must be set before the close button is pressed for it
 * to be told.
 */
package galdeto.asign.client.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.skin.AsignSkinManager;

import static galdeto.asign.client.skin.AsignSkinManager.Key.*;

/**
 * The welcome shown on first start, in the layout the app registers with AsignSkinManager
 * (LayoutWelcomeDialog, with the close button and welcome text views). An app may also register a
 * second page (first and second view layouts and a next button). Closing it turns the welcome off
 * for later starts.
 */
public class WelcomeFragment extends DialogFragment {

    /**
     * Implemented by the host to hear that the dialog was closed, after the welcome has been
     * switched off and the dialog dismissed.
     */
    public interface WelcomeFragmentListener {
        void onWelcomeFragmentClosed();
    }

    /**
     * May stay null; closing then only dismisses and stores the preference.
     */
    private WelcomeFragmentListener listener;

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    public void setWelcomeFragmentListener(WelcomeFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is placed in a layout instead of shown as a
        // dialog, so the title bar is only removed in the dialog case.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(AsignSkinManager.getValue(LayoutWelcomeDialog), container, false);

        TextView welcomeText = view.findViewById(AsignSkinManager.getValue(ViewWelcomeDialogTextWelcome));
        welcomeText.setTypeface(AsignSkinManager.getFont(AsignSkinManager.FontKey.FontNormal));

        // With true the id is optional, and -1 means the skin has no content text, so that view
        // keeps the font from its layout.
        int contentId = AsignSkinManager.getValue(ViewWelcomeDialogTextContent, true);
        if (contentId != -1) {
            TextView contentText = view.findViewById(contentId);
            contentText.setTypeface(AsignSkinManager.getFont(AsignSkinManager.FontKey.FontNormal));
        }

        int nextId = AsignSkinManager.getValue(ViewWelcomeDialogButtonNext, true);
        int firstPageId = AsignSkinManager.getValue(ViewWelcomeDialogFirstViewLayout, true);
        int secondPageId = AsignSkinManager.getValue(ViewWelcomeDialogSecondViewLayout, true);
        // Paging is set up only when all three ids are registered. Otherwise both pages stay as
        // the layout shows them and no next button gets a listener.
        if (nextId != -1 && firstPageId != -1 && secondPageId != -1) {
            View firstPage = view.findViewById(firstPageId);
            View secondPage = view.findViewById(secondPageId);
            // Starts on the first page. Next swaps to the second page once, and nothing swaps
            // back.
            secondPage.setVisibility(View.GONE);
            view.findViewById(nextId).setOnClickListener(v -> {
                firstPage.setVisibility(View.GONE);
                secondPage.setVisibility(View.VISIBLE);
            });
        }

        // The preference is turned off before dismiss and before the listener runs, so the
        // listener already sees the welcome switched off.
        view.findViewById(AsignSkinManager.getValue(ViewWelcomeDialogButtonClose)).setOnClickListener(v -> {
            UserPreferences.sharedPrefs().setShowWelcomeMessage(false);
            dismiss();
            if (listener != null) {
                listener.onWelcomeFragmentClosed();
            }
        });

        return view;
    }
}
