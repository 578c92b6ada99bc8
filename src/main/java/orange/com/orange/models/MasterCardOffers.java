/*
 * Offer entry that Gson fills from the masterCardOffers array nested in each merchant's JSON,
 * matching fields by the SerializedName keys. It must be Serializable because a serialized
 * Merchant writes its offers list too.
 */
package orange.com.orange.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MasterCardOffers implements Serializable {

    @SerializedName("offerId")
    private long offerId;
    /**
     * The JSON key starts with a capital O, unlike the other keys; a key with different casing
     * would leave this field null.
     */
    @SerializedName("OfferDescription")
    private String OfferDescription;
    @SerializedName("discountPercentage")
    private float discountPercentage;

    public MasterCardOffers(long offerId, String offerDescription, float discountPercentage) {
        this.offerId = offerId;
        OfferDescription = offerDescription;
        this.discountPercentage = discountPercentage;
    }

    public long getOfferId() {
        return offerId;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }

    public String getOfferDescription() {
        return OfferDescription;
    }

    public void setOfferDescription(String offerDescription) {
        OfferDescription = offerDescription;
    }

    public float getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(float discountPercentage) {
        this.discountPercentage = discountPercentage;
    }
}
