/*
 * Gathers object identifier constants that all share the prefix 1.2.840.113549, so other code can
 * refer to an identifier by name instead of repeating its dotted string. Each constant is a public
 * static final field of the interface, built once from its dotted string by the ObjectIdentifier
 * constructor when the interface is first initialized. Most fields get their own new instance; the
 * four fields near the end that copy another field share that field's instance instead. Within a
 * group the declaration order need not follow numeric order, so the dotted string, not the
 * position, fixes what each constant means.
 */
package com.lanladex.obfuscated;

/**
 * Object identifiers under the 1.2.840.113549 arc, grouped by the arc below it.
 */
public interface PkcsObjectIds {

	/**
	 * Arc 1.1 group: each string is the shared prefix plus ".1.1" and one final component, so
	 * rsaEncryption ends in 1 and sha512_224WithRsaEncryption ends in 15.
	 */
	public static final ObjectIdentifier rsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.1");
	public static final ObjectIdentifier md2WithRsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.2");
	public static final ObjectIdentifier md4WithRsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.3");
	public static final ObjectIdentifier md5WithRsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.4");
	public static final ObjectIdentifier sha1WithRsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.5");
	/**
	 * Final component 6 is skipped here; rsaesOaep follows sha1WithRsaEncryption's 5 with 7.
	 */
	public static final ObjectIdentifier rsaesOaep = new ObjectIdentifier("1.2.840.113549.1.1.7");
	public static final ObjectIdentifier mgf1 = new ObjectIdentifier("1.2.840.113549.1.1.8");
	public static final ObjectIdentifier pSpecified = new ObjectIdentifier("1.2.840.113549.1.1.9");
	public static final ObjectIdentifier rsassaPss = new ObjectIdentifier("1.2.840.113549.1.1.10");
	public static final ObjectIdentifier sha256WithRsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.11");
	public static final ObjectIdentifier sha384WithRsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.12");
	public static final ObjectIdentifier sha512WithRsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.13");
	public static final ObjectIdentifier sha224WithRsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.14");
	public static final ObjectIdentifier sha512_224WithRsaEncryption = new ObjectIdentifier("1.2.840.113549.1.1.15");

	/**
	 * Arc 1.3 holds key agreement, 1.5 password based encryption, 1.7 content types, 1.9
	 * attributes, 1.12 bag and key types, 2 digests and 3 ciphers.
	 */
	public static final ObjectIdentifier dhKeyAgreement = new ObjectIdentifier("1.2.840.113549.1.3.1");

	/**
	 * Arc 1.5 group; the declaration order is 1, 4, 3 rather than ascending, which changes nothing
	 * because each field is looked up by name.
	 */
	public static final ObjectIdentifier pbeWithMd2AndDesCbc = new ObjectIdentifier("1.2.840.113549.1.5.1");
	public static final ObjectIdentifier pbeWithMd5AndRc2Cbc = new ObjectIdentifier("1.2.840.113549.1.5.4");
	public static final ObjectIdentifier pbeWithSha1AndDesCbc = new ObjectIdentifier("1.2.840.113549.1.5.3");

	/**
	 * Final components 2 and 5 under arc 1.5 have no constant here.
	 */
	public static final ObjectIdentifier pbeWithMd5AndDesCbc = new ObjectIdentifier("1.2.840.113549.1.5.6");

	/**
	 * The last two are declared as 13 then 12, again out of numeric order.
	 */
	public static final ObjectIdentifier pbeWithSha1AndRc2Cbc = new ObjectIdentifier("1.2.840.113549.1.5.10");
	public static final ObjectIdentifier pbeWithSha1And3KeyDesCbc = new ObjectIdentifier("1.2.840.113549.1.5.11");
	public static final ObjectIdentifier pbeWithSha1AndRc4 = new ObjectIdentifier("1.2.840.113549.1.5.13");
	public static final ObjectIdentifier pbeWithSha1AndRc2 = new ObjectIdentifier("1.2.840.113549.1.5.12");

	/**
	 * Arc 3 group, with 7 declared before 2; both strings are one component shorter than the arc 1
	 * constants.
	 */
	public static final ObjectIdentifier desEde3Cbc = new ObjectIdentifier("1.2.840.113549.3.7");
	public static final ObjectIdentifier rc2Cbc = new ObjectIdentifier("1.2.840.113549.3.2");

	/**
	 * Arc 2 group runs 2, 4, 5, then 7 through 11; no constant uses 3 or 6.
	 */
	public static final ObjectIdentifier md2Digest = new ObjectIdentifier("1.2.840.113549.2.2");
	public static final ObjectIdentifier md4Digest = new ObjectIdentifier("1.2.840.113549.2.4");
	public static final ObjectIdentifier md5Digest = new ObjectIdentifier("1.2.840.113549.2.5");
	public static final ObjectIdentifier sha1Digest = new ObjectIdentifier("1.2.840.113549.2.7");
	public static final ObjectIdentifier sha256Digest = new ObjectIdentifier("1.2.840.113549.2.8");
	public static final ObjectIdentifier sha384Digest = new ObjectIdentifier("1.2.840.113549.2.9");
	public static final ObjectIdentifier sha512Digest = new ObjectIdentifier("1.2.840.113549.2.10");
	public static final ObjectIdentifier sha224Digest = new ObjectIdentifier("1.2.840.113549.2.11");

	/**
	 * Arc 1.7 group uses final components 1 through 6 in ascending order with no gap.
	 */
	public static final ObjectIdentifier dataContentType = new ObjectIdentifier("1.2.840.113549.1.7.1");
	public static final ObjectIdentifier signedDataContentType = new ObjectIdentifier("1.2.840.113549.1.7.2");
	public static final ObjectIdentifier envelopedDataContentType = new ObjectIdentifier("1.2.840.113549.1.7.3");
	public static final ObjectIdentifier signedAndEnvelopedDataContentType = new ObjectIdentifier("1.2.840.113549.1.7.4");
	public static final ObjectIdentifier digestedDataContentType = new ObjectIdentifier("1.2.840.113549.1.7.5");
	public static final ObjectIdentifier encryptedDataContentType = new ObjectIdentifier("1.2.840.113549.1.7.6");

	/**
	 * Arc 1.9 group opens here with single components after 1.9.
	 */
	public static final ObjectIdentifier emailAddressAttr = new ObjectIdentifier("1.2.840.113549.1.9.1");

	public static final ObjectIdentifier unstructuredNameAttr = new ObjectIdentifier("1.2.840.113549.1.9.2");
	public static final ObjectIdentifier contentTypeAttr = new ObjectIdentifier("1.2.840.113549.1.9.3");
	public static final ObjectIdentifier messageDigestAttr = new ObjectIdentifier("1.2.840.113549.1.9.4");

	/**
	 * Components 5 through 9 follow directly; 10 to 12 have no constant.
	 */
	public static final ObjectIdentifier signingTimeAttr = new ObjectIdentifier("1.2.840.113549.1.9.5");
	public static final ObjectIdentifier counterSignatureAttr = new ObjectIdentifier("1.2.840.113549.1.9.6");
	public static final ObjectIdentifier challengePasswordAttr = new ObjectIdentifier("1.2.840.113549.1.9.7");
	public static final ObjectIdentifier unstructuredAddressAttr = new ObjectIdentifier("1.2.840.113549.1.9.8");
	public static final ObjectIdentifier extendedCertificateAttrs = new ObjectIdentifier("1.2.840.113549.1.9.9");

	/**
	 * Components 13, 14, 15, 20 and 21 close the single-component part of arc 1.9.
	 */
	public static final ObjectIdentifier signingDescriptionAttr = new ObjectIdentifier("1.2.840.113549.1.9.13");
	public static final ObjectIdentifier extensionRequestAttr = new ObjectIdentifier("1.2.840.113549.1.9.14");
	public static final ObjectIdentifier smimeCapabilitiesAttr = new ObjectIdentifier("1.2.840.113549.1.9.15");
	public static final ObjectIdentifier friendlyNameAttr = new ObjectIdentifier("1.2.840.113549.1.9.20");
	public static final ObjectIdentifier localKeyIdAttr = new ObjectIdentifier("1.2.840.113549.1.9.21");

	/**
	 * Arc 1.9.22 adds a further level, so the string has one component more than the attribute
	 * constants above.
	 */
	public static final ObjectIdentifier x509CertificateType = new ObjectIdentifier("1.2.840.113549.1.9.22.1");

	/**
	 * Same identifier as x509CertificateType; the two compare equal.
	 */
	public static final ObjectIdentifier x509CertificateTypeAlias = new ObjectIdentifier("1.2.840.113549.1.9.22.1");

	/**
	 * Same arc 1.9.22 as x509CertificateType, differing only in the final component, 2 instead of
	 * 1.
	 */
	public static final ObjectIdentifier sdsiCertificateType = new ObjectIdentifier("1.2.840.113549.1.9.22.2");

	/**
	 * Arc 1.9.23 holds a single constant.
	 */
	public static final ObjectIdentifier x509CrlType = new ObjectIdentifier("1.2.840.113549.1.9.23.1");

	public static final ObjectIdentifier dsaWithSha1Signature = new ObjectIdentifier("1.2.840.113549.1.9.16.3.9");

	/**
	 * These three sit one level below smimeCapabilitiesAttr's 1.9.15, with final components 1, 2
	 * and 3.
	 */
	public static final ObjectIdentifier pkcs15Keys = new ObjectIdentifier("1.2.840.113549.1.9.15.1");
	public static final ObjectIdentifier pkcs15Certs = new ObjectIdentifier("1.2.840.113549.1.9.15.2");
	public static final ObjectIdentifier pkcs15Crls = new ObjectIdentifier("1.2.840.113549.1.9.15.3");

	public static final ObjectIdentifier sMimeEncryptionKeyPrefs = new ObjectIdentifier("1.2.840.113549.1.9.16.2.1");
	public static final ObjectIdentifier sMimeSigningKeyPrefs = new ObjectIdentifier("1.2.840.113549.1.9.16.1.2");

	public static final ObjectIdentifier sMimeEncryptKeyPrefsAlt = new ObjectIdentifier("1.2.840.113549.1.9.16.1.4");
	public static final ObjectIdentifier sMimeSignedDataPrefs = new ObjectIdentifier("1.2.840.113549.1.9.16.1.9");

	public static final ObjectIdentifier sMimeSignedDataMime = new ObjectIdentifier("1.2.840.113549.1.9.16.6.1");
	public static final ObjectIdentifier sMimeEnvelopedDataMime = new ObjectIdentifier("1.2.840.113549.1.9.16.6.2");
	public static final ObjectIdentifier sMimeEncryptedDataMime = new ObjectIdentifier("1.2.840.113549.1.9.16.6.3");
	public static final ObjectIdentifier sMimeSignedMime = new ObjectIdentifier("1.2.840.113549.1.9.16.6.4");
	public static final ObjectIdentifier sMimeCompressedMime = new ObjectIdentifier("1.2.840.113549.1.9.16.6.5");
	public static final ObjectIdentifier sMimeCapabilityDataMime = new ObjectIdentifier("1.2.840.113549.1.9.16.6.6");

	public static final ObjectIdentifier smimeCapabilitiesRc2 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.4");
	public static final ObjectIdentifier smimeCapabilitiesDes = new ObjectIdentifier("1.2.840.113549.1.9.16.2.11");
	public static final ObjectIdentifier smimeCapabilitiesDes3 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.12");

	/**
	 * Final component 47 is declared before the lower values that follow, so this constant is the
	 * highest in the group.
	 */
	public static final ObjectIdentifier smimeCapabilitiesAes = new ObjectIdentifier("1.2.840.113549.1.9.16.2.47");

	public static final ObjectIdentifier smimeCapabilitiesCast = new ObjectIdentifier("1.2.840.113549.1.9.16.2.7");
	/**
	 * The string is on the next line; the value stays 1.9.16.2.14 as for a one-line declaration.
	 */
	public static final ObjectIdentifier smimeCapabilitiesRsaSigning = new ObjectIdentifier(
			"1.2.840.113549.1.9.16.2.14");
	public static final ObjectIdentifier smimeCapabilitiesRsaEncryption = new ObjectIdentifier(
			"1.2.840.113549.1.9.16.2.15");
	public static final ObjectIdentifier smimeCapabilitiesRsaSigningAlt = new ObjectIdentifier(
			"1.2.840.113549.1.9.16.2.16");

	public static final ObjectIdentifier smimeCapabilitiesDhKeyAgree = new ObjectIdentifier(
			"1.2.840.113549.1.9.16.2.17");
	/**
	 * 17, 18 and 19 follow one another here, with 18 written on one line.
	 */
	public static final ObjectIdentifier smimeCapabilitiesEcdsa = new ObjectIdentifier("1.2.840.113549.1.9.16.2.18");

	public static final ObjectIdentifier smimeCapabilitiesEcdhAgree = new ObjectIdentifier(
			"1.2.840.113549.1.9.16.2.19");

	/**
	 * Components 20 through 24 each get one constant, separated by blank lines.
	 */
	public static final ObjectIdentifier smimeCapabilitiesSha256 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.20");

	public static final ObjectIdentifier smimeCapabilitiesSha384 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.21");

	public static final ObjectIdentifier smimeCapabilitiesSha512 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.22");

	public static final ObjectIdentifier smimeCapabilitiesSha224 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.23");

	public static final ObjectIdentifier smimeCapabilitiesMd5 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.24");

	/**
	 * 25 and 26 are declared back to back.
	 */
	public static final ObjectIdentifier smimeCapabilitiesHmac = new ObjectIdentifier("1.2.840.113549.1.9.16.2.25");
	public static final ObjectIdentifier smimeCapabilitiesDesEde = new ObjectIdentifier("1.2.840.113549.1.9.16.2.26");

	public static final ObjectIdentifier smimeCapabilitiesAesCbc = new ObjectIdentifier("1.2.840.113549.1.9.16.2.27");

	// aliases of the identifiers above
	public static final ObjectIdentifier smimeCapabilitiesRsaSigningRef = smimeCapabilitiesRsaEncryption;
	/**
	 * Each alias holds the very instance of the field it copies, so a == check between alias and
	 * target is true, unlike x509CertificateTypeAlias, which is a separate new instance. The
	 * targets must stay declared above, because Java rejects reading a not-yet-declared field by
	 * simple name in an initializer.
	 */
	public static final ObjectIdentifier smimeCapabilitiesRsaSigningRef2 = smimeCapabilitiesRsaSigningAlt;
	public static final ObjectIdentifier smimeCapabilitiesDhKeyAgreeRef = smimeCapabilitiesDhKeyAgree;
	public static final ObjectIdentifier smimeCapabilitiesEcdhAgreeRef = smimeCapabilitiesEcdhAgree;

	public static final ObjectIdentifier pkcs9KeyPurposeTimestamp = new ObjectIdentifier("1.2.840.113549.1.9.16.5.1");
	public static final ObjectIdentifier pkcs9KeyPurposeCodeSigning = new ObjectIdentifier("1.2.840.113549.1.9.16.5.2");

	public static final ObjectIdentifier pkcs12Rc4Key40 = new ObjectIdentifier("1.2.840.113549.1.12.10.1.1");
	public static final ObjectIdentifier pkcs12Rc4Key128 = new ObjectIdentifier("1.2.840.113549.1.12.10.1.2");
	public static final ObjectIdentifier pkcs12Rc2Key40 = new ObjectIdentifier("1.2.840.113549.1.12.10.1.3");
	public static final ObjectIdentifier pkcs12Rc2Key128 = new ObjectIdentifier("1.2.840.113549.1.12.10.1.4");
	public static final ObjectIdentifier pkcs12Des3Key3 = new ObjectIdentifier("1.2.840.113549.1.12.10.1.5");
	public static final ObjectIdentifier pkcs12Des3Key2 = new ObjectIdentifier("1.2.840.113549.1.12.10.1.6");

	public static final ObjectIdentifier pkcs12Rc4Bag = new ObjectIdentifier("1.2.840.113549.1.12.1.1");
	public static final ObjectIdentifier pkcs12Rc4Bag40 = new ObjectIdentifier("1.2.840.113549.1.12.1.2");
	public static final ObjectIdentifier pkcs12Rc2Bag = new ObjectIdentifier("1.2.840.113549.1.12.1.3");
	public static final ObjectIdentifier pkcs12Rc2Bag40 = new ObjectIdentifier("1.2.840.113549.1.12.1.4");
	public static final ObjectIdentifier pkcs12Des3Bag = new ObjectIdentifier("1.2.840.113549.1.12.1.5");
	public static final ObjectIdentifier pkcs12Des3Bag2 = new ObjectIdentifier("1.2.840.113549.1.12.1.6");

	public static final ObjectIdentifier smimeCapabilitiesSigningCert = new ObjectIdentifier(
			"1.2.840.113549.1.9.16.3.6");
	public static final ObjectIdentifier smimeCapabilitiesEncryptionCert = new ObjectIdentifier(
			"1.2.840.113549.1.9.16.3.7");

}
