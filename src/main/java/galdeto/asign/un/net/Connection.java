/*
 * Empty public class in the net package with no members.
 */
package galdeto.asign.un.net;

public class Connection {
}
