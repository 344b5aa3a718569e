/*
 * Declares the Room access to FILE_UPLOAD_GROUP_MEMBER: one-row insert, update and delete keyed on
 * _id, a full read, and reads by group, by photo link and by photo ROI link.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class FileUploadGroupMemberDao {

    @Insert
    public abstract Long insertFileUploadGroupMember(FileUploadGroupMember member);

    @Update
    public abstract void updateFileUploadGroupMember(FileUploadGroupMember member);

    @Delete
    public abstract void deleteFileUploadGroupMember(FileUploadGroupMember member);

    @Query("SELECT * FROM FILE_UPLOAD_GROUP_MEMBER")
    public abstract List<FileUploadGroupMember> getFileUploadGroupMembers();

    /**
     * POSITION ASC returns a group's members in stored order; a null groupId matches nothing.
     */
    @Query("SELECT * FROM FILE_UPLOAD_GROUP_MEMBER WHERE GROUP_ID = :groupId ORDER BY POSITION ASC")
    public abstract List<FileUploadGroupMember> getGroupMembers(Long groupId);

    @Query("SELECT * FROM FILE_UPLOAD_GROUP_MEMBER WHERE PHOTO_ID IS NOT NULL")
    public abstract List<FileUploadGroupMember> getGroupMembersWithPhotosAssociated();

    @Query("SELECT * FROM FILE_UPLOAD_GROUP_MEMBER WHERE PHOTO_ROIID IS NOT NULL")
    public abstract List<FileUploadGroupMember> getGroupMembersWithPhotoROIsAssociated();

    /**
     * LIMIT 1 with no ORDER BY: when several members share a photo id, any one of them may come
     * back, and null comes back when none does.
     */
    @Query("SELECT * FROM FILE_UPLOAD_GROUP_MEMBER WHERE PHOTO_ID = :photoId LIMIT 1")
    public abstract FileUploadGroupMember fetchGroupMembershipForPhoto(long photoId);

    @Query("SELECT * FROM FILE_UPLOAD_GROUP_MEMBER WHERE PHOTO_ROIID = :photoROIId LIMIT 1")
    public abstract FileUploadGroupMember fetchGroupMembershipForPhotoROI(long photoROIId);
}
