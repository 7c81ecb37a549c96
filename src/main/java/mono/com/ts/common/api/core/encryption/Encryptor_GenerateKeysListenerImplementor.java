/*
 * A Java peer that reports the outcome of key generation to managed .NET code: onKeyGenerated
 * carries the public key data, and onKeyGenerationFailure carries an Error. The static block
 * registers both native methods with the Mono runtime. The constructor activates the managed
 * object for this exact class. Each callback calls its native counterpart with the argument
 * unchanged. refList keeps objects chosen by the managed side reachable while this peer lives.
 */
package mono.com.ts.common.api.core.encryption;

public class Encryptor_GenerateKeysListenerImplementor
	extends java.lang.Object
	implements
		com.ts.common.api.core.encryption.Encryptor.GenerateKeysListener,
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Encryptor$PublicKeyData in the signature is the JNI form of the nested class
		// Encryptor.PublicKeyData used by onKeyGenerated.
		__md_methods = 
			"n_onKeyGenerated:(Lcom/ts/common/api/core/encryption/Encryptor$PublicKeyData;)V:GetOnKeyGenerated_Lcom_ts_common_api_core_encryption_Encryptor_PublicKeyData_Handler:Com.TS.Common.Api.Core.Encryption.IEncryptorGenerateKeysListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_onKeyGenerationFailure:(Lcom/ts/common/api/core/Error;)V:GetOnKeyGenerationFailure_Lcom_ts_common_api_core_Error_Handler:Com.TS.Common.Api.Core.Encryption.IEncryptorGenerateKeysListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		// Registration runs during class initialisation, so the native methods are bound before
		// the first callback.
		mono.android.Runtime.register ("Com.TS.Common.Api.Core.Encryption.IEncryptorGenerateKeysListenerImplementor, TransmitSDK.Android-6.1.0-1", Encryptor_GenerateKeysListenerImplementor.class, __md_methods);
	}


	public Encryptor_GenerateKeysListenerImplementor ()
	{
		super ();
		// Activation is skipped when a subclass is being constructed, because getClass then
		// differs.
		if (getClass () == Encryptor_GenerateKeysListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.TS.Common.Api.Core.Encryption.IEncryptorGenerateKeysListenerImplementor, TransmitSDK.Android-6.1.0-1", "", this, new java.lang.Object[] {  });
	}


	public void onKeyGenerated (com.ts.common.api.core.encryption.Encryptor.PublicKeyData publicKeyData)
	{
		// The public key data is passed across as it is, without any check or copy on this side.
		n_onKeyGenerated (publicKeyData);
	}

	private native void n_onKeyGenerated (com.ts.common.api.core.encryption.Encryptor.PublicKeyData publicKeyData);


	public void onKeyGenerationFailure (com.ts.common.api.core.Error error)
	{
		// Failures go through a separate native method, so the success and failure handlers stay
		// distinct on the managed side.
		n_onKeyGenerationFailure (error);
	}

	private native void n_onKeyGenerationFailure (com.ts.common.api.core.Error error);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicate adds are kept as separate entries, since the list does no deduplication.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing releases the held references, and the call does nothing when the list was never
		// created.
		if (refList != null)
			refList.clear ();
	}
}
