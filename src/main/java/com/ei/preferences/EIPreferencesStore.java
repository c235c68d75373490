package com.ei.preferences;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.ei.crypto.Encryption;
import com.ei.crypto.RePreferencesCache;
import com.ei.utils.Log;
import com.ei.webservice.json.JSONUtils;
import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.util.HashMap;

import org.acra.ACRA;

public class EIPreferencesStore {

	public static final Object synchronizeObject = new Object();

	public static final boolean VERBOSE = false;

	/* Fast cache for speed and use later */
	public HashMap<String, String> cache = RePreferencesCache.INSTANCE;
	public EIPreferences eiPreferences;

	public static class PreferenceEntry {
		/* an index of what are the values corresponding to */
		public static final int DERIVATION_256 = 1;
		public static final int KEYSTORE_256 = 2;

		private PreferenceEntry(int algo, String key, String value, String encryptedKey, String encryptedValue) {
			this.algo = algo;
			this.key = key;
			this.value = value;
			this.encryptedKey = encryptedKey;
			this.encryptedValue = encryptedValue;
		}

		public int algo;
		public String encryptedKey;
		public String key;
		public String encryptedValue;
		public String value;


		private String getAlgoName() {
			switch (algo) {
				case DERIVATION_256:
					return "DERIVATION_256";
				case KEYSTORE_256:
					return "KEYSTORE_256";
				default:
					return "Invalid algo";
			}
		}
	}

	public EIPreferencesStore(EIPreferences eiPreferences) {
		this.eiPreferences = eiPreferences;
	}

	private EIPreferences getEiPreferences() {
		return eiPreferences;
	}

	public static String getHashedId(String id) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] aBytes = digest.digest(id.getBytes());
		String hashed = Base64.encodeToString(aBytes, Base64.NO_WRAP);

		Log.d("Result hash id " + hashed);
		return hashed;
	}

	private void handleSilentException(Exception e) {
		String message = "EIPreferencesStore Exception";
		if (!TextUtils.isEmpty(e.getMessage())) {
			message = e.getMessage();
		}

		ACRA.getErrorReporter().handleSilentException(e, "-_WARNING_-", message);
	}

	/**
	 * Only entries found with the legacy derivation scheme are rewritten, and only when the
	 * keystore key method is allowed.
	 */
	private void migrateToNewerEncryptionSystem(PreferenceEntry entry) {
		// No need to migrate for these entries
		if (entry.algo == PreferenceEntry.KEYSTORE_256) {
			return;
		}

		// Prevent to migrate if the ECB is not authorized
		if (!Encryption.isMethodAuthorized(Encryption.Method.KEYSTORE_256_ECB)) {
			return;
		}

		migrateToNewerEncryptionSystem(entry, Encryption.Method.KEYSTORE_256_ECB, Encryption.Method.KEYSTORE_256_CBC);
	}

	/**
	 * The new entry is written and read back before the legacy entry is deleted, so a failed check
	 * or commit leaves the old entry readable.
	 */
	private boolean migrateToNewerEncryptionSystem(PreferenceEntry entry, Encryption.Method newMethodEncryptKey, Encryption.Method newMethodEncryptValue) {
		// Entries never stored have no encrypted value and need no migration.
		if (entry.encryptedValue == null || entry.value == null) { // Nothing to migrate
			return false;
		}

		String encryptedKey = Encryption.encrypt(entry.key, newMethodEncryptKey);
		String encryptedValue = Encryption.encrypt(entry.value, newMethodEncryptValue);
		boolean commit = false;

		// Checking decryption by precaution before the old key is deleted
		String currentKey = Encryption.decrypt(encryptedKey, newMethodEncryptKey);
		// A mismatch means the new scheme cannot round-trip this key, so the legacy entry is kept.
		if (!entry.key.equals(currentKey)) {

			Exception e = new Exception("Error while migrating preference, unable to encrypt/decrypt key: " + entry.key + " from original algo: " +
					entry.getAlgoName() + " with algo: " + newMethodEncryptKey.name());
			Log.e(e);
			handleSilentException(e);
			return false;
		}

		String currentValue = Encryption.decrypt(encryptedValue, newMethodEncryptValue);
		if (!entry.value.equals(currentValue)) {

			Exception e = new Exception("Error while migrating preference, unable to encrypt/decrypt value associated with key: " + entry.key +
					" from original algo: " + entry.getAlgoName() + " with algo: " + newMethodEncryptValue.name());
			Log.e(e);
			handleSilentException(e);
			return false;
		}

		// Checks passed
		SharedPreferences.Editor edit = getEiPreferences().getEditor().putString(encryptedKey, encryptedValue);
		// A synchronous commit is used so the old key is deleted only once the new one is written.
		commit = edit.commit();

		if (commit) {
			Log.d("Value successfuly migrated to the " + newMethodEncryptKey.name() + " method, deleting the old key");
			removeObjectFromEncryptedKey(entry.encryptedKey);
		} else {
			handleSilentException(new Exception("Error while migrating preference, unable to commit modification for key: " + entry.key));
		}
		return commit;
	}

	private boolean removeObjectFromEncryptedKey(String encryptedKey) {
		try {
			getEiPreferences().getEditor().remove(encryptedKey).commit();
			return true;
		} catch (Exception e) {
			Log.e(e);
		}

		return false;
	}

	private PreferenceEntry retrieveEncryptedValue(final String key) {
		// Lookup and migration run under one lock so two threads cannot migrate the same entry at
		// once.
		synchronized (synchronizeObject) {
			PreferenceEntry preference = retrieveEncryptedValueKeystore256(key);

			// An entry missing under the keystore scheme is looked up under the legacy scheme.
			if (preference.encryptedValue == null) { // Try legacy
				preference = retrieveEncryptedValueDerivation256(key);

				migrateToNewerEncryptionSystem(preference);
			}
			return preference;
		}
	}

	/**
	 * Reads an entry stored with the legacy derivation encryption.
	 *
	 * @param key the key we want to read
	 * @return a preferencEntry to read what we want
	 */
	private PreferenceEntry retrieveEncryptedValueDerivation256(String key) {
		/* Retrieve the value, first encrypt the key */
		String encryptedKey = Encryption.encrypt(key, Encryption.Method.DERIVATION_256_ECB);

		/* If we encrypted the key successfully, retrieve the encrypted value */
		String encryptedValue = null;
		if (encryptedKey != null) {
			encryptedValue = getEiPreferences().getSharedPreferences().getString(encryptedKey, null);
		}

		/* If the value was correctly retrieved, decrypt it */
		String result = null;
		if (encryptedValue != null) {
			result = Encryption.decrypt(encryptedValue, Encryption.Method.DERIVATION_256_CBC);
		}

		return new PreferenceEntry(PreferenceEntry.DERIVATION_256, key, result, encryptedKey, encryptedValue);
	}

	private PreferenceEntry retrieveEncryptedValueKeystore256(String key) {
		/* Retrieve the value, first encrypt the key */
		String encryptedKey = Encryption.encrypt(key, Encryption.Method.KEYSTORE_256_ECB);

		/* If we encrypted the key successfully, retrieve the encrypted value */
		String encryptedValue = null;
		if (encryptedKey != null) {
			encryptedValue = getEiPreferences().getSharedPreferences().getString(encryptedKey, null);
		}

		/* If the value was correctly retrieved, decrypt it */
		String result = null;
		if (encryptedValue != null) {
			result = Encryption.decrypt(encryptedValue, Encryption.Method.KEYSTORE_256_CBC);
		}

		return new PreferenceEntry(PreferenceEntry.KEYSTORE_256, key, result, encryptedKey, encryptedValue);
	}


	public void clearCache() {
		cache.clear();
	}

	public void loadInCache(String[] keys) {
		for (String key : keys) {
			if (!cache.containsKey(key)) {
				PreferenceEntry entry = retrieveEncryptedValue(key);
				// An entry is cached only when its key could be encrypted and it did not fail to
				// decrypt; a missing entry is cached as null.
				if (entry != null && entry.encryptedKey != null && !(entry.encryptedValue != null && entry.value == null)) {
					cache.put(key, entry.value);
				} else {
					Log.e("loadincache: error entry null or decryption error for " + key);
				}
			}
		}
	}

	public boolean removeObject(String key) {
		boolean result = false;
		try {
			/* Remove the key from the cache */
			cache.remove(key);

			/* Try remove the key using the keystore256 encryption */
			String encryptedKey;
			SharedPreferences sharedPreferences = eiPreferences.getSharedPreferences();
			encryptedKey = Encryption.encrypt(key, Encryption.Method.KEYSTORE_256_ECB);
			// The keystore entry is removed first; the legacy entry is then removed as well, so
			// both can be removed in one call.
			if (sharedPreferences.contains(encryptedKey)) {
				sharedPreferences.edit().remove(encryptedKey).apply();
				result = true;
			}
			/* Also delete with the derivation256 algorithm */
			encryptedKey = Encryption.encrypt(key, Encryption.Method.DERIVATION_256_ECB);
			if (sharedPreferences.contains(encryptedKey)) {
				sharedPreferences.edit().remove(encryptedKey).apply();
				result = true;
			}

		} catch (Exception e) {
			Log.e(e);
		}

		return result;
	}

	public boolean removeUserSpecificObject(String key, String userId) {
		try {
			// User-specific entries are stored under the key followed by the Base64 SHA-256 of the
			// user id.
			return removeObject(key + getHashedId(userId));
		} catch (Exception e) {
			Log.e(e);
		}
		return false;
	}

	@Nullable
	public <T> T retrieveObject(String key, TypeToken<T> typeToken) {
		T result;

		// A cached null is a known missing entry and is parsed without reading storage.
		if (cache.containsKey(key)) {
			Log.d("Cache hit for: " + key);
			result = JSONUtils.getEIGsonParser().fromJson(cache.get(key), typeToken.getType());
		} else {
			try {
				System.currentTimeMillis();

				PreferenceEntry entry = retrieveEncryptedValue(key);

				// A stored value that fails to decrypt yields null and is not cached, so the next
				// call retries decryption.
				if (entry.encryptedValue != null && entry.value == null) {
					// Prevent returning an empty string if the decryption failed, only make an exception when both encoded value and decoded value are null
					Log.e("Error decoding : " + entry.encryptedValue + " returned null for key " + key);
					result = null;
				} else {
					if (entry.encryptedKey != null && entry.encryptedValue == null) { // This is null on first run and non-existent keys
						cache.put(key, null);
					}
					result = JSONUtils.getEIGsonParser().fromJson(entry.value, typeToken.getType());
					cache.put(key, entry.value);
				}
			} catch (Exception e) {
				result = null;
				Log.e(e);
			}
		}
		return result;
	}

	public <T> T retrieveUserSpecificObject(String key, String id, TypeToken<T> typeToken) {
		try {
			return retrieveObject((key + getHashedId(id)), typeToken);
		} catch (Exception e) {
			Log.e(e);
		}
		return null;
	}

	public boolean storeObject(String key, Object object) {
		try {
			System.currentTimeMillis();
			String toStore = JSONUtils.getEIGsonParser().toJson(object);

			// Storage is written only when the key is uncached or its JSON differs from the cached
			// JSON.
			if (!cache.containsKey(key) || (cache.get(key) == null && toStore != null) || (cache.get(key) != null && !cache.get(key).equals(toStore))) {
				String encryptedKey = null;
				String encryptedValue = null;

				// The keystore scheme is tried only on API 23 and above; otherwise, or when key
				// encryption fails, the legacy scheme is used.
				if (Build.VERSION.SDK_INT >= 23) {
					encryptedKey = Encryption.encrypt(key, Encryption.Method.KEYSTORE_256_ECB);
					encryptedValue = Encryption.encrypt(toStore, Encryption.Method.KEYSTORE_256_CBC);
				}
				if (encryptedKey == null) { // fall back if storing with KEYSTORE_256 fails
					encryptedKey = Encryption.encrypt(key, Encryption.Method.DERIVATION_256_ECB);
					encryptedValue = Encryption.encrypt(toStore, Encryption.Method.DERIVATION_256_CBC);
				}


				// The editor is fetched twice; the apply only persists the put if both calls
				// return the same editor.
				getEiPreferences().getEditor().putString(encryptedKey, encryptedValue);
				getEiPreferences().getEditor().apply();
				cache.put(key, toStore);
			} else {
				Log.d("Cache already up-to-date for: " + key);
			}
			// True is also returned when nothing was written because the cache already matched.
			return true;
		} catch (Exception e) {
			Log.e(e);
		}
		return false;
	}


	public boolean storeUserSpecificObject(String key, String id, Object object) {
		try {
			return storeObject(key + getHashedId(id), object);
		} catch (Exception e) {
			Log.e(e);
		}
		return false;
	}

}
