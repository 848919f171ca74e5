/*
 * Static SHA1withRSA helpers over Base64 keys: sign turns UTF-8 content and a PKCS#8 private key
 * into a Base64 signature, and verify checks a Base64 signature against an X.509 public key. Both
 * catch every exception, print it and fall back to null or false, so callers cannot tell a bad key
 * from a bad signature.
 */
package excel.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class RsaUtil {

	public static String sign(String content, String privateKey) {
        String charset = "utf-8";
        try {
            PKCS8EncodedKeySpec priPKCS8    = new PKCS8EncodedKeySpec( Base64Codec.decode( privateKey ) );
            KeyFactory keyf                 = KeyFactory.getInstance( "RSA" );
            PrivateKey priKey               = keyf.generatePrivate( priPKCS8 );

            java.security.Signature signature = java.security.Signature.getInstance( "SHA1WithRSA" );
 
            signature.initSign( priKey );
            // Content is hashed as UTF-8 bytes; verify uses the same charset, otherwise non-ASCII
            // text would not match.
            signature.update( content.getBytes( charset ) );
 
            byte[] signed = signature.sign();
 
            return Base64Codec.encode(signed);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Reached only when a step above threw.
        return null;
    }
	
	public static boolean verify(String content, String sign, String publicKey) {
		try 
		{
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64Codec.decode(publicKey);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
		
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
		
			signature.initVerify(pubKey);
			signature.update( content.getBytes( "utf-8" ) );
		
			// The signature text is Base64-decoded before comparison; if decoding throws, the
			// result is false.
			boolean bverify = signature.verify( Base64Codec.decode(sign) );
			return bverify;
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
}
