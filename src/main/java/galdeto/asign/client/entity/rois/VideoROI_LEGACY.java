package galdeto.asign.client.entity.rois;

/**
 * An older video clip request. Older ROIs are read only to be migrated, which carries the request
 * JSON over as it is, so nothing is read from it here.
 */
public class VideoROI_LEGACY extends GenericROI_LEGACY {

    @Override
    public void inflateData() {
    }
}
