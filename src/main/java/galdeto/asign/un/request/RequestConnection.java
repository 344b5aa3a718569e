/*
 * Client for the text protocol over one TCP socket. connect opens the socket with connect and read
 * timeouts, and connectAndLogin then sends a LOGIN message and expects a LOGIN_OK reply. Messages
 * are written in Protocol's encoding and read byte by byte up to the blank-line terminator, then
 * decoded. send needs a successful connect first, since the output stream is null until then.
 */
package galdeto.asign.un.request;

import android.util.Log;

import galdeto.asign.un.net.Credentials;
import galdeto.asign.un.net.Message;
import galdeto.asign.un.net.Protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Helper class for connecting to Trigger Server for "Request" sessions
 * 
 *
 */
public class RequestConnection {
	
	private static final String TAG = "RequestConnection";
	/**
	 * Milliseconds: 30 s to establish the connection, and any single read blocking over 20 s
	 * throws, which readNextMessage handles as a read error.
	 */
	private static final int SOCKET_CONNECT_TIMEOUT = 30000;
	private static final int SOCKET_READ_TIMEOUT = 20000;
	
	private String hostname = null;
	private int port = 0;
	private Socket socket;
	private InputStream socketInputStream;
	private OutputStream socketOutputStream;
	
	public RequestConnection(String hostname, int port) {
		this.hostname = hostname;
		this.port = port;
		reset();
	}
	
	private void reset() {
		socket = null;
		socketInputStream = null;
		socketOutputStream = null;
	}
	
	public boolean connect() {
		boolean result;
		socket = new Socket();
		try {
			InetSocketAddress address = new InetSocketAddress(hostname, port);
			socket.setSoTimeout(SOCKET_READ_TIMEOUT);
			socket.connect(address, SOCKET_CONNECT_TIMEOUT);
			socketInputStream = socket.getInputStream();
			socketOutputStream = socket.getOutputStream();
			result = true;
		} catch (IOException ex) {
			Log.e(TAG, "Failed to connect to server", ex);
			reset();
			result = false;
		}
		return result;
	}
	
	/**
	 * Connect and log in to Trigger Server
	 * @return true if connect and login was successful
	 */
	public boolean connectAndLogin(Credentials credentials) {
		if (connect()) {
	        // Login uses id "10"; the reply is checked only by name, so a null or any other name
	        // fails.
	        Message mesg = new Message("10", "LOGIN");
	        mesg.put("type", "android");
	        mesg.put("username", credentials.getUsername());
	        mesg.put("password", credentials.getHashedPassword());
	        send(mesg);
	        Message response = readNextMessage();
	        if (response != null && response.getName().equals("LOGIN_OK")) {
	        	return true;
	        }
	        // A rejected or unanswered login closes the socket before returning false.
	        close();
		}
		else {
			close();
		}
		return false;
	}
	
	public void close() {
		if (socket != null) {
			try {
				socket.close();
				socket = null;
			} catch (IOException ignore) {
			}
		}
	}
	
	public Message readNextMessage() {
		Message result = null;
		if (socket != null && socket.isConnected()) {
			String buf = "";
			try {
				int ch;
				// End of stream before the blank line returns null without closing the socket.
				while (!buf.endsWith("\n\n")) {
					ch = socketInputStream.read();
					if (ch == -1) {
						return result;
					}
					buf += (char) ch;
				}
				result = Protocol.decodeMessage(buf);
			} catch (IOException ex) {
				Log.e(TAG, "Error while reading from socket", ex);
				// close() clears the socket; reset also drops the stream references, so later
				// reads return null.
				close();
				reset();
			}
		}
		return result;
	}
	
	public void send(Message mesg) {
		String enc = Protocol.encodeMessage(mesg);
		try {
			// Encoded with the platform default charset. A write failure is only logged, so
			// callers cannot detect it.
			socketOutputStream.write(enc.getBytes());
			socketOutputStream.flush();
		} catch (IOException ex) {
			Log.e(TAG, "Failed to send message", ex);
		}
	}


}
