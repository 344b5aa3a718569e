/*
 * Reads the server credentials and the camera and location options from a SharedPreferences store,
 * either passed in directly or the default store for a Context. Integer options are stored as
 * strings and parsed by getInt. The host name and port are fixed values, not read from
 * preferences.
 */
package galdeto.asign.un;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPreferences {

	public static final String USERNAME = "server_username";
	public static final String PASSWORD = "server_password";
	private static final String LOCATION_FORCE_GPS = "location_force_gps";
	private static final String LOCATION_FORMAT = "location_format";
	private static final String SERVER_CONTACT_INTERVAL = "server_contact_interval";
	private static final String CAMERA_AUTOFOCUS = "camera_autofocus";
	private static final String CAMERA_ONSCREEN_SHUTTER= "camera_onscreen_shutter";
	
	private final SharedPreferences prefs;
	
	public UserPreferences(SharedPreferences prefs) {
		this.prefs = prefs;
	}
	
	public UserPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Falls back to default_val both when the key is absent and when the stored text is not a
	 * number; for example "abc" stored under server_contact_interval gives 30.
	 */
	private int getInt(String key, int default_val) {
		String str = this.prefs.getString(key, String.valueOf(default_val));
		int retval = default_val;
		try {
			retval = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			retval = default_val;
		}
		return retval;
	}
	
	/**
	 * Both credentials default to an empty string when unset, and the send tasks pass them as they
	 * are to Session.authorize.
	 */
	public String userName() {
		return this.prefs.getString(USERNAME, "");
	}
	
	public String password() {
		return this.prefs.getString(PASSWORD, "");
	}
	
	/**
	 * Returns a constant, so the host cannot be changed through preferences; port below works the
	 * same way.
	 */
	public String hostName() {
		return "server.example";
	}
	
	public int port() {
		return 5000;
	}
	
	public boolean useAutoFocus() {
		return this.prefs.getBoolean(CAMERA_AUTOFOCUS, true);
	}
	
	public boolean useCameraOnscreenShutter() {
		return this.prefs.getBoolean(CAMERA_ONSCREEN_SHUTTER, true);
	}
	
	public int locationFormat() {
		return getInt(LOCATION_FORMAT, 0);
	}
	
	public boolean forceGpsLocation() {
		return this.prefs.getBoolean(LOCATION_FORCE_GPS, false);
	}
	
	public int serverContactInterval() {
		return getInt(SERVER_CONTACT_INTERVAL, 30);
	}
}
