/*
 * An Identity of type 38 that wraps a single id string, has fixed description, hint and example
 * texts, and reports itself as not persistent. toBytes writes the base Identity fields and then
 * the id as UTF-16, and the ByteBuffer constructor reads them back in that same order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StudiVzIdentifier
  extends Identity
{
  private String id;
  
  public StudiVzIdentifier(String id)
  {
    this.id = id;
  }
  
  public StudiVzIdentifier(ByteBuffer buffer) {
    super(buffer);
    id = BinaryCodec.readUtf16String(buffer);
  }
  
  @Override
  public String getDescription() {
    return "StudiVZ";
  }
  
  @Override
  public String getIdentifier() {
    return id;
  }
  
  @Override
  public String getPrefix() {
    // The id is used alike as identifier, prefix and name.
    return id;
  }
  
  @Override
  public String getSuffix() {
    return "http://www.studivz.net/Profile/YOUR_ID_NUMBER";
  }
  
  @Override
  public String getExtra() {
    return "YOUR_ID_NUMBER";
  }
  
  @Override
  public String getHint() {
    return "http://www.studivz.net";
  }
  
  @Override
  public String getName() {
    return id;
  }
  
  @Override
  public byte getType() {
    return 38;
  }
  
  @Override
  public boolean isPersistent() {
    return false;
  }
  
  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    BinaryCodec.writeUtf16String(id, buffer);
  }
}
