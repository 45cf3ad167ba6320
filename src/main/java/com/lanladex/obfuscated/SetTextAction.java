/*
 * A transaction that sets the description of a user or group element. The text is validated when
 * the transaction is built, and null is passed through unvalidated. Its serialized body has no
 * fields of its own: writeBody writes a count of zero and newText is not part of the body, while
 * readBody keeps any incoming fields through addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.nio.ByteBuffer;

public class SetTextAction extends AbstractTransaction {

  private String newText;

  public SetTextAction(Element2 element, String text) throws FeedbackException {
    super(element);
    // A FeedbackException thrown by validate escapes the constructor, so no action is created for
    // invalid text.
    this.newText = text == null ? null : TextValidator.validate(text);
  }

  @Override
  protected void runSteps(ElementBranch transaction) {
    // The element comes from the transaction's first argument, not from the one given to the
    // constructor.
    Element2 element = transaction.getArguments()[0];
    if (element instanceof UserElement)
      ((UserElement) element).setDescription(newText);
    else {
      // Any element that is not a UserElement is cast to GroupElement2, so any other type throws
      // ClassCastException.
      GroupElement2 groupElement = (GroupElement2) element;
      groupElement.setDescription(newText);
    }
  }

  @Override
  public short getType() {
    return 146;
  }

  public SetTextAction() {
    super();
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int newoffset = super.readBody(buffer);
    final byte fieldCount = buffer.get();
    for (int i = 0; i < fieldCount; i++) {
      int absFieldLength = BinaryCodec.readEncodedShort(buffer);
      int absFieldType = buffer.getInt();
      int fieldStart = buffer.position();
      switch (absFieldType) {
      default:
        addEntry(buffer, absFieldLength, absFieldType, newoffset);
        break;
      }
      checkReadLength(buffer, fieldStart, absFieldLength, absFieldType);
    }

    return newoffset + 1;
  }

  @Override
  public int writeBody(ByteBuffer buffer) {
    int newoffset = super.writeBody(buffer);
    final byte fieldCount = 0;
    writeEntries(buffer, fieldCount, reserveByte(buffer), newoffset);
    return newoffset + 1;
  }

}
