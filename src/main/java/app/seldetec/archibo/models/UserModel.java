/*
 * Gson data holder for the user record, binding each field to the JSON key in its @SerializedName,
 * with getters and setters that only read and write the fields. Keys and flags are boxed types, so
 * missing JSON keys leave nulls rather than 0 or false. roleKey and the four sprint fields are
 * declared Object, so their runtime type depends on the JSON value received and callers must check
 * it before casting. Every field carries @Expose.
 */
package app.seldetec.archibo.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserModel {
    @SerializedName("companyKey")
    @Expose
    private Integer companyKey;
    /**
     * userKey is a String while companyKey and unitKey are Integer, so each must be compared using
     * its own type.
     */
    @SerializedName("userKey")
    @Expose
    private String userKey;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * isEmailVerified is a Boolean, not a boolean, so it is null when the key is missing; unboxing
     * it straight into a boolean would then throw.
     */
    @SerializedName("isEmailVerified")
    @Expose
    private Boolean isEmailVerified;
    @SerializedName("unitKey")
    @Expose
    private Integer unitKey;
    /**
     * As an Object, roleKey takes whatever the JSON holds: a string stays a String, a number such
     * as 3 becomes the Double 3.0, and null stays null.
     */
    @SerializedName("roleKey")
    @Expose
    private Object roleKey;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("roleAccess")
    @Expose
    private String roleAccess;
    @SerializedName("userEmail")
    @Expose
    private String userEmail;
    @SerializedName("defaultTeam")
    @Expose
    private String defaultTeam;
    /**
     * The sprint name, goal and dates are Objects for the same reason, so a date string arrives as
     * a String and an object arrives as a map rather than a typed model.
     */
    @SerializedName("sprintName")
    @Expose
    private Object sprintName;
    @SerializedName("sprintGoal")
    @Expose
    private Object sprintGoal;
    @SerializedName("sprintFrom")
    @Expose
    private Object sprintFrom;
    @SerializedName("sprintTo")
    @Expose
    private Object sprintTo;

    public Integer getCompanyKey() {
        return companyKey;
    }

    public void setCompanyKey(Integer companyKey) {
        this.companyKey = companyKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The getter keeps the field's name, so the accessor for isEmailVerified is
     * getIsEmailVerified.
     */
    public Boolean getIsEmailVerified() {
        return isEmailVerified;
    }

    public void setIsEmailVerified(Boolean isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    public Integer getUnitKey() {
        return unitKey;
    }

    public void setUnitKey(Integer unitKey) {
        this.unitKey = unitKey;
    }

    public Object getRoleKey() {
        return roleKey;
    }

    public void setRoleKey(Object roleKey) {
        this.roleKey = roleKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoleAccess() {
        return roleAccess;
    }

    public void setRoleAccess(String roleAccess) {
        this.roleAccess = roleAccess;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getDefaultTeam() {
        return defaultTeam;
    }

    public void setDefaultTeam(String defaultTeam) {
        this.defaultTeam = defaultTeam;
    }

    public Object getSprintName() {
        return sprintName;
    }

    public void setSprintName(Object sprintName) {
        this.sprintName = sprintName;
    }

    public Object getSprintGoal() {
        return sprintGoal;
    }

    public void setSprintGoal(Object sprintGoal) {
        this.sprintGoal = sprintGoal;
    }

    public Object getSprintFrom() {
        return sprintFrom;
    }

    public void setSprintFrom(Object sprintFrom) {
        this.sprintFrom = sprintFrom;
    }

    public Object getSprintTo() {
        return sprintTo;
    }

    public void setSprintTo(Object sprintTo) {
        this.sprintTo = sprintTo;
    }
}
