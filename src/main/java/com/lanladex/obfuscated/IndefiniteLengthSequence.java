/*
 * Writes a sequence with indefinite length for two stream types and uses the parent's encoding for
 * every other stream.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.Enumeration;

public class IndefiniteLengthSequence extends DerSequence {

  public IndefiniteLengthSequence() {
  }

  public IndefiniteLengthSequence(EmptyBaseRecord seq) {
    super(seq);
  }

  @Override
  void writeTo(DEROutputStream out) throws IOException {
    if (out instanceof Asn1ObjectWriter || out instanceof IndefiniteSet) {
      // Tag 0x30 with length byte 0x80 opens an indefinite-length SEQUENCE, and the two zero bytes
      // at the end are its end-of-contents marker.
      out.write(0x30);
      out.write(0x80);
      Enumeration e = elements();
      while (e.hasMoreElements()) {
        out.writeObject(e.nextElement());
      }
      out.write(0x00);
      out.write(0x00);
    } else {
      super.writeTo(out);
    }
  }

}
