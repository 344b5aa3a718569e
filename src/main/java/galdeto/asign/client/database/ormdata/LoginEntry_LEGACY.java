/*
 * Plain data holder for one row of the LOGIN_ENTRY table. LoginEntry_LEGACYDao builds and reads it
 * through the full constructor, the getters and the setters.
 */
package galdeto.asign.client.database.ormdata;

/**
 * A past login, as greenDAO stored it before Room.
 */
public class LoginEntry_LEGACY {

    /**
     * Stays null until an insert writes the generated row id back through setId.
     */
    private Long Id;
    private String userName;
    private String serverHost;
    /**
     * Boxed types allow null, which the DAO keeps as SQL NULL. As a result, isSSLEnabled has three
     * states: null, true and false.
     */
    private Integer port;
    private Boolean isSSLEnabled;
    /**
     * The DAO stores this as getTime() milliseconds and rebuilds it with new Date(long).
     */
    private java.util.Date lastLogin;

    public LoginEntry_LEGACY() {
    }

    /**
     * Parameter order matches the column order that the DAO's readEntity passes in.
     */
    public LoginEntry_LEGACY(Long Id, String userName, String serverHost, Integer port, Boolean isSSLEnabled, java.util.Date lastLogin) {
        this.Id = Id;
        this.userName = userName;
        this.serverHost = serverHost;
        this.port = port;
        this.isSSLEnabled = isSSLEnabled;
        this.lastLogin = lastLogin;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Boolean getIsSSLEnabled() {
        return isSSLEnabled;
    }

    public void setIsSSLEnabled(Boolean isSSLEnabled) {
        this.isSSLEnabled = isSSLEnabled;
    }

    public java.util.Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(java.util.Date lastLogin) {
        this.lastLogin = lastLogin;
    }
}
