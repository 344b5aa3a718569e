package galdeto.asign.un.net;

import java.util.ArrayList;

/**
 * Class which receives (one /several) buffer(s) whose characters may/may not
 * represent/s any / a part/s of the following messages, into the buffer then it extracts any
 * COMPLETE messages from it. After each extraction, the buffer accumulates
 * further data that may form new messages together with buffered data from
 * previous messsages. (Can ONLY extract complete messages which are
 * terminated by '\n\n'.)
 *
 */
public class ProtocolDecoder {

    /**
     * Buffer collecting the data from the buffer/s which are in
     * process of completing the message/s.
     */
	private StringBuilder buf = new StringBuilder();
	
	/**
	 * Queue having messages which were so far in or were extracted out of the buffer,
	 * and were/are to be dequeued, in a FIFO manner.
	 */
    private ArrayList<Message> incoming = new ArrayList<Message>();
	
    /**
     * Method which accepts the buffer or portion of a buffer that has
     * unknown (max. up till complete) number of messages, having (some or) 
     * the complete first-end of other message representing/s in them.
     * 
     * @param data buffer whose [0 , dataLen) number of characters are considered for extractability/s.
     * @param dataLength number of characters contained in the buffer (at least).
     */
    public void
    feed(final char[] data, final int dataLength) {
        
        if (data == null) {
            throw new NullPointerException("Buffer was null");
        }
        if (dataLength < 0) {
            throw new IllegalArgumentException("Buffer length cannot be negative");
        }
        buf.append(data, 0, dataLength);
        extractCompleteMessages();
    }
    
    private void
    extractCompleteMessages() {
        
        int start = 0;
        int end = buf.indexOf("\n\n");
        
        while (end >= 0) {
            
            if (end == start) {
                start = end + 2;
                end = buf.indexOf("\n\n", start);
                continue;
            }
            String[] tokens = buf.substring(start, end).split("\n");
            int space = tokens[0].indexOf(' ');
            String id = tokens[0].substring(0, space);
            String name = tokens[0].substring(space + 1);
            Message mesg = new Message(id, name);
            for (int i = 1; i < tokens.length; i++) {
                int eq = tokens[i].indexOf('=');
                if (eq > 0) {
                    String key = tokens[i].substring(0, eq);
                    String value = tokens[i].substring(eq + 1);
                    mesg.put(key, value);
                }
            }
            start = end + 2;
            end = buf.indexOf("\n\n", start);
            incoming.add(mesg);
        }
        if (start > 0) {
            buf.delete(0, start);
        }
    }
    
    public void
    reset() {
        buf.setLength(0);
        incoming.clear();
    }
    
    public boolean
    hasMoreMessages() {
        return !incoming.isEmpty();
    }
    
    public Message
    nextMessage() {
        return incoming.size() > 0 ? incoming.remove(0) : new Message();
    }
    
}
