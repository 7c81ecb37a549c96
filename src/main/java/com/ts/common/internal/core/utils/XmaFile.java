/*
 * Reads a signed container file and checks its SHA256withRSA signature against a certificate
 * loaded from the app's assets. The constructor parses a fixed magic header, a version, a
 * length-prefixed signature and the remaining payload, then hands payload and signature to one
 * shared static verifier. Until loadValidationCert has set the public key on its background
 * thread, each file is only queued; the next file read after the key exists, or a call to
 * verify(), checks every queued entry and then clears the queue. verify() waits briefly for the
 * key and throws if it is still absent, and dataStream exposes the payload.
 */
package com.ts.common.internal.core.utils;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings("WeakerAccess")
public class XmaFile {
    private static final String TAG = XmaFile.class.getName();
    /**
     * Exact subject distinguished name the loaded certificate must carry, compared as a string
     * with the name from getName().
     */
    private static final String TRANSMIT_CERTIFICATE_NAME = "CN=Sample Signer Inc,OU=Development,O=Sample Signer Inc,L=Sample City,C=XX";
    /**
     * Compared byte for byte with the bytes of the hex string built from the certificate's SHA-256
     * digest in the fallback path.
     */
    private static final byte[] TRANSMIT_CERT_FP = {
            0x33, 0x65, 0x32, 0x39, 0x64, 0x35, 0x64, 0x36, 0x62, 0x66, 0x33, 0x61, 0x36, 0x34, 0x33, 0x34,
            0x61, 0x37, 0x62, 0x32, 0x65, 0x36, 0x30, 0x66, 0x39, 0x31, 0x31, 0x36, 0x33, 0x62, 0x30, 0x66,
            0x62, 0x37, 0x37, 0x33, 0x39, 0x66, 0x30, 0x33, 0x32, 0x37, 0x37, 0x64, 0x63, 0x35, 0x32, 0x31,
            0x65, 0x37, 0x62, 0x39, 0x36, 0x37, 0x31, 0x35, 0x63, 0x33, 0x65, 0x65, 0x62, 0x61, 0x63, 0x61};

    /**
     * The verifier keeps its key, latch and queue in static fields, so they are shared by every
     * XmaFile in the process.
     */
    private static final SignaturesVerifier signaturesVerifier = new SignaturesVerifier();

    /**
     * Whole payload after the signature, held in memory.
     */
    private byte[] fileData;

    /**
     * Throws on a malformed header, wrong version, short read or failed signature check of the
     * queued files.
     */
    public XmaFile(String fileName, InputStream input) throws Throwable {
        readFile(fileName, input);
    }

    /**
     * Each call returns a new stream positioned at the start of the same payload array.
     */
    public InputStream dataStream() {
        return new ByteArrayInputStream(fileData);
    }

    private void readFile(String fileName, InputStream input) throws Throwable {
        DataInputStream is = new DataInputStream(input);

        // A single read that returns fewer bytes than asked is treated as malformed; it is not
        // retried.
        byte[] headerBytes = new byte[4];
        if (is.read(headerBytes) != headerBytes.length) {
            throw new IOException("Can't read file header.");
        }
        // Magic number every file must start with.
        byte[] expected = new byte[] {0x19, 0x11, 0x19, (byte)0x80};
        if (!Arrays.equals(headerBytes, expected)) {
            throw new IOException("Invalid XMA header.");
        }
        // Version and signature length are 4-byte big-endian ints as read by DataInputStream; only
        // version 1 is accepted.
        int version = is.readInt();
        if (version != 1) {
            throw new IOException("Invalid XMA version: " + version + ".");
        }
        int signatureLength = is.readInt();
        // A negative length from the file makes this allocation throw NegativeArraySizeException.
        byte[] signatureBytes = new byte[signatureLength];
        if (is.read(signatureBytes) != signatureBytes.length) {
            throw new IOException("Can't read XMA signature.");
        }
        // available() only sizes the initial buffer; the loop reads until end of stream, so
        // everything left becomes the payload.
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream(is.available());
        byte[] buf = new byte[1024];
        for (int read = 0; (read = is.read(buf)) != -1;) {
            dataStream.write(buf, 0, read);
        }
        fileData = dataStream.toByteArray();
        // With isPreFlight false, a missing key only queues this file and returns without checking
        // it.
        signaturesVerifier.verifySignatures(false, fileName, fileData, signatureBytes);
    }

    /**
     * Starts loading on a background thread and returns at once.
     */
    public static void loadValidationCert(Context context) {
        signaturesVerifier.loadValidationCert(context);
    }

    /**
     * Checks all queued files, waiting up to 200 ms for the key and throwing CertificateException
     * if it is still missing.
     */
    public static void verify() throws Throwable {
        signaturesVerifier.verifySignatures(true, null, null, null);
    }

    private static class SignaturesVerifier {
        private static PublicKey validationPublicKey;
        /**
         * Released once the key is set, which lets a pre-flight call wait for a load still in
         * progress.
         */
        private static final CountDownLatch certLoadLatch = new CountDownLatch(1);
        /**
         * Files awaiting verification keyed by name; a second file with the same name replaces the
         * pending entry.
         */
        private static final HashMap<String, Pair<byte[], byte[]>> signatures = new HashMap<>(3);

        @SuppressWarnings("SameParameterValue")
        public synchronized void verifySignatures(boolean isPreFlight,
                                                  @Nullable String fileName,
                                                  @Nullable byte[] data,
                                                  @Nullable byte[] signature) throws Throwable {
            try {
                // verify() passes a null name, so it adds nothing and only checks what is queued.
                if (fileName != null) {
                    signatures.put(fileName, new Pair<>(data, signature));
                }
                if (validationPublicKey == null) {
                    if (!isPreFlight) {
                        return;
                    }

                    // The result of await is ignored; the null check below decides, so a key set
                    // after 200 ms still makes this call throw.
                    certLoadLatch.await(200, TimeUnit.MILLISECONDS);
                    if (validationPublicKey == null) {
                        throw new CertificateException("XMA verification certificate missing.");
                    }
                }
                // One Signature object serves every entry; each verify() call resets it for the
                // next update.
                Signature sig = Signature.getInstance("SHA256withRSA");
                sig.initVerify(validationPublicKey);
                for (Map.Entry<String, Pair<byte[], byte[]>> entry : signatures.entrySet()) {
                    Log.d(TAG, String.format("verifying XMA signature for: %s", entry.getKey()));
                    sig.update(entry.getValue().first /* data */);
                    if(!sig.verify(entry.getValue().second /* signature */)) {
                        throw new SignatureException("Signature mismatch.");
                    }
                }
                // Reached only when every entry verified; a mismatch throws first and leaves all
                // entries queued.
                signatures.clear();
            } catch (Throwable e) {
                Log.e(TAG, "failed to verify files signatures", e);
                throw e;
            }
        }

        public void loadValidationCert(final Context context) {
            // A new single-thread executor per call, shut down in the finally block once the task
            // ends.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream certInput = context.getAssets().open("xmaSignCert.der")) {
                        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                        // The asset may hold several certificates; the first one is treated as the
                        // signing certificate.
                        Certificate[] certificates = certFactory.generateCertificates(certInput).toArray(new Certificate[0]);
                        CertPath certPath = certFactory.generateCertPath(Arrays.asList(certificates));
                        X509Certificate cert = (X509Certificate)certificates[0];
                        String certName = cert.getSubjectX500Principal().getName();
                        // On a wrong subject the key is never set and the latch never released, so
                        // a later verify() throws after its wait.
                        if (!certName.equals(TRANSMIT_CERTIFICATE_NAME)) {
                            Log.e(TAG, "You are using an XMA certificate with invalid distinguished name.");
                            return;
                        }
                        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        Set<TrustAnchor> trusted = new HashSet<>();
                        // A null KeyStore makes the factory use the platform's default trusted
                        // CAs, which become the anchors for path validation.
                        trustFactory.init((KeyStore)null);
                        for (TrustManager trustManager : trustFactory.getTrustManagers()) {
                            if (!(trustManager instanceof X509TrustManager)) {
                                continue;
                            }
                            X509TrustManager x509TrustManager = (X509TrustManager)trustManager;
                            for (X509Certificate acceptedIssuer : x509TrustManager.getAcceptedIssuers()) {
                                trusted.add(new TrustAnchor(acceptedIssuer, null));
                            }
                        }

                        CertPathValidator validator = CertPathValidator.getInstance("PKIX");
                        PKIXParameters params = new PKIXParameters(trusted);
                        // Revocation is not checked during path validation.
                        params.setRevocationEnabled(false);
                        try {
                            validator.validate(certPath, params);
                        } catch(Exception e) {
                            // Fall back to the pinned fingerprint when the CA is not trusted on the device
                            MessageDigest instance = MessageDigest.getInstance("SHA-256");
                            // SHA-256 of the encoded first certificate, hex-encoded, then compared
                            // with the pinned fingerprint.
                            byte[] padBits = instance.digest(certificates[0].getEncoded());
                            String macHexString = Util.hexStringFromByteArray(padBits);
                            if (Arrays.equals(macHexString.getBytes(), TRANSMIT_CERT_FP)) {
                                Log.w(TAG, "XMA signature validation certificate fingerprint is valid, but the certificate CA is untrusted on this device." + e);
                            } else {
                                Log.e(TAG, "XMA signature validation certificate is not recognized.", e);
                                return;
                            }
                        }

                        // Reached only when the name matched and either chain validation or the
                        // fingerprint check passed.
                        validationPublicKey = certPath.getCertificates().get(0).getPublicKey();
                        // Counted down after the key is assigned, so a waiting pre-flight call
                        // sees a non-null key.
                        certLoadLatch.countDown();
                        Log.d(TAG, "XMA verification certificate obtained");
                    } catch (Throwable e) {
                        // Any failure here is only logged; the key stays null and queued files are
                        // never checked until a later load succeeds.
                        Log.e(TAG, "failed to load XMA verification certificate", e);
                    } finally {
                        executor.shutdown();
                    }
                }
            });
        }
    }
}
