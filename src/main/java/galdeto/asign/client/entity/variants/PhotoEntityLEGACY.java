/*
 * Exposes an older photo's width, height, direction and camera make and model as named properties,
 * read and written through Entity_LEGACY's typed helpers, and reports Type.PHOTO. Width and height
 * can be set; direction and the camera fields are only read here.
 */
package galdeto.asign.client.entity.variants;

import galdeto.asign.client.entity.Entity_LEGACY;

/**
 * A photo in the older database. Its attributes are kept under the FIELD_ keys.
 */
public class PhotoEntityLEGACY extends Entity_LEGACY {

    /**
     * Reads look values up by these exact names, so renaming one would stop finding values written
     * under the old name.
     */
    private static final String FIELD_WIDTH = "width";
    private static final String FIELD_HEIGHT = "height";
    private static final String FIELD_DIRECTION = "direction";
    private static final String FIELD_CAMERA_MAKE = "camera_make";
    private static final String FIELD_CAMERA_MODEL = "camera_model";

    public PhotoEntityLEGACY() {
    }

    public PhotoEntityLEGACY(long id, String hash, long created) {
        super(id, hash, created);
    }

    @Override
    public Type getType() {
        return Type.PHOTO;
    }

    public int getWidth() {
        return getInt(FIELD_WIDTH);
    }

    public void setWidth(int width) {
        putInt(FIELD_WIDTH, width);
    }

    public int getHeight() {
        return getInt(FIELD_HEIGHT);
    }

    public void setHeight(int height) {
        putInt(FIELD_HEIGHT, height);
    }

    public int getDirection() {
        return getInt(FIELD_DIRECTION);
    }

    public String getCameraMake() {
        return getString(FIELD_CAMERA_MAKE);
    }

    public String getCameraModel() {
        return getString(FIELD_CAMERA_MODEL);
    }
}
