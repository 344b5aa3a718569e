/*
 * FIFO list of upload entries that refuses duplicates as judged by the elements' equals. It can be
 * filled from a serializer at construction and written back through one.
 */
package galdeto.asign.un.request;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RequestQueue {

	private LinkedList<RequestQueueElement> elements = new LinkedList<RequestQueueElement>();
	
	public RequestQueue()
	{
	}
	
	public RequestQueue(RequestQueueSerializer s) {
		s.deserialize(this);
	}
	
	public void insert(RequestQueueElement element) {
		// Check that the element is not already there
		if (!elements.contains(element)) {
			elements.add(element);
		}
	}
	
	public int size() {
		return elements.size();
	}
	
	public RequestQueueElement next() {
		return elements.isEmpty() ? null : elements.removeFirst();
	}
	
	public List<RequestQueueElement> getAllElements() {
		// Returns a copy, so a serializer iterates a snapshot rather than the live list.
		return new ArrayList<RequestQueueElement>(elements);
	}
	
	public void save(RequestQueueSerializer s) {
		s.serialize(this);
	}
}
