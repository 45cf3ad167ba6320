/*
 * Writes a tagged value in indefinite-length form when the stream is an Asn1ObjectWriter or
 * IndefiniteSet, and otherwise falls back to the parent's encoding. Between the tag and the
 * closing marker it writes either the value itself, when visible is set, or each element
 * enumerated from the value's set, list or tagged type.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.Enumeration;

public class ConstructedWriter
extends TaggedDerWriter
{
     public ConstructedWriter(
        boolean      explicit,
        int          tagNo,
        AvnProvider obj)
     {
         super(explicit, tagNo, obj);
     }

     @Override
     void writeTo(
         DEROutputStream  out)
         throws IOException
     {
         if ((out instanceof Asn1ObjectWriter) || (out instanceof IndefiniteSet))
         {
            out.writeTag(0xA0, index);
            // 0x80 as the length octet means indefinite length in BER, so the contents end only at
            // the two zero octets written after them.
            out.write(0x80);
            
            if (!empty)
            {
                if (!visible)
                {
					Enumeration e;
					if (value instanceof ValueSetContainer) {
						if (value instanceof EnumerableValueSet) {
							e=((EnumerableValueSet)value).getElements();
						}
						else {
							ValueSetContainer s=(ValueSetContainer)value;
							e=new EnumerableValueSet(s.getOctets()).getElements();
						}
					}
					else if (value instanceof IndexedValueList) {
						e=((IndexedValueList)value).elements();
					}
					else if (value instanceof EnumerableTagged) {
						e=((EnumerableTagged)value).elements();
					}
					else {
						// Any other value type has no element enumeration here and is rejected.
						throw new RuntimeException("not implemented: "+value.getClass().getName());
					}
                    while (e.hasMoreElements())
                    {
                        out.writeObject(e.nextElement());
                    }
                }
                else
                {
                    out.writeObject(value);
                }
            }
            
            out.write(0x00);
            out.write(0x00);
         }
         else
         {
             super.writeTo(out);
         }
     }
}
