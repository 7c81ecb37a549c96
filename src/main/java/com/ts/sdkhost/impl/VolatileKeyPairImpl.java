/*
 * Abstract in-memory key pair whose subclasses supply the algorithm name, key size, key type,
 * signature algorithm and cipher transformation. The constructors build JCE keys from those
 * choices in several ways: random generation, a hex X.509 or PKCS#8 encoding, KeySpecs, a
 * seed-driven generator, or an exported Base64 pair. The public operations take and return hex
 * strings, settle their PromiseFuture before returning, and turn a GeneralSecurityException into a
 * rejection with the Internal error code. The keys carry no biometric protection, and closing or
 * attaching prompt info does nothing.
 */
package com.ts.sdkhost.impl;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.Util;
import com.ts.mobile.sdkhost.BiometricPromptInfo;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VolatileKeyPairImpl implements KeyPair
{
    /**
     * Log tag built from this class and used when the public key cannot be put into JSON.
     */
    private static final String TAG = Log.getLogTag(VolatileKeyPairImpl.class);

    @Override
    public KeyBiometricProtectionMode getBioProtected()
    {
        // Keys exist only in memory and are never gated by biometrics, so every instance reports
        // None.
        return KeyBiometricProtectionMode.None;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> signHex(@NonNull String hex)
    {
        // The future is completed or rejected before it is returned, so callers always get an
        // already settled result.
        PromiseFuture<String, AuthenticationError> pf = new PromiseFuture<>();
        try
        {
            // The hex input is decoded to bytes and signed with the subclass signature algorithm
            // and the private key; the signature comes back as hex.
            byte[] sig = internalSign(Util.byteArrayFromHexString(hex));
            String s = Util.hexStringFromByteArray(sig);
            pf.complete(s);
        }
        catch (GeneralSecurityException e)
        {
            // Only GeneralSecurityException becomes a rejection; any other exception thrown here
            // propagates to the caller.
            pf.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unable to sign: " + e.getMessage()));
        }
        return pf;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> encrypt(@NonNull String hex)
    {
        PromiseFuture<String, AuthenticationError> pf = new PromiseFuture<>();
        try
        {
            // Encrypts with the public key, so a pair built from private key data alone has no key
            // to use here.
            byte[] sig = internalEncrypt(Util.byteArrayFromHexString(hex));
            String s = Util.hexStringFromByteArray(sig);
            pf.complete(s);
        }
        catch (GeneralSecurityException e)
        {
            pf.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unable to encrypt: " + e.getMessage()));
        }
        return pf;
    }

    @Override
    public PromiseFuture<String,AuthenticationError> decrypt(@NonNull String hex)
    {
        PromiseFuture<String, AuthenticationError> pf = new PromiseFuture<>();
        try
        {
            // Decrypts with the private key; the plaintext bytes are returned as hex.
            byte[] sig = internalDecrypt(Util.byteArrayFromHexString(hex));
            String s = Util.hexStringFromByteArray(sig);
            pf.complete(s);
        }
        catch (GeneralSecurityException e)
        {
            pf.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unable to decrypt: " + e.getMessage()));
        }
        return pf;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> wrapSymmetricKey(@NonNull SymmetricKey key)
    {
        PromiseFuture<String, AuthenticationError> pf = new PromiseFuture<>();
        try
        {
            // Only SymmetricKeyImpl exposes its raw bytes through getKeyData, so any other
            // SymmetricKey is rejected rather than encrypted.
            if (key instanceof SymmetricKeyImpl)
            {
                byte[] bytesData = internalEncrypt(((SymmetricKeyImpl) key).getKeyData());
                String hexData = Util.hexStringFromByteArray(bytesData);
                pf.complete(hexData);
            }
            else
            {
                // The message names both the runtime class and the key class, which helps trace an
                // unsupported key type.
                pf.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unable to wrap symmetric key of type " + key.getClass() + " (" + key.getKeyClass() + ")"));
            }
        }
        catch (GeneralSecurityException e)
        {
            pf.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unable to wrap: " + e.getMessage()));
        }
        return pf;
    }

    @Override
    public PromiseFuture<SymmetricKey, AuthenticationError> unwrapSymmetricKeyHex(@NonNull String hex, @NonNull KeyClass keyClass)
    {
        PromiseFuture<SymmetricKey, AuthenticationError> pf = new PromiseFuture<>();
        try
        {
            byte[] wrappedData = Util.byteArrayFromHexString(hex);
            byte[] data = internalDecrypt(wrappedData);
            // The unwrapped key gets this pair's encryptor, the only use of that field in this
            // class.
            SymmetricKey key = SymmetricKeyImpl.createFromWrappedData(keyClass, encryptor, data);
            pf.complete(key);
        }
        catch (GeneralSecurityException e)
        {
            pf.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unable to unwrap: " + e.getMessage()));
        }
        return pf;
    }

    @Override
    public PromiseFuture<com.ts.mobile.sdkhost.KeyPair, AuthenticationError> unwrapAsymmetricKeyPairFromPrivateKeyHex(@NonNull String wrappedHex, @NonNull KeyClass keyClass)
    {
        PromiseFuture<KeyPair, AuthenticationError> promise = new PromiseFuture<>();
        try
        {
            byte[] wrappedData = Util.byteArrayFromHexString(wrappedHex);
            byte[] data = internalDecrypt(wrappedData);
            // Decryption and key building both sit inside one try, so a bad ciphertext and an
            // unsupported key class both end as a rejection.
            KeyPair keyPair = createFromWrappedData(keyClass, data, encryptor);
            promise.complete(keyPair);
        }
        catch (GeneralSecurityException e)
        {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unable to decrypt: " + e.getMessage()));
        }

        return promise;
    }

    /**
     * Creates a key pair from unwrapped raw private key data
     */
    public static KeyPair createFromWrappedData(KeyClass keyClass, byte[] data, Encryptor usingEncryptor) throws GeneralSecurityException
    {
        // Left-pads the raw scalar to 33 bytes: 32 bytes of data go to offset 1, leaving
        // fullData[0] as 0. More than 33 bytes gives a negative offset, and arraycopy throws.
        byte[] fullData = new byte[33];
        System.arraycopy(data, 0, fullData, 33 - data.length, data.length);
        // FidoECCSigningKey is the only key class handled; every other class throws and is
        // rejected by the caller.
        switch (keyClass)
        {
            case FidoECCSigningKey:

                return new VolatileRawEcKeyPairImpl(new BigInteger(fullData), usingEncryptor);
            default:
                throw new GeneralSecurityException("Cannot unwrap key of class " + keyClass);
        }
    }

    @Override
    public JSONObject publicKeyToJson()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // Android Base64.DEFAULT adds line breaks and a trailing newline, so the "key" value
            // keeps them.
            jsonObject.put("key", Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT));
            jsonObject.put("type", getKeyType());
            return jsonObject;
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Error obtaining public key JSON representation", e);
            // On a JSON error the method returns null, not an empty object, so callers must check
            // for it.
            return null;
        }
    }

    @Override
    public void closeKeyPair()
    {
    }

    @Override
    public String getTag()
    {
        // Returns a fixed tag that is the same for every volatile key, not one per key.
        return "<volatile>";
    }

    @Override
    public void setBiometricPromptInfo(@NonNull BiometricPromptInfo info, @Nullable UIHandler uiHandler, @Nullable UIAuthenticatorSession<FingerprintInput> fingerprintSession)
    {
    }

    public String export()
    {
        // The result has the form "publicBase64|privateBase64". The "|" is not a Base64 character,
        // so the String constructor can split on it.
        return Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT) + "|" +
                Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT);
    }

    /**
     * Key pair algorithm as the JCE algorithm parameter string
     */
    protected abstract String getKeyGenAlgorithm();

    /**
     * Key size in bits
     */
    protected abstract int getKeySize();

    /**
     * Key type name, reported in the public key JSON representation
     */
    protected abstract String getKeyType();

    /**
     * Signature algorithm as the JCE algorithm parameter string
     */
    protected abstract String getSignatureAlgorithm();

    /**
     * Cipher transformation name as the JCE transformation parameter string
     */
    protected abstract String getCipherTransformation();

    /**
     * Either key may stay null when a constructor builds only one half, for example from a
     * public-only hex string.
     */
    protected PrivateKey privateKey;
    protected PublicKey publicKey;
    /**
     * Not used for the crypto here; it is only handed to keys produced by unwrapping.
     */
    private Encryptor encryptor;

    /**
     * Every other constructor chains here first, so the encryptor is set before any key work.
     */
    private VolatileKeyPairImpl(Encryptor usingEncryptor)
    {
        encryptor = usingEncryptor;
    }

    /**
     * The subclass getters are called during construction, before subclass fields are set, so they
     * must return values that need no instance state.
     */
    protected VolatileKeyPairImpl(KeySpec privKeySpec, KeySpec publicKeySpec, Encryptor usingEncryptor) throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        this(usingEncryptor);
        KeyFactory kf = KeyFactory.getInstance(getKeyGenAlgorithm());
        // A null spec leaves that half null rather than failing.
        privateKey = (privKeySpec == null) ? null : kf.generatePrivate(privKeySpec);
        publicKey = (publicKeySpec == null) ? null : kf.generatePublic(publicKeySpec);
    }

    protected VolatileKeyPairImpl(@Nullable String hexData, boolean isPublic, Encryptor usingEncryptor) throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        this(usingEncryptor);
        // With null hex a fresh random pair is generated and isPublic is ignored.
        if (hexData == null)
        {
            KeyPairGenerator keyGen;
            keyGen = KeyPairGenerator.getInstance(getKeyGenAlgorithm());
            keyGen.initialize(getKeySize());
            java.security.KeyPair keyPair;
            keyPair = keyGen.generateKeyPair();
            privateKey = keyPair.getPrivate();
            publicKey = keyPair.getPublic();
        }
        else
        {
            KeyFactory keyFactory = KeyFactory.getInstance(getKeyGenAlgorithm());
            // Only the half named by isPublic is filled; the other stays null.
            if (isPublic)
            {
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Util.byteArrayFromHexString(hexData));
                publicKey = keyFactory.generatePublic(keySpec);
            }
            else
            {
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Util.byteArrayFromHexString(hexData));
                privateKey = keyFactory.generatePrivate(keySpec);
            }
        }
    }

    protected VolatileKeyPairImpl(byte[] data, Encryptor usingEncryptor) throws GeneralSecurityException
    {
        this(usingEncryptor);
        // Deterministic random source derived from the seed, so the same seed yields the same key pair
        SecureRandom secureRandom = new SecureRandom()
        {
            // Set up on the first nextBytes call and seeded with data; the digest state carries
            // over between calls, so each call continues one stream.
            MessageDigest md = null;

            @Override
            public synchronized void nextBytes(byte[] output)
            {
                try
                {
                    if (md == null)
                    {
                        md = MessageDigest.getInstance("SHA1");
                        md.update(data);
                    }
                    // Each pass adds a zero byte to the running digest and hashes a clone, giving
                    // a new 20-byte SHA-1 block. For 32 output bytes the first pass copies 20
                    // bytes and the second copies 12.
                    for (int offset = 0; offset < output.length; )
                    {
                        md.update((byte) 0);
                        byte[] temp = ((MessageDigest) md.clone()).digest();
                        // Takes a whole block, or only the bytes still needed to fill output.
                        int amount = (output.length - offset < temp.length) ? (output.length - offset) : temp.length;
                        System.arraycopy(temp, 0, output, offset, amount);
                        offset += amount;
                    }
                }
                catch (CloneNotSupportedException | NoSuchAlgorithmException e)
                {
                    // Both a failed clone and a missing SHA1 algorithm are rethrown unchecked,
                    // since nextBytes cannot throw checked exceptions.
                    throw new RuntimeException("Cannot clone MessageDigest " + md, e);
                }
            }
        };

        // The EC generator is built directly and not through getKeyGenAlgorithm, so this
        // constructor always makes an EC pair.
        KeyPairGeneratorSpi.EC generator = new KeyPairGeneratorSpi.EC();
        // The subclass key size picks the curve size; all randomness comes from the seed-driven
        // source above.
        generator.initialize(getKeySize(), secureRandom);
        java.security.KeyPair keyPair = generator.generateKeyPair();
        privateKey = keyPair.getPrivate();
        publicKey = keyPair.getPublic();

    }

    protected VolatileKeyPairImpl(String s, Encryptor usingEncryptor) throws GeneralSecurityException
    {
        this(usingEncryptor);

        // The pipe is escaped because split takes a regex; a bare "|" would split between every
        // character.
        String[] parts = s.split("\\|");
        // Exactly two parts are needed: "a|b|c" gives three and "a|" gives one, since split drops
        // trailing empty strings, so both are rejected.
        if (parts.length != 2) throw new InvalidKeySpecException("Not enough key components");

        KeyFactory keyFactory = KeyFactory.getInstance(getKeyGenAlgorithm());
        // The first part is the X.509 public key and the second the PKCS#8 private key, the same
        // order export writes.
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode(parts[0], Base64.DEFAULT));
        publicKey = keyFactory.generatePublic(publicKeySpec);

        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(Base64.decode(parts[1], Base64.DEFAULT));
        privateKey = keyFactory.generatePrivate(privateKeySpec);
    }


    protected byte[] internalSign(byte[] digest) throws GeneralSecurityException
    {
        // A new Signature is made per call, so no signing state is shared between calls.
        Signature s = Signature.getInstance(getSignatureAlgorithm());
        s.initSign(privateKey);
        s.update(digest);
        return s.sign();
    }

    protected byte[] internalEncrypt(byte[] data) throws GeneralSecurityException
    {
        // A new Cipher is made per call with the subclass transformation and the public key.
        Cipher encryptCipher = Cipher.getInstance(getCipherTransformation());
        encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        encryptCipher.update(data);
        return encryptCipher.doFinal();
    }

    protected byte[] internalDecrypt(byte[] data) throws GeneralSecurityException
    {
        // Mirrors internalEncrypt, but uses the private key in decrypt mode.
        Cipher decryptCipher = Cipher.getInstance(getCipherTransformation());
        decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
        decryptCipher.update(data);
        return decryptCipher.doFinal();
    }
}
