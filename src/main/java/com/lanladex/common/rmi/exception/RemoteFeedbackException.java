/*
 * A serializable remote exception that carries a localization message key, with its own message as
 * the only parameter. createFeedbackException turns it into a local FeedbackException.
 */
package com.lanladex.common.rmi.exception;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.obfuscated.BinaryCodec;
import com.lanladex.obfuscated.LocalizedMessage;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

public class RemoteFeedbackException extends SerializableException implements LocalizedMessage {

  private String messageId;

  @Override
  public String getMessageKey() {
    return messageId;
  }

  @Override
  public Object[] getParams() {
    return new Object[] { getMessage() };
  }

  @Override
  protected void readCustom(ByteBuffer in, int t) {
    // readCustom must read exactly what writeCustom writes: version byte 1, then the UTF-8 key.
    byte version = in.get();
    assert version == 1;

    messageId = BinaryCodec.readUtf8String(in);
  }

  @Override
  protected void writeCustom(ByteBuffer out) {
    out.put((byte) 1); // version of protocol
    BinaryCodec.writeUtf8String(messageId, out);
  }

  @Override
  public short getType() {
    return (short) 2406;
  }

  public FeedbackException createFeedbackException() {
    return new FeedbackException(this);
  }

}
