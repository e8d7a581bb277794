package app.seldetec.archibo.models;

import com.google.firebase.database.Exclude;

import java.util.List;

/**
 * A card play room as stored in the database under its card type. picno indexes picnums, the
 * shuffled deck. The key is the room's database key, set from the snapshot and not stored.
 */
public class FBRoom {
    private String creator;
    private String roomname;
    private String createdDate;
    private int picno;
    private List<Integer> picnums;
    @Exclude
    private String key;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getPicno() {
        return picno;
    }

    public void setPicno(int picno) {
        this.picno = picno;
    }

    public List<Integer> getPicnums() {
        return picnums;
    }

    public void setPicnums(List<Integer> picnums) {
        this.picnums = picnums;
    }

    @Exclude
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
