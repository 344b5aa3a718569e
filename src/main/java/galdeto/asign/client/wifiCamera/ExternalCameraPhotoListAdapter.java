/*
 * Feeds a list view from a plain list of camera paths. getCount and getItem shift every position
 * by one when the back row is on. getView turns each item into either a recyclable text row or a
 * photo row built once per position. A photo row wires a DownloadingThumbView to the delegate's
 * blocking getThumbnail, and lets it fetch only if the list is not scrolling at that moment.
 */
package galdeto.asign.client.wifiCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import galdeto.asign.client.customView.DownloadingThumbView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a camera folder: folders (paths ending in "/") and photos, each photo with a thumbnail
 * fetched through the delegate. With needsBackButton set, the first item is "BACK". Every
 * thumbnail view made is kept in thumbRefs, so the screen can hold their downloads while the list
 * scrolls.
 */
public class ExternalCameraPhotoListAdapter extends BaseAdapter {

    public interface PhotoListAdapterDelegate {
        boolean isScrolling();

        /**
         * Blocking network call; null when the thumbnail could not be had.
         */
        Bitmap getThumbnail(String name);
    }

    private static final String BACK_ITEM = "BACK";
    private static final int THUMB_SIZE_DP = 64;

    /**
     * getCount and getItem read this on every call, so set it before the list first asks for rows;
     * with it on, position 0 is the back row and position n shows mFiles index n-1.
     */
    public boolean needsBackButton = false;
    /**
     * Weak references, so this list keeps no thumbnail view alive by itself; one entry is added
     * per photo row built.
     */
    public final List<WeakReference<DownloadingThumbView>> thumbRefs = new ArrayList<>();

    private final Context mContext;
    private final ArrayList<String> mFiles;
    private final PhotoListAdapterDelegate mDelegate;
    /**
     * Photo rows are kept, so scrolling back never downloads a thumbnail twice.
     */
    private final SparseArray<View> mPhotoRows = new SparseArray<>();

    public ExternalCameraPhotoListAdapter(Context context, ArrayList<String> files, PhotoListAdapterDelegate delegate) {
        mContext = context;
        mFiles = files;
        mDelegate = delegate;
    }

    @Override
    public int getCount() {
        return mFiles.size() + (needsBackButton ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (needsBackButton) {
            return (position == 0) ? BACK_ITEM : mFiles.get(position - 1);
        }
        return mFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Folders and the back row take the text branch, and anything else is a photo: with the
        // back row on, position 2 of ["DCIM/", "DCIM/A.JPG"] is "DCIM/A.JPG".
        String item = getItem(position).toString();
        int padding = dp(8);

        if (BACK_ITEM.equals(item) || item.endsWith("/")) {
            TextView textView = (convertView instanceof TextView) ? (TextView) convertView : new TextView(mContext);
            textView.setPadding(padding, padding * 2, padding, padding * 2);
            textView.setText(BACK_ITEM.equals(item) ? ".." : lastPathSegment(item) + "/");
            return textView;
        }

        // Photo rows are looked up by position and convertView is ignored for them, so a row's
        // thumbnail view and its download survive scrolling; text rows instead reuse any TextView
        // the list recycles.
        View row = mPhotoRows.get(position);
        if (row == null) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            DownloadingThumbView thumbView = new DownloadingThumbView(mContext);
            thumbView.setThumbnail(item, mDelegate::getThumbnail);
            // A row built during a scroll starts unable to download; the screen can switch it on
            // later through thumbRefs.
            thumbView.setCanDownload(!mDelegate.isScrolling());
            layout.addView(thumbView, new LinearLayout.LayoutParams(dp(THUMB_SIZE_DP), dp(THUMB_SIZE_DP)));
            thumbRefs.add(new WeakReference<>(thumbView));

            TextView nameView = new TextView(mContext);
            nameView.setPadding(padding, 0, 0, 0);
            nameView.setText(lastPathSegment(item));
            layout.addView(nameView);

            row = layout;
            mPhotoRows.put(position, row);
        }
        return row;
    }

    /**
     * "DCIM/100__TSB/IMG_0001.JPG" gives "IMG_0001.JPG", and "DCIM/100__TSB/" gives "100__TSB".
     */
    private static String lastPathSegment(String path) {
        // A path with no slash has lastIndexOf -1, so the whole name is kept: "IMG.JPG" gives
        // "IMG.JPG".
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: density 1.33 times 8 gives 10.64, plus 0.5 is 11.14,
        // truncated to 11.
        return (int) (mContext.getResources().getDisplayMetrics().density * value + 0.5f);
    }
}
