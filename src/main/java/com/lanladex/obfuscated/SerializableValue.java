/*
 * Base for values decoded by Asn1Util.readObject, whose result is cast to this type. equals is
 * final and matches only the object itself or AvnProvider instances, whose source goes to
 * isEqualTo.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public abstract class SerializableValue extends Asn1Object {

  public static SerializableValue deserialize(byte[] data) throws IOException {
    return (SerializableValue)new Asn1Util(data).readObject();
  }

  @Override
  public final boolean equals(Object o) {
    if (this==o) return true;
    if (!(o instanceof AvnProvider)) return false;
    return isEqualTo(((AvnProvider)o).getSource());
  }

  abstract boolean isEqualTo(Asn1Object value);
}
