package galdeto.asign.un.util;

public class ByteSizeFormatter {
	/**
	 * Returns a string displaying the size as a number of bytes
	 * 
	 * @param bytes Number of bytes
	 *
	 * @return String displaying the number of bytes
	 */
	public static String format(int bytes) {
		String	result;
		
		//Process number of bytes
		if (bytes < 1000) {
			//Process number of bytes
			result = String.valueOf(bytes) + " B";
		} else if (bytes < 1000000) {
			//Process number of kilobytes
			float	kb = bytes / 1000.0f;
			// Decimal units: 1500 bytes gives "1.50 kB". The decimal separator follows the default
			// locale.
			result = String.format("%.2f kB", kb);
		} else {
			float	mb = bytes / 1000000.0f;
			result = String.format("%.2f MB", mb);
		}
		
		//Return result
		return result;
	}
}
