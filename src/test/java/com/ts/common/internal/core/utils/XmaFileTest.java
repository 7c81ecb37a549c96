/*
 * Reads a signed XMA resource from the test resources and checks its payload and signature, then
 * checks that a tampered copy and a broken header or version are refused. After
 * loadValidationCert, verify is retried while it throws CertificateException, up to 51 attempts
 * with no pause.
 */
package com.ts.common.internal.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmaFileTest {
	/** sample.xma: signed with the key of the asset xmaSignCert.der (src/test/resources/xma/signer.pk8). */
	static byte[] sample() throws IOException {
		try (InputStream in = XmaFileTest.class.getResourceAsStream("/xma/sample.xma")) {
			return in.readAllBytes();
		}
	}

	@Test
	public void signedFileIsReadAndVerifiedAndATamperedOneRefused() throws Throwable {
		XmaFile.loadValidationCert(RuntimeEnvironment.getApplication());
		XmaFile file = new XmaFile("sample.xma", new ByteArrayInputStream(sample()));
		assertEquals("payload of a signed XMA resource\n", new String(file.dataStream().readAllBytes(), StandardCharsets.UTF_8));
		for (int i = 0;; i++) {
			try {
				XmaFile.verify();
				break;
			} catch (CertificateException stillLoading) {
				if (i == 50)
					throw stillLoading;
			}
		}
		byte[] tampered = sample();
		// Flipping the lowest bit of the second-to-last byte breaks the signature; the constructor
		// refuses the file, and a later verify fails as well.
		tampered[tampered.length - 2] ^= 1;
		assertThrows(SignatureException.class, () -> new XmaFile("tampered.xma", new ByteArrayInputStream(tampered)));
		assertThrows(SignatureException.class, XmaFile::verify);
	}

	@Test
	public void wrongHeaderOrVersionIsRejected() throws IOException {
		byte[] badMagic = sample(), badVersion = sample();
		badMagic[0] = 0;
		// Zeroing byte 0 fails the header check, and setting byte 7 to 2 is reported as version 2,
		// so byte 7 holds the version.
		badVersion[7] = 2;
		assertEquals("Invalid XMA header.", assertThrows(IOException.class, () -> new XmaFile("a", new ByteArrayInputStream(badMagic))).getMessage());
		assertEquals("Invalid XMA version: 2.", assertThrows(IOException.class, () -> new XmaFile("b", new ByteArrayInputStream(badVersion))).getMessage());
	}
}
