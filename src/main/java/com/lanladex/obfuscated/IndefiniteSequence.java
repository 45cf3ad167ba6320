package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Sequence encoded in indefinite-length form for the two listed stream types; other streams use
 * the parent encoding.
 */
public class IndefiniteSequence extends SortedSerialList
{
  public IndefiniteSequence()
  {
  }

  public IndefiniteSequence(AvnProvider paramASN1Encodable)
  {
    super(paramASN1Encodable);
  }

  IndefiniteSequence(EmptyBaseRecord paramVector, boolean paramBoolean)
  {
    super(paramVector, paramBoolean);
  }

  @Override
  void writeTo(DEROutputStream paramOutputStream)
    throws IOException
  {
    if (((paramOutputStream instanceof Asn1ObjectWriter)) || ((paramOutputStream instanceof IndefiniteSet)))
    {
      // Writes tag 49 (0x31) and length byte 128 (0x80), which marks indefinite length; the two
      // zero bytes written at the end close the contents.
      paramOutputStream.write(49);
      paramOutputStream.write(128);
      Enumeration localEnumeration = elements();
      while (localEnumeration.hasMoreElements())
        paramOutputStream.writeObject(localEnumeration.nextElement());
      paramOutputStream.write(0);
      paramOutputStream.write(0);
    }
    else
    {
      super.writeTo(paramOutputStream);
    }
  }
}
