package galdeto.asign.client.entity.variants;

import galdeto.asign.client.entity.Entity_LEGACY;

/**
 * A text message in the older database; its text is the "text" property.
 */
public class TextEntityLEGACY extends Entity_LEGACY {

    private static final String FIELD_TEXT = "text";

    public TextEntityLEGACY() {
    }

    public TextEntityLEGACY(long id, String hash, long created) {
        super(id, hash, created);
    }

    @Override
    public Type getType() {
        return Type.TEXT;
    }

    public String getText() {
        return getString(FIELD_TEXT);
    }

    public void setText(String text) {
        putString(FIELD_TEXT, text);
    }
}
