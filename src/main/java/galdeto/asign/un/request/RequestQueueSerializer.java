package galdeto.asign.un.request;

public interface RequestQueueSerializer {
	
	/**
	 * Serialize the request queue to persistent storage
	 */
	public void serialize (RequestQueue queue);
	
	/**
	 * De-serialize the request queue from persistent storage. Adds objects
	 * to the queue. Does not empty the queue beforehand.
	 */
	public void deserialize (RequestQueue queue);

}
