/*
 * Home screen, fixed to portrait. On create it writes a fixed server host and port into the
 * default shared preferences. On each resume it opens StartupActivity while no user name is
 * stored. Its button handlers launch the other screens. assessmentForms builds an HTTPS address
 * from the stored host, user name and hashed password and opens it in the browser. The options
 * menu has one item, which shows the about dialog through the managed-dialog IDs resolved in
 * onCreateDialog.
 */
package galdeto.asign.un.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import galdeto.asign.un.R;
import galdeto.asign.un.UserPreferences;
import galdeto.asign.un.util.Hash;

/**
 * Displays a welcome screen with a menu containing buttons.
 */

public class WelcomeActivity extends BaseActivity {

    // Dialogs
    private static final int DIALOG_ABOUT      = 0;
    /**
     * Dialog IDs are passed to showDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_MISSING_USERNAME  = 1;

    // Menu
    private static final int MENU_ABOUT        = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // To ensure portrait orientation
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView(R.layout.welcome);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        /* Saves host/port in preferences, which makes it possible to omit the
         * "connect to server" preference step.
         */

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();

        // These keys are overwritten every time the activity is created, so any other host or port
        // stored under them is replaced.
        ed.putString("server_hostname", "server.example");
        ed.putString("server_port", "5000");

        // commit writes synchronously, so the values are stored before the screen continues.
        ed.commit();


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Switches to StartupActivity if no user is configured
        if (!userIsConfigured()) {
            Intent intent = new Intent(getApplicationContext(), StartupActivity.class);
            startActivity(intent);
        }

    }


    /*
     * The methods below handle onClick events from the different buttons.
     */

    public void takePhoto(View view) {
        Intent intent = new Intent(getApplicationContext(), TakePhotoActivity.class);
        startActivity(intent);
    }


    public void viewPhotos(View view) {
        Intent intent = new Intent(getApplicationContext(), PhotoGridActivity.class);
        startActivity(intent);
    }


    public void sendTextMessage(View view) {
        Intent intent = new Intent(getApplicationContext(), TextMessageActivity.class);
        startActivity(intent);
    }

    public void assessmentForms(View view)
    {
    	UserPreferences prefs = getUserPreferences();

        String hostName   = prefs.hostName();
        String user       = prefs.userName();
        // The password is hashed before it goes into the address. The key hashes the user name, a
        // '+' and that hash; for user "ann", the input is "ann+" followed by the hashed password.
        // Only the user name is URL-encoded.
        String hashedPass = Hash.hashString(prefs.password());

        // Constructing page url
        StringBuilder sb = new StringBuilder("https://" + hostName + "/assessment_forms/overview?");
        sb.append("user=" + Uri.encode(user));
        sb.append("&pass=" + hashedPass);
        sb.append("&key=" + Hash.hashString(user + '+' + hashedPass));

        // Opening page in default web browser
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
        startActivity(browserIntent);
    }

    public void showPreferences(View view) {
        Intent intent = new Intent(getApplicationContext(),
                                   TriggerPreferencesActivity.class);
        startActivity(intent);
    }


    /*
     * Dialog-related methods are below
     */

    @Override
    protected Dialog onCreateDialog(int id) {
        // An ID not listed in the switch leaves the result null.
        Dialog dialog = null;

        switch(id) {
            case DIALOG_ABOUT: dialog = createAboutDialog(); break;
            case DIALOG_MISSING_USERNAME: dialog = createEmptyUserNameDialog(); break;
        }

        return dialog;
    }


    private Dialog createAboutDialog() {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);

        AlertDialog.Builder alert = new AlertDialog.Builder( this );
        alert.setTitle( R.string.about );
        alert.setView(inflater.inflate(R.layout.about, null));
        alert.setPositiveButton( R.string.close,
                new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                    }
                }
        );

        Dialog dialog = alert.create();

        // Dialog's dim amount is altered.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        // Setting dimAmount to 0 removes the usual darkening behind the dialog, and
        // FLAG_BLUR_BEHIND requests a blur instead.
        params.dimAmount = 0.0f;
        dialog.getWindow().setAttributes( params );
        dialog.getWindow().addFlags( WindowManager.LayoutParams.FLAG_BLUR_BEHIND );

        return dialog;
    }


    private Dialog createEmptyUserNameDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder( this );

        alert.setTitle( R.string.information );
        alert.setMessage( R.string.username_not_configured_query );

        alert.setPositiveButton( R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens user creation
                        dialog.dismiss();

                        Intent intent = new Intent(getApplicationContext(), CreateUserActivity.class);
                        startActivity(intent);
                    }
                }
        );

        alert.setNegativeButton( R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                    }
                }
        );

        Dialog dialog = alert.create();

        return dialog;
    }


    /*
     * Menu-related methods are below
     */

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.about)
            .setIcon(android.R.drawable.ic_menu_info_details);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for any item other than About, letting the system handle it.
        boolean callbackProcessed = false;

        switch ( item.getItemId() ) {
            case MENU_ABOUT:
                showDialog(DIALOG_ABOUT);
                callbackProcessed = true;
                break;
        }

        return callbackProcessed;
    }


    /*
     * Other methods
     */

    private boolean userIsConfigured() {
        UserPreferences prefs = getUserPreferences();
        // A user counts as configured only once the stored user name is non-empty.
        return prefs.userName().length() > 0;
    }


}
