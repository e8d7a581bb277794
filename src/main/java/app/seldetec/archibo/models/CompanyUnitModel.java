/*
 * Holds one company unit read by Gson. unitKey is a boxed Integer, so a reply without it leaves
 * null instead of 0.
 */
package app.seldetec.archibo.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping for one unit of a company.
 */
public class CompanyUnitModel {
    @SerializedName("unitKey")
    @Expose
    private Integer unitKey;
    @SerializedName("unitName")
    @Expose
    private String unitName;

    public Integer getUnitKey() {
        return unitKey;
    }

    public String getUnitName() {
        return unitName;
    }
}
