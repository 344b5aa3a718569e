package galdeto.asign.client.crypto;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Encrypts the app's media files with AES in counter mode. One 256-bit key per installation is made
 * on first use and kept in SafeStorage. Each file starts with its own random 16-byte IV, followed
 * by the encrypted bytes.
 */
public class CryptoFactory {

    private static final String KEY_NAME = "galdeto.asign.crypto.key";
    private static final String TRANSFORMATION = "AES/CTR/NoPadding";
    private static final int IV_LENGTH = 16;

    private final Context context;
    private SecretKey key;

    public CryptoFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The key is read (or made) on first use, not when the factory is made: the factory is made
     * while the app starts, before SafeStorage can ask AsignManager for its features.
     */
    private synchronized SecretKey key() {
        if (key != null) {
            return key;
        }
        SafeStorage storage = SafeStorage.getInstance(context);
        byte[] keyBytes = storage.retrieveByteArray(KEY_NAME);
        if (keyBytes == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                keyBytes = generator.generateKey().getEncoded();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("AES is not available", e);
            }
            storage.storeByteArray(KEY_NAME, keyBytes);
            Timber.i("Created the media encryption key");
        }
        key = new SecretKeySpec(keyBytes, "AES");
        return key;
    }

    /**
     * Reads the IV from the start of the stream, then decrypts the rest as it is read.
     */
    public InputStream wrapInputStream(InputStream in) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        int read = 0;
        while (read < IV_LENGTH) {
            int n = in.read(iv, read, IV_LENGTH - read);
            if (n < 0) {
                throw new IOException("Encrypted stream ends before its IV");
            }
            read += n;
        }
        return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv));
    }

    /**
     * Writes a fresh IV, then encrypts everything written to the returned stream.
     */
    public OutputStream wrapOutputStream(OutputStream out) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        out.write(iv);
        return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, iv));
    }

    private Cipher cipher(int mode, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key(), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot set up " + TRANSFORMATION, e);
        }
    }
}
