package galdeto.asign.client.drawerLayout;

/**
 * One option of the drawer menu's list: its title and the icon shown before it (0 for none).
 */
public class DrawerItem {

    private final String title;
    private final int iconResource;

    public DrawerItem(String title, int iconResource) {
        this.title = title;
        this.iconResource = iconResource;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }
}
