/*
 * Converts Message objects to and from a line-based text form: a header line holding the id, a
 * space and the name, then one key=value line per property, and a final empty line. Decoding reads
 * one such block back and returns null when the header is malformed. A helper formats epoch
 * milliseconds as a compact timestamp.
 */
package galdeto.asign.un.net;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class representing the logic of the message protocol
 * 
 *
 */
public class Protocol
{	
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	
	public static String encodeMessage(Message message)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(message.getId() + " " + message.getName() + "\n");
		for (String key : message.getPropertyNames())
		{
			buf.append(key + "=" + message.get(key) + "\n");
		}
		buf.append("\n");
		return buf.toString();
	}
	
	public static Message decodeMessage(String text)
	{
		Message result;
		
		int firstNewline = text.indexOf("\n");
		int firstSpace = text.indexOf(" ");
		// The header needs a space before the first newline: "7 LOGIN\n" gives id "7" and name
		// "LOGIN", while "LOGIN\n" gives null.
		if (firstNewline >= 0 && firstSpace >= 0 && firstSpace < firstNewline)
		{
			String id = text.substring(0, firstSpace);
			String name = text.substring(firstSpace + 1, firstNewline);
			result = new Message(id, name);
			// Element 0 is the header, so properties start at 1. Lines without '=' or starting
			// with '=' are skipped, and empty values are not stored.
			String[] pairs = text.split("\n");
			for (int i = 1; i < pairs.length; i++)
			{
				int eqIndex = pairs[i].indexOf("=");
				if (eqIndex>0)
				{
					String key = pairs[i].substring(0, eqIndex);
					String val = pairs[i].substring(eqIndex + 1);
					if (val.length() > 0)
					{
                        result.put(key, val);
					}
				}
			}
		}
		else
		{
			result = null;
		}
		return result;
	}
	
	public static String encodeInstant(long instant) {
		return formatter.format(new Date(instant));
	}

	public static Message decodeMessage(String text, int start, int end) {
		return decodeMessage(text.substring(start, end));
	}
}
