/*
 * Keeps one login target (user, host, port, SSL flag, HTTPS port and last login time) as a row of
 * LOGIN_ENTRY. Storage goes through saveNoDuplicates. It looks up a row with the same user, host
 * and port, then either overwrites that row or inserts a new one, and writes the resulting id back
 * on the object.
 */
package galdeto.asign.client.databaseroom;

import androidx.annotation.NonNull;

import java.util.Date;

/**
 * A user and server the app has logged in to, for the quick login list.
 */
public class LoginEntry {

    /**
     * Null until stored; the update statement finds its row by this id.
     */
    private Long id;
    private String userName;
    private String serverHost;
    private Integer gr4Port;
    private Boolean isSSLEnabled;
    private Date lastLogin;
    private int httpsPort;

    public LoginEntry(Long id, String userName, String serverHost, Integer gr4Port, Boolean isSSLEnabled,
                      Date lastLogin, int httpsPort) {
        this.id = id;
        this.userName = userName;
        this.serverHost = serverHost;
        this.gr4Port = gr4Port;
        this.isSSLEnabled = isSSLEnabled;
        this.lastLogin = lastLogin;
        this.httpsPort = httpsPort;
    }

    /**
     * New entries start with no id and with SSL off.
     */
    public LoginEntry(String userName, String serverHost, int gr4Port, Date lastLogin, int httpsPort) {
        this(null, userName, serverHost, gr4Port, false, lastLogin, httpsPort);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public String getServerHost() {
        return serverHost;
    }

    public Integer getGr4Port() {
        return gr4Port;
    }

    public Boolean getIsSSLEnabled() {
        return isSSLEnabled;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public Integer getHttpsPort() {
        return httpsPort;
    }

    /**
     * Stores this login, replacing the entry of the same user, host and port if there is one, so
     * the list holds each of them once with its latest login.
     */
    public long saveNoDuplicates() {
        LoginEntryDao dao = AppDatabaseRoom.getInstance().loginEntryDao();
        // The HTTPS port and SSL flag are not part of the match, so a login to the same host and
        // port with another HTTPS port overwrites the earlier row. A null user, host or port never
        // matches, so such an entry is inserted as a new row.
        LoginEntry existing = dao.getLoginEntry(userName, serverHost, gr4Port);
        if (existing != null) {
            setId(existing.getId());
            dao.update(this);
        } else {
            setId(dao.insert(this));
        }
        return getId();
    }

    @NonNull
    @Override
    public String toString() {
        return "LoginEntry{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", serverHost='" + serverHost + '\'' +
                ", gr4Port=" + gr4Port +
                ", isSSLEnabled=" + isSSLEnabled +
                ", lastLogin=" + lastLogin +
                ", httpsPort=" + httpsPort +
                '}';
    }
}
