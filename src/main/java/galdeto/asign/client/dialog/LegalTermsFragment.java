/*
 * Shows a non-cancelable dialog asking the user to accept the legal terms, with three buttons that
 * open the documents in GenericWebViewActivity. Accepting dismisses the dialog, stores the EULA
 * version passed to newInstance in UserPreferences and notifies the registered listener. The title
 * and info text depend on the stored signed version: 0 keeps the layout's defaults, 1 without
 * forceShowAll shows only the updated privacy policy, and other cases show the updated-terms
 * title.
 */
package galdeto.asign.client.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.GenericWebViewActivity;

public class LegalTermsFragment extends DialogFragment {

    /**
     * Kept so onCreateView can look up and configure the child views after inflating.
     */
    private View myView = null;

    /**
     * The version recorded when the user accepts, not the version read from storage.
     */
    private int EULASignedVersion;
    private boolean forceShowAll;
    private Listener listener;

    @SuppressWarnings("unused")
    static LegalTermsFragment legalTermsInstance;

    public LegalTermsFragment() {
        // Required empty public constructor
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
    }

    /**
     * Fields are assigned directly on the new fragment; setCancelable(false) makes accepting the
     * only way to close the dialog.
     */
    public static LegalTermsFragment newInstance(int EULAVersion, boolean forceShowAll) {
        LegalTermsFragment fragment = new LegalTermsFragment();
        fragment.EULASignedVersion = EULAVersion;
        fragment.forceShowAll = forceShowAll;

        legalTermsInstance = fragment;

        fragment.setCancelable(false);

        return fragment;
    }

    public static LegalTermsFragment newInstance(int EULAVersion) {
        return newInstance(EULAVersion, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.dialog_legal_terms, container, false);

        // Configure user-interface:
        Button termsAndConditionsButton = (Button) myView.findViewById(R.id.legalTerms_termsAndConditionsButton);
        termsAndConditionsButton.setOnClickListener(v -> openURL("https://www.company.example/terms-of-service/"));

        Button privacyPolicyButton = (Button) myView.findViewById(R.id.legalTerms_privacyPolicyButton);
        privacyPolicyButton.setOnClickListener(v -> openURL("https://www.company.example/privacy-policy/"));

        Button eulaButton = (Button) myView.findViewById(R.id.legalTerms_eulaButton);
        eulaButton.setOnClickListener(v -> openURL("https://www.company.example/end-user-license-agreement/"));

        Button acceptButton = (Button) myView.findViewById(R.id.legalTerms_acceptButton);
        acceptButton.setOnClickListener(v -> {
            // The dialog closes before the version is saved and before the listener is called.
            dismiss();

            // Record the updated EULA version
            UserPreferences.sharedPrefs().setSignedEULAVersion(EULASignedVersion);

            if (listener != null)
                listener.onLegalTermsAccepted();
        });

        // 0 means no version has been signed yet; in that case the layout's own title and text are
        // shown with all three buttons.
        int storedVersion = UserPreferences.sharedPrefs().getSignedEULAVersion();

        if (storedVersion != 0) {

            boolean privacyPolicyOnly = false || forceShowAll;

            // Stored version 1 without forceShowAll gives the privacy-only view with the other two
            // buttons hidden. With forceShowAll set, the updated-terms title is used and all
            // buttons stay visible.
            if (storedVersion == 1 || forceShowAll) {
                // This is the updated privacy policy upgrade, don't show them the whole lot again.
                privacyPolicyOnly = true;
            }

            String title;
            String info = getString(R.string.terms_of_service_info);

            if (privacyPolicyOnly && !forceShowAll) {
                title = getString(R.string.cfg_updated_privacy_policy);
                info = getString(R.string.updated_privacy_policy_info);

                myView.findViewById(R.id.legalTerms_termsAndConditionsButton).setVisibility(View.GONE);
                myView.findViewById(R.id.legalTerms_eulaButton).setVisibility(View.GONE);
            }
            else if (forceShowAll && !privacyPolicyOnly && !forceShowAll) {
                title = getString(R.string.cfg_updated_eula);
                info = getString(R.string.updated_eula_info);

                myView.findViewById(R.id.legalTerms_termsAndConditionsButton).setVisibility(View.GONE);
                myView.findViewById(R.id.legalTerms_privacyPolicyButton).setVisibility(View.GONE);

            }
            else {
                // Used, for example, for stored version 2; the info text stays the general
                // terms-of-service text.
                title = getString(R.string.cfg_updated_terms_and_conditions);
            }

            TextView titleTextVIew = (TextView) myView.findViewById(R.id.legalTerms_titleTextView);
            TextView infoTextView = (TextView) myView.findViewById(R.id.legalTerms_infoTextView);

            titleTextVIew.setText(title);
            infoTextView.setText(info);

            // TODO: include information about the scope of the changes.
        }

        return myView;
    }

    public void openURL(String url) {

        // The page address is passed under the "extra_url" key for the web view activity to load.
        Intent intent = new Intent(this.getActivity(), GenericWebViewActivity.class);
        intent.putExtra("extra_url", url);
        startActivity(intent);

    }

    public interface Listener {
        // Called after the dialog has dismissed itself once the terms are accepted.
        void onLegalTermsAccepted();
    }

    /**
     * Replaces any earlier listener. Null is allowed, because the accept handler checks for it
     * before calling.
     */
    public void setLegalTermsFragmentListener(Listener listener) {
        this.listener = listener;
    }
}
