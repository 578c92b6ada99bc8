/*
 * Merchant record built by Gson from each element of data.rows in the merchants response, with
 * nested arrays turned into MerchantTypes and MasterCardOffers lists. Fields are matched by the
 * SerializedName keys, so a JSON key absent from the response leaves the field at its default: 0
 * for numbers, null for strings and lists. The getters and setters expose the fields unchanged.
 * Serializable, together with the Serializable element types, lets a whole merchant with its lists
 * be written out as one object.
 */
package orange.com.orange.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Merchant implements Serializable{

    @SerializedName("masterMerchantId")
    private long masterMerchantId;
    @SerializedName("merchantName")
    private String merchantName;
    @SerializedName("merchantOwnerName")
    private String merchantOwnerName;
    @SerializedName("merchantOwnerIdProof")
    private String merchantOwnerIdProof;
    @SerializedName("merchantAddress")
    private String merchantAddress;
    @SerializedName("validity")
    private String validity;
    /**
     * Each element becomes a MerchantTypes object, so the nested objects use that class's keys,
     * such as merchantTypeId.
     */
    @SerializedName("refMerchantTypes")
    private ArrayList<MerchantTypes> refMerchantTypes;
    @SerializedName("masterCardOffers")
    private ArrayList<MasterCardOffers> masterCardOffers;
    /**
     * Coordinates are stored as float, which keeps about seven significant decimal digits, so a
     * latitude of 12.97159812 comes back as roughly 12.971598.
     */
    @SerializedName("lat")
    private float lat;
    /**
     * The JSON key is longt, and the field name follows that key.
     */
    @SerializedName("longt")
    private float longt;
    /**
     * The annotation maps the underscore key logo_url onto this camel-case field; without it Gson
     * would look for logoUrl and leave this null.
     */
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("phoneNo")
    private String phoneNo;

    /**
     * Sets every field directly from the arguments. Gson does not call it when parsing: the class
     * has no no-argument constructor, so Gson allocates the object without running any
     * constructor.
     */
    public Merchant(long masterMerchantId, String merchantName, String merchantOwnerName, String merchantOwnerIdProof, String merchantAddress, String validity, ArrayList<MerchantTypes> refMerchantTypes, ArrayList<MasterCardOffers> masterCardOffers, float lat, float longt,
                    String logoUrl, String phoneNo) {
        this.masterMerchantId = masterMerchantId;
        this.merchantName = merchantName;
        this.merchantOwnerName = merchantOwnerName;
        this.merchantOwnerIdProof = merchantOwnerIdProof;
        this.merchantAddress = merchantAddress;
        this.validity = validity;
        this.refMerchantTypes = refMerchantTypes;
        this.masterCardOffers = masterCardOffers;
        this.lat = lat;
        this.longt = longt;
        this.logoUrl = logoUrl;
        this.phoneNo = phoneNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLongt() {
        return longt;
    }

    public void setLongt(float longt) {
        this.longt = longt;
    }

    public long getMasterMerchantId() {
        return masterMerchantId;
    }

    public void setMasterMerchantId(long masterMerchantId) {
        this.masterMerchantId = masterMerchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantOwnerName() {
        return merchantOwnerName;
    }

    public void setMerchantOwnerName(String merchantOwnerName) {
        this.merchantOwnerName = merchantOwnerName;
    }

    public String getMerchantOwnerIdProof() {
        return merchantOwnerIdProof;
    }

    public void setMerchantOwnerIdProof(String merchantOwnerIdProof) {
        this.merchantOwnerIdProof = merchantOwnerIdProof;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this merchant.
     */
    public ArrayList<MerchantTypes> getRefMerchantTypes() {
        return refMerchantTypes;
    }

    public void setRefMerchantTypes(ArrayList<MerchantTypes> refMerchantTypes) {
        this.refMerchantTypes = refMerchantTypes;
    }

    public ArrayList<MasterCardOffers> getMasterCardOffers() {
        return masterCardOffers;
    }

    public void setMasterCardOffers(ArrayList<MasterCardOffers> masterCardOffers) {
        this.masterCardOffers = masterCardOffers;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
