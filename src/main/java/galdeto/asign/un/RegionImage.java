package galdeto.asign.un;

/**
 * This class represents a rectangular subregion of an image.
 */
public class RegionImage {
    static {
        // Runs when the class is first used; if the native library is absent this throws
        // UnsatisfiedLinkError.
        System.loadLibrary("region");
    }

    private RegionImageSpec spec;
    private String path = "";
    /**
     * 0 means success, the value the native call returns; isValid relies on it.
     */
    private int errorCode = 0;

    // Create a new region image. Used internally by the factory call in
    // `create`, which also sets the errorCode from the native call.
    private RegionImage(RegionImageSpec regionSpec, String aPath) {
        spec = regionSpec;
        path = aPath;
    }

    public RegionImageSpec getSpec() {
        return spec;
    }

    public String getPath() {
        return path;
    }

    /**
     * @return true if this RegionImage encapsulates a properly constructed
     *         region image, or false if errors occurred during region image
     *         creation.
     */
    public boolean isValid() {
        return errorCode == 0;
    }

    /**
     * Returns the error code of the region image creation operation.
     */
    public int errorCode() {
        return errorCode;
    }

    /**
     * Reads an image, cuts the rectangle defined in `spec` and saves it to `outputPath`.
     * @param inputPath The image file to open and crop out a region from.
     * @param outputPath The file to write the crop image to.
     * @param spec the region to crop out of the original image.
     * @return A RegionImage object. Errors can be checked by calling isValid() or errorCode().
     */
    static public RegionImage create(String inputPath, String outputPath, RegionImageSpec spec) {
        // An object is returned even on failure, with path set to outputPath whether or not a file
        // was written; callers must check isValid.
        RegionImage regionImage = new RegionImage(spec, outputPath);
        // Arguments go in the order the native signature expects: x, y, width, height, quality.
        regionImage.errorCode = createRegion(inputPath, outputPath,
                spec.getX(), spec.getY(), spec.getWidth(), spec.getHeight(),
                spec.getQuality());
        return regionImage;
    }

    // The native call that returns an error code (0 on success).
    static private native int createRegion(String inputPath, String outputPath,
            int x, int y, int width, int height, int quality);
}
