package tv.ouya.console.api;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the OUYA ODK's encryption helper: it reads the stand-in store's plain answers. */
public class OuyaEncryptionHelper {

    /**
     * The key is ignored; the ODK uses it to decrypt the response.
     */
    public List<Receipt> decryptReceiptResponse(JSONObject response, PublicKey key)
            throws JSONException {
        JSONArray identifiers = response.getJSONArray("receipts");
        List<Receipt> receipts = new ArrayList<Receipt>();
        for (int i = 0; i < identifiers.length(); i++) {
            receipts.add(new Receipt(identifiers.getString(i)));
        }
        return receipts;
    }

    public String decryptPurchaseResponse(JSONObject response, PublicKey key)
            throws JSONException {
        return response.getString("uuid");
    }
}
