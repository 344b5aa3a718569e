/*
 * Turns a form definition, held as JSON array text in metadata, into an ordered list of Field
 * objects. It then lays the stored answers from the answerData JSON over those fields, lets the UI
 * change answers by field and option index, and writes the answers back into answerData as JSON.
 * Setup or reinflateFieldsVersion2 must run before either answer setter, because the list starts
 * empty and both setters index into it. The setters advance an update counter, and the encoder
 * compares that counter with its own to decide whether answerData needs rebuilding. Static helpers
 * load stored records through the ORM session's query builder.
 */
package galdeto.asign.client.database.ormdata;

import galdeto.asign.client.util.Formatting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * metadata and answerData are the source strings. fields is a working view built from them and is
 * not written back until the answers are encoded.
 */
public class FormModel_LEGACY extends ORMModel {

	private Long Id;

	private String formID;
	private String collaborativeId;
	private String userName;

	public String name;

	public String formDescription;
	public String metadata;
	public String answerData;
	public String hash;
	public String serverURI;

	public boolean collaborative;
	public boolean submittedAnswers;
	public boolean updatedAtServer;

	/**
	 * reinflateFieldsVersion2 assigns a new list on each call, so a list obtained earlier from
	 * getFields or fields() stops reflecting the model after a rebuild.
	 */
	private ArrayList<Field> fields = new ArrayList<Field>();

	public FormModel_LEGACY() {
	}

	/**
	 * Copies the given values only; fields stays empty until reinflateFieldsVersion2 parses
	 * metadata and answerData.
	 */
	public FormModel_LEGACY(
			Long Id, String formID, String cId, String userName, String name, String formDescription,
			boolean collaborative, boolean submittedAnswers, boolean updatedAtServer,
			String metadata, String answerData, String hash, String serverURI)
	{
		this.Id = Id;
		this.formID = formID;
		this.collaborativeId = cId;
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

	/**
	 * Both accessors return the live list itself, so edits made through either one change the
	 * model directly.
	 */
	public ArrayList<Field> getFields() { return fields; }
	public List<Field> fields() { return fields; }

	/**
	 * Both counters start at 0. Each setter call increments lastAnswerUpdateVer, even when its
	 * index is out of range, and encoding copies that value into lastAnswerEncodeVer. Example: two
	 * setTextAnswer calls make the update counter 2, and the next encode records 2. Another
	 * getEncodedAnswerData with no setter call in between then returns the cached answerData.
	 * While both counters stay 0 the encoder runs every time.
	 */
	private int lastAnswerEncodeVer = 0;
	private int lastAnswerUpdateVer = 0;

    /** SETUP FROM JSON
     ===================**/

	public void setupFromNewJSONV2(String inputString) {
		// Parse errors in the input, and any JSONException the object overload lets escape, are
		// only printed; the model keeps whatever state it had reached.
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(inputString);
			this.setupFromNewJSONV2(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setupFromNewJSONV2(JSONObject jsonObj) throws JSONException {
		// id, name and description are required. A missing key throws to the caller before meta is
		// read, and any assignments made earlier in this block have already taken effect.
		this.formID = jsonObj.getString("id");
		this.name = jsonObj.getString("name");
		this.formDescription = jsonObj.getString("description");
		// Any JSONException from reading meta as a string, or from the inflation that follows,
		// sends control to the array fallback. That includes failures while applying answerData,
		// so inflation can run twice.
		try {
			this.metadata = jsonObj.getString("meta");
			reinflateFieldsVersion2();
		} catch (JSONException e) {
			// meta may also arrive as a JSON array - flatten it into a String
			try {
				JSONArray metaJSONArray = jsonObj.getJSONArray("meta");
				// Indented text is fine here because reinflateFieldsVersion2 parses metadata again
				// with new JSONArray, which ignores whitespace.
				this.metadata = metaJSONArray.toString(2);
				reinflateFieldsVersion2();
			} catch (JSONException e2) {
				// When both attempts fail, both traces are printed and nothing is rethrown, so
				// fields holds whatever the last attempt added before failing.
				e.printStackTrace();
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds fields in two passes. First it creates one Field per recognised element of the
	 * metadata array, in array order. Then it matches the answers under meta.answers in answerData
	 * to fields by reference and copies them into textResult or the selection flags. A
	 * JSONException from a required key propagates and stops the rebuild partway.
	 */
	public void reinflateFieldsVersion2() throws JSONException {
		// Answers set through the setters live only in the old Field objects, so anything not yet
		// encoded into answerData is dropped by this reassignment.
		fields = new ArrayList<Field>();

		// With no metadata the list stays empty, but answerData is still read below and each of
		// its keys is logged as unmatched.
		if(this.metadata != null) {
			JSONArray metaJSONArray = new JSONArray(metadata);

            Field.Style fieldStyle;
            String type;
			for (int i = 0; i < metaJSONArray.length(); i++) {
				JSONObject jsonField = metaJSONArray.getJSONObject(i);
                // These defaults are reset on every element so settings from the previous element
                // never carry over.
                fieldStyle = Field.Style.InputText;
				boolean fieldSkip = false;
				String fieldTitle = "";
				Field.TextType fieldInputType = null;
                boolean multiple = false;
                // Options are read for every recognised type except text, textarea, number, email,
                // tel and url, which set this to false. A header or location element carrying an
                // options array therefore gets selections too.
                boolean includeOptions = true;

				// reference
				String fieldReference = jsonField.getString("id");

                // The getString call on id above throws when an element has no id, which aborts
                // the whole rebuild. An element with no type is skipped silently, while an unknown
                // non-null type is skipped with a log in the default branch.
                type = jsonField.optString("type", null);
				if (type != null) {
                    // Several server types share one Style. text, number, email, tel and url all
                    // become InputText and differ only by TextType. checkboxes becomes Checkbox
                    // with multiple set, while checkbox stays a single checkbox.
                    switch (type) {
						case "header":
                            fieldStyle = FormModel_LEGACY.Field.Style.Header;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            break;
                        case "location":
                            fieldStyle = FormModel_LEGACY.Field.Style.Location;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            break;
                        case "text":
                            fieldStyle = FormModel_LEGACY.Field.Style.InputText;
                            fieldTitle = jsonField.optString("name", "");
                            fieldInputType = FormModel_LEGACY.Field.TextType.TEXT;
                            fieldSkip = false;
                            includeOptions = false;
                            break;
                        case "textarea":
                            fieldStyle = FormModel_LEGACY.Field.Style.TextArea;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            includeOptions = false;
                            break;
                        case "datetime":
                            fieldStyle = FormModel_LEGACY.Field.Style.DateTime;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            break;
                        case "number":
                            fieldStyle = FormModel_LEGACY.Field.Style.InputText;
                            fieldTitle = jsonField.optString("name", "");
                            fieldInputType = FormModel_LEGACY.Field.TextType.NUMBER;
                            fieldSkip = false;
                            includeOptions = false;
                            break;
                        case "multiple":
                            fieldStyle = FormModel_LEGACY.Field.Style.Multiple;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            break;
                        case "checkbox":
                            fieldStyle = FormModel_LEGACY.Field.Style.Checkbox;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            break;
                        case "radio":
                            fieldStyle = FormModel_LEGACY.Field.Style.Radio;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            break;
                        case "checkboxes":
                            fieldStyle = Field.Style.Checkbox;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            multiple = true;
                            break;
                        case "select":
                            fieldStyle = FormModel_LEGACY.Field.Style.SelectList;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            break;
                        case "email":
                            fieldStyle = FormModel_LEGACY.Field.Style.InputText;
                            fieldTitle = jsonField.optString("name", "");
                            fieldInputType = FormModel_LEGACY.Field.TextType.EMAIL;
                            fieldSkip = false;
                            includeOptions = false;
                            break;
                        case "tel":
                            fieldStyle = FormModel_LEGACY.Field.Style.InputText;
                            fieldTitle = jsonField.optString("name", "");
                            fieldInputType = FormModel_LEGACY.Field.TextType.PHONE;
                            fieldSkip = false;
                            includeOptions = false;
                            break;
                        case "url":
                            fieldStyle = FormModel_LEGACY.Field.Style.InputText;
                            fieldTitle = jsonField.optString("name", "");
                            fieldInputType = FormModel_LEGACY.Field.TextType.URL;
                            fieldSkip = false;
                            includeOptions = false;
                            break;
                        case "observation":
                            fieldStyle = FormModel_LEGACY.Field.Style.Observation;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            break;
                        case "pagebreak":
                            fieldStyle = Field.Style.Pagebreak;
                            fieldTitle = jsonField.optString("name", "");
                            fieldSkip = false;
                            break;
                        default:
                            fieldSkip = true;
                            Timber.e("Got a input type for form that's not recognised! " + type);
                            break;
					}

					if (!fieldSkip) {
						// The constructor derives reference from the title, but the next line
						// replaces it with the element id. reference and fieldId both end up
						// holding the id: reference is used to match stored answers, and fieldId
						// is the key when encoding.
						Field currentField = new FormModel_LEGACY.Field(fieldTitle, fieldStyle);
						currentField.reference = fieldReference;
						currentField.type = fieldInputType;

						currentField.fieldId = fieldReference;

						// required accepts the text true or 1, so a JSON boolean true or the
						// number 1 both count once optString turns them into text. The two merging
						// flags accept only true.
						String reqJSONString = jsonField.optString("required", "false");
						currentField.required = (reqJSONString.equals("true") || reqJSONString.equals("1"));

						String reqJSONString2 = jsonField.optString("required_before_merging_one", "false");
						currentField.reqiredBeforeMergingOne = (reqJSONString2.equals("true"));

						String reqJSONString3 = jsonField.optString("required_before_merging_all", "false");
						currentField.requiredBeforeMergingAll = (reqJSONString3.equals("true"));

                        currentField.multiple = multiple;

                        // Kept as raw JSON text; when the key is missing it defaults to the empty
                        // object text {}.
                        currentField.validationRules = jsonField.optString("validation", "{}");

                        // If options for a multiple choice question type
                        if(includeOptions) {
                            // optJSONArray gives null both when options is missing and when it is
                            // not an array.
                            JSONArray choicesArray = jsonField.optJSONArray("options");

                            if(choicesArray == null) {
                                // a checkbox without options uses itself as its single selection
                                if(currentField.style == FormModel_LEGACY.Field.Style.Checkbox) {
                                    // The created option takes the field title as its label, the
                                    // field id as its reference and the key 1. A stored answer of
                                    // 1 therefore checks it, and encoding writes 1 back.
                                    FormModel_LEGACY.Field.Selection newCheckboxSelection = new FormModel_LEGACY.Field.Selection(currentField.title, currentField.reference, "1", false);
                                    currentField.orderedSelectionKeys.add("1");
                                    currentField.selections.add(newCheckboxSelection);
                                }
                            }else {
                                for (int j = 0; j < choicesArray.length(); j++) {
                                    JSONObject choiceObj = choicesArray.optJSONObject(j);

                                    // optString yields empty text for a missing key, so only a
                                    // value whose text is true marks an option as a baseline
                                    // default.
                                    String baselineAnswerString = choiceObj.optString("baseline");
                                    boolean radioIsBaseline = baselineAnswerString != null && baselineAnswerString.equals("true");

                                    String optionLabel = choiceObj.optString("name");
                                    String optionKey = choiceObj.optString("value");


                                    if (optionLabel != null) {
                                        // The option reference is derived from its label through
                                        // convertToFormsReference. fieldReference is reused here
                                        // because the field's own reference was already stored.
                                        fieldReference = FormModel_LEGACY.convertToFormsReference(optionLabel);
                                    } else {
                                        optionLabel = "No Title";
                                        fieldReference = "null";
                                    }
                                    Field.Selection currentRadio = new FormModel_LEGACY.Field.Selection(optionLabel, fieldReference, optionKey, radioIsBaseline);

                                    // Keys and selections are appended in pairs, so index i in one
                                    // list belongs with index i in the other. The answer loops and
                                    // getSelectionForKey rely on this pairing.
                                    currentField.orderedSelectionKeys.add(optionKey);
                                    currentField.selections.add(currentRadio);
                                }
                            }
                        }

						fields.add(currentField);
					}
                }
            }
		}
		// answers
        if(answerData != null) {
            // answerData must hold an object at meta.answers. Otherwise getJSONObject throws, and
            // the rebuild stops with fields built but no answers applied.
            JSONObject answerJSON = new JSONObject(answerData);
            JSONObject userAnswers = answerJSON.getJSONObject("meta").getJSONObject("answers");

            // clear all selections before applying the stored answers
            for (int i = 0; i < fields.size(); i++) {
                // This also clears the baseline defaults set while building options, so baselines
                // survive only when answerData is null.
                for (int j = 0; j < fields.get(i).orderedSelectionKeys.size(); j++) {
                    fields.get(i).selections.get(j).value = false;
                }
            }

            // Each key is a field id, and its entry is an object whose value is read in a
            // style-specific shape below.
            Iterator<String> keys = userAnswers.keys();

            String key;

            while (keys.hasNext()) {
                key = keys.next();
                // check each answer we received against the list of fields we have built and find an existing field with this reference
                boolean foundMatchingQuestion = false;
                int fieldIndex = -1;
                // Linear search by reference: the first field with a matching id wins, so with
                // duplicate ids only the first field receives the answer.
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i).reference.equals(key)) {
                        foundMatchingQuestion = true;
                        fieldIndex = i;
                        break;
                    }
                }
                if (foundMatchingQuestion && fieldIndex > -1) {
                    // a matching question exists - now parse the server answer
                    Field matchingField = fields.get(fieldIndex);
                    switch (matchingField.style) {
                        case Location:
                            try {
                                String returnedLocationString;
                                // First format: value is an object with capitalised
                                // Geometry.Coordinates, and the two coordinates are stored as text
                                // in reversed order. Example: Coordinates ["13.4","52.5"] becomes
                                // 52.5,13.4, the form the encoder splits and reverses back.
                                JSONArray returnedCoordinatesJSON = userAnswers.getJSONObject(key).getJSONObject("value").getJSONObject("Geometry").getJSONArray("Coordinates");
                                returnedLocationString = returnedCoordinatesJSON.getString(1).trim() + "," + returnedCoordinatesJSON.getString(0).trim();
                                matchingField.textResult = returnedLocationString;
                            } catch (JSONException e) {
                                try {
                                    // Second format: value is a string holding JSON with
                                    // lower-case geometry.coordinates, reversed the same way.
                                    String answerStringForParsing = userAnswers.getJSONObject(key).getString("value");
                                    JSONObject responseJSON = new JSONObject(answerStringForParsing);
                                    JSONArray returnedCoordinatesJSON = responseJSON.getJSONObject("geometry").getJSONArray("coordinates");
                                    String returnedLocationString = returnedCoordinatesJSON.getString(1).trim() + "," + returnedCoordinatesJSON.getString(0).trim();
                                    matchingField.textResult = returnedLocationString;
                                } catch (JSONException e1) {
                                    // leave the answer unset if neither format can be parsed
                                }
                            }
                            break;
                        case TextArea:
                        case InputText:
                        case DateTime:
                            // getString throws if value is missing. That exception escapes this
                            // method and leaves any answers not yet visited unapplied.
                            String serverAnswer = userAnswers.getJSONObject(key).getString("value");
                            if (serverAnswer != null) {
                                matchingField.textResult = serverAnswer;
                            }
                            break;
                        case Observation:
                            // try the answer as an array and fall back to a single String value
                            try {
                                // An array answer is kept as its JSON text, and a plain string is
                                // first wrapped into a one-element array. Example: abc is stored
                                // as ["abc"], which the encoder unwraps back to abc because the
                                // length is 1.
                                JSONArray answerArray = userAnswers.getJSONObject(key).getJSONArray("value");
                                matchingField.textResult = answerArray.toString();
                            } catch (JSONException e) {
                                try {
                                    String answerArrayString = new JSONArray().put(userAnswers.getJSONObject(key).getString("value")).toString();
                                    matchingField.textResult = answerArrayString;
                                } catch (JSONException e1) {
                                    // leave the answer unset if it can't be read
                                }
                            }
                            break;
                        case Radio:
                            // There is no break, so every option whose id equals the answer is
                            // selected, and duplicate option ids all get checked.
                            for (int i = 0; i < matchingField.orderedSelectionKeys.size(); i++) {
                                if (userAnswers.getJSONObject(key).getString("value").equals(matchingField.selections.get(i).selectionId)) {
                                    matchingField.selections.get(i).value = true;
                                }
                            }
                            break;
                        case Checkbox:
                            if (matchingField.multiple) { // multiple selects
                                try {
                                    // Multi-checkbox answers are an object whose values are option
                                    // ids. The keys are ignored, which fits the reference-to-id
                                    // object the encoder writes.
                                    JSONObject userAnswerObj = userAnswers.getJSONObject(key).getJSONObject("value");
                                    Iterator<String> simpleKeys = userAnswerObj.keys();
                                    while (simpleKeys.hasNext()) {
                                        String serverAnswerString = userAnswerObj.getString(simpleKeys.next());
                                        for (int i = 0; i < matchingField.orderedSelectionKeys.size(); i++) {
                                            if (serverAnswerString.equals(matchingField.selections.get(i).selectionId)) {
                                                matchingField.selections.get(i).value = true;
                                                break;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Sometimes answers are returned together in one string
                                    String serverAnswerString = userAnswers.getJSONObject(key).getString("value");

                                    // Splits on [, comma and ]. Example: [a,b] gives the pieces
                                    // empty, a and b, and the empty piece matches nothing. Pieces
                                    // are not trimmed, so each must equal an id exactly.
                                    String[] separateAnswers = serverAnswerString.split("\\[|,|]");

                                    for (String answerString : separateAnswers) {
                                        for (int i = 0; i < matchingField.orderedSelectionKeys.size(); i++) {
                                            if (answerString.equals(matchingField.selections.get(i).selectionId)) {
                                                matchingField.selections.get(i).value = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            } else { // just a single checkbox
                                // For a single checkbox built without options the only id is 1, so
                                // only an answer of 1 checks it.
                                String serverAnswerString = userAnswers.getJSONObject(key).getString("value");
                                for (int i = 0; i < matchingField.orderedSelectionKeys.size(); i++) {
                                    if (serverAnswerString.equals(matchingField.selections.get(i).selectionId)) {
                                        matchingField.selections.get(i).value = true;
                                    }
                                }
                                break;
                            }
                        case SelectList:
                            String serverAnswerString = userAnswers.getJSONObject(key).getString("value");
                            for (int i = 0; i < matchingField.orderedSelectionKeys.size(); i++) {
                                if (serverAnswerString.equals(matchingField.selections.get(i).selectionId)) {
                                    matchingField.selections.get(i).value = true;
                                }
                            }
                            break;
                        case Multiple: {
                            JSONArray answerJSONArray;
                            try {
                                try {
                                    // Accepts the answer either as a JSON array or as a string
                                    // holding array text.
                                    answerJSONArray = userAnswers.getJSONObject(key).getJSONArray("value");
                                } catch (JSONException e) { // the answer may be a string with a nested array
                                    String jsonArrayString = userAnswers.getJSONObject(key).getString("value");
                                    answerJSONArray = new JSONArray(jsonArrayString);
                                }
                            } catch (Throwable e) {
                                Timber.e("FormModel reinflate Multiple Field Error- didn't get a valid JSONArray from the server as either JSONArray or String!");
                                throw e;
                            }
                            if (answerJSONArray != null) {
                                for (int i = 0; i < answerJSONArray.length(); i++) {
                                    String s = answerJSONArray.getString(i);

                                    for (int l = 0; l < matchingField.orderedSelectionKeys.size(); l++) {
                                        if (s.equals(matchingField.selections.get(l).selectionId)) {
                                            matchingField.selections.get(l).value = true;
                                        }
                                    }
                                }
                            } else {
                                Timber.e("FormModel reinflate Multiple Field Error- didn't get a valid JSONArray from the server as either JSONArray or String!");
                            }
                            break;
                        }
                        default:
                            break;

                    }

                } else { // answer key that doesn't match any expected question
                    // Answers whose key matches no field, such as elements of an unknown type that
                    // were skipped, are logged and dropped.
                    Timber.e("Error - couldn't find answer reference " + key + " in question fields");
                }
            }
        }
	}

	/**
	 * Builds a key from a label. Spaces become underscores, then any character that is not a
	 * letter, digit, hyphen or whitespace is removed, and hyphens become underscores. A leading
	 * digit gets the prefix opt, and the result is lower-cased. Example: 2-Step becomes 2_Step,
	 * then opt2_Step, then opt2_step.
	 */
	private static String convertToFormsReference(String fieldReference) {
		fieldReference = fieldReference.replace(' ', '_');
		fieldReference = fieldReference.replaceAll("[^-a-zA-Z0-9\\s]", "");
		fieldReference = fieldReference.replace("-", "_");

		if (fieldReference.matches("^\\d.*")) {
			fieldReference = "opt" + fieldReference;
		}
		return fieldReference.toLowerCase();
	}

    /** STORING
     ============**/

    @Override
    public boolean save() {
        // save does not encode answers itself; answerData holds whatever was last encoded or set
        // at the moment it is stored.
        return super.save();
    }


	@Override
	public void remove() {
		super.remove();
	}

    /** SETTING FIELD ANSWERS
     =========================**/

	public void setTextAnswer(String textTyped, int fieldIndex, long timeStamp) {
		// An out-of-range index only logs, yet the update counter below still advances. A non-text
		// style is stored anyway after a warning. DateTime, Location and Observation answers all
		// live in textResult, so setting them here triggers the warning but still takes effect.
		if (fieldIndex >= 0 && fieldIndex < fields.size()) {
			fields.get(fieldIndex).textResult = textTyped;
			fields.get(fieldIndex).timeStamp = timeStamp;
			if (!fields.get(fieldIndex).isTextStyle()) {
				Timber.w("Warning - set text answer for non-text style field. Did you want to do that??");
			}
		} else {
			Timber.e("Couldn't set text answer " + textTyped + " for field index " + fieldIndex + ", index out of bounds");
		}
		lastAnswerUpdateVer++;
	}

	/**
	 * Sets one option's flag by field and option index. Selecting an option in a Radio field or a
	 * single-choice SelectList clears every other option, while Checkbox and Multiple fields, and
	 * any deselection, leave the other options as they were. Because && binds tighter than ||, the
	 * test reads as selected AND (Radio OR (SelectList AND NOT multiple)). Example: in a Radio
	 * with three options, selecting index 2 sets indexes 0 and 1 to false.
	 */
	public void setListAnswer(boolean newSelectionValue, int fieldIndex, int radioIndex, long timestamp) {
		if (fieldIndex >= 0 && fieldIndex < fields.size()) {
			if (radioIndex >= 0 && radioIndex < fields.get(fieldIndex).orderedSelectionKeys.size()) {
				fields.get(fieldIndex).selections.get(radioIndex).value = newSelectionValue;
				fields.get(fieldIndex).timeStamp = timestamp;

				if (newSelectionValue && (fields.get(fieldIndex).style == Field.Style.Radio ||
						fields.get(fieldIndex).style == Field.Style.SelectList && !fields.get(fieldIndex).multiple)) {
					for (int i = 0; i < fields.get(fieldIndex).orderedSelectionKeys.size(); i++) {
						if (i != radioIndex) {
							fields.get(fieldIndex).selections.get(i).value = false;
						}
					}
				}
			} else {
				Timber.e("Couldn't set list answer for field " + fields.get(fieldIndex).title + ", radio index " + radioIndex + ", radio index out of bounds");
			}
		} else {
			Timber.e("Couldn't set list answer for field index " + fieldIndex + ", index out of bounds");
		}
		lastAnswerUpdateVer++;
	}

	/**
	 * Encodes first and then returns the field. If encoding is skipped or fails, the previously
	 * held answerData comes back unchanged.
	 */
	public String getEncodedAnswerData() {
		encodeAnswerDataVersion2();
		return answerData;		// will be re-written if encodeAnswerData is successful...
	}

	private void encodeAnswerDataVersion2() {
		boolean skipField;

		// Skips only when an encode has already recorded a non-zero version that equals the update
		// counter, meaning no setter has run since then.
		if (lastAnswerEncodeVer != 0 && lastAnswerEncodeVer == lastAnswerUpdateVer) {
			Timber.i("Skipping encodeAnswerData since no new answers registered since last encode on form %s", this.formID);
			return;
		}

		try {
			lastAnswerEncodeVer = lastAnswerUpdateVer;

			JSONObject meta = new JSONObject();
			JSONObject answers = new JSONObject();
			JSONObject answer;
			JSONObject selectionOptionsJSON;
			JSONArray checkboxJSONArray;
            Field.Selection selection;
            String fieldResultString = "";

			for (int i = 0; i < fields.size(); i++) {
				answer = new JSONObject();
				skipField = false;

                // Text styles write textResult as it is; every other style goes through the
                // switch.
                if(fields.get(i).isTextStyle()) {
                    answer.put("value", fields.get(i).textResult);
                } else {
                    selectionOptionsJSON = new JSONObject();

                    // encode the selected selectionIds of this field
                    switch (fields.get(i).style) {
                        case DateTime:
                            answer.put("value", fields.get(i).textResult);
                            break;

                        // Writes the id of the first selected option, or empty text when none is
                        // selected.
                        case Radio:
                            fieldResultString = "";
                            for (int j = 0; j < fields.get(i).selections.size(); j++) {
                                if (fields.get(i).selections.get(j).value) {
                                    fieldResultString = fields.get(i).selections.get(j).selectionId;
                                    break;
                                }
                            }
                            answer.put("value", fieldResultString);
                            break;

                        case SelectList:
                            // A multiple SelectList writes an array of every selected id. A single
                            // one writes the first selected id, or empty text when none is
                            // selected.
                            if (fields.get(i).multiple) {
                                checkboxJSONArray = new JSONArray();
                                // loop through selections, build array of selected elements
                                for (int j = 0; j < fields.get(i).selections.size(); j++) {
                                    selection = fields.get(i).selections.get(j);
                                    if (selection.value) {
                                        checkboxJSONArray.put(selection.selectionId);
                                    }
                                }

                                answer.put("value", checkboxJSONArray);
                            } else { // single select
                                fieldResultString = "";
                                for (int j = 0; j < fields.get(i).selections.size(); j++) {
                                    if (fields.get(i).selections.get(j).value) {
                                        fieldResultString = fields.get(i).selections.get(j).selectionId;
                                        break;
                                    }
                                }
                                answer.put("value", fieldResultString);
                            }
                            break;

                        case Multiple:
                            checkboxJSONArray = new JSONArray();
                            // loop through selections, build array of selected elements
                            for (int j = 0; j < fields.get(i).selections.size(); j++) {
                                selection = fields.get(i).selections.get(j);
                                if (selection.value) {
                                    checkboxJSONArray.put(selection.selectionId);
                                }
                            }
                            answer.put("value", checkboxJSONArray);
                            break;

                        // A multi-checkbox writes an object mapping each checked option's
                        // reference to its id, the shape the reader accepts. The value key is
                        // written inside the loop, so a field with no options gets no value key at
                        // all. A single checkbox writes its first option's id when checked and
                        // empty text otherwise.
                        case Checkbox:
                            if (fields.get(i).multiple) { // multiple selects
                                for (int j = 0; j < fields.get(i).selections.size(); j++) {
                                    if (fields.get(i).selections.get(j).value) {
                                        selectionOptionsJSON.put(fields.get(i).selections.get(j).reference, fields.get(i).selections.get(j).selectionId);
                                    }
                                    answer.put("value", selectionOptionsJSON);
                                }
                            } else {
                                    if (!fields.get(i).selections.isEmpty() && fields.get(i).selections.get(0).value) {
                                        answer.put("value", fields.get(i).selections.get(0).selectionId);
                                    } else {
                                        answer.put("value", "");
                                    }
                            }
                            break;
                        case Location:
                            // textResult holds the two coordinates as comma-separated text, and
                            // they are written back in reversed order. Example: 52.5,13.4 gives
                            // Coordinates ["13.4","52.5"]. With the default empty text the split
                            // yields one part, so value becomes an empty object.
                            String[] locationStringParts = fields.get(i).textResult.trim().split(",");
                            JSONObject locationResult = new JSONObject();
                            JSONObject locationGeometry = new JSONObject();
                            JSONObject locationProperties = new JSONObject();

                            // The time property is the raw timeStamp number as text, unlike the
                            // formatted timestamp added below.
                            locationProperties.put("time", "" + fields.get(i).timeStamp);
                            locationGeometry.put("type", "Point");
                            if (locationStringParts.length > 1) {
                                String[] orderedCoords = new String[]{locationStringParts[1], locationStringParts[0]};
                                locationGeometry.put("Coordinates", new JSONArray(orderedCoords));
                                locationResult.put("type", "Feature");
                                locationResult.put("Geometry", locationGeometry);
                                locationResult.put("Properties", locationProperties);
                            }
                            answer.put("value", locationResult);
                            break;

                        case Observation:
                            fieldResultString = fields.get(i).textResult;
                            JSONArray resultJSONArray;
                            // Null or empty text leaves no value key. Otherwise the text must be
                            // JSON array text; anything else throws and aborts the whole encode. A
                            // single element is unwrapped to a plain string, matching how the
                            // reader wraps one.
                            if(fieldResultString != null && !fieldResultString.isEmpty()) {
                                 resultJSONArray = new JSONArray(fieldResultString);

                                if(resultJSONArray.length() > 1){
                                    answer.put("value", resultJSONArray);
                                } else if (resultJSONArray.length() == 1){
                                    answer.put("value", resultJSONArray.getString(0));
                                } else {
                                    // org.json removes the key when put is given null, so an empty
                                    // array also ends with no value key.
                                    answer.put("value", null);
                                }
                            }
                            break;

                        default:
                            // Header and Pagebreak fall through to here and produce no entry at
                            // all.
                            Timber.d("ignoring type " + fields.get(i).style.toString());
                            skipField = true;
                            break;
                    }
                }

				// Every emitted answer gets an empty comment and a timestamp. The timestamp is
				// empty text when the field was never stamped (0), and otherwise the time
				// formatted in UTC.
				if (!skipField) { // it's gonna put this indiscriminately for every type
					answer.put("comment", "");
					if (fields.get(i).timeStamp == 0) {
						answer.put("timestamp", "");
					} else {
						answer.put("timestamp", Formatting.formatDate(fields.get(i).timeStamp, TimeZone.getTimeZone("UTC")));
					}
					// Keyed by fieldId, which holds the element id, so a later field with the same
					// id overwrites the earlier entry.
					answers.put(fields.get(i).fieldId, answer);
				}
			}

			// This local answerData shadows the field. The result nests answers under
			// meta.answers, the same path reinflateFieldsVersion2 reads, so the output can be fed
			// straight back in.
			JSONObject answerData = new JSONObject();
			meta.put("answers", answers);
			answerData.put("meta", meta);
			answerData.put("instant", "TODO");
			answerData.put("id", "TODO");

			this.answerData = answerData.toString();

			return;
		} catch (JSONException e) {
			Timber.e("encodeAnswerData: JSONSerialization of answer data threw an error:");
			e.printStackTrace();
		}
	}

	/**
	 * Finds the stored non-collaborative record for this form id and user name; formId is widened
	 * to long for the comparison.
	 */
	public static FormModel_LEGACY getStoredFormModel(int formId, String userName) {
		return ORMModel.Session().getFormModel_LEGACYDao().queryBuilder()
                .where(FormModel_LEGACYDao.Properties.FormID.eq((long) formId),
                        FormModel_LEGACYDao.Properties.Collaborative.eq(false),
                        FormModel_LEGACYDao.Properties.UserName.eq(userName))
                .unique();
	}

	/**
	 * Same lookup for a collaborative copy, matched on the collaborative id instead of the
	 * collaborative flag.
	 */
	public static FormModel_LEGACY getStoredFormModelCollaborative(int formId, int collabReportId, String userName) {
		return ORMModel.Session().getFormModel_LEGACYDao().queryBuilder()
                .where(FormModel_LEGACYDao.Properties.FormID.eq((long) formId),
                        FormModel_LEGACYDao.Properties.CollaborativeId.eq((long) collabReportId),
                        FormModel_LEGACYDao.Properties.UserName.eq(userName))
                .unique();
	}

	/**
	 * Loads every stored record, whatever its user or form.
	 */
	public static List<FormModel_LEGACY> getAllStoredFormModels() {
		return ORMModel.Session().getFormModel_LEGACYDao().queryBuilder().list();
	}

    /** INTERNAL OBJECTS
    ====================**/

	public static class Field {

		/**
		 * Derives reference from the title through convertToFormsReference.
		 * reinflateFieldsVersion2 replaces it with the element id right after construction.
		 */
		Field (String t, Field.Style s) {
			this.title = t;

			// reference derived from the title
			this.reference = convertToFormsReference(title);
			this.style = s;
		}

        /**
         * Finds the key in orderedSelectionKeys and returns the selection at the same index, or
         * null when the key is absent; with duplicate keys the first one wins.
         */
        public Selection getSelectionForKey(String key) {
            int keyIndex = orderedSelectionKeys.indexOf(key);
            if(keyIndex >= 0) {
                return selections.get(keyIndex);
            }
            return null;
        }

		public enum Style {
			InputText,
			TextArea,
			Checkbox,
			Multiple,
			Radio,
			DateTime,
			SelectList,
			Location,
			Header,
			Observation,
			Pagebreak
		}

		/**
		 * Set only for InputText fields built from text, number, email, tel or url; it stays null
		 * for every other style.
		 */
		public enum TextType {
			TEXT,
			PHONE,
			EMAIL,
			URL,
			NUMBER
		}

		/**
		 * One option. title is its label and reference the key derived from that label.
		 * selectionId is the value matched against stored answers and written when encoding, and
		 * value says whether the option is chosen.
		 */
		public static class Selection {
			Selection (String t, String ref, String id, boolean val) {
				this.title = t;
				this.reference = ref;
				this.value = val;
				this.selectionId = id;
			}

			public String title;
			public String reference;
			public String selectionId;
			public boolean value;
		}

		public String reference;
		public String title;

		public Field.Style style;
		public Field.TextType type;

        public boolean required = false;
        public boolean requiredBeforeMergingAll = false;
        public boolean reqiredBeforeMergingOne = false;
        public String validationRules;
		public boolean multiple = false;

		/**
		 * 0 means never set; encoding then writes an empty timestamp.
		 */
		public long timeStamp; // field answers can have timestamps
		/**
		 * Empty by default; it also holds DateTime, Location and Observation answers in their text
		 * forms.
		 */
		public String textResult = ""; // just store text value response to field straight, no decoding needed
        public String fieldId;


		public ArrayList<Selection> selections = new ArrayList<Selection>();
        // maintaining order of keys for the selections
		public ArrayList<String> orderedSelectionKeys = new ArrayList<>();

		/**
		 * Only InputText and TextArea count. DateTime, Location and Observation also keep text
		 * answers, but the encoder handles each of them in its own case.
		 */
		public boolean isTextStyle() {
			return this.style == Style.InputText || this.style == Style.TextArea;
		}
		/**
		 * Equality and hashCode use title, reference and style only, so two fields that differ
		 * only in answers or options compare equal.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Field field = (Field) o;

			if (!Objects.equals(title, field.title) || !Objects.equals(reference, field.reference)) return false;
			return style == field.style;
		}

		@Override
		public int hashCode() {
			return Objects.hash(title, reference, style);
		}
	}



	public Long getId() {
		return Id;
	}

	public void setId(Long id) {
		this.Id = id;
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
		return this.collaborative;
	}

	public void setCollaborative(boolean collab) {
		this.collaborative = collab;
	}


	public String getCollaborativeId() {
		return this.collaborativeId;
	}

	public void setCollaborativeId(String collab_id) {
		this.collaborativeId = collab_id;
	}


	public boolean getSubmittedAnswers() {
		return this.submittedAnswers;
	}

	public void setSubmittedAnswers(boolean sub) {
		this.submittedAnswers = sub;
	}


	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


	public boolean getUpdatedAtServer() {
		return this.updatedAtServer;
	}

	public void setUpdatedAtServer(boolean updatedAtServer) {
		this.updatedAtServer = updatedAtServer;
	}


	public String getServerURI() {
		return this.serverURI;
	}

	public void setServerURI(String serverURI) {
		this.serverURI = serverURI;
	}

}
