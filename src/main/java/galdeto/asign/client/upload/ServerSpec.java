package galdeto.asign.client.upload;

import java.net.MalformedURLException;
import java.net.URL;

public class ServerSpec {

	private String mProtocol;
	private String mHost;
	private String mUser;
	private String mPass;
	private int mPort = 0;

	/**
	 * @param protocol
	 *            Eg "http" or "https"
	 * @param host
	 *            Host on file server, eg "203.0.113.3" or "foo.example.com"
	 * @param userName
	 *            File server user
	 * @param password
	 *            File server password
	 */
	public ServerSpec(String protocol, String host, String userName, String password) {
		this.mProtocol = protocol;
		this.mHost = host;
		this.mUser = userName;
		this.mPass = password;
		this.mPort = 0;
	}
	
	public ServerSpec(String protocol, String host, int port, String userName, String password) {
		this.mProtocol = protocol;
		this.mHost = host;
		this.mUser = userName;
		this.mPass = password;
		this.mPort = port;
	}

	public String getHost() {
		return mHost;
	}

	public String getUserName() {
		return mUser;
	}

	public String getPassword() {
		return mPass;
	}

	public String getProtocol() {
		return mProtocol;
	}
	
	public int getPort() {
		return this.mPort;
	}

	/**
	 * Validates the server specification
	 * 
	 * @return true if the specification settings are valid
	 */
	public boolean validate() {
		// Protocol and port are not checked. Host, user name and password must each be non-null
		// and non-empty.
		if (mHost == null || mUser == null || mPass == null)
			return false;
		if (mHost.length() == 0)
			return false;
		if (mUser.length() == 0 || mPass.length() == 0)
			return false;
		return true;
	}
	
	public URL getURL(String path) throws MalformedURLException {
		// A missing leading slash is added, so "files" and "/files" give the same URL. A null path
		// throws.
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		return new URL(mProtocol + "://" + mHost + path);
	}
	
	public URL getURLWithPort(String path) throws MalformedURLException {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (this.mPort > 0) {
			return new URL(mProtocol + "://" + mHost + ":" + mPort + path);
		}
		return new URL(mProtocol + "://" + mHost + path);
	}

}
