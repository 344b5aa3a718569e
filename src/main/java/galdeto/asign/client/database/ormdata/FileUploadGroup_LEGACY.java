package galdeto.asign.client.database.ormdata;

import java.util.List;

/**
 * A group of files uploaded together, as greenDAO stored it before Room. Its members are loaded on first use.
 */
public class FileUploadGroup_LEGACY {

    private Long Id;
    private Integer requestedCount;
    private Integer finishedCount;
    private List<FileUploadGroupMember_LEGACY> members;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public FileUploadGroup_LEGACY() {
    }

    public FileUploadGroup_LEGACY(Long Id, Integer requestedCount, Integer finishedCount) {
        this.Id = Id;
        this.requestedCount = requestedCount;
        this.finishedCount = finishedCount;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public Integer getRequestedCount() {
        return requestedCount;
    }

    public void setRequestedCount(Integer requestedCount) {
        this.requestedCount = requestedCount;
    }

    public Integer getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(Integer finishedCount) {
        this.finishedCount = finishedCount;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<FileUploadGroupMember_LEGACY> getMembers() {
        if (members == null) {
            if (daoSession == null) {
                throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
            }
            List<FileUploadGroupMember_LEGACY> membersNew = daoSession.getFileUploadGroupMember_LEGACYDao()._queryFileUploadGroup_LEGACY_Members(Id);
            synchronized (this) {
                if (members == null) {
                    members = membersNew;
                }
            }
        }
        return members;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMembers() {
        members = null;
    }
}
