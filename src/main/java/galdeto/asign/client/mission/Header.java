package galdeto.asign.client.mission;

import android.view.View;

/**
 * A section header row of the mission stream: a title, a details text shown only while
 * showDetailsText is set, and an optional action button.
 */
public class Header {

    public String title;
    public String details;
    public boolean showDetailsText;
    public boolean showActionButton;
    public String buttonTitle;
    public View.OnClickListener onButtonClickListener;

    public Header(String title, String details, boolean showDetailsText, boolean showActionButton,
                  String buttonTitle, View.OnClickListener onButtonClickListener) {
        this.title = title;
        this.details = details;
        this.showDetailsText = showDetailsText;
        this.showActionButton = showActionButton;
        this.buttonTitle = buttonTitle;
        this.onButtonClickListener = onButtonClickListener;
    }
}
