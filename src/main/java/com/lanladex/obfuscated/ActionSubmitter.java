/*
 * Each call wraps its arguments in a new message object and passes it, together with the caller's
 * callback object, to the inherited target's send method. The callback's type picks which overload
 * runs, and each overload builds its own message class, so adding a request means adding a message
 * type and a matching overload. No method keeps state, checks or copies its arguments, or catches
 * anything from send. The arguments keep their parameter order in each message constructor.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;

/**
 * Every method sends through the target field inherited from BaseWrapper, so the constructor must
 * run before any request is sent.
 */
public class ActionSubmitter extends BaseWrapper implements RequestHandler {
  /**
   * Hands w straight to the BaseWrapper constructor; this class adds no state of its own.
   */
  public ActionSubmitter(ErrorDialogModel w) {
    super(w);
  }

  /**
   * The message carries only the signature; the callback receives the outcome through send.
   */
  public void submit(RelationsReceiver cmd, Signature sig) {
      target.send(new Record74(sig),cmd);
  }

  public void submit(Refreshable8 cmd, String s, Signature sig) {
      target.send(new MarkedStringMessage(s,sig),cmd);
  }
  
  public void submit(ChangeListener4 cmd,Message314 message,Signature sig) {
      target.send(new UpdateHints(message,sig),cmd);
  }

  public void submit(Refreshable cmd,MachineInfoMessage2 machineInfo,Signature sig) {
      target.send(new PrefsRecord(machineInfo,sig),cmd);
  }

  /**
   * Named differently but built like the submit overloads: the key, public key and both strings go
   * into the message, with no check that they are set.
   */
  public void onElementEvent(ElementListener2 mkd,Message301 message,ElementKey key,VerifyingKey pubkey,String mkh,String contact) {
    target.send(new ShareInvitationMessage(message,key,pubkey,mkh,contact),mkd);
  }

  public void submit(RemoteEventListener cmd,ProductKey ckey) {
    target.send(new ContractIdMessage(ckey),cmd);
  }

  public void submit(MessageVisitor v,ProductKey key) {
    target.send(new ProductKeyMessage(key),v);
  }

  /**
   * The new path comes before the old path in both the parameter list and the message constructor,
   * so the two must not be swapped.
   */
  public void submit(Finishable cmd,ElementKey nth, String folderName, String localizedName, String newPath,String oldpath) {
  	target.send(new ElementKeyStringsElement(nth,folderName,localizedName,newPath,oldpath),cmd);
  }

  /**
   * The array goes into the message as passed, so changes made to it by the caller before sending
   * will show up in the message.
   */
  public void submit(RelationsListener cmd, ElementKey[] i, Signature sig) {
    	target.send(new SignedElementKeyList(i,sig),cmd);
  }
  
  public void submit(ReplyReceiver cmd, String email,String[] capabilities, String type, String PK, String signature, Signature sig) {
    target.send(new SignatureRecord(email,capabilities,type,PK,signature,sig),cmd);
  }
  public void submit(BaseMessageListener cmd, Signature signature) {
    target.send(new SignedRecord2(signature),cmd);
  }
  public void submit(CompletionListener2 cmd, Identity[] beIdentity, EmailIdentity emailIdentity, String subject, String text, Signature signature) {
    target.send(new ContactInfoMessage2(beIdentity,emailIdentity,subject,text,signature),cmd);
  }
  
  public void submit(ElementEventListener3 cmd, ElementKey id) {
    target.send(new ElementMessage4(id),cmd);
  }

  /**
   * Works like the submit overloads: only the signature is put into the message.
   */
  public void requestUpdate(ItemListener2 mkd, Signature sig) {
    target.send(new SignatureMarkerMessage(sig),mkd);
  }

  /**
   * The single byte travels next to the signature, unchanged.
   */
  public void submit(RefreshListener4 cmd, byte message, Signature sig) {
    target.send(new SignatureMarkerRecord2(message,sig),cmd);
  }

  public void submit(ElementKeyListener cmd, Identity identity) {
    target.send(new ContactInfoMessage(identity),cmd);
  }
  
  public void submit(ElementKeyHandler2 cmd, FileName sharename) {
    target.send(new FileLinkRecord(sharename),cmd);
  }  

  public void submit(ElementUpdateListener host, ElementKey[] key){
    target.send(new ElementKeyListMessage3(key),host);
  }

  public void submit(ReloadListener mkd, NetworkAddress eventKey, Signature sig) {
    target.send(new SignedAddressMessage(eventKey,sig),mkd);
  }
  
  /**
   * Both the temporary key and the final key are sent, in that order, together with the textual
   * fields and the signature.
   */
  public void submitCase(ActionHandler2 cmd, String email, ElementKey tmpKey, ElementKey key, String type, String title, String description, Signature signature) {
    target.send(new SyncItemMessage(email,tmpKey,key,type,title,description,signature),cmd);
  }

  public void submit(ElementKeyListener3 mkd, String localnameHash) {
    target.send(new StringElement(localnameHash),mkd);
  }

  /**
   * Sends the key array with the machine id and the signature in one message.
   */
  public void connect(BatchCallback host, ElementKey[] keyPair, MachineId machineId, Signature sig) {
    target.send(new ElementKeyListMessage(keyPair,machineId,sig),host);
  }

  public void submit(Tickable bindingWizard, GroupElement auid, VerifyingKey pubkey,Signature sig) {
    target.send(new SignedGroupMessage(auid,pubkey,sig),bindingWizard);
  }
  
  public void submit(PendingFlushable cmd, ElementKey cu, Signature sig) {
    target.send(new SignatureRange2(cu,sig),cmd);
  }

  public void submit(RefreshListener2 cmd,String email, String requestId, String reason,int r, Signature signature) {
    target.send(new SignedStringsRecord(email,requestId,reason,r,signature),cmd);
  }

  /**
   * The parameter named messageDigest is only the callback passed to send; no digest is computed
   * here.
   */
  public void submit(StringConsumer messageDigest, String email, ElementKey key) {
    target.send(new ElementKeyStringMessage(email,key),messageDigest);
  }
  
  public void submit(RefreshableListener track, String sessionId, Signature signature) {
    target.send(new StringSignedPacket(sessionId,signature),track);
  }
  
  /**
   * One of the few requests sent without a signature.
   */
  public void submit(AbstractCodeHandler cmd, String name, String name2) {
    target.send(new NamedStringsMessage(name,name2),cmd);
  }
}
