/*
 * Tracks whether the single Ouya product has been bought, caching the answer in default shared
 * preferences. The constructor loads the RSA public key, reads the cached flag and initializes the
 * facade; if nothing is cached, it fetches the product and then checks receipts. A purchase runs
 * through doPurchaseRequest, then requestProduct when needed, then requestPurchase, and finally
 * PurchaseListener, which marks the purchase and runs the caller's callback. The callbacks share
 * mProduct, mPurchased and mPublicKey, and CaveActivity publishes one instance through
 * setInstance.
 */
package com.solrovik.thecave;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import tv.ouya.console.api.CancelIgnoringOuyaResponseListener;
import tv.ouya.console.api.OuyaEncryptionHelper;
import tv.ouya.console.api.OuyaFacade;
import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Product;
import tv.ouya.console.api.Purchasable;
import tv.ouya.console.api.Receipt;

public class OuyaClient {

    // PRIVATE VARIABLES //////////////////////////////////////////////////////
    boolean mPurchased = false;
    /**
     * Null if readPublicKey failed; requestPurchase and the decryption in both listeners use it.
     */
    PublicKey mPublicKey;
    Context mContext;
    /**
     * Null until a product list request succeeds; then holds the first entry of that response.
     */
    Product mProduct;
    static OuyaClient sInstance;

    // PRIVATE CONSTANTS //////////////////////////////////////////////////////
    static final String PREF_KEY_PURCHASED =
	"com.solrovik.thecave.PURCHASED";
    static final String DEVELOPER_ID =
	"00000000-0000-0000-0000-000000000000";
    static final String PRODUCT_NAME = "DFPCaveOuya";
    static final String TAG = "SOLROVIK_JAVA";

    // PUBLIC INTERFACE ///////////////////////////////////////////////////////
    public OuyaClient(Context context) {
	mContext = context;
	readPublicKey();
	mPurchased =
	    PreferenceManager.getDefaultSharedPreferences(mContext)
	    .getBoolean(PREF_KEY_PURCHASED, false);
	OuyaFacade.getInstance().init(mContext, DEVELOPER_ID);
	if (!mPurchased) {
	    requestProduct(new Runnable() {
		    public void run() {
			checkReceipts();
		    }
		});
	}
    }

    static public void setInstance(OuyaClient instance) {
	sInstance = instance;
    }

    static public OuyaClient getInstance() {
	return sInstance;
    }

    public boolean isPurchased() {
	return mPurchased;
    }

    /**
     * Memory is updated at once and preferences through apply, so a later constructor reads the
     * same value.
     */
    public void setPurchased(boolean purchased) {
	mPurchased = purchased;
	SharedPreferences prefs =
	    PreferenceManager.getDefaultSharedPreferences(mContext);
	prefs.edit().putBoolean(PREF_KEY_PURCHASED, purchased).apply();
    }

    public void checkReceipts() {
	// Parse or decryption failures are rethrown as a RuntimeException inside the callback.
	// Receipts for other identifiers are logged. The first matching receipt persists the purchase
	// and tells native code with false, but only on the change from unpurchased. An empty list
	// changes nothing.
	CancelIgnoringOuyaResponseListener<String> receiptsListener = new CancelIgnoringOuyaResponseListener<String>() {
	    public void onSuccess(String receiptResponse) {
		OuyaEncryptionHelper helper =
		    new OuyaEncryptionHelper();
		List<Receipt> receipts;
		try {
		    JSONObject response =
			new JSONObject(receiptResponse);
		    receipts =
			helper.decryptReceiptResponse(response, mPublicKey);
		} catch (Exception e) {
		    throw new RuntimeException(e);
		}
		for (Receipt r : receipts) {
		    if (!r.getIdentifier().equals(PRODUCT_NAME)) {
			Log.e(TAG, "Unknown identifier: "
			      + r.getIdentifier());
		    } else {
			if (!mPurchased) {
			    setPurchased(true);
			    CaveActivity.dfTrialPurchaseComplete(false);
			}
			break;
		    }
		}
	    }
	    public void onFailure(int errorCode, String errorMessage,
				  Bundle errorBundle) {
		Log.e(TAG, "Error checking receipts: "
		      + errorMessage);
	    }
	};

	OuyaFacade.getInstance().requestReceipts(receiptsListener);
    }

    /**
     * onResult runs right away if the product is already bought. A missing product is fetched
     * first, and if it still cannot be found, onResult runs without any purchase. Otherwise
     * PurchaseListener runs onResult when the purchase responds.
     */
    public void doPurchaseRequest(final Runnable onResult) {
	if (mPurchased) {
	    // No need to purchase twice.
	    onResult.run();
	} else {
	    final Runnable onProductResult = new Runnable() {
		public void run() {
		    if (mProduct != null) {
			requestPurchase(onResult);
		    } else {
			onResult.run();
		    }
		}
	    };
	    if (mProduct == null) {
		requestProduct(onProductResult);
	    } else {
		requestPurchase(onResult);
	    }
	}
    }

    /**
     * A cached product is reused. Otherwise the single named product is requested and the first
     * entry returned is stored, so get(0) throws on an empty list. A product already set by an
     * overlapping request is kept. onResult may be null, and it runs on both success and failure.
     */
    private void requestProduct(final Runnable onResult) {
	if (mProduct != null) {
	    if (onResult != null) {
		onResult.run();
	    }
	} else {
	    OuyaResponseListener<ArrayList<Product>> productListListener =
		new CancelIgnoringOuyaResponseListener<ArrayList<Product>>() {
		public void onSuccess(ArrayList<Product> products) {
		    if (mProduct == null) {
			mProduct = products.get(0);
		    } else {
			Log.w(TAG, "Product already set.");
		    }
		    if (onResult != null) {
			onResult.run();
		    }
		}
		public void onFailure(int errorCode, String errorMessage,
				      Bundle errorBundle) {
		    Log.d(TAG, errorMessage);
		    if (onResult != null) {
			onResult.run();
		    }
		}
	    };
	    List<Purchasable> productIdList =
		Arrays.asList(new Purchasable(PRODUCT_NAME));
	    OuyaFacade.getInstance().requestProductList(productIdList,
							productListListener);
	}
    }

    /**
     * Needs mProduct and mPublicKey to be set. The request JSON is encrypted with a fresh 128-bit
     * AES key and IV in CBC mode, and that key is then encrypted with the RSA public key. Any
     * failure, including a missing "BC" provider, becomes a RuntimeException.
     */
    public void requestPurchase(final Runnable onResult) {
	try {
	    SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
	    // A random 64-bit value in hex, up to 16 digits with no leading zeros (for example, 255
	    // gives "ff"); PurchaseListener compares the decrypted response against it.
	    final String uniqueId = Long.toHexString(sr.nextLong());

	    JSONObject purchaseRequest = new JSONObject();
	    purchaseRequest.put("uuid", uniqueId);
	    purchaseRequest.put("identifier", mProduct.getIdentifier());
	    boolean isDebuggable = 0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
	    if (isDebuggable == true) {
		purchaseRequest.put("testing", "true");
	    }
	    String purchaseRequestJson = purchaseRequest.toString();

	    // Create a 128 bit AES key.
	    byte[] keyBytes = new byte[16];
	    sr.nextBytes(keyBytes);
	    SecretKey key = new SecretKeySpec(keyBytes, "AES");

	    // Initialization vector.
	    byte[] ivBytes = new byte[16];
	    sr.nextBytes(ivBytes);
	    IvParameterSpec iv = new IvParameterSpec(ivBytes);

	    // Encrypt data.
	    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
	    cipher.init(Cipher.ENCRYPT_MODE, key, iv);
	    // PKCS5 padding always adds bytes: a 40-byte JSON string encrypts to 48 bytes, and a
	    // 48-byte one to 64.
	    byte[] payload =
		cipher.doFinal(purchaseRequestJson.getBytes("UTF-8"));

	    // Encrypt the key.
	    cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
	    cipher.init(Cipher.ENCRYPT_MODE, mPublicKey);
	    byte[] encryptedKey = cipher.doFinal(keyBytes);

	    // Create purchaseable object.
	    Purchasable purchasable =
		new Purchasable(mProduct.getIdentifier(),
				Base64.encodeToString(encryptedKey, Base64.NO_WRAP),
				Base64.encodeToString(ivBytes, Base64.NO_WRAP),
				Base64.encodeToString(payload, Base64.NO_WRAP));

	    // Send purchase request.
	    OuyaFacade.getInstance().requestPurchase(purchasable,
						     new PurchaseListener(uniqueId, onResult));
	} catch (Exception e) {
	    throw new RuntimeException("Error requesting purchase", e);
	}
    }

    /**
     * Reads the whole raw key resource into a buffer sized by available() and decodes it as an
     * X.509-encoded RSA public key; on any failure it logs and leaves mPublicKey null.
     */
    private void readPublicKey () {
	try {
	    InputStream inputStream =
		mContext.getResources().openRawResource(R.raw.key);
	    byte[] applicationKey = new byte[inputStream.available()];
	    inputStream.read(applicationKey);
	    inputStream.close();
	    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(applicationKey);
	    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	    mPublicKey = keyFactory.generatePublic(keySpec);
	} catch (Exception e) {
	    Log.e(TAG, "Unable to create encryption key", e);
	}
    }

    // PRIVATE CLASSES ////////////////////////////////////////////////////////
    class PurchaseListener
	extends CancelIgnoringOuyaResponseListener<String> {
	String mRequestId;
	Runnable mOnResult;

	public PurchaseListener(String requestId, Runnable onResult) {
	    mRequestId = requestId;
	    mOnResult = onResult;
	}

	/**
	 * The purchase counts only when the decrypted id equals this request's uuid. A mismatch or an
	 * exception leaves the flag unchanged, and the callback runs afterwards in either case.
	 */
	public void onSuccess(String response) {
	    try {
		JSONObject result = new JSONObject(response);
		OuyaEncryptionHelper helper = new OuyaEncryptionHelper();
		String id = helper.decryptPurchaseResponse(result, mPublicKey);
		if (id.equals(mRequestId)) {
		    Log.d(TAG, "Purchase succeeded.");
		    setPurchased(true);
		}
	    } catch (Exception e) {
		Log.e(TAG, "Error processing purchase result: ", e);
	    }
	    if (mOnResult != null) {
		mOnResult.run();
	    }
	}

	public void onFailure(int errorCode, String errorMessage,
			      Bundle errorBundle) {
	    Log.e(TAG, "Purchase failed: " + errorMessage);
	    if (mOnResult != null) {
		mOnResult.run();
	    }
	}
    }
}
