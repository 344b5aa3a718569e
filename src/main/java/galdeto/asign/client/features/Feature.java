package galdeto.asign.client.features;

import java.util.ArrayList;

/**
 * One feature of the app as the app's FeatureManager declares it: its description (the key other
 * code looks it up by), whether it has a main menu entry and where, its display name and icons.
 */
public class Feature {

    private final ArrayList<Parameter> parameters;
    private final String description;
    public final boolean showOnMainMenu;
    private final boolean enabled;
    private final boolean userConfigurable;
    private final int mainMenuPosition;
    private final String name;
    private final int iconResource;
    private final int smallIconResource;

    /**
     * Colour of the feature's main menu entry; 0 leaves the menu's own colour.
     */
    public int mainMenuColour = 0;

    public Feature(ArrayList<Parameter> parameters, String description, boolean showOnMainMenu,
                   boolean enabled, boolean userConfigurable, int mainMenuPosition, String name,
                   int iconResource, int smallIconResource) {
        this.parameters = parameters;
        this.description = description;
        this.showOnMainMenu = showOnMainMenu;
        this.enabled = enabled;
        this.userConfigurable = userConfigurable;
        this.mainMenuPosition = mainMenuPosition;
        this.name = name;
        this.iconResource = iconResource;
        this.smallIconResource = smallIconResource;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
