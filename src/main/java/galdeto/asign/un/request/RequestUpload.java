package galdeto.asign.un.request;

import android.util.Log;

import galdeto.asign.un.SafeStreamClose;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Handles upload of files for a particular request
 */
public class RequestUpload {
	
	/** Timeout for connecting to the server in milliseconds */
	private static final int CONNECT_TIMEOUT = 30000;
	
	/** Log tag */
	private static final String TAG = "RequestUpload";
	
	/** The address of the target server */
	private InetSocketAddress targetAddress;
	
	/** The socket is opened during a call to execute() */
	private Socket socket;
	
	/** The streams are opened at the same time as the socket, during execute() */
	private InputStream socketInputStream;
	private OutputStream socketOutputStream;

	/** The element being uploaded */
	private final RequestQueueElement element;

	public RequestUpload(RequestQueueElement element, String hostname, int port) {
		this.element = element;
		targetAddress = new InetSocketAddress(hostname, port);
	}
	
	/**
	 * Send the file of the queued element to the upload server
	 */
	public boolean execute () {
		socket = new Socket();
		try {
			socket.connect(targetAddress, CONNECT_TIMEOUT);
			socketInputStream = socket.getInputStream();
			socketOutputStream = socket.getOutputStream();
			if (!sendUploadDetails())
				return false;
			int offset = readOffset();
			if (offset < 0)
				return false;
			if (!sendFile(offset))
				return false;
			offset = readOffset();
			if (offset == 0)
				return true;
		} catch (IOException e) {
			Log.e (TAG, "Failed to execute upload", e);
		} finally {
			SafeStreamClose.close (socket);
		}
		return false;
	}

	private boolean sendFile(int offset) {
		File file = new File (element.getPath());
		boolean success = false;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream (file);
			if (offset > 0)
				fin.skip (offset);
			byte[] buffer = new byte[4096];
			int read = 0;
			while ((read = fin.read (buffer)) != -1)
				socketOutputStream.write (buffer, 0, read);
			socketOutputStream.flush();
			success = true;
		} catch (IOException e) {
			Log.e (TAG, "Failed to open file " + element.getPath() + " for reading", e);
		} finally {
			SafeStreamClose.close (fin);
		}
		return success;
	}

	/**
	 * Read the next offset line sent by the server
	 */
	private int readOffset() {
		int offset = -1;
		String line = "";
		try {
			while (!line.endsWith("\n")) {
				int value = socketInputStream.read();
				if (value == -1)
					return offset;
				if (value == '\n')
					break;
				line += (char) value;
			}
		} catch (IOException e) {
			Log.e (TAG, "Failed to read response from server");
			return offset;
		}
		if (line.length() > 0)
			offset = Integer.parseInt (line);
		return offset;
	}

	private boolean sendUploadDetails() {
		String sig = element.getUploadSignature();
		try {
			socketOutputStream.write (sig.getBytes());
			socketOutputStream.flush();
		} catch (IOException e) {
			Log.e (TAG, "Failed to send upload signature");
			return false;
		}
		return true;
	}

}
