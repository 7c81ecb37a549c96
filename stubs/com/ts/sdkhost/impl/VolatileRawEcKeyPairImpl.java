// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): an in-memory P-256 key pair rebuilt from its raw private scalar
// (the public point is d*G, computed with BouncyCastle).
package com.ts.sdkhost.impl;

import com.ts.common.api.core.encryption.Encryptor;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;

public class VolatileRawEcKeyPairImpl extends VolatileKeyPairImpl {
	private static final ECNamedCurveParameterSpec CURVE = ECNamedCurveTable.getParameterSpec("secp256r1");
	private static final ECNamedCurveSpec PARAMS = new ECNamedCurveSpec(CURVE.getName(), CURVE.getCurve(), CURVE.getG(), CURVE.getN());

	public VolatileRawEcKeyPairImpl(BigInteger d, Encryptor usingEncryptor) throws GeneralSecurityException {
		super(new ECPrivateKeySpec(d, PARAMS), new ECPublicKeySpec(point(d), PARAMS), usingEncryptor);
	}

	private static ECPoint point(BigInteger d) {
		org.bouncycastle.math.ec.ECPoint q = CURVE.getG().multiply(d).normalize();
		return new ECPoint(q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger());
	}

	@Override
	protected String getKeyGenAlgorithm() {
		return "EC";
	}

	@Override
	protected int getKeySize() {
		return 256;
	}

	@Override
	protected String getKeyType() {
		return "ec";
	}

	@Override
	protected String getSignatureAlgorithm() {
		return "SHA256withECDSA";
	}

	/** An EC signing key encrypts nothing: no JCE cipher takes it. */
	@Override
	protected String getCipherTransformation() {
		return "EC";
	}
}
