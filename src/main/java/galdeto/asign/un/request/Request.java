/*
 * Immutable pair of a request type and its meta text, which each handler interprets according to
 * the type.
 */
package galdeto.asign.un.request;

public class Request {

	private final Type type;
	private final String meta;
	
	public static enum Type {
		GetPhoto,
		GetRegion,
		CreateRegion
	}
	
	public Request(Type type, String meta) {
		this.type = type;
		this.meta = meta;
	}
	
	public Type getType() {
		return type;
	}
	
	public String getMeta() {
		return meta;
	}
}
