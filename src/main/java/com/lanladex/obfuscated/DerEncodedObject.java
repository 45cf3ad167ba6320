/*
 * Base for ASN.1 objects that turns a subclass's toAsn1Object result into bytes and bases hashing
 * and equality on it. getEncoded writes through Asn1ObjectWriter by default and through
 * DEROutputStream when "DER" is requested. getDerBytes wraps the DER form and maps an IOException
 * to null.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class DerEncodedObject
    implements AvnProvider 
{
    public byte[] getEncoded() throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        Asn1ObjectWriter aOut = new Asn1ObjectWriter(bOut);
        aOut.writeObject(this);
        return bOut.toByteArray();
    }

    public byte[] getEncoded(
        String encoding) 
        throws IOException {
        // The match is exact and case-sensitive; any other name, such as "der", falls back to the
        // default writer.
        if (encoding.equals("DER")) {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            DEROutputStream dOut = new DEROutputStream(bOut);
            dOut.writeObject(this);
            return bOut.toByteArray();
        }
        return getEncoded();
    }
    
    /**
     * Return the DER encoding of the object, null if the DER encoding can not be made.
     * 
     * @return a DER byte array, null otherwise.
     */
    public byte[] getDerBytes()
    {
        try
        {
            return getEncoded("DER");
        }
        catch (IOException e)
        {
            return null;
        }
    }

    @Override
    public int hashCode() {
        return toAsn1Object().hashCode();
    }

    @Override
    public boolean equals(
        Object o)
    {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AvnProvider)) {
            return false;
        }

        AvnProvider other = (AvnProvider)o;

        // An object equals any AvnProvider whose getSource yields an equal Asn1Object, so two
        // different classes with the same ASN.1 value compare equal and, via hashCode, hash alike.
        return toAsn1Object().equals(other.getSource());
    }
    
    public Asn1Object getSource() {
        return toAsn1Object();
    }

    public abstract Asn1Object toAsn1Object();
}
