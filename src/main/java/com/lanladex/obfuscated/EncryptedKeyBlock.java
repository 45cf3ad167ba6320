/*
 * Holds an element key encrypted under a cipher key, together with the key of the owning element
 * and a status byte. New blocks start at status 1, and activate moves them to 2, the only value
 * isActive accepts. The serialized form is the status byte, then the element key, then 16
 * encrypted bytes, and the ByteBuffer constructor reads them back in that order.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.security.exception.KeyVersionException;

import java.nio.ByteBuffer;

/**
 * A block holding an element key encrypted with a cipher key.
 */
public class EncryptedKeyBlock {
  private byte[] encryptedKey;
  private ElementKey elementKey;
  private byte status;

  public EncryptedKeyBlock(KeyedElement element, CipherKey password, ElementKey unencryptedKey) {
    this.elementKey = element.getKey();
    this.status = (byte) 1;
    this.encryptedKey = encryptKey(password, unencryptedKey);
    try {
      // This round-trip check runs only when assertions are enabled; otherwise the block is built
      // without verifying decryption.
      assert decryptKey(password).equals(unencryptedKey);
    } catch (KeyVersionException ex) {
      assert false;
    }

  }

  /**
   * Re-encrypts the key under a new cipher key while keeping the source block's element key and
   * status.
   */
  public EncryptedKeyBlock(EncryptedKeyBlock keyBlock, ElementKey unencryptedKey, CipherKey setPassword) {
    this.elementKey = keyBlock.getElementKey();
    this.status = keyBlock.status;
    this.encryptedKey = encryptKey(setPassword, unencryptedKey);
    try {
      assert decryptKey(setPassword).equals(unencryptedKey);
    } catch (KeyVersionException ex) {
      assert false;
    }
  }

  public EncryptedKeyBlock(ByteBuffer bb) {
    this.status = bb.get();
    assert status == 1 || status == 2;
    this.elementKey = ElementKey.createFromData(bb);
    this.encryptedKey = new byte[16];
    bb.get(this.encryptedKey);
  }

  private byte[] encryptKey(CipherKey userKey, ElementKey unencryptedKey) {
    // The plaintext is 16 zero-filled bytes: the marker byte 1, then the key bytes, with the
    // unused tail left as zeros.
    ByteBuffer bb = ByteBuffer.allocate(16);
    bb.put((byte) 1);
    unencryptedKey.toBytes(bb);
    // Resets the position to 0 and the limit to 16, so the transform reads the whole block rather
    // than only the bytes after the written key.
    bb.clear();
    ByteBuffer resultBb = userKey.transform(bb);
    byte[] resultArray;
    if (resultBb.hasArray()) {
      resultArray = resultBb.array();
    } else {
      resultArray = new byte[resultBb.remaining()];
      resultBb.get(resultArray);
    }
    return resultArray;
  }

  /**
   * Marks this block as active and notifies the given chain.
   */
  public void activate(ElementChain lines) {
    // Only the first activation from status 1 changes the state and advances the chain. Later
    // calls do nothing, and so do calls on blocks read in with status 2. A null chain only skips
    // the notification.
    if (this.status == 1) {
      this.status = (byte) 2;
      if (lines != null) {
        lines.moveToNext();
      }
    }
  }

  public boolean isActive() {
    if (this.status == 2) {
      return true;
    }
    return false;
  }

  public ElementKey getElementKey() {
    return this.elementKey;
  }

  public ElementKey decryptKey(CipherKey userKey) throws KeyVersionException {
    ByteBuffer bb = ByteBuffer.wrap(this.encryptedKey);
    bb = userKey.inverseTransform(bb);
    // Bytes 12 to 15 of the decrypted block must be zero, matching the zero tail written by
    // encryptKey. Otherwise the block did not decrypt into the expected layout, and
    // KeyVersionException is thrown.
    int paddingTest = bb.getInt(12);
    if (paddingTest == 0) {
      byte valid = bb.get();
      assert valid == 1;
      ElementKey elementKey;
      elementKey = ElementKey.createFromData(bb);
      assert elementKey.getElementType() == (byte) 11;
      return elementKey;
    }
    throw new KeyVersionException("");
  }

  public static EncryptedKeyBlock fromBytes(ByteBuffer bb) {
    return new EncryptedKeyBlock(bb);
  }

  public void toBytes(ByteBuffer bb) {
    bb.put(this.status);
    this.elementKey.toBytes(bb);
    bb.put(this.encryptedKey);
  }
}
