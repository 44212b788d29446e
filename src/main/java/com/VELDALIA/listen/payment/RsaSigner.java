/*
 * Signs UTF-8 content with SHA1-with-RSA, using a Base64 PKCS#8 private key. It returns the
 * signature as Base64, or null on any failure.
 */
package com.VELDALIA.listen.payment;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner
{
  public static String signRsa(String content, String privateKey)
  {
    String signature;
    try
    {
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
      PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
      Signature signer = Signature.getInstance("SHA1WithRSA");
      signer.initSign(key);
      signer.update(content.getBytes("UTF-8"));
      signature = Base64Codec.encode(signer.sign());
    }
    catch (Exception e)
    {
      // Every exception is caught here. A key that Base64Codec rejects, which makes the key spec
      // fail, also ends in null.
      e.printStackTrace();
      signature = null;
    }
    return signature;
  }
}
