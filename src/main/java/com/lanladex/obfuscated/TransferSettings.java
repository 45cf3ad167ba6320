/*
 * Holds transfer settings: directories, a title, a prefix, flags, a timeout and a list of keys. It
 * also serializes them as tagged, length-prefixed fields. The directory setters add a trailing
 * separator, and setTempDir checks the directory before accepting it. writeBody always writes the
 * active, timeout, disabled and hidden fields, and writes the others only when they are not null.
 * readBody sets whatever fields arrive and passes unknown ids to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class TransferSettings extends SerializableMessage {
   private String downloadDir;
   private String cacheDir;
   private String tempDir;
   /**
    * disabled and hidden are stored inverted, so their default false means enabled and visible,
    * and they are serialized in this stored form.
    */
   private boolean disabled;
   private boolean hidden;
   private boolean active = true;
   private String prefix;
   /**
    * Default 180000; no setter exists, so only readBody changes it.
    */
   private int timeout = 3 * 60 * 1000;
   private String title;
   /**
    * Null until addKey or readBody sets it, so getKeys can return null.
    */
   private KeyKey[] keys;

   public String getDownloadDir() {
      return downloadDir;
   }

   public void setDownloadDir(String n) {
      // n must not be null here, unlike setCacheDir; "/data/dl" becomes "/data/dl" plus
      // File.separator, while "/data/dl/" is kept as is.
      if (!n.endsWith("/") && !n.endsWith("\\")) {
        n = n + File.separator;
      }
      this.downloadDir = n;
   }

   public boolean isEnabled() {
      return !this.disabled;
   }

   public String getTempDir() {
      return tempDir;
   }

   /**
    * Null clears the setting; a path equal to the current one is accepted without checks; on any
    * IOException tempDir keeps its old value.
    */
   public void setTempDir(String n) throws IOException {
      if (n == null) {
         this.tempDir = null;
      } else {
         File dir = new File(n);
         // File.equals compares paths, not canonical files, so another spelling of the same
         // directory is checked again.
         if (this.tempDir == null || !new File(this.tempDir).equals(dir)) {
            String[] entries;
            // list() returns null when the path does not exist or is not a directory, so those
            // pass the emptiness check.
            if ((entries = dir.list()) != null && entries.length != 0) {
               throw new IOException("Please choose an empty directory as temp, "
                     + n + " contains " + entries.length + " items");
            }

            // probe write access by creating and removing a test directory
            File testDir;
            (testDir = new File(n, "test")).mkdirs();
            // mkdirs also creates n itself when missing, so a missing directory is created, and it
            // remains after the test directory is deleted.
            if (!testDir.exists()) {
               throw new IOException("No write access to " + n);
            }

            testDir.delete();
            this.tempDir = n;
         }

      }
   }

   public int getTimeout() {
      return this.timeout;
   }

   public boolean setActive(boolean active) {
      // Returns true only when the value actually changes.
      if (this.active == active) {
         return false;
      } else {
         this.active = active;
         return true;
      }
   }

   public boolean isActive() {
      return this.active;
   }

   public String getPrefix() {
      // A null prefix reads as "W:"; setPrefix(null) restores that default, and a null prefix is
      // not written out.
      return this.prefix == null ? "W:" : this.prefix;
   }

   public void setPrefix(String n) {
      this.prefix = n;
   }

   public void setVisible(boolean n) {
      this.hidden = !n;
   }

   public boolean isVisible() {
      return !this.hidden;
   }

   public void setEnabled(boolean n) {
      this.disabled = !n;
   }

   public String getCacheDir() {
      return this.cacheDir;
   }

   public void setCacheDir(String n) {
      // Null is allowed and stored as null, with no separator added.
      if (n != null && !n.endsWith("/") && !n.endsWith("\\")) {
         n = n + File.separator;
      }

      this.cacheDir = n;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String n) {
      this.title = n;
   }

   public void addKey(KeyKey n) {
      if (this.keys == null) {
         this.keys = new KeyKey[]{n};
      } else {
         // The array is replaced by a copy one longer on each call, and duplicates are not
         // checked.
         this.keys = ArrayUtils.append(this.keys, n,
               new KeyKey[this.keys.length + 1]);
      }
   }

   public KeyKey[] getKeys() {
      return this.keys;
   }

   @Override
   public short getType() {
      return 2508;
   }

   @Override
   public int readBody(ByteBuffer buffer) {
      int result = super.readBody(buffer);
      // The body is a count byte, then that many entries of encoded length, field id and value;
      // checkReadLength checks the consumed size of each.
      byte count = buffer.get();

      for (int i = 0; i < count; ++i) {
         int length = BinaryCodec.readEncodedShort(buffer);
         int fieldId = buffer.getInt();
         int start = buffer.position();
         switch (fieldId) {
         case -1691402850:
            this.active = BinaryCodec.readBoolean(buffer);
            break;
         case -1576866697:
            this.prefix = BinaryCodec.readUtf16String(buffer);
            break;
         case -1428142055:
            this.tempDir = BinaryCodec.readUtf16String(buffer);
            break;
         case -1249292113:
            this.cacheDir = BinaryCodec.readUtf16String(buffer);
            break;
         case -112499075:
            this.timeout = BinaryCodec.readIntPlain(buffer);
            break;
         case -55417184:
            // A packed count, then that many keys; this replaces any keys already held.
            int keyCount = BinaryCodec.readPackedInt(buffer);
            this.keys = new KeyKey[keyCount];

            for (int j = 0; j < keyCount; ++j) {
               KeyKey key = KeyKey.createFromData(buffer);
               this.keys[j] = key;
            }
            break;
         case 328497745:
            this.title = BinaryCodec.readUtf16String(buffer);
            break;
         case 724928836:
            this.disabled = BinaryCodec.readBoolean(buffer);
            break;
         case 1788928751:
            this.downloadDir = BinaryCodec.readUtf16String(buffer);
            break;
         case 1936980481:
            this.hidden = BinaryCodec.readBoolean(buffer);
            break;
         default:
            this.addEntry(buffer, length, fieldId, result);
         }

         this.checkReadLength(buffer, start, length, fieldId);
      }

      return result + 1;
   }

   @Override
   public int writeBody(ByteBuffer buffer) {
      int result = super.writeBody(buffer);
      byte count = 0;
      // The count byte is reserved here and filled by writeEntries after all fields, so each
      // written field increments count.
      int countPos = this.reserveByte(buffer);
      int lengthPos;
      // Null optional fields are skipped, so a reader keeps its own value for them: the field
      // default, or "W:" when prefix is read back through getPrefix.
      if (this.downloadDir != null) {
         ++count;
         lengthPos = this.reserveLength(buffer, 1788928751);
         BinaryCodec.writeUtf16String(this.downloadDir, buffer);
         this.patchLength(buffer, lengthPos);
      }

      if (this.keys != null) {
         ++count;
         lengthPos = this.reserveLength(buffer, -55417184);
         BinaryCodec.writePackedInt(this.keys.length, buffer);
         KeyKey[] allKeys;
         int keyCount = (allKeys = this.keys).length;

         for (int i = 0; i < keyCount; ++i) {
            KeyKey key = allKeys[i];
            key.toBytes(buffer);
         }

         this.patchLength(buffer, lengthPos);
      }

      if (this.title != null) {
         ++count;
         lengthPos = this.reserveLength(buffer, 328497745);
         BinaryCodec.writeUtf16String(this.title, buffer);
         this.patchLength(buffer, lengthPos);
      }

      if (this.prefix != null) {
         ++count;
         lengthPos = this.reserveLength(buffer, -1576866697);
         BinaryCodec.writeUtf16String(this.prefix, buffer);
         this.patchLength(buffer, lengthPos);
      }

      if (this.cacheDir != null) {
         ++count;
         lengthPos = this.reserveLength(buffer, -1249292113);
         BinaryCodec.writeUtf16String(this.cacheDir, buffer);
         this.patchLength(buffer, lengthPos);
      }

      // These four fields have no null state and are written every time.
      count++;
      lengthPos = this.reserveLength(buffer, -1691402850);
      BinaryCodec.writeBoolean(this.active, buffer);
      this.patchLength(buffer, lengthPos);

      count++;
      lengthPos = this.reserveLength(buffer, -112499075);
      BinaryCodec.writeInt(this.timeout, buffer);
      this.patchLength(buffer, lengthPos);

      count++;
      lengthPos = this.reserveLength(buffer, 724928836);
      BinaryCodec.writeBoolean(this.disabled, buffer);
      this.patchLength(buffer, lengthPos);

      count++;
      lengthPos = this.reserveLength(buffer, 1936980481);
      BinaryCodec.writeBoolean(this.hidden, buffer);
      this.patchLength(buffer, lengthPos);

      if (this.tempDir != null) {
         ++count;
         lengthPos = this.reserveLength(buffer, -1428142055);
         BinaryCodec.writeUtf16String(this.tempDir, buffer);
         this.patchLength(buffer, lengthPos);
      }

      this.writeEntries(buffer, count, countPos, result);
      return result + 1;
   }
}
