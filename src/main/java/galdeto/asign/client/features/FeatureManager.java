package galdeto.asign.client.features;

/**
 * Declares the features an app built on this library has. The app sets its implementation as
 * AsignManager's sharedFeatureManager at start.
 */
public interface FeatureManager {

    /**
     * The feature with exactly this description, or null if the app has none.
     */
    Feature getFeature(String description);

    Configuration requestConfiguration();
}
