/*
 * Exercises VolatileKeyPairImpl through small subclasses that choose the algorithms: an RSA pair
 * that is generated or imported from export(), and an EC pair derived from a seed. Operations
 * return PromiseFuture values, which settled reads synchronously. Results are checked with the
 * JCA, for example by verifying signatures against the pair's public key, and failures are
 * expected as rejected promises or constructor exceptions.
 */
package com.ts.sdkhost.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.Util;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolatileKeyPairImplTest {
	/** An RSA pair as the SDK host makes them: fresh, or imported from export(). */
	static class Rsa extends VolatileKeyPairImpl {
		Rsa() throws GeneralSecurityException {
			// The Encryptor cast fixes which super constructor the null argument binds to.
			super(null, false, (Encryptor) null);
		}

		Rsa(String exported) throws GeneralSecurityException {
			super(exported, (Encryptor) null);
		}

		/**
		 * These hooks select RSA with 2048-bit keys, SHA-256 signatures and PKCS#1 v1.5 encryption
		 * padding.
		 */
		@Override protected String getKeyGenAlgorithm() { return "RSA"; }
		@Override protected int getKeySize() { return 2048; }
		@Override protected String getKeyType() { return "rsa"; }
		@Override protected String getSignatureAlgorithm() { return "SHA256withRSA"; }
		@Override protected String getCipherTransformation() { return "RSA/ECB/PKCS1Padding"; }
	}

	/** An EC pair derived from a seed. */
	static class Seeded extends VolatileKeyPairImpl {
		Seeded(byte[] seed) throws GeneralSecurityException {
			super(seed, null);
		}

		@Override protected String getKeyGenAlgorithm() { return "EC"; }
		@Override protected int getKeySize() { return 256; }
		@Override protected String getKeyType() { return "ec"; }
		@Override protected String getSignatureAlgorithm() { return "SHA256withECDSA"; }
		@Override protected String getCipherTransformation() { return "EC"; }
	}

	/** The settled value of a promise; an AuthenticationErrorImpl when it was rejected. */
	@SuppressWarnings("unchecked")
	static <T> T settled(PromiseFuture<T, ?> pf) {
		// The listener stores either the result or the error in a one-element array, and the value
		// is returned right after addListener, so this works only for a promise that is already
		// settled; a pending one yields null.
		Object[] got = new Object[1];
		((ObservableFuture<Object, Object>) (ObservableFuture<?, ?>) pf).addListener(new ObservableFuture.Listener<Object, Object>() {
			@Override public void onComplete(Object result) { got[0] = result; }
			@Override public void onReject(Object error) { got[0] = error; }
		});
		return (T) got[0];
	}

	/**
	 * Verifies a hex signature over hex data with the named JCA algorithm and public key.
	 */
	static boolean verifies(String algorithm, PublicKey key, String dataHex, String sigHex) throws GeneralSecurityException {
		Signature s = Signature.getInstance(algorithm);
		s.initVerify(key);
		s.update(Util.byteArrayFromHexString(dataHex));
		return s.verify(Util.byteArrayFromHexString(sigHex));
	}

	@Test
	public void rsaPairSignsEncryptsWrapsAndSurvivesExport() throws Exception {
		Rsa pair = new Rsa();
		String data = "00ff10ab";
		assertTrue(verifies("SHA256withRSA", pair.publicKey, data, settled(pair.signHex(data))));
		// Encrypting and then decrypting the hex data gives the same hex back.
		assertEquals(data, settled(pair.decrypt(settled(pair.encrypt(data)))));

		// A symmetric key of four known bytes is wrapped under the RSA pair and then unwrapped,
		// and it keeps those bytes.
		SymmetricKey key = SymmetricKeyImpl.createFromWrappedData(KeyClass.FidoECCSigningKey, null, new byte[] { 1, 2, 3, 4 });
		SymmetricKey back = settled(pair.unwrapSymmetricKeyHex(settled(pair.wrapSymmetricKey(key)), KeyClass.FidoECCSigningKey));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, ((SymmetricKeyImpl) back).getKeyData());

		// The imported pair decrypts what the original encrypted, so export() carries the private
		// key; the public JSON holds the Base64 of the encoded public key and the type from
		// getKeyType.
		Rsa imported = new Rsa(pair.export());
		assertEquals(data, settled(imported.decrypt(settled(pair.encrypt(data)))));
		assertArrayEquals(pair.publicKey.getEncoded(), Base64.decode(pair.publicKeyToJson().getString("key"), Base64.DEFAULT));
		assertEquals("rsa", pair.publicKeyToJson().getString("type"));
	}

	@Test
	public void wrappedEcPrivateKeyUnwrapsToAPairThatSignsForItsPublicKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
		gen.initialize(new ECGenParameterSpec("secp256r1"));
		java.security.KeyPair ec = gen.generateKeyPair();
		// BigInteger.toByteArray is two's complement, so the 32-byte scalar gains a leading zero
		// byte whenever its top bit is set; it is passed on as it is.
		byte[] scalar = ((ECPrivateKey) ec.getPrivate()).getS().toByteArray();
		Rsa wrapping = new Rsa();
		// The EC private scalar is encrypted as hex under the RSA pair; unwrapping decrypts it and
		// rebuilds an EC pair whose signatures verify with the original public key.
		String wrapped = settled(wrapping.encrypt(Util.hexStringFromByteArray(scalar)));
		KeyPair unwrapped = settled(wrapping.unwrapAsymmetricKeyPairFromPrivateKeyHex(wrapped, KeyClass.FidoECCSigningKey));
		assertTrue(verifies("SHA256withECDSA", ec.getPublic(), "abcd", settled(unwrapped.signHex("abcd"))));
	}

	@Test
	public void sameSeedGivesTheSameEcPair() throws Exception {
		byte[] seed = { 7, 7, 7 };
		// Derivation from a seed is deterministic: seed {7, 7, 7} gives the same public key twice,
		// and seed {8} gives a different one.
		assertArrayEquals(new Seeded(seed).publicKey.getEncoded(), new Seeded(seed).publicKey.getEncoded());
		assertFalse(java.util.Arrays.equals(new Seeded(seed).publicKey.getEncoded(), new Seeded(new byte[] { 8 }).publicKey.getEncoded()));
	}

	@Test
	public void failuresRejectThePromiseOrTheImport() throws Exception {
		Rsa pair = new Rsa();
		// settled returns a rejection as the error object, so the result is cast to Object for the
		// instanceof check; two bytes cannot be a valid ciphertext for a 2048-bit RSA key.
		assertTrue((Object) settled(pair.decrypt("0102")) instanceof AuthenticationErrorImpl);
		// A SymmetricKey written as a lambda is not a SymmetricKeyImpl, and wrapping it is
		// rejected.
		SymmetricKey foreign = () -> KeyClass.FidoECCSigningKey;
		assertTrue((Object) settled(pair.wrapSymmetricKey(foreign)) instanceof AuthenticationErrorImpl);
		// A raw EC pair built from the scalar 10 cannot encrypt, so its promise is rejected.
		assertTrue((Object) settled(new VolatileRawEcKeyPairImpl(BigInteger.TEN, null).encrypt("01")) instanceof AuthenticationErrorImpl);
		// An exported string without the separator is refused at import with
		// InvalidKeySpecException.
		assertThrows(InvalidKeySpecException.class, () -> new Rsa("no separator"));
	}
}
