package tv.ouya.console.api;

/** Stand-in for the OUYA ODK's store product. */
public class Product {
    final String mIdentifier;

    Product(String identifier) {
        mIdentifier = identifier;
    }

    public String getIdentifier() {
        return mIdentifier;
    }
}
