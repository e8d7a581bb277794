/*
 * Gson data holder binding each field to the JSON key in its @SerializedName, with getters and
 * setters that only read and write the fields. unitKey and companyKey are Integer and stay null
 * when their keys are missing. Every other field is a String, so numbers, colours, image paths and
 * timestamps all arrive as unparsed text. @Expose is on every field, so all of them take part when
 * Gson is limited to exposed fields.
 */
package app.seldetec.archibo.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KudoModel {
    @SerializedName("unitKey")
    @Expose
    private Integer unitKey;
    @SerializedName("kudoTitle")
    @Expose
    private String kudoTitle;
    @SerializedName("companyKey")
    @Expose
    private Integer companyKey;
    @SerializedName("createdBy")
    @Expose
    private String createdBy;
    /**
     * kudoTitleColor is kept as text; turning it into a colour value is left to whoever reads it.
     */
    @SerializedName("kudoTitleColor")
    @Expose
    private String kudoTitleColor;
    @SerializedName("kudoImgPath")
    @Expose
    private String kudoImgPath;
    /**
     * timePosted and created are separate raw strings, and nothing in this class relates or
     * converts one to the other.
     */
    @SerializedName("timePosted")
    @Expose
    private String timePosted;
    /**
     * Unlike happinessPicture in HappinessModel, this picture ID is a String, so a JSON number
     * such as 3 is stored as "3".
     */
    @SerializedName("kudoCardPictureID")
    @Expose
    private String kudoCardPictureID;
    @SerializedName("kudoMessage")
    @Expose
    private String kudoMessage;
    @SerializedName("recipientEmailAddress")
    @Expose
    private String recipientEmailAddress;
    @SerializedName("fromEmailAddress")
    @Expose
    private String fromEmailAddress;
    @SerializedName("created")
    @Expose
    private String created;
    /**
     * kudoKey is a String, so a numeric key from the server keeps its exact digits as text instead
     * of being read as a number.
     */
    @SerializedName("kudoKey")
    @Expose
    private String kudoKey;

    public String getKudoKey() {
        return kudoKey;
    }

    public void setKudoKey(String kudoKey) {
        this.kudoKey = kudoKey;
    }

    public String getFromEmailAddress() {
        return fromEmailAddress;
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }

    public String getRecipientEmailAddress() {
        return recipientEmailAddress;
    }

    public void setRecipientEmailAddress(String recipientEmailAddress) {
        this.recipientEmailAddress = recipientEmailAddress;
    }

    public String getKudoMessage() {
        return kudoMessage;
    }

    public void setKudoMessage(String kudoMessage) {
        this.kudoMessage = kudoMessage;
    }

    public String getKudoCardPictureID() {
        return kudoCardPictureID;
    }

    public void setKudoCardPictureID(String kudoCardPictureID) {
        this.kudoCardPictureID = kudoCardPictureID;
    }

    public String getTimePosted() {
        return timePosted;
    }

    public void setTimePosted(String timePosted) {
        this.timePosted = timePosted;
    }

    public String getKudoImgPath() {
        return kudoImgPath;
    }

    public void setKudoImgPath(String kudoImgPath) {
        this.kudoImgPath = kudoImgPath;
    }

    public String getKudoTitle() {
        return kudoTitle;
    }

    public void setKudoTitle(String kudoTitle) {
        this.kudoTitle = kudoTitle;
    }

    public String getKudoTitleColor() {
        return kudoTitleColor;
    }

    public void setKudoTitleColor(String kudoTitleColor) {
        this.kudoTitleColor = kudoTitleColor;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public Integer getCompanyKey() {
        return companyKey;
    }

    public void setCompanyKey(Integer companyKey) {
        this.companyKey = companyKey;
    }

    public Integer getUnitKey() {
        return unitKey;
    }

    public void setUnitKey(Integer unitKey) {
        this.unitKey = unitKey;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
