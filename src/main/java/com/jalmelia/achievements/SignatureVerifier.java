/*
 * Wraps one java.security.Signature for checking signatures. A constructor obtains it for an
 * algorithm name, setPublicKey or the three-argument constructor puts it in verify mode, update
 * feeds data, and verify returns and records the outcome. Every method catches its own exceptions,
 * so failures show up as false results or ignored calls rather than thrown errors.
 * Signature.verify resets the object, so data must be fed again before the next check.
 */
package com.jalmelia.achievements;

import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.Signature;

public class SignatureVerifier {
	private Signature signature;
	// Result of the last direct Signature.verify call.
	private boolean lastVerified;
	// Result of the most recent verify(byte[]) call.
	private boolean verified;

	/**
	 * The constructor already catches lookup failures and leaves signature null, so an instance is
	 * normally returned and its later calls fail quietly.
	 */
	public static SignatureVerifier create(String algorithm) {
		try {
			return new SignatureVerifier(algorithm);
		} catch (Exception e) {
			return null;
		}
	}

	public SignatureVerifier(String algorithm) {
		this.signature = null;
		this.lastVerified = false;
		this.verified = false;

		try {
			this.signature = Signature.getInstance(algorithm);
		} catch (Exception e) {
			this.signature = null;
		}
	}

	/**
	 * Without a key, initVerify is skipped and Signature.update then throws; update swallows that,
	 * so the bytes are not recorded.
	 */
	public SignatureVerifier(String algorithm, PublicKey publicKey, byte[] initialSignature) {
		this.signature = null;
		this.lastVerified = false;
		this.verified = false;
		try {
			this.signature = Signature.getInstance(algorithm);
			if (this.signature != null && publicKey != null) {
				this.signature.initVerify(publicKey);
			}

			if (this.signature != null) {
				this.update(initialSignature);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * initVerify also discards any data fed so far. With a null signature, the resulting exception
	 * is swallowed.
	 */
	public final void setPublicKey(PublicKey pk) {
		try {
			this.signature.initVerify(pk);
		} catch (Exception localException) {
		}
	}

	/**
	 * Data must be fed after setPublicKey, because re-initialising discards it.
	 */
	public final void update(byte[] signature)
	{
		try {
			this.signature.update(signature);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the outcome in lastVerified. If verify throws, lastVerified keeps its old value and
	 * false is returned.
	 */
	private boolean verifyBytes(byte[] signature, int length) {
		try {
			this.lastVerified = this.signature.verify(signature);
			if (this.lastVerified) {
				return true;
			}
		} catch (Throwable localThrowable) {
		}
		return false;
	}

	public boolean isVerified() {
		return this.verified;
	}
	
	// Calls engineVerify reflectively; falls back to Signature.verify if that fails.
	public boolean verify(byte[] sigBytes)
    {
        // The search starts at the runtime class and walks up through superclasses until
        // getDeclaredMethod finds the assembled name taking byte[]. setAccessible allows the call
        // even when that method is protected. Its result is recorded only in verified;
        // lastVerified is left as it was.
        try
        {
                String headMethod = "e";

                Class<?> signatureClass = signature.getClass();
                if (signatureClass != null) {
                    headMethod += "V";
                }
                headMethod += "e";
                headMethod += "r";
                headMethod += "i";
                if (signatureClass != null) {
                    headMethod += "f";
                    headMethod += "y";
                }
                headMethod = "n" + headMethod;
                headMethod = "i" + headMethod;
                headMethod = "g" + headMethod;
                headMethod = "e" + (signatureClass != null ? "n" + headMethod : headMethod);

                Method engineVerifyMethod = null;
                while (signatureClass != null)
                {
                    try
                    {
                        engineVerifyMethod = signatureClass.getDeclaredMethod(headMethod, byte[].class);
                    }
                    catch (Exception ignored)
                    {
                    }
                    if (engineVerifyMethod != null) {
                        break;
                    }
                    signatureClass = signatureClass.getSuperclass();
                }
                if (engineVerifyMethod != null)
                {
                    engineVerifyMethod.setAccessible(true);
                    boolean verify = (boolean)engineVerifyMethod.invoke(signature, (Object)sigBytes);
                    this.verified = verify;
                    return verify;
                }
        }
        catch (Throwable ignored)
        {
        }
        // Reached when no method was found or the reflective call threw. lastVerified is reset
        // first, so a throwing Signature.verify yields false rather than an earlier result.
        this.lastVerified = false;
        verifyBytes(sigBytes, 2);
        this.verified = lastVerified;
        return lastVerified;
    }

}
