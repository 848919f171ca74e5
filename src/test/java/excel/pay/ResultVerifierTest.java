package excel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import org.junit.Test;

public class ResultVerifierTest {

    @Test
    public void onlyTheSignedReplyPasses() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64Codec.encode(keys.getPublic().getEncoded());
        // spaces inside the key, as in the Alipay key of ResultVerifier
        publicKey = publicKey.substring(0, 76) + " " + publicKey.substring(76);
        String content = "partner=\"p\"&out_trade_no=\"1\"&total_fee=\"2.0\"&success=\"true\"";
        String sign = RsaUtil.sign(content, Base64Codec.encode(keys.getPrivate().getEncoded()));

        assertTrue(RsaUtil.verify(content, sign, publicKey));
        assertFalse(RsaUtil.verify(content.replace("2.0", "200.0"), sign, publicKey));

        // a reply signed by a key other than Alipay's is refused (1); a reply without a signature fails (0)
        String reply = "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
        assertEquals(1, new ResultVerifier(reply).verify());
        assertEquals(0, new ResultVerifier("resultStatus={6001};memo={};result={}").verify());
    }
}
