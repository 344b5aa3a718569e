package galdeto.asign.client.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.preference.PreferenceManager;

import galdeto.asign.client.AsignManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import timber.log.Timber;

/**
 * Values live in the default shared preferences under three name families. Encrypted data goes
 * under the key itself and its GCM IV under MAGIC_IV_KEY_PREFIX plus the key. Unencrypted data
 * goes under MAGIC_SIMPLE_KEY_PREFIX plus the key. The key is also used as the Android keystore
 * alias for its AES key. A caller's key must not begin with either prefix, or it would clash with
 * another family.
 */
public class SafeStorage {

    private static SafeStorage instance = null;
    private SharedPreferences prefs;

    /* Random value that will be joined with keys to store second part for decryption */
    private static final String MAGIC_IV_KEY_PREFIX = "iVkEyPrEfIx2083592832@#%%2378390_";

    /* Random value that will be joined with keys to store unencrypted values for older Android */
    private static final String MAGIC_SIMPLE_KEY_PREFIX = "sImPlE8240572%420SDF1823$*9232BF3_";

    /**
     * Return a singleton instance of SafeStorage class that handles the encryption and decryption of
     * all data passed through it
     * @param context The application context
     * @return SafeStorage instance
     */
    public static SafeStorage getInstance(Context context) {
        // Only the first context passed is kept. Later calls return the same instance whatever
        // context they pass.
        if ( instance == null ) {
            instance = new SafeStorage(context);
        }
        return instance;
    }

    /**
     * Return an existing singleton instance of SafeStorage
     * @return Existing SafeStorage instance. If one doesn't yet exist, you must first call
     * getInstance(Context context) and then call this method
     */
    public static SafeStorage getInstance() {
        // Logs and returns null when getInstance(Context) has not run yet, so callers must
        // initialise first.
        if ( instance == null ) {
            // Did not yet initialise
            Timber.e("SafeStorage isn't yet initialised, you can't call getInstance() without context yet!");
        }
        return instance;
    }

    /**
     * Private constructor for singleton SafeStorage class
     */
    private SafeStorage(Context context) {
        Timber.i("Setting up KeyStore service now");
        // All three name families share this one preferences file.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void setPreference(String key, String value) {
        // apply() writes asynchronously. Each call is its own edit, so the data entry and the IV
        // entry are committed one after the other, not together.
        prefs.edit().putString(key, value).apply();
    }

    private String getPreference(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Let the user store a String to the app
     * @param key The String key to store this data against
     * @param valueToStore The value to store against this key
     */
    public void storeString(String key, String valueToStore) {

        // Keep tracking of storage success
        boolean storedSuccessfully = false;

        // We only encrypt if AsignManager says we can access keystore -- otherwise store plain
        if ( Build.VERSION.SDK_INT >= 23 && isKeystoreAccessEnabled() ) {

            // Try to encrypt the data and store it
            EnCryptor encryptor = new EnCryptor();
            // Every encrypted store generates a fresh AES key under this alias before encrypting.
            try {
                // Encrypt data into byte array
                byte[] encryptedData = encryptor.encryptText(key, valueToStore);
                Timber.d("Storing encrypted data to prefs for Android version >= 23");
                // Store the encrypted data (as Base64)
                setPreference(key, Base64.encodeToString(encryptedData, Base64.DEFAULT));
                // Store the iv for decryption
                setPreference(MAGIC_IV_KEY_PREFIX + key, Base64.encodeToString(encryptor.getIv(), Base64.DEFAULT));
                // Drop any older plain copy, which retrieval would otherwise read first
                prefs.edit().remove(MAGIC_SIMPLE_KEY_PREFIX + key).apply();
                // Set only after both the data and its IV were queued. Any exception before this
                // line sends the value down the plain path below.
                storedSuccessfully = true;
            } catch (UnsupportedOperationException | UnrecoverableEntryException | IllegalBlockSizeException |
                    BadPaddingException | SignatureException | InvalidAlgorithmParameterException |
                    IOException | InvalidKeyException | NoSuchPaddingException | NoSuchProviderException |
                    KeyStoreException | NoSuchAlgorithmException e) {
                // Falls through to the plain entry. An encrypted entry written earlier under this
                // key stays, but retrieval reads the plain entry first.
                Timber.w("Exception encrypting data. Will store plain to keystore");
                e.printStackTrace();
            }
        }

        // If we didn't manage to encrypt, store unencrypted for older Android
        if ( !storedSuccessfully ) {
            Timber.d("Storing data straight to prefs for older Android version < 23");
            // Strings are stored as-is here, while storeByteArray Base64-encodes. A value must be
            // read back with the retrieve method that matches how it was stored.
            setPreference(MAGIC_SIMPLE_KEY_PREFIX + key, valueToStore);
        }
    }

    /**
     * Stores raw bytes to the app's configuration
     * @param key The String key to store this data against
     * @param bytesToEncrypt Byte array to encrypt
     */
    public void storeByteArray(String key, byte[] bytesToEncrypt) {

        // Keep tracking of storage success
        boolean storedSuccessfully = false;

        // We only encrypt if AsignManager says we can access keystore - otherwise store plain
        if ( Build.VERSION.SDK_INT >= 23 && isKeystoreAccessEnabled() ) {

            // Try to encrypt the data and store it
            EnCryptor encryptor = new EnCryptor();
            try {
                // Encrypt data into byte array
                byte[] encryptedData = encryptor.encryptByteArray(key, bytesToEncrypt);
                Timber.d("Storing encrypted data to prefs for Android version >= 23");
                // Store the encrypted data (as Base64)
                setPreference(key, Base64.encodeToString(encryptedData, Base64.DEFAULT));
                // Store the iv for decryption
                setPreference(MAGIC_IV_KEY_PREFIX + key, Base64.encodeToString(encryptor.getIv(), Base64.DEFAULT));
                // Drop any older plain copy, which retrieval would otherwise read first
                prefs.edit().remove(MAGIC_SIMPLE_KEY_PREFIX + key).apply();
                storedSuccessfully = true;
            } catch (UnsupportedOperationException | UnrecoverableEntryException | IllegalBlockSizeException |
                    BadPaddingException | SignatureException | InvalidAlgorithmParameterException |
                    IOException | InvalidKeyException | NoSuchPaddingException | NoSuchProviderException |
                    KeyStoreException | NoSuchAlgorithmException e) {
                Timber.w("Exception encrypting data. Will store plain to keystore");
                e.printStackTrace();
            }
        }

        // If we didn't manage to encrypt, store unencrypted for older Android
        if ( !storedSuccessfully ) {
            Timber.d("Storing data straight to prefs for older Android version < 23");
            // Base64 because preferences hold only strings. retrieveByteArray decodes it again.
            setPreference(MAGIC_SIMPLE_KEY_PREFIX + key, Base64.encodeToString(bytesToEncrypt, Base64.DEFAULT));
        }
    }

    /**
     * Retrieves a value from the app's configuration
     * @param key The String key to retrieve the value for
     * @return String of stored value
     */
    public String retrieveString(String key) {
        String result = null;

        // First we try to load from storage for older Android (unencrypted)
        String simpleResult = getPreference(MAGIC_SIMPLE_KEY_PREFIX + key);
        // The plain entry wins whenever it exists. The encrypted entry is tried only when there is
        // no plain one.
        if ( simpleResult != null ) {
            result = simpleResult;
        } else {
            // Nothing found, let's check if there's anything for newer Android (encrypted)

            if ( Build.VERSION.SDK_INT >= 23 && isKeystoreAccessEnabled() ) {

                // We only decrypt if AsignManager says we can access keystore
                String encryptedData = getPreference(key);
                // GCM decryption needs the exact IV used at encryption, so both entries must be
                // present. Encrypted entries are read only while FEATURE_DISABLE_KEYSTORE_ACCESS
                // is unset. If that feature is set later, values stored encrypted read back as
                // null.
                String iv = getPreference(MAGIC_IV_KEY_PREFIX + key);

                // Check both encrypted data and IV exist
                if ( encryptedData != null && iv != null ) {

                    // Try to decrypt the data to return it
                    DeCryptor decryptor;
                    try {
                        decryptor = new DeCryptor();
                        // Any failure here leaves result null, including a missing keystore alias
                        // or a GCM tag mismatch.
                        result = decryptor.decryptDataString(key, Base64.decode(encryptedData, Base64.DEFAULT), Base64.decode(iv, Base64.DEFAULT));
                    } catch (UnsupportedOperationException | IOException | KeyStoreException | NoSuchAlgorithmException |
                            UnrecoverableEntryException | NoSuchProviderException | NoSuchPaddingException |
                            InvalidKeyException | IllegalBlockSizeException | BadPaddingException |
                            InvalidAlgorithmParameterException| CertificateException e) {
                        Timber.e("Failed to decrypt stored encrypted data for key %s", key);
                        e.printStackTrace();
                    }
                }
            }
        }

        // Return null if it's a blank string
        if ( result != null && result.length() == 0 ) {
            // Storing "" therefore reads back as null, the same as a missing key.
            result = null;
        }

        return result;
    }

    /**
     * Retrieves raw bytes from app's configuration
     * @param key The String key to retrieve the value for
     * @return Return byte array
     */
    public byte[] retrieveByteArray(String key) {
        byte[] result = null;

        // First we try to load from storage for older Android (unencrypted)
        String simpleResult = getPreference(MAGIC_SIMPLE_KEY_PREFIX + key);
        if ( simpleResult != null ) {
            // Plain byte entries are Base64 text written by storeByteArray. A plain string written
            // by storeString would also be decoded as Base64 here.
            result = Base64.decode(simpleResult, Base64.DEFAULT);
            Timber.d("Retrieved data straight from prefs for older Android version < 23");
        } else {
            // Nothing found, let's check if there's anything for newer Android (encrypted)

            if ( Build.VERSION.SDK_INT >= 23 && isKeystoreAccessEnabled() ) {

                // We only decrypt if AsignManager says we can access keystore
                String encryptedData = getPreference(key);
                String iv = getPreference(MAGIC_IV_KEY_PREFIX + key);

                // Check both encrypted data and IV exist
                if ( encryptedData != null && iv != null ) {

                    // Try to decrypt the data to return it
                    DeCryptor decryptor;
                    try {
                        decryptor = new DeCryptor();
                        // As in retrieveString, a missing alias or a failed decryption leaves
                        // result null.
                        result = decryptor.decryptDataBytes(key, Base64.decode(encryptedData, Base64.DEFAULT), Base64.decode(iv, Base64.DEFAULT));
                    } catch (UnsupportedOperationException | IOException | KeyStoreException | NoSuchAlgorithmException |
                            UnrecoverableEntryException | NoSuchProviderException | NoSuchPaddingException |
                            InvalidKeyException | IllegalBlockSizeException | BadPaddingException |
                            InvalidAlgorithmParameterException | CertificateException e) {
                        Timber.e("Failed to decrypt stored encrypted data for key %s", key);
                        e.printStackTrace();
                    }
                }
            }
        }

        // Return null if it's a blank byte array
        if ( result != null && result.length == 0 ) {
            // An empty array reads back as null.
            result = null;
        }

        return result;
    }

    /**
     * Removes a value from the app's configuration
     * @param key String key of value to remove
     * @return True if key existed and was cleared
     */
    public boolean removeValue(String key) {
        boolean removedSomething = false;

        // See if we stored a value unsecurely
        String simpleResult = getPreference(MAGIC_SIMPLE_KEY_PREFIX + key);
        // An empty stored string counts as nothing to remove and is left in the file. The method
        // returns true if either family held non-empty data.
        if ( simpleResult != null && simpleResult.length() > 0 ) {
            prefs.edit().remove(MAGIC_SIMPLE_KEY_PREFIX + key).apply();
            removedSomething = true;
        }

        // See if we stored a value securely -- remove both the encrypted data and its IV
        String encryptedData = getPreference(key);
        if ( encryptedData != null && encryptedData.length() > 0 ) {
            prefs.edit().remove(key).apply();
            // The IV goes with its data. It is removed only when non-empty encrypted data exists
            // under the key.
            prefs.edit().remove(MAGIC_IV_KEY_PREFIX + key).apply();
            removedSomething = true;
        }

        return removedSomething;
    }

    /**
     * Check that this device isn't flagged as not being able to access keystore or not
     * @return True if not flagged, false if device is flagged
     */
    private boolean isKeystoreAccessEnabled() {
        // If FEATURE_DISABLE_KEYSTORE_ACCESS isn't set then return true
        return !AsignManager.instance().canFindFeature("FEATURE_DISABLE_KEYSTORE_ACCESS");
    }

    /**
     * EnCryptor class for SafeStorage that handles interacting with Android's built in security and
     * encrypting the underlying data
     */
    class EnCryptor {

        /**
         * Hold the output and IV of the most recent encrypt call. storeString and storeByteArray
         * create one EnCryptor per call and read getIv() right after encrypting.
         */
        private byte[] encryption;
        private byte[] iv;

        /**
         * Must match DeCryptor.TRANSFORMATION and the block mode and padding given to the key spec
         * below.
         */
        private static final String TRANSFORMATION = "AES/GCM/NoPadding";
        private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

        /**
         * Encrypt a String prior to storing it in the keychain
         * @param alias Key used to access the value in the keychain
         * @param textToEncrypt The text that we will attempt to encrypt
         * @return Encrypted text as a byte array
         */
        byte[] encryptText(final String alias, final String textToEncrypt)
                throws UnrecoverableEntryException, NoSuchAlgorithmException,
                KeyStoreException, NoSuchProviderException, NoSuchPaddingException,
                InvalidKeyException, IOException,
                InvalidAlgorithmParameterException, SignatureException,
                BadPaddingException, IllegalBlockSizeException {

            final Cipher cipher = Cipher.getInstance(EnCryptor.TRANSFORMATION);

            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias));

            // The keystore picks the IV during init. It has to be read after init and stored, or
            // the data cannot be decrypted.
            iv = cipher.getIV();

            // UTF-8 here pairs with the UTF-8 decoding in decryptDataString.
            return (encryption = cipher.doFinal(textToEncrypt.getBytes(StandardCharsets.UTF_8)));
        }

        /**
         * Encrypt bytes prior to storing them in the keychain
         * @param alias Key used to access the value in the keychain
         * @param bytesToEncrypt The bytes that we will attempt to encrypt
         * @return Encrypted text as a byte array
         */
        byte[] encryptByteArray(final String alias, final byte[] bytesToEncrypt)
                throws UnrecoverableEntryException, NoSuchAlgorithmException,
                KeyStoreException, NoSuchProviderException, NoSuchPaddingException,
                InvalidKeyException, IOException,
                InvalidAlgorithmParameterException, SignatureException,
                BadPaddingException, IllegalBlockSizeException {

            final Cipher cipher = Cipher.getInstance(EnCryptor.TRANSFORMATION);

            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias));

            iv = cipher.getIV();

            return (encryption = cipher.doFinal(bytesToEncrypt));
        }

        /**
         * Generates a new secret in the keychain under the given alias
         * @param alias The key used to store the secret in the keychain
         * @return SecretKey for encryption / decryption
         */
        private SecretKey getSecretKey(final String alias)
                throws NoSuchAlgorithmException, NoSuchProviderException,
                InvalidAlgorithmParameterException {

            // Generating under an existing alias replaces that keystore key. Data encrypted with
            // the old key can then no longer be decrypted. Each store rewrites the data and IV as
            // well, so the stored pair stays matched to the current key. KeyGenParameterSpec needs
            // API 23, hence the version checks at the call sites.
            final KeyGenerator keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES,
                            EnCryptor.ANDROID_KEY_STORE);

            // Specify algorithm for secret key
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build());

            // Generate and return SecretKey
            return keyGenerator.generateKey();
        }

        byte[] getEncryption() {
            return encryption;
        }

        byte[] getIv() {
            return iv;
        }
    }

    /**
     * Decryptor class for SafeStorage that handles interacting with Android's built in security and
     * decrypting the underlying data
     */
    class DeCryptor {

        private static final String TRANSFORMATION = "AES/GCM/NoPadding";
        private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

        private KeyStore keyStore;

        DeCryptor()
                throws CertificateException, NoSuchAlgorithmException,
                KeyStoreException, IOException {

            initKeyStore();
        }

        private void initKeyStore()
                throws KeyStoreException, CertificateException,
                NoSuchAlgorithmException, IOException {

            keyStore = KeyStore.getInstance(DeCryptor.ANDROID_KEY_STORE);
            // The Android keystore must be loaded with a null parameter before its entries can be
            // read.
            keyStore.load(null);
        }

        /**
         * Decrypt a previously encrypted String value
         * @param alias String key alias used to access the value in the keychain
         * @param encryptedData The data that we wish to decrypt
         * @param encryptionIv The initialisation vector that was used to encrypt the data
         * @return String of the decrypted data
         */
        String decryptDataString(final String alias, final byte[] encryptedData,
                                 final byte[] encryptionIv)
                throws UnrecoverableEntryException, NoSuchAlgorithmException,
                KeyStoreException, NoSuchProviderException,
                NoSuchPaddingException, InvalidKeyException, IOException,
                BadPaddingException, IllegalBlockSizeException,
                InvalidAlgorithmParameterException {

            // Get secret key from keychain
            final SecretKey key = getSecretKey(alias);

            // Safety-check for whether we were unable to retrieve the key
            if ( key == null ) { return null; }

            // Get cipher instance
            final Cipher cipher = Cipher.getInstance(DeCryptor.TRANSFORMATION);

            // Set cipher parameters
            final GCMParameterSpec spec = new GCMParameterSpec(128, encryptionIv);
            // The 128-bit tag length matches the GCM default used when encrypting without an
            // explicit spec. Any other length makes doFinal fail.
            cipher.init(Cipher.DECRYPT_MODE, key, spec);

            // Decrypt the data
            byte[] decryptedData = cipher.doFinal(encryptedData);

            // Convert back to String
            return new String(decryptedData, StandardCharsets.UTF_8);
        }

        /**
         * Decrypt previously encrypted bytes
         * @param alias String key alias used to access the value in the keychain
         * @param encryptedData The data that we wish to decrypt
         * @param encryptionIv The initialisation vector that was used to encrypt the data
         * @return Decrypted data as a byte array
         */
        byte[] decryptDataBytes(final String alias, final byte[] encryptedData,
                                 final byte[] encryptionIv)
                throws UnrecoverableEntryException, NoSuchAlgorithmException,
                KeyStoreException, NoSuchProviderException,
                NoSuchPaddingException, InvalidKeyException, IOException,
                BadPaddingException, IllegalBlockSizeException,
                InvalidAlgorithmParameterException {

            // Get secret key from keychain
            final SecretKey key = getSecretKey(alias);

            // Safety-check for whether we were unable to retrieve the key
            if ( key == null ) { return null; }

            // Get cipher instance
            final Cipher cipher = Cipher.getInstance(DeCryptor.TRANSFORMATION);

            // Set cipher parameters
            final GCMParameterSpec spec = new GCMParameterSpec(128, encryptionIv);
            cipher.init(Cipher.DECRYPT_MODE, key, spec);

            // Decrypt the data
            return cipher.doFinal(encryptedData);
        }

        /**
         * Loads our existing secret from the keychain
         * @param alias The key used to store the secret in the keychain
         * @return SecretKey for encryption / decryption
         */
        private SecretKey getSecretKey(final String alias)
                throws NoSuchAlgorithmException,
                UnrecoverableEntryException, KeyStoreException {

            // No protection parameter is passed. A missing alias yields null, which the decrypt
            // methods turn into a null result.
            final KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null);

            // If we don't have a secret key entry for the corresponding alias then return null.
            if ( entry != null ) {
                return entry.getSecretKey();
            }
            return null;
        }
    }
}
