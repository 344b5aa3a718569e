/*
 * Builds a paged Android form editor from a FormModel and later reads the built widgets back into
 * that model to save a report. layoutFormModel creates a widget for each field on the page that is
 * currently open and records it in formToWidgetsMap under the field's index; for non-text fields
 * it also records the field's title view in formToTextViewsMap. A Pagebreak field closes the
 * current page in the pager adapter and starts a new one. saveReportState must run after a layout:
 * it walks those maps, checks each widget, writes answers into the model, then fills or creates a
 * ReportObservation and saves it, while listeners attached during layout set a shared
 * unsaved-changes flag that the save clears.
 */
package galdeto.asign.client.activity.forms;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.FormModel;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ObservationMultiTableFetcher;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.util.Hash;
import galdeto.asign.comms.credentials.Credentials;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class ReportEditor {

    /**
     * Set on the location button during layout. Save uses this tag to pick that button out among
     * Button views and does nothing for buttons without it.
     */
    private static final String TAG_LOCATION_BUTTON = "tagLocation";
    /**
     * Save formats a picked date and time with this pattern and layout parses a stored answer with
     * it, so the text round-trips between the two. Seconds are not kept.
     */
    private static final String TIME_DATE_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Save tells the two kinds of LinearLayout widget apart by these two tags.
     */
    private static final String TAG_OBS_LAYOUT = "tagObsLayout";
    private static final String TAG_CHECKBOX_LAYOUT = "tagCheckboxLayout";

    /**
     * Holds the widget for each field except Header and Pagebreak, keyed by the field's index in
     * formModel.fields(). Save uses that key to look the field up again. A second layout
     * overwrites entries with the same key but does not clear the map.
     */
    private final Hashtable<Integer, View> formToWidgetsMap = new Hashtable<>();
    /**
     * Holds the title TextView for each field that is not TextArea, InputText, Header or
     * Pagebreak. For those fields, save sets required-field errors on the title rather than on the
     * widget.
     */
    private final Hashtable<Integer, View> formToTextViewsMap = new Hashtable<>();
    /**
     * Set true by text changes, clicks and the picker or dialog listeners. Only saveReportState
     * resets it to false, at its end.
     */
    private boolean reportHasUnsavedChanges;

    /**
     * One ScrollView per page, in page order. The list is cleared at the start of each layout, and
     * an entry's index matches the pager position its page was added at.
     */
    ArrayList<ScrollView> pageScrollers = new ArrayList<>();

    /**
     * Reads every widget in formToWidgetsMap, writes the answers it finds into formModel with the
     * current time, and marks missing required input and invalid text on the widgets. It then
     * saves formReportEntity, creating it when null, whether or not errors were found. Missing
     * required input sets fieldsNeedInput, and format or range failures set hasValidationErrors.
     * isDraft only changes which toast appears.
     */
    ReportSaveResult saveReportState(Credentials credentials, Resources res, ReportObservation formReportEntity, FormModel formModel, boolean isCollaborative, boolean isDraft) {
        // Hashtable iteration is not tied to key order, so fields, and the titles listed in the
        // error message, are not visited in field order.
        Iterator<Map.Entry<Integer, View>> it = formToWidgetsMap.entrySet().iterator();
        // The message starts with a header line and collects at most five field titles; a summary
        // line for the rest is appended after the loop.
        StringBuilder errorMsgBuilder = new StringBuilder(res.getString(R.string.form_is_saved_with_errors) + "\n");
        // Counts every failing field, but only the first five add their title to the message.
        int fieldErrorsReported = 0;
        boolean hasValidationErrors = false;
        // Cleared by any required field left empty. Format and range failures set
        // hasValidationErrors instead.
        boolean noFieldsNeedInput = true;
        while (it.hasNext()) {
            Map.Entry<Integer, View> pair = it.next();
            int fieldIndex = pair.getKey();
            View view = pair.getValue();
            String fieldTitle =  formModel.fields().get(fieldIndex).title;
            boolean fieldRequired =  formModel.fields().get(fieldIndex).required;
            // Outside a collaborative report, either merge-time requirement makes the field
            // required too. Example: required false, requiredBeforeMergingOne true and
            // isCollaborative false give fieldRequired true; with isCollaborative true it stays
            // false. layoutFormModel uses the same rule to add " *" to titles.
            if (!isCollaborative && formModel.fields().get(fieldIndex).requiredBeforeMergingAll) {
                fieldRequired = true;
            }
            if (!isCollaborative && formModel.fields().get(fieldIndex).requiredBeforeMergingOne) {
                fieldRequired = true;
            }

            // A text field's text is stored as its answer even when it fails a check, so an
            // invalid value is saved along with the error shown.
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                String inputText = editText.getText().toString();
                FormModel.Field.TextType type =  formModel.fields().get(fieldIndex).type;

                // Clears any error and red background left by an earlier save before checking
                // again, so a field fixed since then shows as normal.
                editText.setError(null);
                editText.setBackground(ResourcesCompat.getDrawable(res, R.drawable.form_gray_rectangle, null));

                // Required field
                if (fieldRequired && inputText.isEmpty()) {

                    // An empty required field skips the format checks in the else branch, so each
                    // field counts at most one error.
                    setErrorDrawableEditText(editText);
                    editText.setError(res.getString(R.string.forms_this_field_is_required));
                    editText.setBackground(ResourcesCompat.getDrawable(res, R.drawable.form_red_rectangle, null));
                    if (fieldErrorsReported < 5) {
                        errorMsgBuilder.append("Field required: " + fieldTitle + "\n");
                    }
                    fieldErrorsReported += 1;
                    noFieldsNeedInput = false;



                } else {

                    // Email field
                    if (type == FormModel.Field.TextType.EMAIL) {
                        // Empty text passes every format check. Only non-empty text must match
                        // Android's Patterns expression for its type.
                        if (!inputText.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(inputText).matches()) {

                            setErrorDrawableEditText(editText);
                            editText.setError(res.getString(R.string.forms_this_field_needs_validation));
                            editText.setBackground(ResourcesCompat.getDrawable(res, R.drawable.form_red_rectangle, null));
                            if (fieldErrorsReported < 5) {
                                errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                            }
                            fieldErrorsReported += 1;
                            hasValidationErrors = true;

                        }


                        // Phone field
                    } else if (type == FormModel.Field.TextType.PHONE) {
                        if (!inputText.isEmpty() && !Patterns.PHONE.matcher(inputText).matches()) {

                            setErrorDrawableEditText(editText);
                            editText.setError(res.getString(R.string.forms_this_field_needs_validation));
                            editText.setBackground(ResourcesCompat.getDrawable(res, R.drawable.form_red_rectangle, null));
                            if (fieldErrorsReported < 5) {
                                errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                            }
                            fieldErrorsReported += 1;
                            hasValidationErrors = true;

                        }

                        // URL field
                    } else if (type == FormModel.Field.TextType.URL) {
                        if (!inputText.isEmpty() && !Patterns.WEB_URL.matcher(inputText).matches()) {

                            setErrorDrawableEditText(editText);
                            editText.setError(res.getString(R.string.forms_this_field_needs_validation));
                            editText.setBackground(ResourcesCompat.getDrawable(res, R.drawable.form_red_rectangle, null));
                            if (fieldErrorsReported < 5) {
                                errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                            }
                            fieldErrorsReported += 1;
                            hasValidationErrors = true;

                        }

                        // number field
                    } else if (type == FormModel.Field.TextType.NUMBER) {

                        try {

                                // Any exception here skips the range check without marking an
                                // error. That includes rules with no range or no min. Empty text
                                // is not checked, and a missing max means no upper limit.
                                JSONObject jsonObjectRules = new JSONObject(formModel.fields().get(fieldIndex).validationRules);
                                int min = jsonObjectRules.getJSONObject("range").getInt("min");
                                int max = jsonObjectRules.getJSONObject("range").optInt("max", Integer.MAX_VALUE);

                                boolean outOfRange;
                                try {
                                    // Example: with range min 1 and max 10, "7" passes while "12"
                                    // and "0" fail.
                                    int inputNumber = Integer.parseInt(inputText);
                                    // Check if the input number is within the range
                                    outOfRange = inputNumber < min || inputNumber > max;
                                } catch (NumberFormatException e) {
                                    // Non-empty text that does not parse as an int is treated as
                                    // out of range. This covers "1.5", a lone "-" and digits
                                    // beyond the int range.
                                    outOfRange = !inputText.isEmpty();
                                }

                                if (outOfRange) {
                                    // Display an error message
                                    setErrorDrawableEditText(editText);
                                    // The message shows the raw bounds, so with no max it shows
                                    // 2147483647, not the infinity sign that the layout's range
                                    // label uses.
                                    editText.setError("Please enter a value between " + min + " and " + max);
                                    editText.setBackground(ResourcesCompat.getDrawable(res, R.drawable.form_red_rectangle, null));
                                    if (fieldErrorsReported < 5) {
                                        try {
                                            errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                                            fieldErrorsReported +=1;
                                        } catch (Exception ignore) {}
                                    } else {
                                        fieldErrorsReported += 1;
                                    }
                                    hasValidationErrors = true;
                                }

                            } catch (Exception ignore) { }
                        }

                    }

                // Update the answer in the form model
                formModel.setTextAnswer(inputText, fieldIndex, System.currentTimeMillis());

                // RadioBox
            } else if (view instanceof RadioGroup) {
                // Only the first checked button's index is written as true, and no call is made
                // for the other options. When nothing is checked, nothing is written.
                RadioGroup rg = (RadioGroup) view;

                boolean noradiobuttonchecked = true;

                for (int i = 0; i < rg.getChildCount(); i++) {
                    View viewRadio = rg.getChildAt(i);

                    // Each child is cast to RadioButton, which matches what layout puts in this
                    // group.
                    RadioButton rb = (RadioButton) viewRadio;

                    if (rb.isChecked()) {

                        // Update the answer in the form model
                        formModel.setListAnswer(true, fieldIndex, i, System.currentTimeMillis());

                        noradiobuttonchecked = false;
                        break;
                    }
                }

                // Errors go on the field's title view from formToTextViewsMap. It is cleared first
                // so that a fixed field loses its old error.
                TextView errorTxt = (TextView) formToTextViewsMap.get(pair.getKey());
                errorTxt.setError(null);

                // Required field
                if (fieldRequired && noradiobuttonchecked) {

                    errorTxt.setError(res.getString(R.string.forms_this_field_is_required));
                    if (fieldErrorsReported < 5) {
                        errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                    }
                    fieldErrorsReported += 1;
                    noFieldsNeedInput = false;
                }

                // CheckBox
            } else if (view instanceof LinearLayout && ((String) view.getTag()).equals(TAG_CHECKBOX_LAYOUT)) {
                // Checkbox groups and observation layouts are both LinearLayouts, and the tag set
                // in layout decides which branch applies.
                LinearLayout ll = (LinearLayout) view;
                boolean nocheckboxchecked = true;
                // Each box's state, checked or not, is written at its child index, which equals
                // the selection index. A single-box field writes only index 0.
                for (int i = 0; i < ll.getChildCount(); i++) {
                    CheckBox cb = (CheckBox) ll.getChildAt(i);

                    // Update the answer in the form model
                    formModel.setListAnswer(cb.isChecked(), fieldIndex, i, System.currentTimeMillis());

                    if (cb.isChecked()) {
                        nocheckboxchecked = false;
                    }
                }
                // Required field
                TextView errorTxt = (TextView) formToTextViewsMap.get(pair.getKey());
                errorTxt.setError(null);
                if (fieldRequired && nocheckboxchecked) {
                    errorTxt.setError(res.getString(R.string.forms_this_field_is_required));
                    if (fieldErrorsReported < 5) {
                        errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                    }
                    fieldErrorsReported += 1;
                    noFieldsNeedInput = false;
                }

                // Observations
            } else if (view instanceof LinearLayout && ((String) view.getTag()).equals(TAG_OBS_LAYOUT)) {
                // Child 1 of the observation layout is the RecyclerView, because layout adds the
                // button first and the list second. The adapter is null when layout set none, for
                // example in a new report or when none of the stored signatures array matched.
                ReportObservationSetItemAdapter adapter = (ReportObservationSetItemAdapter)
                        ((RecyclerView) ((LinearLayout) view).getChildAt(1)).getAdapter();
                List<Observation> entities;
                if (adapter != null) {
                    entities =  adapter.getEntities();
                } else {
                    entities = null;
                }
                // Required field
                TextView errorTxt = (TextView) formToTextViewsMap.get(pair.getKey());
                errorTxt.setError(null);
                // A null adapter counts as having no observations.
                if (fieldRequired && (entities == null || entities.isEmpty())) {

                    errorTxt.setError(res.getString(R.string.forms_this_field_is_required));
                    if (fieldErrorsReported < 5) {
                        errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                    }
                    fieldErrorsReported += 1;
                    noFieldsNeedInput = false;
                } else {
                    // When the field is not required and there is no adapter, the stored answer is
                    // left as it was. Otherwise the answer becomes a JSON array of observation
                    // signatures, such as ["a","b"], and an empty adapter list writes "[]". Layout
                    // reads this array back by fetching each signature.
                    if (entities != null) {
                        JSONArray jsonArray = new JSONArray();

                        for (Observation observation : entities) {
                            jsonArray.put(observation.getSignature());
                        }

                        formModel.setTextAnswer(jsonArray.toString(), fieldIndex, System.currentTimeMillis());
                    }
                }

                // DialogButton
            } else if (view instanceof NativeReportWidgets.DialogButton) {

                NativeReportWidgets.DialogButton dialogButton = (NativeReportWidgets.DialogButton) view;
                boolean nooptionchosen = true;

                // Multiple MC option
                if (dialogButton.isMultipleSelection) {
                    // selectedIndexes is indexed by selection position and must be at least as
                    // long as field.selections, as the array built in layout is.
                    boolean[] selectedIndexes = dialogButton.selectListDialogFragment.getSelectedItems();
                    for (int i = 0; i < formModel.fields().get(fieldIndex).selections.size(); i++) {

                        // Update the answer in the form model
                        formModel.setListAnswer(selectedIndexes[i], fieldIndex, i, System.currentTimeMillis());

                        if (selectedIndexes[i]) {
                            nooptionchosen = false;
                        }
                    }
                    // Single MC option
                } else {
                    // -1 means no choice. Only the chosen index is written as true, and the other
                    // options are not touched.
                    int selectedIndex = dialogButton.selectListDialogFragment.getSelectedItem();

                    if (selectedIndex != -1) {
                        nooptionchosen = false;
                        formModel.setListAnswer(true, fieldIndex, selectedIndex, System.currentTimeMillis());
                    }
                }

                // Required field
                TextView errorTxt = (TextView) formToTextViewsMap.get(pair.getKey());
                errorTxt.setError(null);
                if (fieldRequired && nooptionchosen) {
                    errorTxt.setError(res.getString(R.string.forms_this_field_is_required));
                    if (fieldErrorsReported < 5) {
                        errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                    }
                    fieldErrorsReported += 1;
                    noFieldsNeedInput = false;
                }

                // DateTimeButton
            } else if (view instanceof NativeReportWidgets.DateTimeButton) {
                NativeReportWidgets.DateTimeButton dateTimeButton = (NativeReportWidgets.DateTimeButton) view;

                // The picker values are copied even when no date was chosen, but only isChosen
                // decides whether an answer is written.
                int year = dateTimeButton.datePickerFragment.year;
                int day = dateTimeButton.datePickerFragment.day;
                int month = dateTimeButton.datePickerFragment.month;
                int hour = dateTimeButton.timePickerFragment.hour;
                int min = dateTimeButton.timePickerFragment.minute;
                boolean isDateSet = dateTimeButton.datePickerFragment.isChosen;

                if (isDateSet) {
                    Calendar c = Calendar.getInstance();
                    // Calendar.set takes a zero-based month. Layout fills the picker from
                    // Calendar.MONTH, so a month of 0 formats back as "01". Seconds and
                    // milliseconds keep the current time's values, but the pattern drops them.
                    c.set(year, month, day, hour, min);
                    SimpleDateFormat sdf = new SimpleDateFormat(TIME_DATE_PATTERN);
                    String answerstr = sdf.format(c.getTime());
                    formModel.setTextAnswer(answerstr, fieldIndex, System.currentTimeMillis());
                }


                // Required field
                TextView errorTxt = (TextView) formToTextViewsMap.get(pair.getKey());
                errorTxt.setError(null);
                // A required date field passes once a date is chosen, even if no time was ever
                // set.
                if (fieldRequired && !isDateSet) {
                    errorTxt.setError(res.getString(R.string.forms_this_field_is_required));
                    if (fieldErrorsReported < 5) {
                        errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                    }
                    fieldErrorsReported += 1;
                    noFieldsNeedInput = false;
                }

                // Button
            } else if (view instanceof Button) {
                // Location button
                if (((String) view.getTag()).equals(TAG_LOCATION_BUTTON)) {
                    // The button's label itself is the answer. The placeholder texts for recording
                    // or retrieving a location mean no answer and store an empty string. Any other
                    // label is stored as it is, and layout puts it back on the button the same
                    // way.
                    Button locationButton = (Button) view;
                    String inputText = locationButton.getText().toString();
                    // Required field
                    TextView errorTxt = (TextView) formToTextViewsMap.get(pair.getKey());
                    errorTxt.setError(null);
                    if (inputText.equals(res.getString(R.string.forms_record_location)) ||
                            inputText.equals(res.getString(R.string.forms_retrieving_location))) {

                        // Update the answer in the form model
                        formModel.setTextAnswer("", fieldIndex, System.currentTimeMillis());

                        if (fieldRequired) {
                            errorTxt.setError(res.getString(R.string.forms_this_field_is_required));
                            if (fieldErrorsReported < 5) {
                                errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                            }
                            fieldErrorsReported += 1;
                            noFieldsNeedInput = false;
                        }
                    } else {

                        // Update the answer in the form model
                        formModel.setTextAnswer(inputText, fieldIndex, System.currentTimeMillis());

                    }
                }

                // RecyclerView (multiselect)
            } else if (view instanceof RecyclerView) {
                // Every option's state is written at its list index. That index equals the
                // selection index because layout built the list from field.selections in order.
                NativeReportWidgets.MultiSelectAdapter multiSelectAdapter = (NativeReportWidgets.MultiSelectAdapter)
                        ((RecyclerView) view).getAdapter();

                List<NativeReportWidgets.MultiSelect> multiSelects = multiSelectAdapter.getMultiSelectList();

                boolean nooptionselected = true;
                for (int j = 0; j < multiSelects.size(); j++) {
                    NativeReportWidgets.MultiSelect multiSelect = multiSelects.get(j);

                    // Update the answer in the form model
                    formModel.setListAnswer(multiSelect.isSelected(), fieldIndex, j, System.currentTimeMillis());

                    if (multiSelect.isSelected()) {
                        nooptionselected = false;
                    }
                }

                // Required field
                TextView errorTxt = (TextView) formToTextViewsMap.get(pair.getKey());
                errorTxt.setError(null);
                if (fieldRequired && nooptionselected) {
                    errorTxt.setError(res.getString(R.string.forms_this_field_is_required));
                    if (fieldErrorsReported < 5) {
                        errorMsgBuilder.append("Field error: " + fieldTitle + "\n");
                    }
                    fieldErrorsReported += 1;
                    noFieldsNeedInput = false;
                }
            }
        }

        // Example: 7 failing fields list 5 titles and end with "2 extra errors found". Exactly 5
        // failing fields add no summary line.
        if ((fieldErrorsReported > 5)) {
            errorMsgBuilder.append(fieldErrorsReported - 5 + " extra errors found");
        }

        // Create new AsignForm entity if not existed already; else, update

        // Generate hash

        formModel.hash = Hash.hashString(formModel.getEncodedAnswerData() + (new Date().getTime()));


        // The location is taken at save time and stamped on the record in both the new and the
        // existing case, replacing any earlier one. The model hash just above mixes in the current
        // time, so it differs on every save.
        Location location = SmartLocation.getInstance().getCurrentLocation();


        // Newly created Form
        if (formReportEntity == null) {

            // A new record gets its data hash from the model hash plus the time. Its signature
            // comes from that data hash and the added date in milliseconds. It starts as not ready
            // to upload.
            formReportEntity = new ReportObservation();
            formReportEntity.setDataHash(Hash.hashString(
                    formModel.hash + System.currentTimeMillis()));
            formReportEntity.setAddedToAsignDate(new Date());
            formReportEntity.setSignature(Observation.generateASIGNSignature(
                    formReportEntity.getDataHash(),
                    formReportEntity.getAddedToAsignDate().getTime()));


            formReportEntity.setFormName(formModel.name);
            formReportEntity.setFormID(formModel.getFormID());

            formReportEntity.setReadyToUpload(false);

            // The collaborative flag and id are set only when the record is created.
            if (isCollaborative) {
                formReportEntity.setCollaborative(true);
                formReportEntity.setCollaborativeID(formModel.getCollaborativeId());
            }

            String username = null;

            // Username and server host are recorded only when the credentials hold both a username
            // and a password; otherwise they stay unset.
            if (credentials.hasUsernameAndPassword()) {
                username = credentials.getUsername();

                formReportEntity.setUsername(username);
                formReportEntity.setServerURI(UserPreferences.hostNameForSharedHTTPSPort(credentials.getHost()));
            }
            formReportEntity.setLocation(location);
            formReportEntity.setGeoProvider("auto");

            formReportEntity.setMetadataJSON(formModel.metadata);
            formReportEntity.setAnswerJSON(formModel.getEncodedAnswerData());
        } else {
            // Existing form
            formReportEntity.setLocation(location);
            // An existing record only refreshes location, provider, metadata and answers. Its
            // name, form id, signature and username stay as they were.
            formReportEntity.setGeoProvider("auto");
            formReportEntity.setMetadataJSON(formModel.metadata);
            formReportEntity.setAnswerJSON(formModel.getEncodedAnswerData());
        }

        // This check runs after both branches, so a record with no form id, new or existing, ends
        // in an exception before anything is saved.
        if (formReportEntity.getFormID() == null || formReportEntity.getFormID().isEmpty()) {
            throw new RuntimeException("Form ID for Report is empty. Fix bug.");
        }

        // The record is saved whatever the outcome of the checks. Errors only change the toast and
        // the result flags.
        formReportEntity.save();

        // Drafts always get the success toast, even when errors were found. For other saves,
        // either kind of error shows the collected message.
        if(isDraft){
            GlobalToaster.makeSuccessToast(res.getString(R.string.form_is_saved_correctly), Gravity.TOP);
        }
        else{
            if (!noFieldsNeedInput) {
                GlobalToaster.makeErrorToast(errorMsgBuilder.toString(), Gravity.TOP);
            } else if (hasValidationErrors) {
                GlobalToaster.makeErrorToast(errorMsgBuilder.toString(), Gravity.TOP);
            } else {
                GlobalToaster.makeSuccessToast(res.getString(R.string.form_is_saved_correctly), Gravity.TOP);
            }

        }


        // Reaching this point always gives isSaved true. Clearing the unsaved flag makes the
        // editor report no pending changes right after a save.
        ReportSaveResult saveResult = new ReportSaveResult();
        saveResult.formReportEntity = formReportEntity;
        saveResult.isSaved = true;
        saveResult.hasValidationErrors = hasValidationErrors;
        saveResult.fieldsNeedInput = !noFieldsNeedInput;
        setReportHasUnsavedChanges(false);
        return saveResult;
    }

    private void setErrorDrawableEditText(EditText editText) {
        // Placeholder: only logs for now
        Timber.d("TODO: setErrorDrawableEditText");
    }

    /**
     * Gives the column count for the observation grid: screen width in pixels divided by the
     * approximate tile side, with the remainder dropped. Example: a screen 1080 px wide with a 300
     * px side gives 3.
     */
    private int idealColumnCount(Activity activity) {
        int sideLength = (int) activity.getResources()
                .getDimension(R.dimen.form_observation_approximate_side_length);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidthInPixels = displayMetrics.widthPixels;

        return screenWidthInPixels / sideLength;
    }

    /**
     * Margins are applied only when the view's current layout params support them; otherwise
     * nothing happens. Header titles call this after being added to a LinearLayout, whose default
     * params do support margins.
     */
    private void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Converts dp to pixels using the screen density, dropping any fraction. Example: 20 dp at
     * density 2.0 gives 40 px.
     */
    private int dp2px(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Builds the widgets for every field of formModel into pages of pagedAdapter and records them
     * for saveReportState. When isNewForm is false, text fields, radio buttons, checkboxes and the
     * date, time, location and observation buttons are disabled, and no text watcher is attached.
     * layoutExistingForm restores stored answers into the widgets. Field i is stored under key i,
     * so the fields must keep their order between layout and save.
     */
    LayoutResult layoutFormModel(Activity activity, ReportEditorDelegate reportEditorDelegate, FragmentManager fm,
                                 NativeReportWidgets.CustomPagerAdapter pagedAdapter, FormModel formModel,
                                 boolean isCollaborative, boolean isNewForm, boolean layoutExistingForm) {
        // Each layout starts with one fresh page. Every page is inflated from the same layout and
        // filled through its single-page LinearLayout.
        pageScrollers.clear();
        int screenPage = 0;
        ViewGroup pageViewGroup = (ViewGroup)
                LayoutInflater.from(activity).inflate(R.layout.report_paged_layout, null);
        // Full width, height that wraps the content and a vertical margin below. These params are
        // shared by most widgets.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, 0, 0, (int) activity.getResources()
                .getDimension(R.dimen.activity_vertical_margin));
        LinearLayout homeLayout = pageViewGroup.findViewById(R.id.reportSinglePageLayout);
        int paddingHorizontal = (int) activity.getResources().getDimension(R.dimen.activity_horizontal_margin);
        int paddingVertical = (int) activity.getResources().getDimension(R.dimen.activity_vertical_margin);
        // Typing in any text field marks the report as changed.
        TextWatcher unsavedChangesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for any edit. The watcher is attached only after stored text has been
                // restored, so loading an existing report does not mark it changed.
                setReportHasUnsavedChanges(true);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };

        List<FormModel.Field> fields =  formModel.fields();
        for (int i = 0; i < fields.size(); i++) {
            FormModel.Field field = fields.get(i);

            // Header tag and text

            TextView fieldTitleTextView = new TextView(activity);
            // Same required rule as in saveReportState, so a title ends in " *" exactly when save
            // will ask for an answer.
            boolean fieldRequired =  formModel.fields().get(i).required;
            if (!isCollaborative && formModel.fields().get(i).requiredBeforeMergingAll) {
                fieldRequired = true;
            }
            if (!isCollaborative && formModel.fields().get(i).requiredBeforeMergingOne) {
                fieldRequired = true;
            }

            String title = field.title + (fieldRequired ? " *" : "");
            fieldTitleTextView.setText(title);
            fieldTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            fieldTitleTextView.setTypeface(fieldTitleTextView.getTypeface(), Typeface.BOLD);
            // A title is added for every field, including Pagebreak, whose title therefore ends up
            // at the bottom of the page it closes.
            homeLayout.addView(fieldTitleTextView);

            switch (field.style) {
                case TextArea:
                    EditText editText = new EditText(activity);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    Drawable formGrayRectangleDrawable = ResourcesCompat.getDrawable(activity.getResources(),
                            R.drawable.form_gray_rectangle, null);
                    editText.setBackground(formGrayRectangleDrawable);

                    // Text areas are a fixed 100 dp high rather than wrapping their content.
                    float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, (int) pixels);
                    textLp.setMargins(0, 0, 0, (int) activity.getResources()
                            .getDimension(R.dimen.activity_vertical_margin));

                    if (layoutExistingForm) {
                        editText.setText(field.textResult);
                    }
                    if (!isNewForm) {
                        editText.setEnabled(false);
                    } else {
                        editText.addTextChangedListener(unsavedChangesWatcher);
                    }
                    homeLayout.addView(editText, textLp);
                    formToWidgetsMap.put(i, editText);
                    break;

                // Field type: text box
                case InputText:
                    // The input type follows field.type. Only NUMBER reads validationRules, and
                    // here only to build the range label shown under the box.
                    editText = new EditText(activity);
                    formGrayRectangleDrawable = ResourcesCompat.getDrawable(activity.getResources(),
                            R.drawable.form_gray_rectangle, null);
                    editText.setBackground(formGrayRectangleDrawable);

                    // These defaults apply when no range is given.
                    int minValue = 0, maxValue = Integer.MAX_VALUE;
                    boolean hasRange = false;

                    if (field.type == FormModel.Field.TextType.TEXT) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else if (field.type == FormModel.Field.TextType.EMAIL) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    } else if (field.type == FormModel.Field.TextType.PHONE) {
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    } else if (field.type == FormModel.Field.TextType.URL) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                    } else if (field.type == FormModel.Field.TextType.NUMBER) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

                            // Parse the JSON string
                            try {
                                JSONObject jsonObjectRules = new JSONObject(field.validationRules);
                                // hasRange is set before min and max are read. A range missing max
                                // throws after min is read, which leaves maxValue at
                                // Integer.MAX_VALUE and shows an infinity label. A range missing
                                // min throws first and keeps both defaults.
                                if (jsonObjectRules.optJSONObject("range") != null) {
                                    hasRange = true;
                                    // Extract minValue and maxValue
                                    minValue = jsonObjectRules.getJSONObject("range").getInt("min");
                                    maxValue = jsonObjectRules.getJSONObject("range").getInt("max");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    if (layoutExistingForm) {
                        editText.setText(field.textResult);
                    }
                    if (!isNewForm) {
                        editText.setEnabled(false);
                    } else {
                        editText.addTextChangedListener(unsavedChangesWatcher);
                    }
                    homeLayout.addView(editText, lparams);

                    if (hasRange) {
                        TextView rangeTextView = new TextView(activity);
                        // A max of Integer.MAX_VALUE is shown with the locale's infinity symbol
                        // instead of the number.
                        if (maxValue == Integer.MAX_VALUE) {
                            rangeTextView.setText("Range: " + minValue + " - " +
                                    DecimalFormatSymbols.getInstance().getInfinity());
                        } else {
                            rangeTextView.setText("Range: " + minValue + " - " + maxValue);
                        }
                        homeLayout.addView(rangeTextView, lparams);
                    }

                    formToWidgetsMap.put(i, editText);
                    break;

                // Field type: Radio
                case Radio:

                    RadioGroup radioGroup = new RadioGroup(activity);
                    radioGroup.setOrientation(RadioGroup.VERTICAL);
                    for (FormModel.Field.Selection selection : field.selections) {
                        RadioButton radioButton = new RadioButton(activity);
                        radioButton.setText(selection.title);
                        // Set the click listener
                        radioButton.setOnClickListener(v->setReportHasUnsavedChanges(true));
                        if (!isNewForm) {
                            radioButton.setEnabled(false);
                        }
                        radioGroup.addView(radioButton);
                    }
                    homeLayout.addView(radioGroup, lparams);
                    // Only the first selection whose value is true gets checked. Child j matches
                    // selection j because buttons were added in selection order.
                    if (layoutExistingForm) {
                        // if existing form, get the only true value
                        for ( int j =0 ; j<field.selections.size(); j ++) {
                            if (field.selections.get(j).value) {
                                ((RadioButton)(radioGroup.getChildAt(j))).setChecked(true);
                                break;
                            }
                        }
                    }

                    formToWidgetsMap.put(i, radioGroup);
                    formToTextViewsMap.put(i, fieldTitleTextView);
                    break;

                // Field type: Checkbox
                case Checkbox:
                    LinearLayout checkboxGroup = new LinearLayout(activity);
                    checkboxGroup.setOrientation(RadioGroup.VERTICAL);
                    // A multiple field gets one box per selection. Otherwise a single box labelled
                    // with the field title stands for selection 0, and save writes its state at
                    // index 0.
                    if (field.multiple) {

                        for (FormModel.Field.Selection selection : field.selections) {
                            CheckBox checkBox = new CheckBox(activity);
                            checkBox.setText(selection.title);
                            // Set the click listener
                            checkBox.setOnClickListener(v->setReportHasUnsavedChanges(true));

                            if (layoutExistingForm) {
                                // if existing form, restore the stored value
                                checkBox.setChecked(selection.value);
                            }
                            if (!isNewForm) {
                                checkBox.setEnabled(false);
                            }
                            checkboxGroup.addView(checkBox);
                        }
                    } else {
                        CheckBox checkBox = new CheckBox(activity);
                        // Set the click listener
                        checkBox.setOnClickListener(v->setReportHasUnsavedChanges(true));
                        checkBox.setText(field.title);
                        // With an empty selection list, the single box is restored unchecked.
                        if (layoutExistingForm) {
                            // if existing form, restore the stored value
                            checkBox.setChecked(!field.selections.isEmpty() && field.selections.get(0).value);
                        }
                        if (!isNewForm) {
                            checkBox.setEnabled(false);
                        }
                        checkboxGroup.addView(checkBox);
                    }
                    checkboxGroup.setTag(TAG_CHECKBOX_LAYOUT);
                    homeLayout.addView(checkboxGroup, lparams);
                    formToWidgetsMap.put(i, checkboxGroup);
                    formToTextViewsMap.put(i, fieldTitleTextView);
                    break;

                // Field type: Multiple
                case Multiple:

                    // Add multiple selections
                    ArrayList<NativeReportWidgets.MultiSelect> multiSelects = new ArrayList<>();

                    for (FormModel.Field.Selection selection : field.selections) {
                        NativeReportWidgets.MultiSelect multiSelect = new NativeReportWidgets.MultiSelect(
                                selection.title);

                        if (layoutExistingForm) {
                            multiSelect.setSelected(selection.value);
                        }
                        multiSelects.add(multiSelect);

                    }

                    RecyclerView recyclerView = new RecyclerView(activity);


                    // The adapter uses this colour to mark selected options.
                    int selectedBackgroundColour = activity.getResources().getColor(R.color.colorAccent);
                    NativeReportWidgets.MultiSelectAdapter multiSelectAdapter =
                            new NativeReportWidgets.MultiSelectAdapter(multiSelects,
                                    selectedBackgroundColour);

                    multiSelectAdapter.setListener(()->setReportHasUnsavedChanges(true));

                    recyclerView.setAdapter(multiSelectAdapter);

                    StaggeredGridLayoutManager staggeredGridLayoutManager =
                            new StaggeredGridLayoutManager(2,
                                    StaggeredGridLayoutManager.VERTICAL);

                    recyclerView.setLayoutManager(staggeredGridLayoutManager);
                    multiSelectAdapter.notifyDataSetChanged();
                    // The height fits two columns of 50 dp rows. Example: 5 options need ceil(2.5)
                    // = 3 rows, so 150 dp.
                    float pixels2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            (float) Math.ceil(multiSelects.size() / 2f) * 50,
                            activity.getResources().getDisplayMetrics());


                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) pixels2);
                    params.setMargins(0, 0, 0, (int) activity.getResources()
                            .getDimension(R.dimen.activity_vertical_margin));

                    homeLayout.addView(recyclerView, params);

                    formToWidgetsMap.put(i, recyclerView);
                    formToTextViewsMap.put(i, fieldTitleTextView);
                    break;

                // Field type: DialogList
                case SelectList:
                    // Init dialog button and fragment

                    final List<String> itemSelectList = new ArrayList<>();

                    for (FormModel.Field.Selection selection : field.selections) {
                        Timber.d("selection data: %s", selection.title);
                        itemSelectList.add(selection.title);
                    }
                    // One flag per option, used only for multiple fields. It stays all false for a
                    // new report.
                    final boolean[] itemsSelectList = new boolean[itemSelectList.size()];
                    // -1 means no option is preselected in a single-choice list.
                    int defaultChoice = -1;


                    NativeReportWidgets.SelectListDialogFragment selectListDialogFragment =
                            new NativeReportWidgets.SelectListDialogFragment();

                    // Set dialog listener
                    selectListDialogFragment.setListener(()->setReportHasUnsavedChanges(true));

                    if (layoutExistingForm) {
                        // Single choice restores the first selection whose value is true. Multiple
                        // choice copies every value.
                        if (!field.multiple) {
                            for (int j = 0; j < field.selections.size(); j++) {
                                if (field.selections.get(j).value) {
                                    defaultChoice = j;
                                    break;
                                }
                            }
                        } else {
                            for (int j = 0; j < field.selections.size(); j++) {
                                itemsSelectList[j] = field.selections.get(j).value;
                            }
                        }
                    }
                    // multiple values
                    if (field.multiple) {
                        selectListDialogFragment.setSelectionItems(
                                itemSelectList.toArray(
                                        new String[itemSelectList.size()]), itemsSelectList);
                        // single value
                    } else {
                        selectListDialogFragment.setSingleSelectionItems(
                                itemSelectList.toArray(
                                        new String[itemSelectList.size()]), defaultChoice
                        );
                    }

                    // The DialogButton and its fragment hold references to each other, so save can
                    // read the selection through the button stored in the map.
                    NativeReportWidgets.DialogButton selectListDialogButton =
                            new NativeReportWidgets.DialogButton(activity, field.multiple);
                    selectListDialogButton.setBackgroundColor(Color.WHITE);
                    selectListDialogButton.setText(activity.getString(R.string.forms_tap_to_select));


                    // Only single-choice buttons show the restored option's title. Multiple-choice
                    // buttons keep the tap-to-select text.
                    if (layoutExistingForm && !field.multiple) {
                        if (defaultChoice != -1) {
                            selectListDialogButton.setText(
                                    field.selections.get(defaultChoice).title);
                        }
                    }

                    selectListDialogButton.setOnClickListener(v->{
                        selectListDialogFragment.show(fm, "selectlist");
                    });



                    selectListDialogButton.setDialogReference(selectListDialogFragment);
                    selectListDialogFragment.setButton(selectListDialogButton);



                    homeLayout.addView(selectListDialogButton, lparams);
                    formToWidgetsMap.put(i, selectListDialogButton);
                    formToTextViewsMap.put(i, fieldTitleTextView);
                    break;

                // Field type: Datetime
                case DateTime:

                    // Date time button
                    NativeReportWidgets.DateTimeButton dateTimePickerButton = new NativeReportWidgets.DateTimeButton(activity);
                    dateTimePickerButton.setBackgroundColor(Color.WHITE);
                    dateTimePickerButton.setText(R.string.set_date);

                    if (!isNewForm) {
                        dateTimePickerButton.setEnabled(false);
                    }

                    // The time button is not stored in the maps. Save reaches the time through the
                    // fragments set on the date button.
                    Button dateTimePickerTimeButton = new Button(activity);
                    dateTimePickerTimeButton.setBackgroundColor(Color.WHITE);
                    dateTimePickerTimeButton.setText(R.string.set_time);

                    if (!isNewForm) {
                        dateTimePickerTimeButton.setEnabled(false);
                    }

                    // Init dialog fragments
                    NativeReportWidgets.DatePickerFragment datePickerFragment =
                            new NativeReportWidgets.DatePickerFragment();
                    // Set datebutton
                    datePickerFragment.setDateButton(dateTimePickerButton);
                    NativeReportWidgets.TimePickerFragment timePickerFragment =
                            new NativeReportWidgets.TimePickerFragment();

                    // Set timebutton
                    timePickerFragment.setTimeButton(dateTimePickerTimeButton);

                    // Opening either picker marks the report changed, even if the picker is then
                    // dismissed without a choice.
                    dateTimePickerButton.setOnClickListener(v->{
                        datePickerFragment.show(fm, "datePicker");
                        setReportHasUnsavedChanges(true);
                    });



                    dateTimePickerTimeButton.setOnClickListener(v->{
                        timePickerFragment.show(fm, "timePicker");
                        setReportHasUnsavedChanges(true);
                    });


                    // Set date/time pickers
                    dateTimePickerButton.setFragments(datePickerFragment, timePickerFragment);

                    if (layoutExistingForm) {
                        String dateTimeAnswer = field.textResult;
                        // Uses the same pattern that save writes, in the default locale. Text that
                        // does not parse, such as an empty answer, is logged, and this code then
                        // sets neither picker.
                        SimpleDateFormat sdf = new SimpleDateFormat(TIME_DATE_PATTERN);
                        try {
                            Date datetime = sdf.parse(dateTimeAnswer);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(datetime);

                            datePickerFragment.setDate(calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                            timePickerFragment.setTime(calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    homeLayout.addView(dateTimePickerButton, lparams);
                    homeLayout.addView(dateTimePickerTimeButton, lparams);
                    formToWidgetsMap.put(i, dateTimePickerButton);
                    formToTextViewsMap.put(i, fieldTitleTextView);

                    break;

                // Field type: Location
                case Location:
                    // Location button
                    Button locationButton = new Button(activity);
                    locationButton.setTag(TAG_LOCATION_BUTTON); // To differentiate location button with other button

                    locationButton.setBackgroundColor(Color.WHITE);


                    // This cast requires the drawable to be a BitmapDrawable. Its bitmap is scaled
                    // to 75 by 75 pixels, not dp, so its size on screen varies with density.
                    Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(),
                            R.drawable.location_selection, null);
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                    int width = 75;
                    int height = 75;

                    Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, width, height, true);

                    Drawable drawableResized = new BitmapDrawable(activity.getResources(), bitmapResized);
                    locationButton.setCompoundDrawablesWithIntrinsicBounds(drawableResized, null, null, null);

                    locationButton.setText(activity.getString(R.string.forms_record_location));

                    if (!isNewForm) {
                        locationButton.setEnabled(false);
                    }
                    // The delegate is asked for a listener on each click and is passed this
                    // button, whose label save later reads as the answer.
                    locationButton.setOnClickListener(v->{
                        reportEditorDelegate.locationFieldButtonListener(locationButton).onClick(v);
                        setReportHasUnsavedChanges(true);
                    });

                    if (layoutExistingForm) {
                        // An empty stored answer keeps the record-location placeholder, which save
                        // treats as no answer.
                        if (!field.textResult.isEmpty()) {
                            locationButton.setText(field.textResult);
                        }
                    }

                    homeLayout.addView(locationButton, lparams);
                    formToWidgetsMap.put(i, locationButton);
                    formToTextViewsMap.put(i, fieldTitleTextView);

                    break;

                // Field type: Observation
                case Observation:
                    // Create an inner LinearLayout
                    LinearLayout innerLinearLayout = new LinearLayout(activity);

                    // Set the orientation of the inner LinearLayout to vertical
                    innerLinearLayout.setOrientation(LinearLayout.VERTICAL);

                    // Observation button
                    Button observationButton = new Button(activity);
                    observationButton.setText(R.string.add_observations);
                    observationButton.setBackgroundColor(Color.WHITE);

                    if (!isNewForm) {
                        observationButton.setEnabled(false);
                    }
                    // The delegate also gets innerLinearLayout, whose child 1 is the list that
                    // save reads observations from.
                    observationButton.setOnClickListener(v->{
                        reportEditorDelegate.observationFieldButtonListener(observationButton, innerLinearLayout)
                                .onClick(v);
                        setReportHasUnsavedChanges(true);
                    });

                    // Removing an observation edits the adapter's own list, which save reads
                    // directly, then refreshes the view.
                    ReportObservationSetItemAdapter.RemoveObservationCallback callback
                            = (observation, adapter) -> {
                        adapter.getEntities().remove(observation);
                        adapter.refreshData();
                    };

                    // Observation list
                    RecyclerView observationRecyclerView = new RecyclerView(activity);


                    observationRecyclerView.setLayoutManager(new GridLayoutManager(activity,
                            idealColumnCount(activity)));


                    // This should load only existing items in the Report field.
                    if (layoutExistingForm) {
                        // The stored answer is normally the JSON array of observation signatures
                        // written by save.
                        String addedObservations = field.textResult;

                        List<Observation> observations = new ArrayList<>();


                        try {
                            JSONArray addedObservationsArray = new JSONArray(addedObservations);

                            for (int j = 0; j < addedObservationsArray.length(); j++) {
                                Observation observation =
                                        ObservationMultiTableFetcher.fetchObservationBySignature(
                                                addedObservationsArray.getString(j));

                                // Signatures with no matching observation are skipped. If none
                                // match, no adapter is set, and save then sees no observations.
                                if (observation != null) {
                                    observations.add(observation);
                                }
                            }
                            if (!observations.isEmpty()) {
                                ReportObservationSetItemAdapter adapter =
                                        new ReportObservationSetItemAdapter(activity, observations,
                                                callback);

                                observationRecyclerView.setAdapter(adapter);
                                adapter.refreshData();

                            }
                        } catch (JSONException e) {

                            // Not a JSON array: treat the stored answer as a single signature
                            if (!addedObservations.isEmpty()) {
                                Observation observation =
                                        ObservationMultiTableFetcher.fetchObservationBySignature(
                                                addedObservations);

                                if (observation != null) {
                                    observations.add(observation);
                                }
                                // Unlike the array case, an adapter is set here even when the
                                // lookup found nothing, so save sees an empty list rather than no
                                // adapter.
                                ReportObservationSetItemAdapter adapter =
                                        new ReportObservationSetItemAdapter(activity, observations,
                                                callback);

                                observationRecyclerView.setAdapter(adapter);
                                adapter.refreshData();
                            }
                        }
                    }



                    // Child order matters here, because save reads the RecyclerView as child 1.
                    innerLinearLayout.setTag(TAG_OBS_LAYOUT);
                    innerLinearLayout.addView(observationButton);
                    innerLinearLayout.addView(observationRecyclerView);
                    homeLayout.addView(innerLinearLayout, lparams);

                    formToWidgetsMap.put(i, innerLinearLayout);
                    formToTextViewsMap.put(i, fieldTitleTextView);
                    break;

                // Header fields only restyle their title and add no widget, so save never visits
                // them. The padding is raw pixels, while the bottom margin is converted from dp.
                case Header:
                    fieldTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            activity.getResources().getDimension(R.dimen.form_header_text_size));
                    fieldTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    fieldTitleTextView.setBackgroundColor(activity.getResources().getColor(R.color.mercury));
                    fieldTitleTextView.setPadding(0, 16, 0, 16);
                    setMargins(fieldTitleTextView, 0, 0, 0, dp2px(activity, 20));
                    break;
                // Closes the current page: pads it, adds it to the pager at index screenPage and
                // records its scroller. It then inflates a fresh page for the fields that follow.
                case Pagebreak:
                    homeLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    pagedAdapter.addView(pageViewGroup, screenPage);
                    View pageScroller = pageViewGroup.findViewById(R.id.reportPagedLayoutScroller);
                    pageScrollers.add((ScrollView) pageScroller);
                    pageViewGroup = (ViewGroup)
                            LayoutInflater.from(activity).inflate(R.layout.report_paged_layout, null);

                    homeLayout = pageViewGroup.findViewById(R.id.reportSinglePageLayout);
                    screenPage += 1;
                    break;

            }
        }
        // The page still open after the loop is always added, so there is one more page than there
        // are Pagebreak fields.
        pagedAdapter.addView(pageViewGroup, screenPage);
        View pageScroller = pageViewGroup.findViewById(R.id.reportPagedLayoutScroller);
        pageScrollers.add((ScrollView) pageScroller);
        pagedAdapter.notifyDataSetChanged();

        // This padding goes on the last page after it has been added. Earlier pages were padded at
        // their page breaks.
        homeLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        LayoutResult result = new LayoutResult();
        // pageCount equals the number of Pagebreak fields. Example: two breaks add pages 0, 1 and
        // 2 and return 2.
        result.pageCount = screenPage;
        return result;
    }

    private void setReportHasUnsavedChanges(boolean reportHasUnsavedChanges) {
        this.reportHasUnsavedChanges = reportHasUnsavedChanges;
    }

    /**
     * True once any listener has fired since the last save, or since this editor was created if
     * nothing has been saved yet.
     */
    public boolean reportHasUnsavedChanges() {
        return reportHasUnsavedChanges;
    }

    /**
     * Outcome of saveReportState: the record that was saved, plus whether required input was
     * missing (fieldsNeedInput) or text failed a format or range check (hasValidationErrors).
     */
    static class ReportSaveResult {
        ReportObservation formReportEntity;
        boolean isSaved;
        boolean fieldsNeedInput;
        boolean hasValidationErrors;
    }

    /**
     * Supplies the click behaviour for the location and observation buttons. Layout asks for a
     * listener on each click, runs it, and then marks the report changed.
     */
    public interface ReportEditorDelegate {
        View.OnClickListener locationFieldButtonListener(Button locationButton);
        View.OnClickListener observationFieldButtonListener(Button observationButton,
                                                            LinearLayout innerLinearLayout);
    }

    static class LayoutResult {
        int pageCount;
    }

}
