/*
 * Keeps objects as JSON strings in SharedPreferences, with both the preference name and the value
 * encrypted, behind an in-memory map shared through RePreferencesCache.INSTANCE. Writes use the
 * keystore methods on API 23 and up and fall back to the derivation methods when keystore key
 * encryption gives null. Reads look under the keystore-encrypted name first, then under the
 * derivation-encrypted name; a value found there is re-encrypted with the keystore methods and its
 * old entry deleted. Lookups depend on each ECB key encryption returning the same string for the
 * same plain key. The user-specific variants append a hash of the user id to the key before
 * calling the plain methods.
 */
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

public class ReEIPreferencesStore {

    public static final boolean VERBOSE = false;
    /**
     * A static lock shared by every instance, held by retrieveEncryptedValue so that reading an
     * entry and migrating it happen as one step.
     */
    public static final Object synchronizeObject = new Object();

    /**
     * Maps a plain key to its JSON string; every store instance works on this same map, and a null
     * value records that nothing is stored for the key.
     */
    public HashMap<String, String> cache = RePreferencesCache.INSTANCE;

    /**
     * Only memory is emptied; stored entries stay, so the next read of each key decrypts from
     * SharedPreferences again.
     */
    public void clearCache(){
        cache.clear();
    }

    /**
     * Warms the cache so later retrieveObject calls skip decryption; keys that are already cached
     * are not read again.
     */
    public void loadInCache(String[] keys) {
        for(String key : keys){
            if(cache.containsKey(key)) continue;
            PreferenceEntry preferenceEntry = retrieveEncryptedValue(key);
            // The entry is skipped if the key could not be encrypted or a stored value failed to
            // decrypt; an absent value is cached as null.
            if(preferenceEntry == null || preferenceEntry.encryptedKey == null || (preferenceEntry.encryptedValue != null && preferenceEntry.value == null)){
                Log.e("loadincache: error entry null or decryption error for "+key);
                continue;
            }
            cache.put(key, preferenceEntry.value);
        }
    }

    /**
     * Drops the cache entry, then deletes the stored entries under the keystore-encrypted key and
     * under the derivation-encrypted key. Returns true only if a stored entry was found and
     * removed.
     */
    public boolean removeObject(String key) {
        try {
            cache.remove(key);
            SharedPreferences sharedPreferences = ReEIPreferences.getSharedPreferences();
            // Both encrypted forms are checked because an entry may still sit under the older
            // derivation-encrypted name if it was never migrated.
            String encryptedKey = Encryption.encrypt(key, Encryption.Method.KEYSTORE_256_ECB);
            boolean removed = false;
            if(sharedPreferences.contains(encryptedKey)){
                sharedPreferences.edit().remove(encryptedKey).apply();
                removed = true;
            }
            encryptedKey = Encryption.encrypt(key, Encryption.Method.DERIVATION_256_ECB);
            if(sharedPreferences.contains(encryptedKey)){
                sharedPreferences.edit().remove(encryptedKey).apply();
                return true;
            }
            return removed;
        } catch (Exception e) {
            Log.e(e);
        }
        return false;
    }

    /**
     * Builds the same suffixed key as storeUserSpecificObject, so it removes exactly what that
     * method wrote; a hashing failure returns false.
     */
    public boolean removeUserSpecificObject(String key, String userID) {
        try {
            key += getHashedId(userID);
            return removeObject(key);
        } catch (Exception e) {
            Log.e(e);
        }
        return false;
    }

    @Nullable
    public <T> T retrieveObject(final String key, final TypeToken<T> typeToken) {
        // A hit parses the cached string again on each call; a cached null gives null without
        // touching storage, since Gson returns null for null input.
        if (cache.containsKey(key)) {
            Log.d("Cache hit for: " + key);
            return JSONUtils.getEIGsonParser().fromJson(cache.get(key), typeToken.getType());
        } else {
            //We need to retrieve key's content
            try {
                long currentTime = System.currentTimeMillis();
                //The key was not in the cache
                PreferenceEntry preferenceEntry = retrieveEncryptedValue(key);
                // A decryption failure returns null without caching anything, so the next call
                // tries storage again.
                if(preferenceEntry.encryptedValue != null && preferenceEntry.value == null){
                    Log.e("Error decoding : "+preferenceEntry.encryptedValue + " returned null for key " + key);
                    return null;
                }
                //Remember that the key has no stored value
                if(preferenceEntry.encryptedKey != null && preferenceEntry.encryptedValue == null) cache.put(key, null);
                // With nothing stored the value is null and Gson gives null, so the absence is
                // cached below and later calls become cache hits.
                T parsedObject = JSONUtils.getEIGsonParser().fromJson(preferenceEntry.value, typeToken.getType());
                cache.put(key, preferenceEntry.value);
                return parsedObject;
            } catch (Exception e) {
                Log.e(e);
            }
        }
        return null;
    }

    /**
     * A null id makes getHashedId throw, which is logged here and turned into a null result.
     */
    public <T> T retrieveUserSpecificObject(final String key, String id, final TypeToken<T> typeToken) {
        try {
            String hashedId = getHashedId(id);
            return retrieveObject(key + hashedId, typeToken);
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    public boolean storeObject(final String key, final Object object) {
        try {
            long currentTime = System.currentTimeMillis();
            String parsedObject = JSONUtils.getEIGsonParser().toJson(object);
            // The write is skipped when the cache already holds the same JSON, or null for both,
            // so repeated stores of an unchanged object cost no encryption or disk write.
            if (cache.containsKey(key) && (cache.get(key) == null && parsedObject == null || (cache.get(key) != null && cache.get(key).equals(parsedObject)))) {
                Log.d("Cache already up-to-date for: " + key);
                return true;
            }
            String encryptedKey = null;
            String encryptedValue = null;
            // The name is ECB-encrypted so that it always maps to the same preference key, while
            // the value uses CBC.
            if (Build.VERSION.SDK_INT >= 23){ //keystore encryption: key ECB + content CBC
                encryptedKey = Encryption.encrypt(key, Encryption.Method.KEYSTORE_256_ECB);
                encryptedValue = Encryption.encrypt(parsedObject, Encryption.Method.KEYSTORE_256_CBC);
            }
            // Reached below API 23, or when keystore encryption gives null, so the entry is
            // written in the derivation form that retrieveEncryptedValue still reads.
            if(encryptedKey == null){ //fall back to key derivation: key ECB + content CBC
                encryptedKey = Encryption.encrypt(key, Encryption.Method.DERIVATION_256_ECB);
                encryptedValue = Encryption.encrypt(parsedObject, Encryption.Method.DERIVATION_256_CBC);
            }
            // apply writes asynchronously; the cache is updated next, so reads in this process see
            // the new value at once.
            ReEIPreferences.getEditor().putString(encryptedKey, encryptedValue);
            ReEIPreferences.getEditor().apply();
            cache.put(key, parsedObject);
            return true;
        } catch (Exception e) {
            Log.e(e);
        }
        return false;
    }

    public boolean storeUserSpecificObject(final String key, String id, final Object object) {
        try {
            String hashedId = getHashedId(id);
            return storeObject(key + hashedId, object);
        } catch (Exception e) {
            Log.e(e);
        }
        return false;
    }

    /**
     * SHA-256 always gives 32 bytes, which Base64 with NO_WRAP turns into a 44-character string
     * with no line break; the id's bytes use the platform default charset.
     */
    public static String getHashedId(String id) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hashedId = digest.digest(id.getBytes());
        String hashedIdString = Base64.encodeToString(hashedId, Base64.NO_WRAP);
        Log.d("Result hash id " + hashedIdString);
        return hashedIdString;
    }

    /*
     *    Migration Functions
     */

    private PreferenceEntry retrieveEncryptedValueKeystore256(String key) {
        // A null encrypted name means the keystore method gave nothing, so storage is not read and
        // the entry reports no value.
        String encryptedKey = Encryption.encrypt(key, Encryption.Method.KEYSTORE_256_ECB);
        String encryptedValue = null;
        if(encryptedKey != null) encryptedValue = ReEIPreferences.getSharedPreferences().getString(encryptedKey, null);
        String unencryptedValue = null;
        if(encryptedValue != null) unencryptedValue = Encryption.decrypt(encryptedValue, Encryption.Method.KEYSTORE_256_CBC);
        return new PreferenceEntry(PreferenceEntry.KEYSTORE_256, key, unencryptedValue, encryptedKey, encryptedValue);
    }

    private PreferenceEntry retrieveEncryptedValueDerivation256(String key){
        String encryptedKey = Encryption.encrypt(key, Encryption.Method.DERIVATION_256_ECB);
        String encryptedValue = null;
        if(encryptedKey != null) encryptedValue = ReEIPreferences.getSharedPreferences().getString(encryptedKey, null);
        String unencryptedValue = null;
        if(encryptedValue != null) unencryptedValue = Encryption.decrypt(encryptedValue, Encryption.Method.DERIVATION_256_CBC);
        return new PreferenceEntry(PreferenceEntry.DERIVATION_256, key, unencryptedValue, encryptedKey, encryptedValue);
    }

    /**
     * The keystore form wins whenever it holds a value; otherwise the derivation entry is returned
     * as read, even if migration rewrites it, and the next lookup finds the keystore form.
     */
    private PreferenceEntry retrieveEncryptedValue(String key){
        synchronized (synchronizeObject){
            PreferenceEntry preferenceEntryKeystore256 = retrieveEncryptedValueKeystore256(key);
            PreferenceEntry preferenceEntry;
            if(preferenceEntryKeystore256.encryptedValue != null) preferenceEntry = preferenceEntryKeystore256;
            else {
                preferenceEntry = retrieveEncryptedValueDerivation256(key);
                migrateToNewerEncryptionSystem(preferenceEntry);
            }
            return preferenceEntry;
        }
    }

    private boolean removeObjectFromEncryptedKey(String encryptedKey) {
        try {
            // commit writes synchronously, so the old entry is gone before the migration returns.
            ReEIPreferences.getEditor().remove(encryptedKey).commit();
            return true;
        } catch (Exception e) {
            Log.e(e);
        }
        return false;
    }

    private void handleSilentException(Exception e){
        // Reports the exception to ACRA without crashing, using a fixed message when the exception
        // has none.
        ACRA.getErrorReporter().handleSilentException(e, "-_WARNING_-", !TextUtils.isEmpty(e.getMessage()) ? e.getMessage():"EIPreferencesStore Exception");
    }

    /**
     * Returns false when there is nothing to migrate or a check fails; the name is encrypted with
     * oldMethod and the value with newMethod, and the caller passes keystore methods for both.
     */
    private boolean migrateToNewerEncryptionSystem(PreferenceEntry oldPreference, Encryption.Method oldMethod, Encryption.Method newMethod) {
        if(oldPreference.encryptedValue == null || oldPreference.value == null)
            return false;
        String newKey = Encryption.encrypt(oldPreference.key, oldMethod);
        String newValue = Encryption.encrypt(oldPreference.value, newMethod);
        // Each encryption is decrypted again and compared with the plain text before anything is
        // written, so a bad new form never replaces a readable old one.
        if(!oldPreference.key.equals(Encryption.decrypt(newKey, oldMethod))) {
            Exception e = new Exception("Error while migrating preference, unable to encrypt/decrypt key: " + oldPreference.key
                    + " from original algo: " + oldPreference.getAlgoName() + " with algo: " + oldMethod.name());
            Log.e(e);
            handleSilentException(e);
            return false;
        }
        if(!oldPreference.value.equals(Encryption.decrypt(newValue, newMethod))) {
            Exception e = new Exception("Error while migrating preference, unable to encrypt/decrypt value associated with key: "+oldPreference.key
                    + " from original algo: " + oldPreference.getAlgoName() + " with algo: " + newMethod.name());
            Log.e(e);
            handleSilentException(e);
            return false;
        }
        boolean commitSucceeded = false;
        // The old entry is deleted only after the new one is committed, so a failed commit leaves
        // the old entry in place for the next read.
        if (commitSucceeded = ReEIPreferences.getEditor().putString(newKey, newValue).commit()){
            Log.d("Value successfuly migrated to the " + oldMethod.name() + " method, deleting the old key");
            removeObjectFromEncryptedKey(oldPreference.encryptedKey);
        }else{
            handleSilentException(new Exception("Error while migrating preference, unable to commit modification for key: " + oldPreference.key));
        }
        return commitSucceeded;
    }

    private void migrateToNewerEncryptionSystem(PreferenceEntry oldPreference) {
        // Only non-keystore entries are migrated, and only when the keystore ECB method is
        // authorized.
        if(oldPreference.algo != PreferenceEntry.KEYSTORE_256 && Encryption.isMethodAuthorized(Encryption.Method.KEYSTORE_256_ECB)){
            migrateToNewerEncryptionSystem(oldPreference, Encryption.Method.KEYSTORE_256_ECB, Encryption.Method.KEYSTORE_256_CBC);
        }
    }


    /*
     *    Data Container
     */


    public static class PreferenceEntry {

        /**
         * Values stored in algo, telling which method pair produced the entry; getAlgoName turns
         * them into text for the migration error messages.
         */
        public static final int DERIVATION_256 = 1;
        public static final int KEYSTORE_256 = 2;

        public int algo;
        /**
         * value is the decrypted JSON; it is null both when nothing is stored and when decryption
         * failed, and encryptedValue tells the two cases apart.
         */
        public String key, value;
        /**
         * encryptedKey is null when that method could not encrypt the name; encryptedValue is null
         * when no entry is stored under it.
         */
        public String encryptedKey, encryptedValue;

        private String getAlgoName() {
            switch (algo){
                case KEYSTORE_256:
                    return "KEYSTORE_256";
                case DERIVATION_256:
                    return "DERIVATION_256";
                default:
                    return "Invalid algo";
            }
        }

        private PreferenceEntry(int algo, String key, String value, String encryptedKey, String encryptedValue) {
            this.algo = algo;
            this.key = key;
            this.value = value;
            this.encryptedKey = encryptedKey;
            this.encryptedValue = encryptedValue;
        }

    }

}
