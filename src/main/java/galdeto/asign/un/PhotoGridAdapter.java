/*
 * Loads every photo from PhotoDatabase into a list, opening and closing the database around each
 * reload, and serves the list to a grid as fixed 100 by 70 image views decoded from each photo's
 * thumbnail file. It also keeps a current-photo cursor that each reload sets to 0, or to -1 when
 * there are no photos, and that nextPhoto and previousPhoto move with wrap-around at either end.
 */
package galdeto.asign.un;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import galdeto.asign.un.db.Photo;
import galdeto.asign.un.db.PhotoDatabase;

import java.util.ArrayList;

/**
 * The adapter class that manages the photos displayed on the grid.
 */
public class PhotoGridAdapter extends BaseAdapter {
    final private Context context;
    private PhotoDatabase database;
    private ArrayList<Photo> photos = new ArrayList<Photo>();
    /**
     * -1 marks "no current photo", for which getCurrentPhoto returns null.
     */
    private int currPhotoIndex = -1;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        this.database = new PhotoDatabase(context);
        // Loading here means getCount and the cursor are already valid once construction returns.
        refreshPhotos();
    }

    public int getCount() {
        return photos.size();
    }

    public Object getItem(int position) {
        return photos.get(position);
    }

    public long getItemId(int position) {
        return photos.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(100, 70));
            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // view recycled!
            imageView = (ImageView) convertView;
        }
        // The thumbnail is decoded from disk on every call; a null result, from a missing or
        // unreadable file, clears the image so a recycled view does not keep showing the previous
        // photo.
        Bitmap bitmap = BitmapFactory.decodeFile(photos.get(position).getThumbPath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
    
    public PhotoDatabase getDatabase() {
        return database;
    }
    
    public void refreshPhotos() {
        photos.clear();
        database.open();
        photos.addAll(database.getAllPhotos());
        database.close();
        if (photos.size() > 0) {
            currPhotoIndex = 0;
        } else {
            currPhotoIndex = -1;
        }
        // called to refresh content on screen
        notifyDataSetChanged();
    }
    
    public int getCurrentPhotoIndex() {
        return currPhotoIndex;
    }
    
    public void setCurrentPhotoIndex(int index) {
        // The index is stored as given; getCurrentPhoto then reads the list at that position.
        currPhotoIndex = index;
    }
    
    public Photo getCurrentPhoto() {
        if (currPhotoIndex >= 0) {
            return photos.get(currPhotoIndex);
        } else {
            return null;
        }
    }
    
    public void nextPhoto() {
        int lastElement = photos.size()-1;
        if (currPhotoIndex != -1) { // non-empty list of photos
            currPhotoIndex++;
            // e.g. with 3 photos, index 2 steps to 3, which passes lastElement 2 and wraps to 0.
            if (currPhotoIndex > lastElement) {
                currPhotoIndex = 0;
            }
        }
    }
    
    public void previousPhoto() {
        if (currPhotoIndex > 0) {
            currPhotoIndex--;
        } else { // start from last
            // From index 0 this wraps to the last photo; on an empty list size minus one is -1,
            // which keeps the empty marker.
            currPhotoIndex = photos.size()-1;
        }
    }
}
