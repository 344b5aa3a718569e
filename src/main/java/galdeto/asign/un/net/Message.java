package galdeto.asign.un.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class representing an application-level message which is sent over the wire 
 *
 */
public class Message {

	private HashMap<String, String> props = new HashMap<String, String>();
	private final String id;
	private final String name;
	
	public Message() { 
        this.id = "";
        this.name = "";
	}

	/**
	 * Create a message with the given id and name
	 * @param name message name
	 * @param id message id
	 */
	public Message(String id, String name) {
        this.id = id;
        this.name = name;
	}

	/**
	 * Create a message with the given name and the id "-"
	 * @param name name of the created Message
	 */
    public Message(String name) {
        this("-", name);
    }

    boolean isResponse() {
        return id.endsWith("r");
    }
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean has(String field) {
		return props.containsKey(field);
	}

	public String get(String field) {
		return props.get(field);
	}

	public void put(String field, String value) {
		props.put(field, value);
	}

	public List<String> getPropertyNames() {
		ArrayList<String> result = new ArrayList<String>();
		result.addAll(props.keySet());
		return result;
	}
}
