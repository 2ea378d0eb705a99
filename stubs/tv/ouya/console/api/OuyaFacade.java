package tv.ouya.console.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.*;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the OUYA ODK's facade: the console and its store. The hardware check reads
 * android.os.Build. The store is unpaid: it refuses purchases and holds no receipt unless a
 * test's own call adds one. It answers later on the main thread, receipts in plain JSON.
 */
public class OuyaFacade {

    static final OuyaFacade sInstance = new OuyaFacade();
    Context mContext;

    public static OuyaFacade getInstance() {
        return sInstance;
    }

    public boolean isRunningOnOUYAHardware() {
        return "OUYA".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, String developerId) {
        mContext = context.getApplicationContext();
    }

    /** For tests only: the store records a purchase of the product. */
    public static void addReceipt(Context context, String identifier) {
        receipts(context).edit().putBoolean(identifier, true).apply();
    }

    public void requestProductList(List<Purchasable> purchasables,
                                   final OuyaResponseListener<ArrayList<Product>> listener) {
        final ArrayList<Product> products = new ArrayList<Product>();
        for (Purchasable purchasable : purchasables) {
            products.add(new Product(purchasable.getProductId()));
        }
        post(() -> listener.onSuccess(products));
    }

    public void requestReceipts(final OuyaResponseListener<String> listener) {
        final String response = new JSONObject(Collections.singletonMap("receipts",
                new JSONArray(receipts(mContext).getAll().keySet()))).toString();
        post(() -> listener.onSuccess(response));
    }

    public void requestPurchase(Purchasable purchasable, final OuyaResponseListener<String> listener) {
        post(() -> listener.onFailure(402, "Purchase refused: the store is unpaid", Bundle.EMPTY));
    }

    static SharedPreferences receipts(Context context) {
        return context.getSharedPreferences("ouya_store_receipts", Context.MODE_PRIVATE);
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
