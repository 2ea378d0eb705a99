package tv.ouya.console.api;

/** Stand-in for the OUYA ODK's purchase request; the encrypted parts are not read here. */
public class Purchasable {
    final String mProductId;

    public Purchasable(String productId) {
        mProductId = productId;
    }

    public Purchasable(String productId, String encryptedKey, String iv, String payload) {
        this(productId);
    }

    public String getProductId() {
        return mProductId;
    }
}
