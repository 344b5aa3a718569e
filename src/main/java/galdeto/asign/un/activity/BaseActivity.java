package galdeto.asign.un.activity;

import android.app.Activity;
import android.widget.Toast;

import galdeto.asign.un.FileUserPreferences;
import galdeto.asign.un.MemoryCard;
import galdeto.asign.un.UserPreferences;

import java.io.File;

/**
 * This activity extends the standard activity to provide access to the
 * user preferences in the child classes.
 *
 */
public class BaseActivity extends Activity {

	/**
	 * Gets default UserPreferences.  If there is a file with the name "conf" in the
	 * root folder then instead we open that and use it as the preferences parser.
	 */
	protected UserPreferences getUserPreferences() {
		String file = MemoryCard.getRootFolder() + "/conf";
		UserPreferences preferences;
		File testFile = new File(file);
		if( testFile.exists()){
			FileUserPreferences filePref = new FileUserPreferences(getApplicationContext(), testFile);
			preferences = filePref;
			String msg = "Warning: Using non-default server:\n";
			msg += filePref.hostName() + ":" + filePref.port();
			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			preferences = new UserPreferences(getApplicationContext());

		}

		return preferences;
	}

}
