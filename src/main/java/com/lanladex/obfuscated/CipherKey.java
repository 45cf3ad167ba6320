package com.lanladex.obfuscated;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Each key is 16 bytes, serialized as a type code, a version, then the key bytes: 18 bytes in all.
 */
public class CipherKey {
   public static final CipherKey defaultKey;
   private byte version;
   private ByteArrayKey keyData;

   static {
      // type code 1, version 0, followed by 16 placeholder key bytes
      byte[] serialized = new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      defaultKey = deserialize(ByteBuffer.wrap(serialized));
   }

   /**
    * Makes a fresh random 128-bit key at version 0.
    */
   public CipherKey() {
      this.keyData = CryptoUtil.generateSymmetricKey(this.getByteLength() * 8);
      this.version = 0;
   }

   public CipherKey(ByteBuffer buffer, byte version) {
      this.setKeyBytes(this.readKeyBytes(buffer));
      this.version = version;
   }

   private byte[] readKeyBytes(ByteBuffer buffer) {
      assert buffer.remaining() >= this.getByteLength();

      byte[] keyBytes = new byte[this.getByteLength()];
      buffer.get(keyBytes);
      return keyBytes;
   }

   /**
    * Longer input is folded to 16 bytes: the first 16 are copied and each later byte is XORed into
    * position i % 16. For 20 bytes, bytes 16 to 19 are XORed into positions 0 to 3. Shorter input
    * fails the assertion.
    */
   public CipherKey(byte[] bytes) {
      assert bytes.length >= this.getByteLength();

      byte[] folded;
      if (bytes.length != this.getByteLength()) {
         folded = new byte[this.getByteLength()];
         System.arraycopy(bytes, 0, folded, 0, this.getByteLength());

         for(int i = this.getByteLength(); i < bytes.length; ++i) {
            folded[i % this.getByteLength()] ^= bytes[i];
         }

         bytes = folded;
      }

      this.setKeyBytes(bytes);
   }

   public CipherKey(String password) {
      this("", password);
   }

   /**
    * The name is lowercased with an English locale so the key does not depend on the user's
    * locale. Name and password are joined as windows-1252 bytes and run through the MAC, and the
    * first 16 bytes become the key. The version stays 0.
    */
   public CipherKey(String name, String password) {
      try {
         name = name.toLowerCase(Locale.ENGLISH);
         String charset = "windows-1252";
         byte[] nameBytes = name.getBytes(charset);
         byte[] passwordBytes = password.getBytes(charset);
         byte[] combined = new byte[nameBytes.length + passwordBytes.length];
         System.arraycopy(nameBytes, 0, combined, 0, nameBytes.length);
         System.arraycopy(passwordBytes, 0, combined, nameBytes.length, passwordBytes.length);
         byte[] hash = this.digest(combined);
         combined = new byte[this.getByteLength()];
         assert hash.length >= this.getByteLength();

         System.arraycopy(hash, 0, combined, 0, this.getByteLength());
         this.setKeyBytes(combined);
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException(e);
      }
   }

   private byte[] digest(byte[] input) {
      Digest engine = CryptoUtil.newMac();
      engine.update(input, 0, input.length);
      byte[] output = new byte[engine.getDigestSize()];
      engine.doFinal(output, 0);
      return output;
   }

   /**
    * Reads the version byte, then exactly 16 key bytes; the type code must already be read.
    */
   protected CipherKey(ByteBuffer buffer) {
      this.version = buffer.get();
      assert this.version >= 0 && this.version <= 15;

      byte[] keyBytes = new byte[this.getByteLength()];
      buffer.get(keyBytes);
      this.setKeyBytes(keyBytes);
   }

   void setKeyBytes(byte[] keyBytes) {
      assert keyBytes.length == this.getByteLength();

      this.keyData = CryptoUtil.wrapKey(keyBytes);
   }

   byte getVersion() {
      return this.version;
   }

   /**
    * The new key is random; only its version follows this one, wrapping from 15 to 0.
    */
   public CipherKey nextVersionKey() {
      CipherKey key = createNew();
      key.version = this.nextVersion();
      return key;
   }

   // versions wrap around after 15
   private byte nextVersion() {
      return (byte)(this.version == 15 ? 0 : this.version + 1);
   }

   /**
    * True when the other key's next version equals this one, so an other key at 15 matches this
    * key at 0.
    */
   public boolean hasSameVersion(CipherKey other) {
      return other.nextVersion() == this.getVersion();
   }

   ByteArrayKey getKeyData() {
      return this.keyData;
   }

   /**
    * The first byte picks the subclass; an unknown code throws with the code as message.
    */
   public static CipherKey deserialize(ByteBuffer buffer) {
      byte typeCode = buffer.get();
      if (typeCode == 1) {
         return new CipherKey(buffer);
      } else if (typeCode == 2) {
         return new PasswordKey(buffer);
      } else if (typeCode == 3) {
         return new DerivedPasswordKey(buffer);
      } else {
         throw new RuntimeException(Byte.toString(typeCode));
      }
   }

   /**
    * Compares key bytes only, not version; a non-CipherKey argument throws ClassCastException.
    */
   public boolean equals(Object other) {
      return other != null && CryptoUtil.keysEqual(((CipherKey)other).getKeyData(), this.getKeyData());
   }

   public int hashCode() {
      return CryptoUtil.keyHash(this.getKeyData());
   }

   /**
    * The option arguments are ignored by all these methods.
    */
   public void encryptInPlace(ByteBuffer source, ByteBuffer target, int... options) {
      CryptoUtil.processBuffers(this.getKeyData(), source, target, null, true, true);
   }

   public ByteBuffer encrypt(ByteBuffer source, int... options) {
      return CryptoUtil.processBuffer(this.getKeyData(), source, null, true, true);
   }

   public ByteBuffer decrypt(ByteBuffer source, int... options) {
      return CryptoUtil.processBuffer(this.getKeyData(), source, null, false, true);
   }

   /**
    * This uses the same boolean pair as encryptInPlace with the values swapped.
    */
   public void decryptInPlace(ByteBuffer source, ByteBuffer target, int... options) {
      CryptoUtil.processBuffers(this.getKeyData(), source, target, null, true, false);
   }

   public void encryptInPlaceRaw(ByteBuffer source, ByteBuffer target, int... options) {
      CryptoUtil.processBuffers(this.getKeyData(), source, target, null, false, false);
   }

   public byte[] transformBytes(byte[] data) {
      return CryptoUtil.hmacSha256(this.getKeyData(), data);
   }

   public byte[] encryptBuffer(ByteBuffer buffer) {
      return this.transformBytes(ByteCodecUtil.readRemaining(buffer));
   }

   public boolean matches(byte[] data, byte[] expected) {
      return ByteCodecUtil.equals(this.transformBytes(data), expected);
   }

   public ByteBuffer transform(ByteBuffer buffer) {
      return CryptoUtil.processBuffer(this.getKeyData(), buffer, null, true, false);
   }

   public ByteBuffer inverseTransform(ByteBuffer buffer) {
      return CryptoUtil.processBuffer(this.getKeyData(), buffer, null, false, false);
   }

   /**
    * Allocates 18 bytes for the type code, version and key, then flips the buffer for reading.
    */
   public ByteBuffer toSerializedBuffer() {
      ByteBuffer buffer = ByteBuffer.allocate(this.getByteLength() + 2);
      this.toBytes(buffer);
      buffer.flip();
      return buffer;
   }

   public byte getTypeCode() {
      return 1;
   }

   public byte[] getKeyBytes() {
      return CryptoUtil.getKeyBytes(this.keyData);
   }

   public void toBytes(ByteBuffer buffer) {
      byte[] keyBytes = CryptoUtil.getKeyBytes(this.keyData);
      buffer.put(this.getTypeCode());
      buffer.put(this.version);
      buffer.put(keyBytes);
   }

   public String toString() {
      String output = "Key: ";
      byte[] keyBytes;
      int length = (keyBytes = CryptoUtil.getKeyBytes(this.keyData)).length;

      for(int i = 0; i < length; ++i) {
         byte value = keyBytes[i];
         output = output + value + ", ";
      }

      return output;
   }

   public static CipherKey createNew() {
      return new PasswordKey();
   }

   public static CipherKey fromBytes(byte[] bytes) {
      return new PasswordKey(bytes);
   }

   /**
    * Type codes 1 and below, including 0 and negatives, give a plain CipherKey; codes above 3
    * throw.
    */
   public static CipherKey createFromBuffer(ByteBuffer buffer, byte version, byte typeCode) {
      if (typeCode <= 1) {
         return new CipherKey(buffer, version);
      } else if (typeCode == 2) {
         return new PasswordKey(buffer, version);
      } else if (typeCode == 3) {
         return new DerivedPasswordKey(buffer, version);
      } else {
         throw new RuntimeException("v: " + typeCode);
      }
   }

   public static CipherKey createFromStrings(String name, String password, byte typeCode) {
      if (typeCode <= 1) {
         return new CipherKey(name, password);
      } else if (typeCode == 2) {
         return new PasswordKey(name, password);
      } else if (typeCode == 3) {
         return new DerivedPasswordKey(name, password);
      } else {
         throw new RuntimeException("v: " + typeCode);
      }
   }

   public int getByteLength() {
      return 16;
   }

   public int getSerializedLength() {
      return this.getByteLength() + 2;
   }

   /**
    * SHA-256 of the raw key bytes; the engine is always disposed, even on failure.
    */
   public byte[] computeChecksum() {
      DigestEngine engine = CryptoUtil.getSha256Digest();

      try {
         engine.update(ByteBuffer.wrap(this.getKeyBytes()));
         byte[] checksum = new byte[engine.getDigestSize()];
         engine.digestInto(ByteBuffer.wrap(checksum));
         return checksum;
      } finally {
         engine.dispose();
      }
   }
}
