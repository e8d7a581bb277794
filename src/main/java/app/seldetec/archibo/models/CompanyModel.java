/*
 * Holds one company from a JSON reply, read by Gson through its SerializedName keys. companyKey is
 * a primitive int, so a missing key reads as 0.
 */
package app.seldetec.archibo.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping for one company suggested while registering.
 */
public class CompanyModel {
    @SerializedName("companyKey")
    @Expose
    private int companyKey;
    @SerializedName("companyName")
    @Expose
    private String companyName;

    public int getCompanyKey() {
        return companyKey;
    }

    public String getCompanyName() {
        return companyName;
    }
}
