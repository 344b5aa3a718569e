/*
 * Shows one photo full-screen in landscape and moves through the adapter's photo list when the
 * user flings horizontally. Each time the photo changes, refreshView cancels any pending full-size
 * load, shows the thumbnail at once, and starts LoadPhotoAsyncTask to decode the full file in the
 * background and swap it in. The starting photo comes from the "SelectedPhotoIndex" intent extra.
 * The options menu opens a details dialog, sends a preview through SendPreviewAsyncTask, or
 * deletes the photo after confirmation. locationFormat is read from user preferences on each
 * resume and is used only by the details dialog.
 */
package galdeto.asign.un.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import galdeto.asign.un.PhotoGridAdapter;
import galdeto.asign.un.R;
import galdeto.asign.un.SendPreviewAsyncTask;
import galdeto.asign.un.db.Photo;
import galdeto.asign.un.db.PhotoDatabaseOps;
import galdeto.asign.un.location.LocationFormatter;
import galdeto.asign.un.util.ByteSizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewPhotoActivity extends BaseActivity {


    // Menu IDs
    private static final int MENU_DETAILS    = 0;
    private static final int MENU_SEND_PREVIEW = 1;
    private static final int MENU_DELETE     = 2;

    /**
     * Stays null when the intent carries no extras; refreshView and menuDetailsCallback check for
     * this.
     */
    private Photo           photo             = null;
    private PhotoGridAdapter adapter;

    private ImageView       imageView;
    /**
     * Holds the single in-flight full-size load, so refreshView can cancel it before starting the
     * next one.
     */
    private LoadPhotoAsyncTask loadImageTask  = null;
    private SendPreviewAsyncTask  sendPreviewTask  = null;


    private int             locationFormat;
    private TextView        photoIndexTextView;
    private GestureDetector gestureDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Displays images in 32bit
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Makes the device display it in full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Landscape orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.viewphoto);
        adapter            = new PhotoGridAdapter(getApplicationContext());
        imageView          = (ImageView) findViewById(R.id.ImageView);
        photoIndexTextView = (TextView)  findViewById(R.id.PhotoIndexTextView);

        // The detector sees touches only because onTouchEvent below forwards each event to it.
        gestureDetector    = new GestureDetector(new FlingGestureListener());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is absent, so a bundle without the index starts at the
            // first photo.
            int currentIndex = extras.getInt("SelectedPhotoIndex");
            adapter.setCurrentPhotoIndex(currentIndex);
            photo = adapter.getCurrentPhoto();
        }

        refreshView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a format changed in the preferences screen takes effect
        // on return.
        locationFormat = getUserPreferences().locationFormat();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) may interrupt the running send, so a preview upload does not continue after
        // the viewer leaves the foreground.
        if (sendPreviewTask != null) {
            sendPreviewTask.cancel(true);
            sendPreviewTask = null;
        }
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }


    private void refreshView() {
        // Cancel loading image if it exists
        if (loadImageTask != null) {
            // cancel(false) lets a running decode finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute, so the stale bitmap is never shown over the new photo.
            loadImageTask.cancel(false);
            loadImageTask = null;
        }

        if (photo == null) {
            photoIndexTextView.setText("");
        }
        else {
            // Show 1-based photo index in relation to adapter
            int index = adapter.getCurrentPhotoIndex()+1;
            photoIndexTextView.setText( index + "/" + adapter.getCount() );
            // The thumbnail is decoded on the UI thread so something appears immediately; the full
            // image replaces it later.
            Bitmap thumbnail = BitmapFactory.decodeFile(photo.getThumbPath());
            imageView.setImageBitmap(thumbnail);
            loadImageTask = new LoadPhotoAsyncTask();
            loadImageTask.execute(photo);
        }
    }


    public void moveToNextPhoto() {
        adapter.nextPhoto();
        photo = adapter.getCurrentPhoto();
        refreshView();
    }


    public void moveToPreviousPhoto() {
        adapter.previousPhoto();
        photo = adapter.getCurrentPhoto();
        refreshView();
    }


    private String formattedTime( long time ) {
        // A new formatter is built on each call; it uses a 24-hour clock and the device's default
        // time zone.
        DateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        return df.format( new Date(time) );
    }


    /*
     * Menu-related methods are below
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_DETAILS, Menu.NONE, R.string.details)
                .setIcon(android.R.drawable.ic_menu_info_details);

        menu.add(Menu.NONE, MENU_SEND_PREVIEW, Menu.NONE, R.string.send_preview)
                .setIcon(android.R.drawable.ic_menu_send);

        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete)
                .setIcon(android.R.drawable.ic_menu_delete);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any ID other than the three menu items returns false, so the system handles it.
        boolean handled = true;

        switch (item.getItemId()) {
            case MENU_DETAILS:
                menuDetailsCallback();
                break;

            case MENU_SEND_PREVIEW:
                menuSendPreviewCallback();
                break;

            case MENU_DELETE:
                menuDeleteCallback();
                break;

            default:
                handled = false;
        }

        return handled;

    }


    private void menuSendPreviewCallback() {
        // A new task is created on each selection; the field keeps only the latest one, which is
        // the one onPause cancels.
        sendPreviewTask = new SendPreviewAsyncTask(this, getUserPreferences());
        sendPreviewTask.execute(photo);
    }


    private void menuDeleteCallback() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.delete_query);

        dialog.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is deleted through the adapter's database, and then the viewer
                        // closes. The toast is created with this activity and still shows after
                        // finish.
                        PhotoDatabaseOps databaseOps = new PhotoDatabaseOps(
                                ViewPhotoActivity.this.adapter.getDatabase());
                        databaseOps.deletePhoto( ViewPhotoActivity.this.photo.getId() );

                        ViewPhotoActivity.this.finish();

                        Toast toast = Toast.makeText(ViewPhotoActivity.this,
                                R.string.photo_deleted, Toast.LENGTH_SHORT);
                        toast.show();

                    }
                } );

        dialog.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } );
        dialog.create().show();

    }


    private void menuDetailsCallback() {
        // Without a photo, the menu item does nothing.
        if (photo != null) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.viewphotodetails);
            dialog.setTitle(R.string.details);

            TextView filenameView = (TextView) dialog.findViewById(R.id.FilenameTextView);
            filenameView.setText(getFilename(photo.getPath()));

            TextView sizeView = (TextView) dialog.findViewById(R.id.SizeTextView);
            sizeView.setText(ByteSizeFormatter.format(photo.getSize()));

            TextView widthView = (TextView) dialog.findViewById(R.id.WidthTextView);
            widthView.setText(photo.getWidth() + " " + getString(R.string.pixels_symbol));

            TextView heightView = (TextView) dialog.findViewById(R.id.HeightTextView);
            heightView.setText(photo.getHeight() + " " + getString(R.string.pixels_symbol));

            TextView cameraModelView = (TextView) dialog.findViewById(R.id.CameraModelTextView);
            cameraModelView.setText(photo.getCameraModel());

            TextView timeView = (TextView) dialog.findViewById(R.id.TimeTextView);
            timeView.setText(formattedTime(photo.getTimestamp()));

            // The location and direction rows are filled only when the photo has that data;
            // otherwise the layout's own text stays.
            if (photo.hasLocation()) {
                TextView locationView = (TextView) dialog.findViewById(R.id.LocationTextView);
                locationView.setText( LocationFormatter.format(
                        photo.getLocation(), locationFormat ));
            }

            if (photo.hasDirection()) {
                TextView directionView = (TextView) dialog.findViewById(R.id.DirectionTextView);
                directionView.setText(String.format("%d%c",
                        photo.getDirection(), 176));
            }

            dialog.show();
        }
    }


    private String getFilename(String path) {
        // lastIndexOf returns -1 when there is no slash, so the whole string is kept; "/sd/a.jpg"
        // gives "a.jpg".
        return path.substring(path.lastIndexOf('/') + 1);
    }


    /*
     * LoadPhotoAsyncTask class begins here.
     */

    private class LoadPhotoAsyncTask extends AsyncTask<Photo, Void, Integer> {

        /**
         * Written on the background thread in doInBackground, then read on the UI thread in
         * onPostExecute.
         */
        private Bitmap bitmap    = null;
        private boolean cancelled = false;

        @Override
        protected Integer doInBackground(Photo... params) {
            // Should always have exactly one photo to work with
            if (params.length != 1) {
                // Result code 1 means failure and 0 means success; only 0 leads to the image being
                // shown.
                return 1;
            }

            Photo thePhoto = params[0];

            BitmapFactory.Options opts = new BitmapFactory.Options();

            // TODO Would it be wise to make this dynamic, in case the user wants
            // better resolution?
            opts.inSampleSize = 4;

            bitmap = BitmapFactory.decodeFile(thePhoto.getPath(), opts);

            return (bitmap == null) ? 1 : 0;
        }

        @Override
        protected void onCancelled() {
            cancelled = true;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The image is replaced only when the task was not cancelled and decoding produced a
            // bitmap.
            if ((!cancelled) && (result == 0)) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }


    /*
     * GestureListener-related methods are below
     */

    private class FlingGestureListener
            extends GestureDetector.SimpleOnGestureListener {

        /**
         * Distances are in pixels and the velocity is in pixels per second, as GestureDetector
         * reports them.
         */
        private static final int FLING_MIN_DISTANCE = 120;
        private static final int FLING_MAX_OFF_PATH = 100;
        private static final int FLING_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {

            // A fling is rejected if it drifts more than 100 px vertically or moves slower than
            // 200 px/s horizontally.
            if ((Math.abs(e1.getY() - e2.getY()) > FLING_MAX_OFF_PATH) ||
                    (Math.abs(velocityX) < FLING_THRESHOLD_VELOCITY)) {
                return false;
            }

            float distanceX = e2.getX() - e1.getX();

            // A finger moving right goes back a photo: from x=300 to x=500 gives 200 > 120, so the
            // previous photo is shown. Moving left by the same amount shows the next one.
            if (distanceX > FLING_MIN_DISTANCE) {
                onRightFling();
                return true;
            }

            if (-distanceX > FLING_MIN_DISTANCE) {
                onLeftFling();
                return true;
            }

            return false;
        }

        public void onLeftFling() {
            moveToNextPhoto();
        }

        public void onRightFling() {
            moveToPreviousPhoto();
        }

    } // class FlingGestureListener


}
