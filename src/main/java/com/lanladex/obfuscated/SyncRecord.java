/*
 * Transaction of type 154 that applies a ContactSet to a pair of elements and carries it, with
 * AccountDetails2 metadata built from it, through its serialized form. runSteps sets the contact
 * key on the second argument, replaces the first argument's key info with contactSet.filter
 * applied to its types, and builds the metadata that getTrigger returns. dispatchTo goes through
 * the app identity's dispatcher when the set holds an identity of type 1, and otherwise notifies
 * the listener directly. readBody and writeBody exchange the two optional properties under fixed
 * int ids after the parent's body.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class SyncRecord extends AbstractTransaction {

  private AccountDetails2 metadata;
  private ContactSet contactSet;

  public SyncRecord(KeyedElement2 element, ContactSet contactKey) {
    super(element.getOwnerKey(), element.getOwnerKey(), element.getKey());
    contactSet = contactKey;
  }

  @Override
  protected void runSteps(ElementBranch branch) {
    final Element2[] data = branch.getArguments();

    // Argument order matters: index 0 must be a UserElement and index 1 a KeyedElement2, or the
    // casts throw.
    final UserElement identity = (UserElement) data[0];
    ((KeyedElement2) data[1]).setContactKey(contactSet);

    identity.setKeyInfo(contactSet.filter(identity.getKeyInfo().getTypes()));

    metadata = new AccountDetails2(contactSet);

  }

  @Override
  public AbstractRecord getTrigger() {
    return metadata;
  }

  @Override
  protected void dispatchTo(final ElementChangeListener listener, final ElementKeyedRecord data, final ResultListener resultListener) {
    // A null contactSet also leaves key null, so it takes the direct notification path.
    Identity key = contactSet == null ? null : contactSet.getByType((byte) 1);
    final TransactionRecord message = getState();
    final KeyValueBlock stateMessage = new KeyValueBlock(message);
    final FolderSyncMessage syncMessage = new FolderSyncMessage(this);

    if (key != null) {
      TaskRunner6 dispatcherListener = new TaskRunner6(this, listener, resultListener, stateMessage, syncMessage, data);
      ActionSubmitter dispatcher = AppContext.getIdentity().getDispatcher();
      dispatcher.submit(dispatcherListener, key.getIdentifier(), data.getSource());
    }else{
        listener.notifyTransaction(resultListener, stateMessage, syncMessage, data,data.getSource());
    }

  }

  @Override
  public short getType() {
    return 154;
  }

  public SyncRecord() {
  }

  @Override
  public int readBody(ByteBuffer payload) {
    // Each property is a length, an int name, then the value; unknown names go to addEntry, and
    // every value is then checked against its declared length.
    int numberOfChunks = super.readBody(payload);
    // The count is one signed byte, so a negative value makes the loop run zero times.
    byte numberOfProperties = payload.get();
    // for all the entries in the message
    for (int i = 0; i < numberOfProperties; i++) {
      int propertyLength = BinaryCodec.readEncodedShort(payload);
      int propertyName = payload.getInt();
      int startPropertyValue = payload.position();
      switch (propertyName) {

        case 100348293:
          contactSet = ContactSet.fromBytes(payload);
          break;
        case -1420601579:
          metadata = (AccountDetails2) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(payload);
          break;

        default:
          addEntry(payload, propertyLength, propertyName, numberOfChunks);
          break;
      }
      checkReadLength(payload, startPropertyValue, propertyLength, propertyName);
    }
    // Reports one more chunk than the parent did, matching what writeBody returns.
    return numberOfChunks + 1;
  }

  @Override
  public int writeBody(ByteBuffer payload) {
    int numberOfChunks = super.writeBody(payload);

    byte numberOfProperties = 0;
    // The count byte is reserved first and filled in by writeEntries once the number of written
    // properties is known.
    int reserveByte = reserveByte(payload);

    // A null property is left out entirely rather than written empty.
    if (metadata != null) {
      numberOfProperties++;
      // The returned position is passed to patchLength after toBytes, which pairs each reserved
      // length with the value written after it.
      int propertyValueLength = reserveLength(payload, -1420601579);
      metadata.toBytes(payload);
      patchLength(payload, propertyValueLength);
    }
    if (contactSet != null) {
      numberOfProperties++;
      int propertyValueLength = reserveLength(payload, 100348293);
      contactSet.toBytes(payload);
      patchLength(payload, propertyValueLength);
    }
    writeEntries(payload, numberOfProperties, reserveByte, numberOfChunks);

    return numberOfChunks + 1;
  }

}
