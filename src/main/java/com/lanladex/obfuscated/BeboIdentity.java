/*
 * Identity built around one profile id string, which is returned as its prefix, identifier and
 * name. The other text accessors return fixed values, and the type code is 9.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BeboIdentity extends Identity {
  private String id;

  public BeboIdentity(String bebo_id) {
    this.id = bebo_id;
  }

  public BeboIdentity(ByteBuffer buffer) {
    super(buffer);
    // The id is read after the superclass fields, in the same order toBytes writes them, so the
    // buffer constructor and toBytes must change together.
    this.id = BinaryCodec.readUtf16String(buffer);
  }

  @Override
  public String getPrefix() {
    return this.id;
  }

  @Override
  public String getDescription() {
    return "Bebo";
  }

  @Override
  public String getIdentifier() {
    return this.id;
  }

  @Override
  public String getHint() {
    return "http://www.bebo.com";
  }

  @Override
  public String getExtra() {
    return "YOUR_ID_NUMBER";
  }

  @Override
  public String getSuffix() {
    return "http://www.bebo.com/Profile.jsp?MemberId=YOUR_ID_NUMBER";
  }

  @Override
  public String getName() {
    return this.id;
  }

  @Override
  public byte getType() {
    return 9;
  }

  @Override
  public boolean isPersistent() {
    return false;
  }

  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    BinaryCodec.writeUtf16String(this.id, buffer);
  }
}
