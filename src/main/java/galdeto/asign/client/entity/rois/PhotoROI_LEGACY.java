package galdeto.asign.client.entity.rois;

/**
 * An older photo region request. Older ROIs are read only to be migrated, which carries the request
 * JSON over as it is, so nothing is read from it here.
 */
public class PhotoROI_LEGACY extends GenericROI_LEGACY {

    @Override
    public void inflateData() {
    }
}
