package galdeto.asign.client.mainMenu;

import android.view.View;

/**
 * One item of a CircleView: the title and icon its button shows and what a tap on it does.
 */
public class CircleViewItem
{
    private final String mObjectTitle;
    private final int mObjectIconResource;
    private final View.OnClickListener mOnClickListener;

    public CircleViewItem(String title, int iconResource, View.OnClickListener onClickListener)
    {
        mObjectTitle = title;
        mObjectIconResource = iconResource;
        mOnClickListener = onClickListener;
    }

    public String getObjectTitle()
    {
        return mObjectTitle;
    }

    public int getObjectIconResource()
    {
        return mObjectIconResource;
    }

    public View.OnClickListener getOnClickListener()
    {
        return mOnClickListener;
    }
}
