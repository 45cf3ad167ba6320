package com.lanladex.obfuscated;

/**
 * Anything that can give its ASN.1 object form.
 */
public interface AvnProvider
{
	Asn1Object getSource();
}
