/*
 * Groups photos or photo ROIs into a stored upload group, where each item is a
 * FileUploadGroupMember row that points back to the group id and keeps its place in the list. The
 * factory methods insert the group first, then insert one member per item in list order. The clear
 * methods find members tied to photos or to ROIs through the Room DAOs and delete each member
 * together with its group. getMembers loads the members from the database the first time it is
 * called, when the factory did not fill them.
 */
package galdeto.asign.client.databaseroom;

import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.entity.rois.PhotoROI;

import java.util.ArrayList;
import java.util.List;

public class FileUploadGroup {

    private Long Id;
    private Integer requestedCount;
    private Integer finishedCount;
    /**
     * Null until it is filled by a factory method or loaded by getMembers.
     */
    private List<FileUploadGroupMember> members;

    public FileUploadGroup(Long Id, Integer requestedCount, Integer finishedCount) {
        this.Id = Id;
        this.requestedCount = requestedCount;
        this.finishedCount = finishedCount;
    }

    public FileUploadGroup() {}

    @Override
    public String toString() {
        return "FileUploadGroup id " + getId() + ", req count " + this.requestedCount +
                ", finished count " + this.finishedCount;
    }

    public static FileUploadGroup persistedGroupForPhotos(List<PhotoObservation> photoObservations) {
        FileUploadGroup group = new FileUploadGroup();
        group.members = new ArrayList<>();

        // The group is inserted before any member is created, because setGroup copies the group's
        // id into the member; without this step every member would get a null groupId.
        Long nGroupId = group.save();
        group.setId(nGroupId);

        for (int i =0; i < photoObservations.size(); i++) {

            FileUploadGroupMember fugm = new FileUploadGroupMember();
            fugm.setPhotoId((int)photoObservations.get(i).getId());
            // Position records the item's index in the input list, so for three photos the members
            // get positions 0, 1 and 2.
            fugm.setPosition(i);
            fugm.setGroup(group);
            // Each member is inserted as soon as it is built; an empty list gives a stored group
            // with no members.
            fugm.save();
            group.members.add(fugm);
        }

        return group;
    }

    public static FileUploadGroup persistedGroupForPhotoROIs(List<PhotoROI> rois) {
        FileUploadGroup group = new FileUploadGroup();
        group.members = new ArrayList<>();

        Long nGroupId = group.save();
        group.setId(nGroupId);

        for (int i =0; i < rois.size(); i++) {

            FileUploadGroupMember fugm = new FileUploadGroupMember();
            fugm.setPhotoROIId((int)rois.get(i).getId());
            fugm.setPosition(i);
            fugm.setGroup(group);
            fugm.save();
            group.members.add(fugm);
        }

        return group;
    }

    public static void clearAllPhotoFileGroups() {

        List<FileUploadGroupMember> allPhotoGroups = AppDatabaseRoom.getInstance().fileUploadGroupMemberDao().getGroupMembersWithPhotosAssociated();

        for(FileUploadGroupMember fugm : allPhotoGroups) {
            // Several members can share one group, so the same group may be removed once for each
            // of its members.
            if (fugm.getGroup() != null)
            fugm.getGroup().remove();
            fugm.remove();
        }
    }

    public static void clearAllPhotoROIFileGroups() {

        List<FileUploadGroupMember> allPhotoROIGroups = AppDatabaseRoom.getInstance().fileUploadGroupMemberDao().getGroupMembersWithPhotoROIsAssociated();

        for(FileUploadGroupMember fugm : allPhotoROIGroups) {
            if(fugm.getGroup() != null)
            fugm.getGroup().remove();
            fugm.remove();
        }

    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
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

    public List<FileUploadGroupMember> getMembers() {
        if (members == null) {

            // Loads by this group's Id. Any non-null result, an empty list included, is cached, so
            // later calls return it without querying again.
            List<FileUploadGroupMember> newMembers = AppDatabaseRoom.getInstance().fileUploadGroupMemberDao().getGroupMembers(Id);
            synchronized (this) {
                members = newMembers;
            }
        }
        return members;
    }

    public Long save() {
        AppDatabaseRoom d = AppDatabaseRoom.getInstance();
        // An id above zero means the row already exists and is updated; a null or non-positive id
        // leads to an insert, and the id the DAO returns is stored.
        if (this.getId() != null && this.getId() > 0) {
            d.fileUploadGroupDao().updateFileUploadGroup(this);
        } else {
            setId(d.fileUploadGroupDao().insertFileUploadGroup(this));
        }
        return getId();
    }

    public void remove() {
        AppDatabaseRoom.getInstance().fileUploadGroupDao().deleteFileUploadGroup(this);
    }
}
