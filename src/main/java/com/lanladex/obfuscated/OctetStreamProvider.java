package com.lanladex.obfuscated;

import java.io.InputStream;

/**
 * An ASN.1 octet string whose contents can be read as a stream.
 */
public interface OctetStreamProvider extends AvnProvider
{
    InputStream getOctetStream();
}
