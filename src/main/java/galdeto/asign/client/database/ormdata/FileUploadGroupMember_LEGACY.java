/*
 * Holds one legacy upload-group member row: its id, the id of its group, a position and two
 * photo-related ids. The group object is fetched lazily through the DaoSession handed in by
 * __setDaoSession. It is cached together with the key it was loaded for, and getGroup and setGroup
 * keep the object, groupId and that key in step.
 */
package galdeto.asign.client.database.ormdata;

/**
 * A member of a file upload group, as greenDAO stored it before Room. Its group is loaded on first use.
 */
public class FileUploadGroupMember_LEGACY {

    private Long Id;
    private Long groupId;
    private Integer position;
    private Integer photoId;
    private Integer photoROIId;
    private FileUploadGroup_LEGACY group;
    private transient Long group__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public FileUploadGroupMember_LEGACY() {
    }

    public FileUploadGroupMember_LEGACY(Long Id, Long groupId, Integer position, Integer photoId, Integer photoROIId) {
        this.Id = Id;
        this.groupId = groupId;
        this.position = position;
        this.photoId = photoId;
        this.photoROIId = photoROIId;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Integer photoId) {
        this.photoId = photoId;
    }

    public Integer getPhotoROIId() {
        return photoROIId;
    }

    public void setPhotoROIId(Integer photoROIId) {
        this.photoROIId = photoROIId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** To-one relationship, resolved on first access. */
    public FileUploadGroup_LEGACY getGroup() {
        Long __key = this.groupId;
        // Reloads whenever groupId has changed since the cached load, e.g. after setGroupId(7) on
        // a member that was resolved for 5. A null groupId never matches the cache, so each such
        // call goes to the session.
        if (group__resolvedKey == null || !group__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
            }
            FileUploadGroup_LEGACY groupNew = daoSession.getFileUploadGroup_LEGACYDao().load(__key);
            // The load runs outside the lock; only the swap of object and key is locked, so the
            // two are always written together.
            synchronized (this) {
                group = groupNew;
                group__resolvedKey = __key;
            }
        }
        return group;
    }

    public void setGroup(FileUploadGroup_LEGACY group) {
        synchronized (this) {
            this.group = group;
            groupId = group == null ? null : group.getId();
            // Marking the new id as resolved stops the next getGroup from reloading the group just
            // set.
            group__resolvedKey = groupId;
        }
    }
}
