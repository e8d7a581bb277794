/*
 * Gson data holder whose fields are each bound to the JSON key named in their @SerializedName,
 * with getters and setters that only read and write those fields. Numeric keys use Integer rather
 * than int, so a key absent from the JSON leaves the field null instead of 0. Every field carries
 * @Expose, so none is skipped when Gson is configured to handle exposed fields only.
 */
package app.seldetec.archibo.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HappinessModel {
    @SerializedName("unitKey")
    @Expose
    private Integer unitKey;
    @SerializedName("companyKey")
    @Expose
    private Integer companyKey;
    @SerializedName("createdBy")
    @Expose
    private String createdBy;
    /**
     * happinessPicture is read as a whole number; a fractional or non-numeric JSON value makes
     * Gson fail the whole parse.
     */
    @SerializedName("happinessPicture")
    @Expose
    private Integer happinessPicture;
    /**
     * created and entryDate stay raw strings, since nothing here parses dates, so any format the
     * server sends is stored unchanged.
     */
    @SerializedName("created")
    @Expose
    private String created;
    @SerializedName("userEmailAddress")
    @Expose
    private String userEmailAddress;
    @SerializedName("feedback")
    @Expose
    private String feedback;
    @SerializedName("eventName")
    @Expose
    private String eventName;
    @SerializedName("entryDate")
    @Expose
    private String entryDate;
    /**
     * noteKey is a String while unitKey and companyKey are Integer, so a numeric JSON noteKey such
     * as 7 is read as the text "7".
     */
    @SerializedName("noteKey")
    @Expose
    private String noteKey;

    public String getNoteKey() {
        return noteKey;
    }

    public void setNoteKey(String noteKey) {
        this.noteKey = noteKey;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public Integer getHappinessPicture() {
        return happinessPicture;
    }

    public void setHappinessPicture(Integer happinessPicture) {
        this.happinessPicture = happinessPicture;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUserEmailAddress() {
        return userEmailAddress;
    }

    public void setUserEmailAddress(String userEmailAddress) {
        this.userEmailAddress = userEmailAddress;
    }

    public Integer getUnitKey() {
        return unitKey;
    }

    public void setUnitKey(Integer unitKey) {
        this.unitKey = unitKey;
    }

    public Integer getCompanyKey() {
        return companyKey;
    }

    public void setCompanyKey(Integer companyKey) {
        this.companyKey = companyKey;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }


}
