/*
 * Merchant category that Gson fills from each element of the data array in the merchant types
 * response, and from the refMerchantTypes array inside each merchant. Fields map by the
 * SerializedName keys and keep their defaults when a key is missing.
 */
package orange.com.orange.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MerchantTypes implements Serializable {

    @SerializedName("merchantTypeId")
    private long merchantTypeId;
    /**
     * The key is spelled marchantTypeName, and the getter and setter follow the same spelling; the
     * response must use that exact key.
     */
    @SerializedName("marchantTypeName")
    private String marchantTypeName;
    @SerializedName("description")
    private String description;
    /**
     * A missing is_active key leaves this false.
     */
    @SerializedName("is_active")
    private boolean is_active;
    @SerializedName("logo_url")
    private String logo_url;

    public MerchantTypes(long merchantTypeId, String marchantTypeName, String description, boolean is_active, String logo_url) {
        this.merchantTypeId = merchantTypeId;
        this.marchantTypeName = marchantTypeName;
        this.description = description;
        this.is_active = is_active;
        this.logo_url = logo_url;
    }

    public long getMerchantTypeId() {
        return merchantTypeId;
    }

    public void setMerchantTypeId(long merchantTypeId) {
        this.merchantTypeId = merchantTypeId;
    }

    public String getMarchantTypeName() {
        return marchantTypeName;
    }

    public void setMarchantTypeName(String marchantTypeName) {
        this.marchantTypeName = marchantTypeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gson reads fields, not accessors, so this name has no effect on parsing.
     */
    public boolean isIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

}
