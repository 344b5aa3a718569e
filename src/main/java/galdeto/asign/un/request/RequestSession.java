package galdeto.asign.un.request;

import galdeto.asign.un.net.ConnectionParameters;
import galdeto.asign.un.net.Credentials;
import galdeto.asign.un.net.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A session class used to communicate with servers in order to fetch
 * request details
 */
public class RequestSession {
	
	/** Parameters for the connection to the server */
	private final ConnectionParameters connectionParameters;
	
	/** The credentials to use when authorizing */
	private final Credentials credentials;
	
	public RequestSession (ConnectionParameters connectionParameters, Credentials credentials) {
		this.connectionParameters = connectionParameters;
		this.credentials = credentials;
	}
	
	/**
	 * Open a connection to the server, authorize and try to get a list
	 * of requests for the user.
	 */
	public List<Request> getRequests () {
		String hostname = connectionParameters.getHostname();
		int port = connectionParameters.getPort();
		ArrayList<Request> requests = new ArrayList<Request>();
		RequestConnection con = new RequestConnection (hostname, port);
		if (con.connect()) {
			if (login (con)) {
				sendListRequests (con);
				requests = readListRequests (con);
			}
			con.close();
		}
		return requests;
	}

	/**
	 * Start the login sequence with the server
	 */
	private boolean login(RequestConnection con) {
		Message msg = new Message ("10", "LOGIN");
		msg.put("type", "android");
		msg.put("username", credentials.getUsername());
		msg.put("password", credentials.getHashedPassword());
		con.send(msg);
		while (true) {
			Message mesg = con.readNextMessage();
			if (mesg == null) {
				return false;
			}
			if (mesg != null) {
				String name = mesg.getName();
				if (name.equals("LOGIN_OK")) {
					return true;
				} else if (name.equals("NOOP")) {
					sendNoopResponse(con);
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Send a ListRequests message to the supplied connection
	 */
	private void sendListRequests(RequestConnection con) {
		con.send(new Message ("ListRequests"));
	}

	/**
	 * Read responses from the ListRequests message and saves it as
	 * requests. This method might also respond to noops sent by the
	 * server.
	 */
	private ArrayList<Request> readListRequests (RequestConnection con) {
		ArrayList<Request> list = new ArrayList<Request>();
		for (int numIncoming = 0; numIncoming < 20; numIncoming++) {
			Message mesg = con.readNextMessage();
			if (mesg == null) {
				break;
			}
			String name = mesg.getName();
			if (name.equals("NOOP")) {
				sendNoopResponse(con);
			} else if (name.equals("ListRequestsResponse")) {
				addRequestsToList (mesg, list);
				break;
			}
		}
		return list;
	}

	/**
	 * Send a noop OK response to the provided connection
	 */
	private void sendNoopResponse(RequestConnection con) {
		con.send (new Message ("0r", "NOOP_OK"));
	}

	/**
	 * Parse a ListRequestsResponse message and add all corresponding
	 * Request objects to the ArrayList list
	 */
	private void addRequestsToList(Message mesg, ArrayList<Request> list) {
		int count = 0;
		if (mesg.has("n"))
			count = Integer.parseInt(mesg.get("n"));
		for (int i = 1; i <= count; i++) {
			String keyType = "req" + i + ".type";
			String keyMeta = "req" + i + ".meta";
			if (mesg.has(keyType) && mesg.has(keyMeta)) {
				String type = mesg.get(keyType);
				String meta = mesg.get(keyMeta);
				Request req = parseRequestElement(type, meta); 
				list.add(req);
			}
		}
	}

	/**
	 * Parse a ListRequestsResponse entry and return a Request object
	 */
	private Request parseRequestElement(String type, String meta) {
		Request.Type rtype = Request.Type.GetPhoto;
		if (type.equals("getregion")) {
			rtype = Request.Type.GetRegion;
		} else if (type.equals("createregion")) {
			rtype = Request.Type.CreateRegion;
		}
		Request req = rtype == Request.Type.CreateRegion ? new RegionRequest(rtype, meta) : new Request(rtype, meta);
		return req;
	}

}
