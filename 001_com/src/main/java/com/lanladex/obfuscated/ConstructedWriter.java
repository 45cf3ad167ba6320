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
     void encode(
         DEROutputStream  out)
         throws IOException
     {
         // For these stream types the value is written in indefinite-length form: 0x80 as the
         // length, then the content, then two zero bytes as the end marker.
         if ((out instanceof Asn1ObjectWriter) || (out instanceof IndefiniteSet))
         {
            out.writeTag(0xA0, tagNo);
            out.write(0x80);
            
            if (!empty)
            {
                // An implicit tag replaces the inner type, so only the elements are written, not
                // the wrapping object.
                if (!explicit)
                {
					Enumeration e;
					if (obj instanceof ValueSetContainer) {
						if (obj instanceof EnumerableValueSet) {
							e=((EnumerableValueSet)obj).getElements();
						}
						else {
							ValueSetContainer s=(ValueSetContainer)obj;
							e=new EnumerableValueSet(s.getContents()).getElements();
						}
					}
					else if (obj instanceof IndexedValueList) {
						e=((IndexedValueList)obj).getElements();
					}
					else if (obj instanceof EnumerableTagged) {
						e=((EnumerableTagged)obj).getElements();
					}
					else {
						// Other kinds of value can't be enumerated here, so they fail at encode
						// time.
						throw new RuntimeException("not implemented: "+obj.getClass().getName());
					}
                    while (e.hasMoreElements())
                    {
                        out.writeObject(e.nextElement());
                    }
                }
                else
                {
                    out.writeObject(obj);
                }
            }
            
            out.write(0x00);
            out.write(0x00);
         }
         else
         {
             super.encode(out);
         }
     }
}
