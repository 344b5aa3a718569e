package galdeto.asign.client.databaseroom;

import galdeto.asign.client.databaseroom.observation.PhotoObservation;

import java.util.List;

/**
 * Links one photo or photo ROI to a FileUploadGroup by group id, with a position inside the group.
 * The group object is resolved from the database on demand and cached with group__resolvedKey,
 * which records the groupId that the cached object belongs to. setGroup updates the object, the id
 * and that key together, and getGroup queries again whenever groupId no longer matches the key.
 * save inserts or updates depending on whether the id is positive.
 */
public class FileUploadGroupMember {

    private Long Id;
    private Long groupId;
    private Integer position;
    private Integer photoROIId;
    private Integer photoId;


    /**
     * The groupId that the cached group was resolved for; null means nothing is resolved yet.
     */
    private Long group__resolvedKey;
    private FileUploadGroup group;

    public FileUploadGroupMember(Long Id, Long groupId, Integer position, Integer photoId, Integer photoROIId)
    {
        this.Id = Id;
        this.groupId = groupId;
        this.position = position;
        this.photoId = photoId;
        this.photoROIId = photoROIId;
    }

    public FileUploadGroupMember() {}

    public static FileUploadGroupMember fetchGroupMembershipForPhoto(PhotoObservation po) {
        return AppDatabaseRoom.getInstance().fileUploadGroupMemberDao().fetchGroupMembershipForPhoto(po.getId());
    }

    public Long getId() {
        return this.Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public Long getGroupId() {
        return this.groupId;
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

    public Integer getPhotoROIId() {
        return photoROIId;
    }

    public void setPhotoROIId(Integer photoROIId) {
        this.photoROIId = photoROIId;
    }

    public Integer getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Integer photoId) {
        this.photoId = photoId;
    }

    public void setGroup(FileUploadGroup group) {
        synchronized (this) {
            this.group = group;
            // The group's id is read here, so the group must already be saved for the member to
            // point at its row.
            groupId = group == null ? null : group.getId();
            group__resolvedKey = groupId;
        }
    }

    public Long save() {
        AppDatabaseRoom d = AppDatabaseRoom.getInstance();
        // Positive id means update; otherwise insert and keep the returned id.
        if (this.getId() != null && this.getId() > 0) {
            d.fileUploadGroupMemberDao().updateFileUploadGroupMember(this);
        } else {
            setId(d.fileUploadGroupMemberDao().insertFileUploadGroupMember(this));
        }
        return getId();
    }

    public void remove() {
        AppDatabaseRoom.getInstance().fileUploadGroupMemberDao().deleteFileUploadGroupMember(this);
    }

    public FileUploadGroup getGroup() {
        Long __key = groupId;
        // A changed groupId, for example after setGroupId, no longer matches the resolved key and
        // forces a new lookup. When groupId is null the key stays null, so every call queries
        // again.
        if (group__resolvedKey == null || !group__resolvedKey.equals(__key)) {
            List<FileUploadGroup> groups = AppDatabaseRoom.getInstance().fileUploadGroupDao().getGroup(__key);
            // A missing group gives null, and the null result is cached for this key.
            FileUploadGroup newGroup = groups == null || groups.size() == 0 ?
                    null : AppDatabaseRoom.getInstance().fileUploadGroupDao().getGroup(__key).get(0);

            synchronized (this) {
                group = newGroup;
                group__resolvedKey = __key;
            }
        }
        return group;
    }

}
