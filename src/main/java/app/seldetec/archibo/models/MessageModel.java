/*
 * Gson data holder binding each field to the JSON key in its @SerializedName, with getters and
 * setters that only read and write the fields. unitKey and companyKey are Integer and stay null
 * when absent. The rest, including the message key and both time fields, are Strings kept exactly
 * as received. Every field carries @Expose.
 */
package app.seldetec.archibo.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageModel {

    @SerializedName("userEmailAddress")
    @Expose
    private String userEmailAddress;
    @SerializedName("userMessage")
    @Expose
    private String userMessage;
    @SerializedName("created")
    @Expose
    private String created;
    /**
     * messageKey is a String, so a numeric JSON value such as 12 is stored as "12".
     */
    @SerializedName("messageKey")
    @Expose
    private String messageKey;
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
     * timePosted and created are independent raw strings that this class never parses or compares.
     */
    @SerializedName("timePosted")
    @Expose
    private String timePosted;


    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getTimePosted() {
        return timePosted;
    }

    public void setTimePosted(String timePosted) {
        this.timePosted = timePosted;
    }

    public String getUserEmailAddress() {
        return userEmailAddress;
    }

    public void setUserEmailAddress(String userEmailAddress) {
        this.userEmailAddress = userEmailAddress;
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
