package tv.ouya.console.api;

/** Stand-in for the OUYA ODK's receipt of a purchased product. */
public class Receipt {
    final String mIdentifier;

    Receipt(String identifier) {
        mIdentifier = identifier;
    }

    public String getIdentifier() {
        return mIdentifier;
    }
}
