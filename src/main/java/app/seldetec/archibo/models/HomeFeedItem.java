/*
 * Mutable holder for one feed entry, filled through setters. The feed adapter chooses the row
 * layout from nType and reads only the fields that type uses.
 */
package app.seldetec.archibo.models;

/**
 * One entry of the home feed: a message (nType 1), a happiness note (2) or a kudo card (3).
 * Fields that an entry's type does not use stay null or 0.
 */
public class HomeFeedItem {
    private String itemKey;
    private String message;
    private String postDate;
    /**
     * Used directly as the RecyclerView view type, so this value alone decides which row layout
     * the entry gets.
     */
    private int nType;
    /**
     * Compared with the stored user email to decide whether edit and delete show. A null value
     * hides them.
     */
    private String createdBy;
    private String fromEmail;
    private String reciEmail;
    /**
     * Kudo card template code. The adapter builds the header colour, title and thumbnail resource
     * names from it.
     */
    private String templateType;
    /**
     * Happiness note event. A null or empty value hides the event line.
     */
    private String eventName;
    /**
     * Emotion picture number for happiness notes. A value of n selects drawable emotion_n.
     */
    private int nPicId;

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public int getnType() {
        return nType;
    }

    public void setnType(int nType) {
        this.nType = nType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public String getReciEmail() {
        return reciEmail;
    }

    public void setReciEmail(String reciEmail) {
        this.reciEmail = reciEmail;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getnPicId() {
        return nPicId;
    }

    public void setnPicId(int nPicId) {
        this.nPicId = nPicId;
    }
}
