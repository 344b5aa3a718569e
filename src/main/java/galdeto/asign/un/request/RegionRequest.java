/*
 * A CreateRegion request whose meta is parsed at construction into a server id, a sign signature
 * and a region spec.
 */
package galdeto.asign.un.request;

import galdeto.asign.un.RegionImageSpec;

public class RegionRequest extends Request {
	
	private int serverId;
	private String signSignature;
	private RegionImageSpec spec;
	
	public RegionRequest(Request.Type type, String meta) {
		super(type, meta);
		if (type != Type.CreateRegion) {
			throw new IllegalArgumentException("Request must be of 'create region' type");
		}
		// Exactly seven comma-separated fields: server id, sign signature, x, y, width, height,
		// quality, e.g. "12,abc,10,20,100,50,80". A non-numeric field throws
		// NumberFormatException.
		String[] parts = meta.split(",");
		if (parts.length != 7) {
			throw new IllegalArgumentException("Incorrect number of parameters in request meta data: " + parts.length);
		}
		serverId = Integer.parseInt(parts[0]);
		signSignature = parts[1];
		int x = Integer.parseInt(parts[2]);
		int y = Integer.parseInt(parts[3]);
		int width = Integer.parseInt(parts[4]);
		int height = Integer.parseInt(parts[5]);
		int quality = Integer.parseInt(parts[6]);
		spec = new RegionImageSpec(x, y, width, height, quality);
	}
	
	public int getServerId() {
		return serverId;
	}
	
	public String getSignSignature() {
		return signSignature;
	}
	
	public RegionImageSpec getRegionImageSpec() {
		return spec;
	}


}
