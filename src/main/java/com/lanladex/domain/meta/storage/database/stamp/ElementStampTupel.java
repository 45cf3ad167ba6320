/*
 * Serializable pair of an ElementKey and an int stamp, with a tab-separated text form and a binary
 * form written to and read from a ByteBuffer.
 */
package com.lanladex.domain.meta.storage.database.stamp;

import com.lanladex.common.domain.ElementKey;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class ElementStampTupel implements Serializable
{
   public ElementKey elem;
   public int stamp;


   public ElementStampTupel(ElementKey elem, int stamp)
   {
      this.elem = elem;
      this.stamp = stamp;
   }


   public String toString()
   {
      return elem.toString() + "\t" + stamp;
   }


   public void toBytes(ByteBuffer out)
   {
      elem.toBytes(out);
      out.putInt(stamp);
   }


   /**
    * Java evaluates arguments left to right, so the key is read before the four-byte stamp,
    * matching the order toBytes writes them.
    */
   public static ElementStampTupel createFromData(ByteBuffer in)
   {
      return new ElementStampTupel(ElementKey.createFromData(in), in.getInt());
   }

}
