/*
 * Asks the user for text in an alert dialog, optionally prefilled and capped at a byte count, and
 * reports the text and whether it changed. newInstance stores only the non-null options and a
 * positive limit. onCreateDialog builds the input field and buttons from them, and onStart writes
 * the prior text into the field once. A text watcher rolls back any edit that would push the text
 * past the limit. Both buttons call the host captured in onAttach, and the negative button always
 * reports no change.
 */
package galdeto.asign.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import galdeto.asign.client.R;
import galdeto.asign.client.customView.ClearableEditText;

import timber.log.Timber;

public class TextBoxDialog extends DialogFragment {

    public interface TextBoxDialogListener {
        void onTextBoxDialogResult(DialogFragment dialog, final boolean didCaptionChange, final String caption);
    }


    private static final String ARG_UTF8_BYTE_LIMIT = "utf8_byte_limit";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_YES_TEXT = "yesText";
    private static final String ARG_NO_TEXT = "noText";
    private static final String ARG_PRIOR_INPUT = "caption";

    private static final int TITLE_MARGIN_HORIZONTAL_DP = 24;
    private static final int CLEARABLE_EDIT_TEXT_PADDING_HORIZONTAL_DP = 2;

    private String priorInput;
    /**
     * Set once the prior caption has been written, so later onStart calls (e.g. returning to the
     * screen) keep the user's edits.
     */
    private boolean didSetEditInput;

    private TextBoxDialogListener mListener;
    /**
     * Zero means no limit; it only becomes non-zero when newInstance got a positive limit.
     */
    private int byteCountLimit;
    private ClearableEditText mEditInput;


    private String getCaption() {
        return mEditInput.getText() == null ? "" : mEditInput.getText().toString();
    }

    /**
     * Snapshots the text in beforeTextChanged, measures the new text in onTextChanged, and
     * restores the snapshot when the limit is exceeded. The disabled flag makes the watcher ignore
     * the nested change events caused by that restore.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        CharSequence original = null;
        boolean disabled = false;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!disabled)
                original = mEditInput.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (disabled || original == null)
                return;
            // String.getBytes uses the platform default charset, UTF-8 on Android, so "é" counts
            // as two bytes; with a limit of 4, typing "é" after "abc" makes 5 bytes and the field
            // reverts to "abc".
            int byteCount = s.toString().getBytes().length;
            if (byteCountLimit != 0 && byteCount > byteCountLimit) {
                disabled = true;
                // Clearing and appending the snapshot fires the watcher again, which returns early
                // while disabled is true; the cursor is then put at the end.
                mEditInput.getText().clear();
                mEditInput.append(original);
                mEditInput.setSelection(mEditInput.length());
                disabled = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (disabled)
                return;
            // Dropping the snapshot means an onTextChanged without a fresh beforeTextChanged does
            // nothing.
            original = null;
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mEditInput = new ClearableEditText(getActivity());
        mEditInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mEditInput.addTextChangedListener(mTextWatcher);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        Bundle args = getArguments();

        String yesText = getString(R.string.ok);
        String noText = getString(R.string.cancel);

        // Without arguments the dialog has no title or message, uses the OK/Cancel strings and no
        // byte limit.
        if (args != null) {

            if(args.containsKey(ARG_TITLE))
                dialogBuilder.setTitle(args.getString(ARG_TITLE));

            if(args.containsKey(ARG_MESSAGE))
                dialogBuilder.setMessage(args.getString(ARG_MESSAGE));

            if(args.containsKey(ARG_YES_TEXT))
                yesText = args.getString(ARG_YES_TEXT);

            if(args.containsKey(ARG_NO_TEXT))
                noText = args.getString(ARG_NO_TEXT);

            if(args.containsKey(ARG_UTF8_BYTE_LIMIT))
                byteCountLimit = args.getInt(ARG_UTF8_BYTE_LIMIT);

            if(args.containsKey(ARG_PRIOR_INPUT))
                priorInput = args.getString(ARG_PRIOR_INPUT);
        }

        //  Horizontal padding in pixels, aligning the input with the title
        int padLeft = (int)(getResources().getDisplayMetrics().density * (TITLE_MARGIN_HORIZONTAL_DP - CLEARABLE_EDIT_TEXT_PADDING_HORIZONTAL_DP) + 0.5f);
        // For example, at density 2.0 the padding is (24 - 2) * 2 + 0.5 = 44.5, truncated to 44
        // pixels on each side.
        dialogBuilder.setView(mEditInput, padLeft, 0, padLeft, 0);

        // Only the positive button compares against the prior caption; the negative button still
        // sends the current text but always with false.
        dialogBuilder.setPositiveButton(yesText, (dialogInterface, i) ->
            mListener.onTextBoxDialogResult(TextBoxDialog.this, hasCaptionChanged(), getCaption()));

        dialogBuilder.setNegativeButton(noText, (dialogInterface, i) ->
            mListener.onTextBoxDialogResult(TextBoxDialog.this, false, getCaption()));

        return dialogBuilder.create();
    }

    private boolean hasCaptionChanged() {
        // A missing prior caption counts as empty, so confirming an empty field reports no change.
        if (priorInput == null)
            priorInput = "";

        return !priorInput.equals(getCaption());
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();

        if (bundle != null)
            if (bundle.containsKey(ARG_PRIOR_INPUT) && !didSetEditInput) {
                String priorInput = bundle.getString(ARG_PRIOR_INPUT);

                Timber.d("Set caption %s", priorInput);
                mEditInput.setText(priorInput);

                //  start at end
                mEditInput.setSelection(Math.min(mEditInput.getText().length(), priorInput.length()));
                // Marks the prefill as done so onStart cannot overwrite the user's edits later.
                didSetEditInput = true;
            }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked before the cast so the exception names the interface the host must implement.
        if (!(context instanceof TextBoxDialogListener)) {
            throw new ClassCastException(context.toString()
                    + " must implement TextBoxDialog.TextBoxDialogListener");
        }
        mListener = (TextBoxDialogListener) context;
    }

    public static TextBoxDialog newInstance(String title, String message,
                                            String caption, String yesText,
                                            String noText, int limitUTF8Bytes) {

        TextBoxDialog tbf = new TextBoxDialog();
        Bundle args = new Bundle();
        if (title != null)
            args.putString(ARG_TITLE, title);
        if (message != null)
            args.putString(ARG_MESSAGE, message);
        if (caption != null)
            args.putString(ARG_PRIOR_INPUT, caption);
        if (yesText != null)
            args.putString(ARG_YES_TEXT, yesText);
        if (noText != null)
            args.putString(ARG_NO_TEXT, noText);
        // A zero or negative limit is left out, which keeps byteCountLimit at 0, i.e. unlimited.
        if (limitUTF8Bytes > 0)
            args.putInt(ARG_UTF8_BYTE_LIMIT, limitUTF8Bytes);

        tbf.setArguments(args);
        return tbf;
    }
}
