/*
 * Defines a silent transaction of message type 218 that calls archiveAll on a FileElement with a
 * list of targets. addSteps appends a SelectionCheckVisitor after the inherited steps. runSteps
 * takes the FileElement from the branch's first argument and passes it the target list and the
 * history list that getHistory returns. The wire body holds no fields of its own, so every entry
 * read is handed to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Message218
  extends AbstractTransaction
{
  private ArrayList items;
  ArrayList targets;
  List keys;
  boolean flag;
  
  public Message218(FileElement file, ArrayList keys)
  {
    super(file);
    // The constructor's keys argument is stored as targets; the keys field read by
    // getAdditionalKeys is not set here.
    targets = keys;
    items = new ArrayList();
  }
  
  @Override
  protected boolean isSilent()
  {
    return true;
  }
  
  @Override
  protected void addSteps(ArrayList steps)
  {
    super.addSteps(steps);
    steps.add(new SelectionCheckVisitor(this));
  }
  
  @Override
  public ElementKey[] getAdditionalKeys()
  {
    if ((keys != null) && (!keys.isEmpty())) {
      return (ElementKey[])keys.toArray(new ElementKey[keys.size()]);
    }
    // Returns null rather than an empty array when there are no extra keys.
    return null;
  }
  
  @Override
  public ArrayList getHistory()
  {
    return items;
  }
  
  @Override
  protected ShareContainer getOptions()
  {
    return null;
  }
  
  @Override
  protected void runSteps(ElementBranch branch)
  {
    ((FileElement)branch.getArguments()[0]).archiveAll(new ShareContainer(true), items, targets);
  }
  
  @Override
  public short getType()
  {
    return 218;
  }
  
  public Message218() {}
  
  @Override
  public int readBody(ByteBuffer buffer) { int length = super.readBody(buffer);
    // Each entry is read as an encoded tag and an int id, then passed to addEntry, and
    // checkReadLength gets the position where the entry's data began.
    byte count = buffer.get();
    for (byte index = 0; index < count; index = (byte)(index + 1)) {
      int tag = BinaryCodec.readEncodedShort(buffer);
      int i = buffer.getInt();
      int pos = buffer.position();
      addEntry(buffer, tag, i, length);
      checkReadLength(buffer, pos, tag, i);
    }
    // The extra 1 accounts for the entry-count byte.
    return length + 1;
  }
  
  @Override
  public int writeBody(ByteBuffer buffer) {
    int length = super.writeBody(buffer);
    
    byte count = 0;
    // count stays 0 because no own fields are written, and writeEntries receives the position of
    // the reserved count byte.
    int pos = reserveByte(buffer);
    
    writeEntries(buffer, count, pos, length);
    
    return length + 1;
  }
}
