/*
 * Holds one form as a Room database row. The form definition JSON lives in metadata and the
 * answers JSON lives in answerData, while an in-memory list of Field objects, rebuilt from those
 * two strings, is what callers read and edit. setupFromNewJSONV2 copies id, name, description and
 * the question array from a server JSON object, then calls reinflateFieldsVersion2. That method
 * builds one Field per supported question and marks selections or text results from any stored
 * answers. setTextAnswer and setListAnswer change that list and bump an update counter;
 * getEncodedAnswerData writes the list back into answerData, skipping the work when the counter
 * has not moved since the last encode. save and remove hand the row to the DAO from the
 * AppDatabaseRoom singleton, so answers reach the database only after they are encoded into
 * answerData.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import galdeto.asign.client.util.Formatting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Entity
public class FormModel {
    /**
     * Boxed Long so a row not yet inserted has a null id; save() treats null or non-positive as
     * new and stores the generated row id here.
     */
    @PrimaryKey(autoGenerate = true)
    private Long Id;
    /**
     * Set from the "id" key in setupFromNewJSONV2; encodeAnswerDataVersion2 logs it when it skips
     * an encode.
     */
    private String formID;
    private String collaborativeId;
    private String userName;
    public String name;
    public String formDescription;
    /**
     * JSON array text of the question definitions, parsed into fields by reinflateFieldsVersion2.
     */
    public String metadata;
    /**
     * JSON text whose meta.answers object maps each question id to its answer record; read by
     * reinflateFieldsVersion2 and rewritten by encodeAnswerDataVersion2.
     */
    public String answerData;
    public String hash;
    public String serverURI;
    public boolean collaborative;
    public boolean submittedAnswers;
    public boolean updatedAtServer;

    /**
     * Copy of lastAnswerUpdateVer taken at the last encode; while it is 0 the encode is never
     * skipped.
     */
    @Ignore
    private int lastAnswerEncodeVer = 0;
    /**
     * Bumped by every call to setTextAnswer or setListAnswer, including calls whose index is
     * rejected.
     */
    @Ignore
    private int lastAnswerUpdateVer = 0;
    /**
     * Questions built from metadata; not a column, so it must be rebuilt with
     * reinflateFieldsVersion2 after a row is loaded.
     */
    @Ignore
    private ArrayList<Field> fields = new ArrayList<>();


    /**
     * Leaves every column null or false and the field list empty.
     */
    public FormModel() {
    }

    /**
     * Fills all stored columns but parses neither metadata nor answerData, so callers needing the
     * field list must call reinflateFieldsVersion2 afterwards.
     */
    public FormModel(Long Id,String formID, String collaborativeId, String userName, String name, String formDescription,
                     boolean collaborative, boolean submittedAnswers, boolean updatedAtServer, String metadata, String answerData,
                     String hash, String serverURI) {
        this.Id = Id;
        this.formID = formID;
        this.collaborativeId = collaborativeId;
        this.userName = userName;
        this.name = name;
        this.formDescription = formDescription;
        this.collaborative = collaborative;
        this.submittedAnswers = submittedAnswers;
        this.updatedAtServer = updatedAtServer;
        this.metadata = metadata;
        this.answerData = answerData;
        this.hash = hash;
        this.serverURI = serverURI;
    }

    @Override
    public String toString(){
        return "Form Model " + formID + " named " + name +", desc: " + formDescription;
    }

    /**
     * Returns the live list, not a copy, so edits through it change this model;
     * reinflateFieldsVersion2 replaces the list object, leaving any earlier reference pointing at
     * the old list.
     */
    public ArrayList<Field> getFields() {
        return fields;
    }

    /**
     * Same list object as getFields, typed as List.
     */
    public List<Field> fields() {
        return fields;
    }

    /**
     * A JSONException from parsing or setup is printed and swallowed, so on bad input the model
     * can be left partly updated (for example formID set but name not) and the caller gets no
     * error.
     */
    public void setupFromNewJSONV2(String json) {
        try {
            setupFromNewJSONV2(new JSONObject(json));
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * id, name and description are required and throw if missing. "meta" is tried first as a
     * string holding JSON array text; if reading or inflating it fails, it is tried again as an
     * actual JSON array, pretty-printed with indent 2, and inflated again.
     */
    public void setupFromNewJSONV2(JSONObject j) throws JSONException {

        formID = j.getString("id");
        name = j.getString("name");
        formDescription = j.getString("description");
        try {
            metadata = j.getString("meta");
            reinflateFieldsVersion2();
        }
        catch (JSONException e0) {
            // maybe metadata is not a string but json array formatted?
            try {
                metadata = j.getJSONArray("meta").toString(2);
                reinflateFieldsVersion2();
            } catch (JSONException e1) {
                e0.printStackTrace();
                e1.printStackTrace();
                // When both attempts fail, the rethrown error comes from the attempt that matches
                // the real type of "meta": the array attempt if it is a JSONArray, otherwise the
                // string attempt.
                throw (j.opt("meta") instanceof JSONArray) ? e1 : e0;
            }

        }

    }

    /**
     * Rebuilds fields from metadata, then applies answerData on top. It throws when metadata is
     * not a JSON array, when a question lacks "id", or when answerData lacks meta.answers; the
     * list is already replaced by then, so a failure leaves it partly built.
     */
    public void reinflateFieldsVersion2() throws JSONException {

        // Replacing the list before the null check means a null metadata gives an empty list, and
        // any stored answer keys are then all logged as unmatched.
        fields = new ArrayList<Field>();
        if (metadata != null) {
            JSONArray mArray = new JSONArray(metadata);

            // loop across individual questions at top-level
            for (int i =0; i < mArray.length(); i++) {

                // Default only; every recognised type below overwrites it.
                Field.Style fieldStyle = Field.Style.InputText;
                JSONObject mObj = mArray.getJSONObject(i);
                String id = mObj.getString("id");
                // A question with no "type" key is skipped silently; only a present but unknown
                // type is logged.
                String type = mObj.optString("type", null);

                String name = "";
                Field.TextType textType = null;
                boolean multipleChoice = false;
                // Cleared for the text-like types, which are added to the list without reading
                // "options".
                boolean doOptionProcessing = true;
                boolean skip = false;

                if (type == null) {
                    continue;
                }

                switch (type){
                    // textType stays null for textarea; only the single-line InputText types set
                    // it.
                    case "textarea":
                        fieldStyle = Field.Style.TextArea;
                        name = mObj.optString("name", "");
                        doOptionProcessing = false;
                        break;
                    case "number":
                        fieldStyle = Field.Style.InputText;
                        textType = Field.TextType.NUMBER;
                        name = mObj.optString("name","");
                        doOptionProcessing = false;
                        break;
                    case "text":
                        fieldStyle = Field.Style.InputText;
                        textType = Field.TextType.TEXT;
                        name = mObj.optString("name","");
                        doOptionProcessing = false;
                        break;
                    case "email":
                        fieldStyle = Field.Style.InputText;
                        textType = Field.TextType.EMAIL;
                        name = mObj.optString("name","");
                        doOptionProcessing = false;
                        break;
                    case "url":
                        fieldStyle = Field.Style.InputText;
                        textType = Field.TextType.URL;
                        name = mObj.optString("name","");
                        doOptionProcessing = false;
                        break;
                    case "tel":
                        fieldStyle = Field.Style.InputText;
                        textType = Field.TextType.PHONE;
                        name = mObj.optString("name","");
                        doOptionProcessing = false;
                        break;

                    // Choice types keep option processing on; only "checkboxes" sets
                    // multipleChoice, so a "checkbox" question with several options is still read
                    // and written as a single checkbox.
                    case "radio": // single select
                        fieldStyle = Field.Style.Radio;
                        name = mObj.optString("name","");
                        break;
                    case "select" : // pulldown list
                        fieldStyle = Field.Style.SelectList;
                        name = mObj.optString("name","");
                        break;
                    case "checkboxes": // checkbox list, several can be ticked
                        fieldStyle = Field.Style.Checkbox;
                        name = mObj.optString("name","");
                        multipleChoice = true;
                        break;
                    case "checkbox":
                        fieldStyle = Field.Style.Checkbox;
                        name = mObj.optString("name","");
                        break;
                    case "multiple": // multiple-choice (can multiple-select)
                        fieldStyle = Field.Style.Multiple;
                        name = mObj.optString("name","");
                        break;
                    // These styles also go through option processing, but without an "options"
                    // array they end with empty selection lists.
                    case "header":
                        fieldStyle = Field.Style.Header;
                        name = mObj.optString("name","");
                        break;
                    case "location":
                        fieldStyle = Field.Style.Location;
                        name = mObj.optString("name","");
                        break;
                    case "observation":
                        fieldStyle = Field.Style.Observation;
                        name = mObj.optString("name","");
                        break;
                    case "datetime":
                        fieldStyle = Field.Style.DateTime;
                        name = mObj.optString("name","");
                        break;
                    case "pagebreak":
                        fieldStyle = Field.Style.Pagebreak;
                        name = mObj.optString("name", "");
                        break;
                    default:
                        // unsupported question types are left out of the field list
                        skip = true;
                        Timber.e("Got a input type for form that's not recognised! " + type);
                        break;
                }

                if (skip){
                    continue;
                }


                // The constructor derives reference from the title, but it is overwritten with the
                // question id straight away, so reference and fieldId both hold the id; answers
                // are matched on reference and written under fieldId.
                Field f = new Field(name, fieldStyle);
                f.reference = id;
                f.type = textType;
                f.fieldId = id;

                // "required" accepts "true" or "1"; the two merging flags below accept only
                // "true", so "1" leaves them false.
                String reqStr = mObj.optString("required", "false");
                f.required = (reqStr.equals("true") || reqStr.equals("1"));

                String isRequiredBeforeMergingOneStr =mObj.optString("required_before_merging_one", "false");
                f.requiredBeforeMergingOne = isRequiredBeforeMergingOneStr.equals("true");

                String isRequiredBeforeMergingAllStr =mObj.optString("required_before_merging_all", "false");
                f.requiredBeforeMergingAll = isRequiredBeforeMergingAllStr.equals("true");

                if (multipleChoice){
                    f.multiple = true;
                }

                // Load validation rules (separate from required fields)
                // Kept as raw JSON text; it defaults to "{}" when absent.
                f.validationRules = mObj.optString("validation", "{}");


                // text-like questions have no selections
                if (!doOptionProcessing){
                    fields.add(f);
                    continue;
                }

                JSONArray options = mObj.optJSONArray("options"); // only choice questions have options
                // Each option adds one Selection and, at the same index, its value to
                // orderedSelectionKeys; later loops index one list with positions from the other,
                // so the two must stay parallel.
                if (options != null){
                    for (int j=0; j< options.length(); j++) { // all answer options to the choice question
                        JSONObject option = options.optJSONObject(j);
                        // A baseline option starts selected, but when answerData is present every
                        // selection is cleared again before the answers are applied.
                        String baselineStr = option.optString("baseline");
                        boolean baseline = baselineStr != null && baselineStr.equals("true");

                        String optName = option.optString("name");
                        String optValue = option.optString("value");

                        // The selection id is the option "value", while the Selection reference is
                        // derived from the option name; for example, the name "Yes please" gives
                        // the reference "yesplease".
                        String reference = "null";
                        if (optName != null) {
                            reference = convertToFormsReference(optName);
                        }
                        else{
                            optName = "No Title";
                        }

                        Field.Selection s = new Field.Selection(optName, reference, optValue, baseline);
                        f.orderedSelectionKeys.add(optValue);
                        f.selections.add(s);

                    }
                } else {
                    // A checkbox without options gets one implicit selection whose id is "1", so a
                    // ticked single checkbox is written and read back as "1".
                    if (f.style == Field.Style.Checkbox) {
                        Field.Selection s = new Field.Selection(f.title, f.reference, "1", false);
                        f.orderedSelectionKeys.add("1");
                        f.selections.add(s);
                    }
                }

                fields.add(f);

            } // end of question processing loop
        }


        // read in any answers
        if( answerData != null) {

            JSONObject answerJ = null;
            answerJ = new JSONObject(answerData);

            // Stored answers must contain meta.answers; a missing key throws here after the field
            // list has already been rebuilt.
            answerJ = answerJ.getJSONObject("meta").getJSONObject("answers");

            // Note: need to check for null answers - it seems only the answers where
            // user/inspector has actually done something even get written out...

            // Now store the value(s) from meta.answers into the corresponding field's text result or list selected options etc

            // default to all field initially not selected
            for (int i =0; i < fields.size(); i++) {

                // j runs over orderedSelectionKeys but indexes selections, relying on both lists
                // having the same length.
                for (int j =0; j < fields.get(i).orderedSelectionKeys.size(); j++) {
                    fields.get(i).selections.get(j).value = false;
                }
            }

            // process the answer data - each field becomes a key+json value
            Iterator<?> keys = answerJ.keys();
            // Answer keys are compared with field references, which hold question ids; a key that
            // matches no field is logged and ignored.
            while( keys.hasNext() ) {
                String key = (String) keys.next();

                // Find the field by reference key
                int fieldIndex =  -1;
                // Linear search; if two questions share an id, the first field gets the answer.
                for (int i =0; i < fields.size(); i++) {
                    if (fields.get(i).reference.equals(key) )
                    {
                        fieldIndex = i;
                        break;
                    }
                }

                if (fieldIndex > -1){
                    FormModel.Field f = fields.get(fieldIndex);

                    switch (f.style){

                        // "value" must be present; getString throws otherwise and aborts the whole
                        // reinflate.
                        case TextArea:
                        case DateTime:
                        case InputText:
                        {
                            // simple text entry
                            String r = answerJ.getJSONObject(key).getString("value");
                            if (r != null){
                                f.textResult = r;
                            }
                            break;
                        }
                        case Radio:
                        {
                            // Every selection whose id equals the answer is marked, not just the
                            // first.
                            for (int i =0; i < f.orderedSelectionKeys.size(); i++) { // processing individual answers
                                String selectedReference = answerJ.getJSONObject(key).getString("value");

                                if (selectedReference.equals(f.selections.get(i).selectionId)) {
                                    f.selections.get(i).value = true;
                                }
                            }

                            break;
                        }
                        case Checkbox: // check all Multiple values:

                            if (f.multiple) {
                                JSONObject optionsJ = null;

                                try {
                                    // Three answer shapes are tried in turn: an object of option
                                    // ids, a string holding such an object, or a plain string
                                    // taken as one option id. For example, "{\"a\":\"r\"}" fails
                                    // the first, parses on the second and marks the selection with
                                    // id "r".
                                    optionsJ = answerJ.getJSONObject(key).getJSONObject("value"); // only exists if filled
                                }
                                catch (Exception e){
                                    try {
                                        optionsJ = new JSONObject(answerJ.getJSONObject(key).getString("value"));
                                    }catch (Exception e1) {
                                        // fall back to treating the plain string value as the single selection
                                        try {
                                            String valueCheckboxes = answerJ.getJSONObject(key).getString("value");
                                            Map<String, Object> autoBox = new HashMap<String, Object>();
                                            autoBox.put("value", valueCheckboxes);
                                            optionsJ = new JSONObject(autoBox);
                                        } catch (Exception e2) {
                                            optionsJ = null;
                                        }
                                    }
                                }
                                // Leaving the switch here keeps all selections of this field
                                // cleared when the answer cannot be read.
                                if (optionsJ == null){
                                    break;
                                }

                                // populate the subfield values (a multiple checkbox can be left with no options)
                                Iterator<?> subfielKeys = optionsJ.keys();
                                // Only the values of the answer object are used and its keys are
                                // ignored; each value marks at most the first selection with that
                                // id.
                                while (subfielKeys.hasNext()) {
                                    String subfieldKey = (String) subfielKeys.next();
                                    String selectedReference = optionsJ.getString(subfieldKey);

                                    for (int iii =0; iii < f.orderedSelectionKeys.size(); iii++) { // processing individual answers
                                        if (selectedReference.equals(f.selections.get(iii).selectionId)) {
                                            f.selections.get(iii).value = true;
                                            break;
                                        }
                                    }
                                }

                            }
                            else {

                                // simple case - checkbox list
                                String selectedReference = answerJ.getJSONObject(key).getString("value");

                                for (int i =0; i < f.orderedSelectionKeys.size(); i++) { // processing individual answers
                                    if (selectedReference.equals(f.selections.get(i).selectionId)) {
                                        f.selections.get(i).value = true;
                                    }
                                }


                            }
                            break;
                        case SelectList:
                            {
                                // field is a single menu option
                                String selectedReference = answerJ.getJSONObject(key).getString("value");

                                for (int i =0; i < f.orderedSelectionKeys.size(); i++) { // processing individual answers
                                    if (selectedReference.equals(f.selections.get(i).selectionId)) {
                                        f.selections.get(i).value = true;
                                    }
                                }

                            }
                            break;
                        case Multiple:

                            JSONObject optionsJ = null;

                            try {
                                // The accepted answer shapes are the same three as for multiple
                                // checkboxes, plus the array of ids that encodeAnswerDataVersion2 writes.
                                JSONArray selectedIds = answerJ.getJSONObject(key).optJSONArray("value");
                                // An array such as ["r","b"] becomes {"0":"r","1":"b"}, so the
                                // same value loop below handles every shape.
                                if (selectedIds != null) {
                                    optionsJ = new JSONObject();
                                    for (int n = 0; n < selectedIds.length(); n++) {
                                        optionsJ.put(Integer.toString(n), selectedIds.getString(n));
                                    }
                                } else {
                                    optionsJ = answerJ.getJSONObject(key).getJSONObject("value");
                                }
                            }catch (Exception e){
                                try {
                                    optionsJ = new JSONObject(answerJ.getJSONObject(key).getString("value"));
                                }catch (Exception e2){
                                    try {
                                        String valueMultiples = answerJ.getJSONObject(key).getString("value");
                                        Map<String, Object> autoBox = new HashMap<String, Object>();
                                        autoBox.put("value", valueMultiples);
                                        optionsJ = new JSONObject(autoBox);
                                    }catch (Exception e3){
                                        optionsJ = null;
                                    }

                                }
                            }
                            if (optionsJ == null){
                                break;
                            }

                            Iterator<?> subfielKeys = optionsJ.keys();

                            while (subfielKeys.hasNext()) {
                                String subfieldKey = (String) subfielKeys.next();

                                String selectedReference = optionsJ.getString(subfieldKey);

                                for (int iii =0; iii < f.orderedSelectionKeys.size(); iii++) { // processing individual answers

                                    if (selectedReference.equals(f.selections.get(iii).selectionId)) {
                                        f.selections.get(iii).value = true;
                                        break;
                                    }
                                }

                            }


                            break;
                        case Location:
                            // read the location answer as a single "lat,lon" text result

                            try
                            {
                                // First layout, the one encodeAnswerDataVersion2 writes: an object
                                // with capitalised Geometry.Coordinates, longitude first. For
                                // example, ["-0.1","51.5"] becomes the text result "51.5,-0.1".
                                JSONArray coordJsonArray = answerJ.getJSONObject(key).getJSONObject("value").getJSONObject("Geometry").getJSONArray("Coordinates");

                                f.textResult = coordJsonArray.getString(1).trim() +"," +coordJsonArray.getString(0).trim(); // reverse the order of the answer
                            } catch (JSONException e) {
                                try
                                {
                                    // Second layout: the value is a string holding an object with
                                    // lower-case geometry.coordinates, read with the same swap.
                                    String valuedString = answerJ.getJSONObject(key).getString("value");
                                    JSONObject objValued = new JSONObject(valuedString);
                                    JSONArray coordJsonArray = objValued.getJSONObject("geometry").getJSONArray("coordinates");

                                    f.textResult = coordJsonArray.getString(1).trim() +"," +coordJsonArray.getString(0).trim(); // reverse the order of the answer
                                }
                                catch (JSONException e2){
                                    // answer is not in a known GeoJSON layout, leave the text result unchanged
                                }
                            }

                            break;

                        case Observation:
                            // the answer is kept as JSON array text
                            try {
                                // An array answer is kept as its JSON text. A plain string s
                                // becomes a one-element JSON array as text.
                                f.textResult = answerJ.getJSONObject(key).getJSONArray("value").toString() ;
                            } catch (JSONException e) {

                                try {
                                    // a plain string value is wrapped into a one-element array
                                    f.textResult = new JSONArray().put(answerJ.getJSONObject(key).getString("value")).toString();
                                } catch (JSONException e1){
                                    // no readable value
                                }
                            }
                            break;

                        default:
                            break;
                    }


                }
                else{
                    Timber.e("Error - couldn't find answer reference " + key +" in question fields");
                }

            }

        }

    }

    /*
     Turn a title into a reference: spaces and hyphens become underscores, other punctuation is removed,
     a leading digit gets the prefix "opt", and the result is lower-cased.
     */
    private static String convertToFormsReference(String title) {
        // Traced on "1st-choice now": the space becomes "_", the regex then strips "_" because it
        // is outside the kept set, leaving "1st-choicenow"; the hyphen becomes "_" and the leading
        // digit adds "opt", giving "opt1st_choicenow". Whitespace other than a plain space
        // survives the regex, and non-ASCII letters are removed.
        String copy = title.replace(' ', '_'); // swap spaces with underscores
        copy = copy.replaceAll("[^-a-zA-Z0-9\\s]", ""); // remove punctuation and other such character
        copy = copy.replace("-", "_"); // swap hyphens with underscores

        if (copy.matches("^\\d.*")) { // starts with a digit
            copy = "opt" + copy;
        }

        copy = copy.toLowerCase();// convert all to lower-case

        return copy;
    }

    /**
     * Stores the text and the caller's timestamp on the field at index; encodeAnswerDataVersion2
     * formats that timestamp as the answer time. DateTime, Location and Observation answers also
     * live in textResult, so setting them here logs the warning even though the encoder reads that
     * text.
     */
    public void setTextAnswer(String s, int index, long timestamp)
    {
        if (index >= 0 && index < fields.size()) {

            fields.get(index).textResult = s;
            fields.get(index).timeStamp = timestamp;
            if (!fields.get(index).isTextStyle()){
                Timber.w("Warning - set text answer for non-text style field. Did you want to do that??");
            }
        }
        else {
            Timber.e("Couldn't set text answer " + s +" for field index " +index + ", index out of bounds");
        }

        // Bumped even when the index was rejected, so the next encode runs regardless.
        lastAnswerUpdateVer ++;
    }

    /**
     * index picks the field and radioIndex the option within it. Radio fields and single
     * SelectLists keep at most one option on; Checkbox, Multiple and multiple SelectList fields
     * change just the one option.
     */
    public void setListAnswer(boolean enabled, int index, int radioIndex, long timestamp)
    {
        if (index >= 0 && index < fields.size()) {
            if (radioIndex >= 0 && radioIndex < fields.get(index).orderedSelectionKeys.size()) {

                String oldSelectedReference = fields.get(index).orderedSelectionKeys.get(radioIndex);

                // radio - only one can ever be selected
                if (fields.get(index).style == Field.Style.Radio ||
                        (fields.get(index).style == Field.Style.SelectList && !fields.get(index).multiple)){ // only a single selection

                    fields.get(index).selections.get(radioIndex).value = enabled;
                    fields.get(index).timeStamp = timestamp; // record the latest time change happened
                    // Example with keys [a,b,c] and radioIndex 1 enabled: b becomes true, and a
                    // and c become false. Disabling an option leaves the others untouched, so a
                    // radio can end with nothing selected.
                    if (enabled) { // if a row was changed to selected - the other rows are deselected
                        for (int i = 0; i < fields.get(index).orderedSelectionKeys.size(); i++) {

                            // Comparing keys rather than indexes means any other option sharing
                            // the chosen key keeps its current state.
                            if (!fields.get(index).orderedSelectionKeys.get(i).equals(oldSelectedReference)) {
                                fields.get(index).selections.get(i).value = false;
                            }

                        }
                    }
                }
                // checkboxes + multiple choice = can be multiple selections at once
                else {
                    fields.get(index).selections.get(radioIndex).value = enabled;
                    fields.get(index).timeStamp = timestamp;
                }

            } else {
                Timber.e("Couldn't set list answer for field " + fields.get(index).title +", radio index " + radioIndex +", radio index out of bounds");
            }
        }
        else {
            Timber.e("Couldn't set list answer for field index " +index + ", index out of bounds");
        }


        // Bumped on every call, including ones with rejected indexes.
        lastAnswerUpdateVer ++;
    }


    /**
     * Encodes only if answers changed since the last encode, then returns answerData; if the
     * encode throws, the previous answerData is returned unchanged.
     */
    public String getEncodedAnswerData() {
        encodeAnswerDataVersion2();
        return answerData; // saved to parent object

    }

    /**
     * Builds
     * {"meta":{"answers":{fieldId:{"value":...,"comment":"","timestamp":...}}},"instant":...,"id":...},
     * the same meta.answers layout that reinflateFieldsVersion2 reads back.
     */
    private void encodeAnswerDataVersion2() {

        // The skip needs a non-zero recorded version, so while no answer has ever been set both
        // counters are 0 and every call encodes again.
        if (lastAnswerEncodeVer != 0 && lastAnswerEncodeVer == lastAnswerUpdateVer){
            Timber.i("Skipping encodeAnswerData since no new answers registered since last encode on form %s", formID);
            return;
        }
        try {
            // The version is recorded before the JSON is built; an encode that throws resets it
            // so that the next call encodes again.
            lastAnswerEncodeVer = lastAnswerUpdateVer;

            JSONObject answers = new JSONObject(); // one big dictionary to contain all the answer fields


            for (int i =0; i < fields.size(); i++) { // each question is a new-style forms "answer record"
                JSONObject answer = new JSONObject();
                boolean skip = false;

                if (!fields.get(i).isTextStyle()){
                    // Only the multiple-checkbox branch below uses this object.
                    JSONObject multipleChoiceArray = new JSONObject(); // multiple choice and checkboxes are stored differently

                    switch (fields.get(i).style) {
                        case DateTime:
                            answer.put("value", fields.get(i).textResult);
                            break;
                        case Radio: // only one selection set in this field
                        {
                            // Radio writes the id of the first selected option, or "" when none is
                            // selected.
                            String selectedReference = "";
                            for (Field.Selection s : fields.get(i).selections) { // find selected and use the value of that
                                if (s.value) {
                                    selectedReference = s.selectionId;
                                    break;
                                }

                            }
                            answer.put("value", selectedReference);
                            break;
                        }
                        case SelectList:
                        {

                            // A multiple SelectList writes an array of selected ids; a single one
                            // writes the first selected id, or "".
                            if (fields.get(i).multiple){
                            // Build JSON array of the selected option ids
                            JSONArray multipleChoiceSelectionsList = new JSONArray();

                            for (Field.Selection s : fields.get(i).selections) {
                                if (s.value) {
                                    multipleChoiceSelectionsList.put(s.selectionId);
                                }
                            }
                            answer.put("value", multipleChoiceSelectionsList);
                            }
                            else {
                                String selectedReference = "";
                                for (Field.Selection s : fields.get(i).selections) { // find selected and use the value of that
                                    if (s.value) {
                                        selectedReference = s.selectionId;
                                        break;
                                    }
                                }
                                answer.put("value", selectedReference);
                            }

                            break;
                        }
                        case Multiple:
                        {
                            // Build JSON array of the selected option ids
                            JSONArray multipleChoiceSelectionsList = new JSONArray();

                            for (Field.Selection s : fields.get(i).selections) {
                                if (s.value){
                                    multipleChoiceSelectionsList.put(s.selectionId);
                                }
                            }
                            answer.put("value", multipleChoiceSelectionsList);
                            break;
                        }
                        case Checkbox:
                        {
                            // Multiple checkboxes write an object keyed by each selected option's
                            // reference, holding its id, e.g. {"yesplease":"y"}; reading back uses
                            // only the values. The put sits inside the loop, so a field with no
                            // selections gets no "value" key at all.
                            if (fields.get(i).multiple){
                                // this is a checkbox question with potentially multiple selections
                                JSONObject options = multipleChoiceArray;

                                for (Field.Selection s : fields.get(i).selections) {

                                    if (s.value) {
                                        options.put(s.reference,s.selectionId);
                                    }
                                    answer.put("value", options);
                                }
                            }
                            else {

                                // handle the common case of a single checkbox
                                if (!fields.get(i).selections.isEmpty() && fields.get(i).selections.get(0).value){
                                    answer.put("value", fields.get(i).selections.get(0).selectionId);
                                }
                                else {
                                    answer.put("value", ""); // answer was left blank
                                }
                            }
                            break;
                        }
                        case Location:
                        {
                            // the text result holds "lat,lon"; it is written out as a GeoJSON-like feature
                            String shittyLocationString = fields.get(i).textResult.trim();
                            String[] coords;

                            // "51.5,-0.1" splits into ["51.5","-0.1"] and is written as
                            // Coordinates ["-0.1","51.5"], longitude first, which is the first
                            // layout reinflate reads. Text without a comma, such as "", leaves the
                            // value as an empty object.
                            coords = shittyLocationString.split(",");

                            JSONObject options = new JSONObject();
                            JSONObject geometry = new JSONObject();
                            JSONObject properties = new JSONObject(); // 'properties' containing the time
                            // The raw timestamp number as text, not the UTC date string used for
                            // the answer's own timestamp.
                            properties.put("time", "" + fields.get(i).timeStamp);

                            geometry.put("type","Point");
                            if (coords.length > 1) {
                                String[] coordArr = new String[]{coords[1], coords[0]}; // swap order for the coordinates array
                                geometry.put("Coordinates", new JSONArray(coordArr));
                                options.put("type","Feature");
                                options.put("Geometry",geometry);
                                options.put("Properties", properties);
                            }

                            // This questionnaire type stores locations as json with the non-standard Coordinates key.
                            answer.put("value", options);
                            break;
                        }
                        case Observation:
                        {
                            // the text result is JSON array text
                            String result = fields.get(i).textResult;
                            // Null or empty text writes no value key. Two or more entries are
                            // written as an array and exactly one as a bare string, which
                            // reinflate wraps back into a one-element array.
                            if (result != null) {
                                if (!result.isEmpty()) {
                                    JSONArray vals = new JSONArray(result);
                                    if (vals.length() > 1) {
                                        answer.put("value", vals);
                                    } else if (vals.length() == 1) {
                                        answer.put("value", vals.getString(0));
                                    } else { // let you submit null answers
                                        answer.put("value", null);
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            // Header and Pagebreak fields land here and produce no answer record;
                            // InputText and TextArea never reach this switch.
                            skip = true; //ignore elements like section breaks and field titles
                            Timber.d("ignoring type " + fields.get(i).style.toString());
                            break;

                    }
                }
                else {
                    // simply add text string as value property
                    answer.put("value", fields.get(i).textResult);
                }

                if (skip){
                    continue;
                }

                // handle line comment (unused)
                answer.put("comment", "");

                // handle time stamp
                if (fields.get(i).timeStamp == 0) {
                    // no answer time recorded
                    answer.put("timestamp", "");
                }
                else {
                    // Timestamps are only set by the setters and are not read back from
                    // answerData, so an answer that was loaded but not edited again is written
                    // with an empty timestamp.
                    answer.put("timestamp", Formatting.formatDate(fields.get(i).timeStamp, TimeZone.getTimeZone("UTC")));
                }

                // fieldId equals reference, so these keys are exactly the ones reinflate matches
                // on.
                answers.put(fields.get(i).fieldId, answer);
            }

                // finally process the other answer record fields:
                JSONObject meta = new JSONObject();

                meta.put("answers", answers);

                JSONObject answerDataJSON = new JSONObject();


                answerDataJSON.put("meta", meta);
                // Fixed text; reinflateFieldsVersion2 never reads "instant" or "id".
                answerDataJSON.put("instant", "TODO"); // placeholder value
                answerDataJSON.put("id", "TODO");// placeholder value

                // Only reached when the whole build succeeded, so a failure leaves the previous
                // answerData in place.
                answerData = answerDataJSON.toString(); // save to the answerData property on the FormModel

        } catch (JSONException e) {
            // Resetting to 0 disables the skip, so the next call encodes again.
            lastAnswerEncodeVer = 0;
            Timber.e("encodeAnswerData: JSONSerialization of answer data threw an error:");
            e.printStackTrace();
        }


    }


    /**
     * Deletes this row through the singleton's DAO; the in-memory object, including its id, is
     * left as it is.
     */
    public void remove(){
        AppDatabaseRoom db = AppDatabaseRoom.getInstance();
        db.formModelDao().removeFormModel(this);
    }

    // returns id
    public Long save(){
        AppDatabaseRoom db = AppDatabaseRoom.getInstance();
        // Inserts when the id is null or not positive and keeps the new row id, otherwise updates
        // the existing row. Only the columns are written, so field edits must be encoded into
        // answerData first.
        if (getId() != null && getId() > 0){
            db.formModelDao().updateFormModel(this);
        }
        else{
            Long rowId = db.formModelDao().saveFormModel(this);
            setId(rowId);
        }
        return getId();
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getFormID() {
        return formID;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormDescription() {
        return formDescription;
    }

    public void setFormDescription(String formDescription) {
        this.formDescription = formDescription;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean getCollaborative() {
        return collaborative;
    }

    public void setCollaborative(boolean collaborative) {
        this.collaborative = collaborative;
    }

    public String getCollaborativeId() {
        return collaborativeId;
    }

    public void setCollaborativeId(String collaborativeId) {
        this.collaborativeId = collaborativeId;
    }

    public boolean getSubmittedAnswers() {
        return submittedAnswers;
    }

    public void setSubmittedAnswers(boolean submittedAnswers) {
        this.submittedAnswers = submittedAnswers;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean getUpdatedAtServer() {
        return updatedAtServer;
    }

    public void setUpdatedAtServer(boolean updatedAtServer) {
        this.updatedAtServer = updatedAtServer;
    }

    public String getServerURI() {
        return serverURI;
    }

    public void setServerURI(String serverURI) {
        this.serverURI = serverURI;
    }

    //*******************************************************************************************
    // Field

    public static class Field {

        /**
         * Decides how a question's answer is read from and written to answerData; only InputText
         * and TextArea count as text styles in isTextStyle.
         */
        public enum Style {
            InputText,
            TextArea,
            Checkbox, // simple 1-or-0 answer, normally rendered with label
            Multiple, // multiple can be selected
            Radio,    // only one can be selected
            DateTime,
            SelectList,
            Location,
            Header,    // Section header
            Observation,
            Pagebreak

        }

        /**
         * Set for InputText fields from the number, text, email, url and tel types; null for every
         * other field.
         */
        public enum TextType {
            TEXT,
            PHONE,
            EMAIL,
            URL,
            NUMBER
        }

        /**
         * The question "name" from the definition; it can be "".
         */
        public String title;
        /**
         * Holds the question id after reinflate; answer keys are matched against it.
         */
        public String reference;
        public String fieldId; // question id from the form definition
        public Style style;
        public TextType type;
        public boolean required = false;
        public boolean requiredBeforeMergingAll = false;
        public boolean requiredBeforeMergingOne = false;
        public String validationRules; // e.g. "{\"decimal_places\": 1}"
        /**
         * Set by reinflate only for "checkboxes" questions; it switches Checkbox, and SelectList
         * in the setter and encoder, to their several-answer forms.
         */
        public boolean multiple = false;
        /**
         * Plain text for text styles and DateTime, "lat,lon" for Location, and JSON array text for
         * Observation.
         */
        public String textResult = "";
        public ArrayList<Selection> selections = new ArrayList<>(); //option/menu items
        public ArrayList<String> orderedSelectionKeys = new ArrayList<>(); // selection ids, in the same order as selections


        // Temp var for delta updates with timestamps
        public long timeStamp;

            /**
             * reference is derived from the title here; reinflateFieldsVersion2 overwrites it with
             * the question id.
             */
            Field (String t, Style s){
            super();
            title = t;
            reference = convertToFormsReference(t);
            style = s;
        }

        /**
         * Uses the parallel key list to find the selection with id k; the first match is returned,
         * or null when k is absent.
         */
        public Field.Selection getSelectionForKey(String k) {

            int index = orderedSelectionKeys.indexOf(k);
            if (index >=0){
                return selections.get(index);
            }
            else{
                return null;
            }
        }

        /**
         * DateTime, Location and Observation also keep their answer in textResult, but they are
         * not counted here and the encoder handles them in its own cases.
         */
        public boolean isTextStyle() {
            return style == Field.Style.InputText || style == Field.Style.TextArea;
        }

        /**
         * Equality uses title, reference and style only; selections, answers and fieldId are
         * ignored, and hashCode hashes the same three so equal fields hash alike.
         */
        @Override
        public boolean equals(Object o) {

            // If the object is compared with itself then return true
            if (this == o) {
                return true;
            }

            // null or a different class is never equal
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Field field = (Field) o;

            // Compare the data members and return accordingly
            return Objects.equals(title, field.title) && Objects.equals(reference, field.reference) && style == field.style;

        }

        @Override
        public int hashCode() {
            return Objects.hash(title,reference,style);
        }

        /**
         * One option of a choice question: title from the option name, reference derived from that
         * name, selectionId from the option value.
         */
        public static class Selection {

            Selection(String t, String r, String selectionId, boolean v) {
                super();
                title = t;
                reference = r;
                value = v;
                this.selectionId = selectionId;
            }

            public String title;
            public String reference;
            /**
             * True when the option is selected; it starts as the option's baseline flag.
             */
            public boolean value;
            public String selectionId;
        }

    }

}
