package galdeto.asign.un.net;

/**
 * Class which encodes objects of {@link Message} type and returns
 * the String representation of it without the trailing 2 new lines.
 *  
 * 
 *
 */
public
class ProtocolEncoder {

    public static
    String encode(Message mesg) {
        StringBuilder sb = new StringBuilder(mesg.getId() + ' ' + mesg.getName() + '\n');
        for (String key : mesg.getPropertyNames()) {
            if (sb.charAt(sb.length() - 1) != '\n') sb.append('\n');
            sb.append(key + '=' + mesg.get(key));
        }
        sb.append('\n');
        return sb.toString();
    }
}
