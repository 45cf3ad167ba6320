/*
 * Constant object identifiers shared by every class that implements or references this interface.
 * They cover the X.500 name attributes such as common name, country and organization, the SHA-1
 * and RIPEMD-160 hash and signature identifiers, RSA encryption, and the PKIX arcs for extensions
 * and access descriptions such as CA issuers and OCSP.
 */
package com.lanladex.obfuscated;

public interface ObjectIdentifiers {
	ObjectIdentifier commonNameOid = new ObjectIdentifier("2.5.4.3");
	ObjectIdentifier countryNameOid = new ObjectIdentifier("2.5.4.6");
	ObjectIdentifier localityNameOid = new ObjectIdentifier("2.5.4.7");
	ObjectIdentifier stateNameOid = new ObjectIdentifier("2.5.4.8");
	ObjectIdentifier organizationNameOid = new ObjectIdentifier("2.5.4.10");
	ObjectIdentifier organizationalUnitOid = new ObjectIdentifier("2.5.4.11");
	ObjectIdentifier telephoneNumberOid = new ObjectIdentifier("2.5.4.20");
	ObjectIdentifier nameOid = new ObjectIdentifier("2.5.4.41");
	
	ObjectIdentifier sha1Oid = new ObjectIdentifier("1.3.14.3.2.26");
	ObjectIdentifier ripemd160Oid = new ObjectIdentifier("1.3.36.3.2.1");	
	ObjectIdentifier ripemd160WithRsaOid = new ObjectIdentifier("1.3.36.3.3.1.2");

	ObjectIdentifier rsaEncryptionOid = new ObjectIdentifier("2.5.8.1.1");
	
	ObjectIdentifier pkixOid = new ObjectIdentifier("1.3.6.1.5.5.7");
	/**
	 * Child identifiers are built by appending to the parent's string form, so 1.3.6.1.5.5.7 plus
	 * .1 gives 1.3.6.1.5.5.7.1.
	 */
	ObjectIdentifier pkixExtensionsOid = new ObjectIdentifier(pkixOid + ".1");
	
	ObjectIdentifier idAdOid = new ObjectIdentifier(pkixOid + ".48");
	ObjectIdentifier caIssuersOid = new ObjectIdentifier(idAdOid + ".2");
	ObjectIdentifier ocspOid = new ObjectIdentifier(idAdOid +  ".1");
	/**
	 * The aliases point to the same instances, not to new identifiers.
	 */
	ObjectIdentifier ocspAliasOid = ocspOid;
	ObjectIdentifier caIssuersAliasOid = caIssuersOid;
	
	
}
