/*
 * Abstract base for content sources that open as streams and travel as serializable messages;
 * subclasses supply the stream, name, size, modification time and availability. Equality and hash
 * use only name, size and last-modified time, so sources from different places with matching
 * values are equal. The message body adds no fields of its own.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

abstract public class InputSource2 extends SerializableMessage
      implements ContentSource {

   abstract public InputStream openStream() throws IOException;

   abstract public long getSize();

   abstract public String getName();

   abstract public long lastModified();

   abstract public boolean isHidden();

   abstract public boolean isAvailable();

   public boolean isAccessible() {
      return true;
   }

   /**
    * Turns an unavailable source into an IOException that names it.
    */
   public void ensureAvailable() throws IOException {
      if (!isAvailable())
         throw new IOException(getName() + " unavailable");
   }

   public void dispose() {

   }

   /**
    * @return the path of the source on the local fs, null if the information
    *         is not available
    */
   public String getPath() {
      return null;
   }

   @Override
   public boolean equals(Object sourceObj) {
      if (!(sourceObj instanceof InputSource2))
         return false;

      final InputSource2 source = (InputSource2) sourceObj;

      if (!getName().equals(source.getName()))
         return false;

      if (source.getSize() != getSize())
         return false;

      if (source.lastModified() != lastModified())
         return false;

      return true;
   }

   @Override
   public int hashCode() {
      return new HashCodeCalculator().addObject(getName())
            .addLong(getSize())
            .addLong(lastModified())
            .toHashCode();
   }

   @Override
   public String toString() {
      // Includes the current time, so two calls on the same source give different text.
      return getName() + ", " + getSize() + ", " + lastModified() + ", " + System.currentTimeMillis();
   }

   @Override
   public int readBody(ByteBuffer in) {
      int ofs = super.readBody(in);

      // Every entry is passed to addEntry with its code and length, and checkReadLength is given
      // the position where its data starts.
      final byte expected = in.get();
      for (int i = 0; i < expected; i++) {
         int code = BinaryCodec.readEncodedShort(in);
         int len = in.getInt();
         int pos = in.position();

         addEntry(in, code, len, ofs);

         checkReadLength(in, pos, code, len);
      }

      return ofs + 1;
   }

   @Override
   public int writeBody(ByteBuffer out) {
      int ofs = super.writeBody(out);

      byte remaining = 0;
      int addExpectedPos = reserveByte(out);
      // There are no fields of its own, so the starting count passed to writeEntries is zero.
      writeEntries(out, remaining, addExpectedPos, ofs);

      return ofs + 1;
   }

}
