/*
 * A sorted serial list that, when written to an Asn1ObjectWriter or IndefiniteSet, emits a fixed
 * two-byte header, its elements and a two-byte zero terminator; other streams use the parent's
 * encoding.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.Enumeration;

public class IndefiniteSequence extends SortedSerialList
{
  public IndefiniteSequence()
  {
  }

  public IndefiniteSequence(AvnProvider obj)
  {
    super(obj);
  }

  IndefiniteSequence(EmptyBaseRecord list, boolean sort)
  {
    super(list, sort);
  }

  @Override
  void writeTo(DEROutputStream out)
    throws IOException
  {
    if (((out instanceof Asn1ObjectWriter)) || ((out instanceof IndefiniteSet)))
    {
      // Order matters: header bytes 49 and 128, every element in enumeration order, then two zero
      // bytes.
      out.write(49);
      out.write(128);
      Enumeration e = elements();
      while (e.hasMoreElements())
        out.writeObject(e.nextElement());
      out.write(0);
      out.write(0);
    }
    else
    {
      super.writeTo(out);
    }
  }
}
