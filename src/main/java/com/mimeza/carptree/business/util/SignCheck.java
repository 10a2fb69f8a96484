/*
 * Computes the SHA-1 fingerprint of this app's own signing certificate when constructed and stores
 * it in certificateSha1 as colon-separated uppercase hex. The constructor asks PackageManager for
 * the package's signatures, parses the first one as an X.509 certificate, digests its full
 * encoding and formats the bytes with bytesToHex. expectedSha1 is a string in that same format.
 */
package com.mimeza.carptree.business.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignCheck {

  public String certificateSha1 = null;

  public String expectedSha1 = "DE:28:28:0B:3D:D3:59:FB:50:19:67:38:0C:63:4C:98:D5:A3:8F:E6";

  public SignCheck(Context context) {
    PackageManager packageManager = context.getPackageManager();
    String packageName = context.getPackageName();
    // GET_SIGNATURES fills PackageInfo.signatures. Only signatures[0] is used below, so any
    // further signers are ignored.
    int flags = PackageManager.GET_SIGNATURES;
    PackageInfo packageInfo = null;

    try {
      packageInfo = packageManager.getPackageInfo(packageName, flags);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    Signature[] signatures = packageInfo.signatures;
    byte[] cert = signatures[0].toByteArray();
    InputStream inputStream = new ByteArrayInputStream(cert);
    CertificateFactory certFactory = null;

    try {
      certFactory = CertificateFactory.getInstance("X509");
    } catch (Exception e) {
      e.printStackTrace();
    }

    X509Certificate x509Cert = null;

    try {
      x509Cert = (X509Certificate) certFactory.generateCertificate(inputStream);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // The digest covers the whole encoded certificate, not just its public key, whatever the
      // variable name suggests. certificateSha1 stays null if this step throws one of the two
      // caught exceptions.
      MessageDigest md = MessageDigest.getInstance("SHA1");
      byte[] publicKey = md.digest(x509Cert.getEncoded());
      certificateSha1 = bytesToHex(publicKey);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (CertificateEncodingException e) {
      e.printStackTrace();
    }


  }


  /**
   * Formats each byte as two uppercase hex digits. toHexString of byte 10 gives a, which is padded
   * to 0A, while byte -1 sign-extends to ffffffff and its last two digits give FF. So {10, -1}
   * becomes 0A:FF, and an empty array gives an empty string.
   */
  public static String bytesToHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder(bytes.length * 2);

    for (int i = 0; i < bytes.length; i ++) {
      String h = Integer.toHexString(bytes[i]);
      int l = h.length();
      if (l == 1) h = "0" + h;
      if (l > 2) h = h.substring(l - 2, l);
      sb.append(h.toUpperCase());
      // No colon follows the last byte, so a 20-byte SHA-1 digest yields 59 characters.
      if (i < (bytes.length -1)) sb.append(':');
    }

    return sb.toString();
  }
}
