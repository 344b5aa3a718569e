package galdeto.asign.client.util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {
	/** Tag for debug messages */
	final private static String TAG = "Hash";
	
	/**
	 * Hash array of bytes to MD5 string
	 * 
	 * @param   data  Array of bytes
	 * 
	 * @return  Hashed byte array
	 */
	public static String hashArray(final byte[] data) {
		final MessageDigest md;
		
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
		} catch (NoSuchAlgorithmException ex) {
			Log.e(TAG, "MD5 algorithm not available", ex);
			return "";
		}
		
		return arrayToHexString(md.digest(data));
	}
	
	/**
	 * Hash the contents of a file
	 * 
	 * @param  path  Path of the file
	 * 
	 * @return Hashed file as string
	 */
	public static String hashFile(String path) {
		FileInputStream fileInputStream = null;
		
		try {
			fileInputStream = new FileInputStream(path);
			// The stream is closed in finally after hashing returns. A missing file gives "" like
			// other failures.
			return hashStream(fileInputStream);
		} catch (FileNotFoundException e) {
			return "";
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Hash the content of a stream
	 * 
	 * @param inputStream Input stream
	 */
	public static String hashStream(InputStream inputStream) {
		//Create hasher
		MessageDigest md;
		
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
		} catch (NoSuchAlgorithmException ex) {
			Log.e(TAG, "MD5 algorithm not available", ex);
			return "";
		}
		
		//Pass data to hasher
		byte[] buf = new byte[4096];
		boolean	eos = false;
		
		// read returns -1 at end of stream. The stream is not closed here, so the caller still
		// owns it.
		while (!eos) {
			try {
				int bytesRead = inputStream.read(buf);
				if (bytesRead > 0) {
					//Process this block
					md.update(buf, 0, bytesRead);
				} else {
					//Finished
					eos = true;
				}
			} catch(IOException ex) {
				//Log error and stop
				Log.e(TAG, "Exception while reading input stream", ex);
				return "";
			}
		}
		
		//Return hash
		return arrayToHexString(md.digest());
	}

	/**
	 * Convert array to hexadecimal string
	 * 
	 * @param  array  Array
	 * @return Hexadecimal string
	 */
	private static String arrayToHexString(byte[] array) {
		// Masking stops negative bytes from sign-extending, so 0xF0 gives "f0", not "fffffff0".
		final StringBuffer	hexString = new StringBuffer(32);
		
		for (int i = 0; i < array.length; i++) { 
			final String	hex = Integer.toHexString(0xFF & array[i]); 
			// Pad single digits so each byte takes two characters. A 16-byte MD5 digest gives 32.
			if (hex.length() == 1) { 
				hexString.append('0'); 
			} 
			
			hexString.append(hex); 
		} 
		
		return hexString.toString(); 
	}

	public static String hashString(String value) {
		// getBytes uses the platform default charset, so non-ASCII text can hash differently on
		// different platforms.
		return hashArray(value.getBytes());
	}
}
