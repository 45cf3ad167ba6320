/*
 * Identity built on a single id string, which serves as identifier, prefix and name. It is written
 * after the parent's fields and read back in the same order, and isPersistent always reports
 * false.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MisterWongAccount extends Identity {

  private String id;

  public MisterWongAccount(String id) {
    this.id = id;
  }

  /**
   * Reads the parent's fields first, then the UTF-16 id, matching the order that toBytes writes
   * them.
   */
  public MisterWongAccount(ByteBuffer bb) {
    super(bb);
    id = BinaryCodec.readUtf16String(bb);
  }

  @Override
  public String getDescription() {
    return "Mister Wong";
  }

  @Override
  public String getIdentifier() {
    return id;
  }

  @Override
  public String getPrefix() {
    return id;
  }

  @Override
  public String getHint() {
    return "http://www.mister-wong.com";
  }

  @Override
  public String getSuffix() {
    return "http://www.mister-wong.de/user/YOUR_ID";
  }

  @Override
  public String getExtra() {
    return "YOUR_ID";
  }

  @Override
  public String getName() {
    return id;
  }

  @Override
  public byte getType() {
    return 25;
  }

  @Override
  public boolean isPersistent() {
    return false;
  }

  @Override
  public void toBytes(ByteBuffer bb) {
    super.toBytes(bb);
    BinaryCodec.writeUtf16String(id,bb);
  }

}
