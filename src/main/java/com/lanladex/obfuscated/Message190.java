/*
 * A transaction that turns auto-share on or off for the user element given as its first argument.
 * The same key is passed for both key parameters. When it completes with enabled and notify both
 * set, the app holder's onFinish runs, so disabling never triggers it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class Message190
  extends AbstractTransaction
{
  private boolean enabled;
  private boolean notify;

  public Message190(ElementKey key, boolean enabled, boolean notify)
  {
    super(key, key);
    this.enabled = enabled;
    this.notify = notify;
  }

  @Override
  protected void runSteps(ElementBranch transaction) {
    UserElement element = (UserElement)transaction.getArguments()[0];
    element.setAutoShare(this.enabled);
  }

  @Override
  protected void complete(Transaction2 context, ItemArrayMessage message) {
    // The base completion runs first, and onFinish is only reached after it returns.
    super.complete(context, message);

    if ((this.enabled) && (this.notify))
      AppContext.getAppHolder().onFinish();
  }

  @Override
  public short getType()
  {
    return 190;
  }

  public Message190()
  {
  }

  @Override
  public int readBody(ByteBuffer buffer)
  {
    int startPos = super.readBody(buffer);
    int entryCount = buffer.get();
    for (int i = 0; i < entryCount; ++i)
    {
      int length = BinaryCodec.readEncodedShort(buffer);
      int tag = buffer.getInt();
      int pos = buffer.position();

      switch (tag)
      {
      default:
        addEntry(buffer, length, tag, startPos);
      }
      checkReadLength(buffer, pos, length, tag);
    }
    return startPos + 1;
  }

  @Override
  public int writeBody(ByteBuffer buffer)
  {
    int startPos = super.writeBody(buffer);
    // The count byte is reserved before writeEntries is told that this class wrote 0 entries of
    // its own. The enabled and notify fields are not written by this method.
    int markPos = reserveByte(buffer);
    byte off = 0;
    writeEntries(buffer, off, markPos, startPos);
    return startPos + 1;
  }
}
