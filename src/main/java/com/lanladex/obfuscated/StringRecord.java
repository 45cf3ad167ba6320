package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Message carrying one nullable string, which is passed to the receiver as its label.
 */
public class StringRecord extends SequencedMessage {
 
  public StringRecord(String string) {
    super();
    this.text = string;
  }

  private String text;

  @Override
  public void process(Object receiver) {
    ((StringConsumer) receiver).accept(text);
  }
  
  @Override
  public byte getType() {
    return 57;
  }
  
  public StringRecord(ByteBuffer buffer) {
    super(buffer);
    assert(buffer != null);
    // A leading flag byte encodes null: 0 means null and 1 means a UTF-16 string follows. This
    // must stay in step with toBytes.
    if(buffer.get() == 0) {
      text = null;
    } else {
      text = BinaryCodec.readUtf16String(buffer);
    }
  }
  
  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert(buffer != null);
    if(text == null) {
      buffer.put((byte) 0);
    } else {
      buffer.put((byte) 1);
      BinaryCodec.writeUtf16String(text, buffer);
    }
  }

  @Override
  public String toString() {
    String result = super.toString();
    result += "\t\tstring0: " + text + "\n";
    return result;
  }
}
