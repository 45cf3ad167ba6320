/*
 * Dotted-decimal object identifiers wrapped in ObjectIdentifier, named as SHA-2 digests, AES
 * cipher modes and DSA-with-SHA-2 signatures. All share the arc 2.16.840.1.101.3.4: digests sit
 * under .2, AES entries under .1 and the DSA entries under .3. Interface fields are implicitly
 * public static final, so implementing classes use the names unqualified.
 */
package com.lanladex.obfuscated;

public interface OidConstants
{
    public static final ObjectIdentifier sha256Oid = new ObjectIdentifier("2.16.840.1.101.3.4.2.1");
    public static final ObjectIdentifier sha384Oid = new ObjectIdentifier("2.16.840.1.101.3.4.2.2");
    public static final ObjectIdentifier sha512Oid = new ObjectIdentifier("2.16.840.1.101.3.4.2.3");
    public static final ObjectIdentifier sha224Oid = new ObjectIdentifier("2.16.840.1.101.3.4.2.4");
    /**
     * The AES last arcs run 1–5 for 128-bit, 21–25 for 192-bit and 41–45 for 256-bit names, each
     * in the order ECB, CBC, OFB, CFB, wrap.
     */
    public static final ObjectIdentifier aes128EcbOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.1");
    public static final ObjectIdentifier aes128CbcOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.2");
    public static final ObjectIdentifier aes128OfbOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.3");
    public static final ObjectIdentifier aes128CfbOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.4");
    public static final ObjectIdentifier aes128WrapOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.5");
    public static final ObjectIdentifier aes192EcbOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.21");
    public static final ObjectIdentifier aes192CbcOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.22");
    public static final ObjectIdentifier aes192OfbOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.23");
    public static final ObjectIdentifier aes192CfbOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.24");
    public static final ObjectIdentifier aes192WrapOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.25");
    public static final ObjectIdentifier aes256EcbOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.41");
    public static final ObjectIdentifier aes256CbcOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.42");
    public static final ObjectIdentifier aes256OfbOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.43");
    public static final ObjectIdentifier aes256CfbOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.44");
    public static final ObjectIdentifier aes256WrapOid = new ObjectIdentifier("2.16.840.1.101.3.4.1.45");
    public static final ObjectIdentifier dsaSha2Oid = new ObjectIdentifier("2.16.840.1.101.3.4.3");
    /**
     * These four are built by string concatenation, which uses dsaSha2Oid's toString. They come
     * out as "2.16.840.1.101.3.4.3.1" and so on only if toString gives the dotted form. They must
     * stay below dsaSha2Oid because interface fields initialize in textual order.
     */
    public static final ObjectIdentifier dsaSha224Oid = new ObjectIdentifier(dsaSha2Oid + ".1");
    public static final ObjectIdentifier dsaSha256Oid = new ObjectIdentifier(dsaSha2Oid + ".2");
    public static final ObjectIdentifier dsaSha384Oid = new ObjectIdentifier(dsaSha2Oid + ".3");
    public static final ObjectIdentifier dsaSha512Oid = new ObjectIdentifier(dsaSha2Oid + ".4");
}
