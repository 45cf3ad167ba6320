/*
 * Privileged action that returns the Bouncy Castle strict PKCS#1 system property, or null when it
 * is unset; the provider field is not read.
 */
package com.lanladex.obfuscated;

import java.security.PrivilegedAction;

class StrictPkcs1Reader implements PrivilegedAction {
  final RsaBlockCipher provider;

  StrictPkcs1Reader(RsaBlockCipher provider) {
    this.provider = provider;
  }

  public Object run() {
    return System.getProperty("org.bouncycastle.pkcs1.strict");
  }
}
