/*
 * Immutable holder of a username, password, host and port that describes one login target. Getters
 * turn null text fields into empty strings, except the hashed password, which stays null. toString
 * masks the password. Equality and hashing compare all four fields, so the same user with a
 * different host, port or password is a different instance.
 */
package galdeto.asign.comms.credentials;

import galdeto.asign.client.util.Hash;

import java.util.Objects;

public class Credentials {

    private final String username;
    private final String password;
    private final String host;
    private final int port;

    public Credentials(
            String username,
            String password,
            String hostName,
            int port
    ) {
        this.username = username;
        this.password = password;
        this.host = hostName;
        this.port = port;
    }

    public String getUsername() {
        // getUsername(false) never returns null, so requireNonNull here only guards that contract,
        // and a null username comes back as "".
        return Objects.requireNonNull(getUsername(false));
    }

    /**
     * With returnNull true the raw field is returned, which lets callers tell an absent username
     * from an empty one.
     */
    public String getUsername(boolean returnNull) {
        if (returnNull) {
            return username;
        }
        return username == null ? "" : username;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public String getHashedPassword() {
        // A null password stays null rather than being hashed as an empty string, unlike
        // getPassword, which gives "".
        return password == null ? null : Hash.hashString(password);
    }

    public String getHost() {
        return host == null ? "" : host;
    }

    public int getPort() {
        return port;
    }

    public boolean hasUsernameAndPassword() {
        // True only when both fields are non-null and non-empty; for example, username "a" with
        // password "" gives false.
        return !((username == null || username.isEmpty()) || (password == null || password.isEmpty()));
    }

    @Override
    public String toString() {
        return "Credentials{" +
                "hostName='" + host + '\'' +
                ", port=" + port +
                ", username='" + username + '\'' +
                ", password='***'" +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Credentials that = (Credentials) o;
        // Password is part of equality, and GR4AuthManager relies on that when it rejects a second
        // attempt with different credentials.
        return port == that.port && Objects.equals(host, that.host) && Objects.equals(username, that.username) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port, username, password);
    }
}
