/*
 * Holds a list of features and derives filtered views of it: those flagged for the main menu,
 * those that are also enabled, and those whose description is one of four media types. Each getter
 * builds a new list on every call, in stored order, so changing a result does not touch the stored
 * list.
 */
package galdeto.asign.client.features;

import java.util.ArrayList;

public class Configuration {
    private ArrayList<Feature> features;

    public ArrayList<Feature> getFeatures() {
        return features;
    }
    public void setFeatures(ArrayList<Feature> features) {
        this.features = features;
    }

    public Configuration(){
    }
    public Configuration(ArrayList<Feature> features){
        setFeatures(features);
    }

    public ArrayList<Feature> getMainMenuFeatures() {
        ArrayList<Feature> mainMenuFeatures = new ArrayList<>();
        // Precondition: a feature list must have been set, because with the no-argument
        // constructor alone the features are null and this loop throws NullPointerException.
        for (Feature feature : getFeatures()) {
            if (feature.showOnMainMenu) {
                mainMenuFeatures.add(feature);
            }
        }
        return mainMenuFeatures;
    }

    public ArrayList<Feature> getEnabledMainMenuFeature() {
        ArrayList<Feature> enabledMainMenuFeature = new ArrayList<>();
        for (Feature feature : getFeatures()) {
            if (feature.showOnMainMenu && feature.isEnabled() ) {
                enabledMainMenuFeature.add(feature);
            }
        }
        return enabledMainMenuFeature;
    }

    public ArrayList<Feature> getObservationSetFeatures() {
        ArrayList<Feature> observationSetFeatures = new ArrayList<>();
        for (Feature feature : getFeatures()) {
            // Matching is exact and case-sensitive, so "text" or "Photo" is left out.
            switch (feature.getDescription()) {
                case "TEXT":
                case "AUDIO":
                case "PHOTO":
                case "VIDEO":
                    observationSetFeatures.add(feature);
                    break;
            }
        }
        return observationSetFeatures;
    }

}
