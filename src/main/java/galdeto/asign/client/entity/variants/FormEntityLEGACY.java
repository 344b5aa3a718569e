/*
 * Reads an older filled-in form's properties through Entity_LEGACY's string getter and reports
 * Type.FORMS. There are no setters here, so each value is whatever was stored under its name.
 */
package galdeto.asign.client.entity.variants;

import galdeto.asign.client.entity.Entity_LEGACY;

/**
 * A filled-in form in the older database. Its form id, name and answers are properties.
 */
public class FormEntityLEGACY extends Entity_LEGACY {

    private static final String FIELD_FORM_ID = "form_id";
    private static final String FIELD_FORM_NAME = "form_name";
    private static final String FIELD_ANSWER_ID = "answer_id";
    private static final String FIELD_ANSWERS = "answers";

    public FormEntityLEGACY() {
    }

    public FormEntityLEGACY(long id, String hash, long created) {
        super(id, hash, created);
    }

    @Override
    public Type getType() {
        return Type.FORMS;
    }

    public String getFormID() {
        return getString(FIELD_FORM_ID);
    }

    public String getFormName() {
        return getString(FIELD_FORM_NAME);
    }

    public String getAnswerID() {
        return getString(FIELD_ANSWER_ID);
    }

    /**
     * All answers come back as one string, unsplit.
     */
    public String getAnswers() {
        return getString(FIELD_ANSWERS);
    }
}
