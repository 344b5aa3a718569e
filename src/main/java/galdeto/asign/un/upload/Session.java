/*
 * Session keeps one socket to an upload server and runs a text message exchange over it. connect
 * stores the host, port and socket streams. authorize sends a LOGIN with a locally hashed
 * password. sendPreviewImageDetails sends a SIGN_IMAGE message describing a photo and its preview,
 * then waits for SIGN_IMAGE_OK. Every reply is read through readResponse. connect must succeed
 * first, because the stream fields stay null until then.
 */
package galdeto.asign.un.upload;

import android.location.Location;
import android.util.Log;

import galdeto.asign.un.PreviewImage;
import galdeto.asign.un.db.Photo;
import galdeto.asign.un.net.Message;
import galdeto.asign.un.net.Protocol;
import galdeto.asign.un.util.Hash;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;

public class Session {

	private static final String TAG = "Session";
	private String hostname;
	private int port;
	private Socket socket = null;
	private InputStream in = null;
	private OutputStream out = null;
	private Random random = new Random();
	
	public boolean connect (String hostname, int port, int sotimeout) {
		this.hostname = hostname;
		this.port = port;
		boolean connected = false;
		// Reconnecting closes the earlier socket first, so a Session holds at most one open
		// socket.
		if (socket != null) {
			close();
		}
		socket = new Socket ();
		// Any IOException, such as a refused connection or a timeout after sotimeout milliseconds,
		// is swallowed and leaves connected false.
		try {
			socket.connect (new InetSocketAddress (hostname, port), sotimeout);
			if (socket.isConnected()) {
				in = socket.getInputStream();
				out = socket.getOutputStream();
				connected = true;
			} 
		} catch (IOException e) { }
		return connected;
	}

	public void close () {
		try {
			// The finally block clears socket even when closing fails, so a later connect starts
			// fresh.
			socket.close();
		} catch (IOException e) { }
		finally { socket = null; }
	}

	public boolean authorize(String username, String password) throws IOException {
		// The server receives this hash of the password's default-charset bytes, never the plain
		// password.
		String hash = Hash.hashArray(password.getBytes());
		Message msg = new Message ("10", "LOGIN");
		msg.put("username", username);
		msg.put("password", hash);
		msg.put("type", "android");
		String encoded = Protocol.encodeMessage(msg);
		out.write (encoded.getBytes());
		// Exactly one reply is read, and any name other than LOGIN_OK counts as a failed login. A
		// null reply means the stream ended before a complete message arrived.
		Message rep = readResponse();
		if (rep != null) {
			Log.d(TAG, "Reply from login: " + rep.getName());
			Log.d(TAG, "Reply length is " + rep.getName().length());
			return rep.getName().equals("LOGIN_OK");
		}
		Log.d(TAG, "Failed to read reply to login message");
		return false;
	}

	public boolean sendPreviewImageDetails (Photo photo, PreviewImage preview) throws IOException {
		String id = randomMessageId();
		Message msg = new Message (id, "SIGN_IMAGE");
		File file = new File (photo.getPath());
		msg.put("sign", photo.getHash());
		msg.put("photographer", "Android Phone");
		msg.put("instant", Protocol.encodeInstant (photo.getTimestamp()));
		String caption = photo.getCaption();
		if (caption == null)
			caption = "Photo sent from Android phone.";
		msg.put("caption", caption);
		msg.put("filename", file.getName());
		msg.put("hash", photo.getHash());
		msg.put("size", String.valueOf (file.length()));
		msg.put("width", String.valueOf (photo.getWidth()));
		msg.put("height", String.valueOf (photo.getHeight()));
		msg.put("previewFilename", "preview.jpg");
		msg.put("previewHash", preview.getHash());
		msg.put("previewSize", String.valueOf(preview.getSize()));
		msg.put("previewWidth", String.valueOf(preview.getWidth()));
		msg.put("previewHeight", String.valueOf(preview.getHeight()));
		if (photo.hasLocation()) {
			Location location = photo.getLocation();
			msg.put("provider", location.getProvider());
			msg.put("latitude", String.valueOf(location.getLatitude()));
			msg.put("longitude", String.valueOf(location.getLongitude()));
			if (location.hasAltitude())
				msg.put("altitude", String.valueOf(location.getAltitude()));
			if (location.hasAccuracy())
				msg.put("accuracy", String.valueOf(location.getAccuracy()));
			if (photo.hasDirection())
				msg.put("direction", String.valueOf(photo.getDirection()));
		}
		msg.put("cameraMake", photo.getCameraMake());
		msg.put("cameraModel", photo.getCameraModel());
		String s = Protocol.encodeMessage(msg); 
		out.write (s.getBytes());
		out.flush();
		// Up to 20 replies are read and unrelated ones are skipped. The method returns false if
		// SIGN_IMAGE_OK is not among them or the stream ends first.
		for (int i = 0; i < 20; i++) {
			Message rep = readResponse();
			if (rep == null) {
				break;
			}
			if ("SIGN_IMAGE_OK".equals(rep.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Create a socket for transferring the full size image
	 */
	public Socket createTransferSocket () throws IOException {
		// The transfer is supposed to happen to the port indicated by the user
		// for preview image transfer +1.
		Socket transferSocket = new Socket ();
		// For example, a stored port of 5000 opens the transfer on 5001, with a 15 second connect
		// timeout.
		transferSocket.connect(new InetSocketAddress (hostname, port+1), 15000);
		if (!transferSocket.isConnected())
			transferSocket=null;
		return transferSocket;
	}
	
	
	public void sendMessage (Message mesg) throws IOException {
		String s = Protocol.encodeMessage(mesg); 
		out.write (s.getBytes());
		out.flush();
	}
	
	/**
	 * Read a single response from the server.
	 */
	public Message readResponse () throws IOException {
		String rep = "";
		// A reply ends once its text contains a blank line ("\n\n"). Each byte becomes one char.
		// If the stream ends first, the partial text is discarded and null is returned.
		while (!rep.contains("\n\n")) {
			int value = in.read();
			if (value == -1) {
				return null;
			}
			rep += (char) value;
		}
		return Protocol.decodeMessage(rep);
	}
	
	public String randomMessageId () {
		// The ids range from 100 to 10099 and can repeat.
		return String.valueOf (random.nextInt(10000) + 100);
	}

}
