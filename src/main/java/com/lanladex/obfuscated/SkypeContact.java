/*
 * Skype contact identity made of an id and an optional display name. toBytes writes the superclass
 * data, then the id and the name as UTF-16 strings, and the ByteBuffer constructor reads them back
 * in that order. An empty name makes getName and getShortName fall back to the id, and
 * isPersistent reports false.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SkypeContact extends Identity {
  private String id;
  private String name;

  public SkypeContact(String id) {
    this(id, "");
  }

  public SkypeContact(String id, String name) {
    this.id = id;
    this.name = name;
    // The null checks run after assignment and only when assertions are enabled.
    assert id != null;
    assert name != null;
  }

  public SkypeContact(ByteBuffer source) {
    super(source);
    this.id = BinaryCodec.readUtf16String(source);
    this.name = BinaryCodec.readUtf16String(source);
  }

  @Override
  public String getDescription() {
    return "Skype";
  }

  @Override
  public String getHint() {
    return "http://www.skype.com";
  }

  @Override
  public String getExtra() {
    return "YOUR_ID";
  }

  @Override
  public String getIdentifier() {
    return this.id;
  }

  @Override
  public String getName() {
    return this.name.length() == 0 ? this.id : this.name;
  }

  @Override
  public String getShortName() {
    return getName();
  }

  @Override
  public byte getType() {
    return (byte) 2;
  }

  @Override
  public void toBytes(ByteBuffer target) {
    super.toBytes(target);
    BinaryCodec.writeUtf16String(this.id, target);
    BinaryCodec.writeUtf16String(this.name, target);
  }

  @Override
  public boolean isPersistent() {
    return false;
  }
}
