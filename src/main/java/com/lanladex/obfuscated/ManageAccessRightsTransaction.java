/*
 * Transaction that changes access to a folder node. It drops the node's entry from every clearance
 * element whose key is a target, re-grants the key in the remaining ones, and can optionally strip
 * the current owner's access. The constructor captures the node key, the session's share group and
 * two helper steps, and addSteps queues these steps with a subtree resolver. runSteps applies the
 * changes to the locked arguments. readBody and writeBody add an entry list after the base record
 * fields and return the base version plus one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageAccessRightsTransaction extends ExtensibleRecord {
  
  private static final Logger log = LoggerFactory.getLogger(ManageAccessRightsTransaction.class);
  
  private ArrayList targetKeys;
  ElementKey elementKey;
  FolderElement keyRing;
  boolean changeOwner;
  private RecursiveDeleteVisitor keyAccess;
  private ElementKeyCollector cryptreeAccess;

  public ManageAccessRightsTransaction(FolderNode controller, ArrayList targets, boolean changeOwner) {
    super(controller);
    // Asserts that at least one target is given or an owner change is requested.
    assert !targets.isEmpty() || changeOwner;
    this.elementKey = controller.getKey();
    this.targetKeys = targets;
    this.changeOwner = changeOwner;
    this.keyRing = AppContext.getSession().getShareGroup();
    keyAccess = new RecursiveDeleteVisitor(controller.getKey());
    cryptreeAccess = new ElementKeyCollector(controller.getKey());
  }
  
  protected EWriteAccessType[] collectAccessTypes(Element2[] lockedArguments) {
    // Only the manage-access-rights permission is requested, whatever arguments are locked.
    return new EWriteAccessType[]{ EWriteAccessType.MANAGE_ACCESS_RIGHTS };
  }
  
  protected void addSteps(ArrayList l) {
    super.addSteps(l);
    l.add(cryptreeAccess);
    l.add(keyAccess);
    l.add(new SubtreeAdditionalsResolver(this));
  }
  
  protected void runSteps(ElementBranch execCtx)
      throws ElementUndecryptableException, NullKeyElementException, TransactionExecutionException {
    Element2[] folders = execCtx.getArguments();
    // Argument 0 must be the folder node; the other arguments are scanned for clearance elements.
    FolderNode con = (FolderNode)folders[0];
    try {
      // Order: encrypt, update the clearance entries, transfer ownership, apply keyAccess, then
      // encrypt again.
      cryptreeAccess.encryptElement(con, execCtx);
      updateChildEntries(con, targetKeys, folders);
      transferOwnership((Transaction2) execCtx, con);
      keyAccess.apply(con, execCtx);
      cryptreeAccess.encryptElement(con, execCtx);
    } catch(CryptreeException ex) {
      // Crypt errors are logged and rethrown as TransactionExecutionException.
      log.error("doExecute", ex);
      throw new TransactionExecutionException(ex);
    }
  }
  
  private void transferOwnership(Transaction2 execCtx, FolderNode con) {
    if(changeOwner) {
      // Reloads the share group instead of using the element captured in the constructor.
      FolderElement ceClan = keyRing.reload();
      UserElement owner = (UserElement) execCtx.getEntryByKey(new KeyKey(con.getOwnerKey()));
      // The old owner's clearance list is looked up by the share group's owner key plus a key from
      // its key set; the node key is removed from it, the context's password key is cleared, and
      // the node is removed from its owner's access table.
      ElementClearanceList oldOwnerClearance = (ElementClearanceList)execCtx
          .getEntryByKey(new KeyKey(ceClan.getOwnerKey(), ceClan.getKeySet().findKey((byte)10)));
      oldOwnerClearance.remove(con.getKey());
      con.getContext().setPasswordKey(null);
      owner.removeFromAccessTable(con.getKey());
    }
  }
  

  /**
   * Removes the entry of the element from the clearance elements whose key is one of the targets
   * and re-encrypts the entries of the remaining ones.
   */
  private void updateChildEntries(BaseElement con, ArrayList targetKeys2, Element2[] folders) {
    ArrayList<ClearanceElement> clearanceElems = new ArrayList<>();
    // Targeted clearance elements lose the node's entry; the others are collected so their entries
    // can be re-granted.
    for (Element2 folder : folders) {
      if(folder instanceof ClearanceElement) {
        ClearanceElement clearanceElem = (ClearanceElement) folder;
        if(targetKeys2.contains(clearanceElem.getKey())) {
          clearanceElem.removeEntry(con.getKey());
        } else {
          clearanceElems.add(clearanceElem);
        }
      }
    }
    if(!clearanceElems.isEmpty()) {
      // The node context is visited with the pair's decoder, and each remaining entry takes the
      // pair's encoder as its grant key; findEntry must find an entry for the node key.
      CipherPair ciphers = new CipherPair();
      con.getContext().visit(ciphers.getDecoder());
      for (ClearanceElement cElem : clearanceElems) {
        ElementAccess entry = cElem.findEntry(con.getKey());
        entry.setGrantKey(ciphers.getEncoder());
      }
    } else {
      // With no clearance element left, the node context's keys are cleared.
      con.getContext().clearKeys();
    }
  }

  public short getType() {
    return 123;
  }

  /**
   * Leaves every field null or false.
   */
  public ManageAccessRightsTransaction() {
    
  }
  
  public int readBody(ByteBuffer readBuffer) {
    // After the base fields, reads a byte count and then, for each entry, a type, an int length
    // and the body; checkReadLength compares what addEntry consumed against that length.
    int version = super.readBody(readBuffer);
    byte size = readBuffer.get();
    for(byte i = 0; i < size; i++) {
      int type = BinaryCodec.readEncodedShort(readBuffer);
      int len = readBuffer.getInt();
      int p = readBuffer.position();
      addEntry(readBuffer, type, len, version);
      checkReadLength(readBuffer, p, type, len);
    }
    return version + 1;
  }
  
  public int writeBody(ByteBuffer writeBuffer) {
    int version = super.writeBody(writeBuffer);
    // The index of the reserved byte is passed to writeEntries together with the version.
    int lenIndex = reserveByte(writeBuffer);
    writeEntries(writeBuffer, (byte) 0, lenIndex, version);
    return version + 1;
  }
}
