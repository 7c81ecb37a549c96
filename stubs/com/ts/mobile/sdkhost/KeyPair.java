// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): a key pair held for the SDK.
package com.ts.mobile.sdkhost;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.PromiseFuture;
import org.json.JSONObject;

/**
 * Each crypto operation answers through a PromiseFuture that is completed with its result or
 * rejected with an AuthenticationError.
 */
public interface KeyPair {
	KeyBiometricProtectionMode getBioProtected();

	PromiseFuture<String, AuthenticationError> signHex(String hex);

	PromiseFuture<String, AuthenticationError> encrypt(String hex);

	PromiseFuture<String, AuthenticationError> decrypt(String hex);

	PromiseFuture<String, AuthenticationError> wrapSymmetricKey(SymmetricKey key);

	PromiseFuture<SymmetricKey, AuthenticationError> unwrapSymmetricKeyHex(String hex, KeyClass keyClass);

	PromiseFuture<KeyPair, AuthenticationError> unwrapAsymmetricKeyPairFromPrivateKeyHex(String wrappedHex, KeyClass keyClass);

	JSONObject publicKeyToJson();

	void closeKeyPair();

	String getTag();

	void setBiometricPromptInfo(BiometricPromptInfo info, UIHandler uiHandler, UIAuthenticatorSession<FingerprintInput> fingerprintSession);
}
