package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;

/**
 * Wraps each request in its matching message type and hands it to the target together with its
 * callback.
 */
public class ActionSubmitter extends BaseWrapper implements RequestHandler {
  public ActionSubmitter(ErrorDialogModel w) {
    super(w);
  }

  public void submit(WuEvent mkd,Signature sig) {
      // Each overload pairs one message class with one callback type; the callback gets the reply
      // to that message.
      target.submit(new SignatureMessage3(sig),mkd);
  }

  public void submit(Refreshable8 cmd, String s, Signature sig) {
      target.submit(new MarkedStringMessage(s,sig),cmd);
  }
  
  public void submit(ChangeListener4 cmd,Message314 message,Signature sig) {
      target.submit(new SignedMessage(message,sig),cmd);
  }

  public void submit(Refreshable cmd,MachineInfoMessage2 machineInfo,Signature sig) {
      target.submit(new PrefsRecord(machineInfo,sig),cmd);
  }

  public void onElementEvent(ElementListener2 mkd,Message301 message,ElementKey key,VerifyingKey pubkey,String mkh,String contact) {
    // Unlike the others this is an event handler, but it too just submits a message built from its
    // arguments.
    target.submit(new ShareInvitationMessage(message,key,pubkey,mkh,contact),mkd);
  }

  public void submit(RemoteEventListener cmd,ProductKey ckey) {
    target.submit(new ContractIdMessage(ckey),cmd);
  }

  public void submit(MessageVisitor v,ProductKey key) {
    target.submit(new ProductKeyMessage(key),v);
  }

  public void submit(Finishable cmd,ElementKey nth, String folderName, String localizedName, String newPath,String oldpath) {
  	// Both the new and the old path are sent, so the receiver can tell where the element came
  	// from.
  	target.submit(new ElementKeyStringsElement(nth,folderName,localizedName,newPath,oldpath),cmd);
  }

  public void submit(RelationsListener cmd, ElementKey[] i, Signature sig) {
    	target.submit(new SignedElementKeyList(i,sig),cmd);
  }
  
  public void submit(ReplyReceiver cmd, String email,String[] capabilities, String type, String PK, String signature, Signature sig) {
    // PK and signature travel as strings inside the message, apart from the Signature that signs
    // the request.
    target.submit(new SignatureRecord(email,capabilities,type,PK,signature,sig),cmd);
  }
  public void submit(PromoListener cmd, Signature signature) {
    target.submit(new SignedRequest(signature),cmd);
  }
  public void submit(EventListener cmd, Identity[] beIdentity, EmailIdentity emailIdentity, String subject, String text, Signature signature) {
    target.submit(new ContactInfoMessage2(beIdentity,emailIdentity,subject,text,signature),cmd);
  }
  
  public void submit(ElementEventListener3 cmd, ElementKey id) {
    target.submit(new KeyMessage(id),cmd);
  }

  public void submit(ItemListener2 mkd, Signature sig) {
    target.submit(new SignedEvent(sig),mkd);
  }

  public void submit(RefreshListener4 cmd, byte message, Signature sig) {
    target.submit(new SignatureMarkerRecord2(message,sig),cmd);
  }

  public void submit(ElementKeyListener cmd, Identity identity) {
    target.submit(new ContactInfoMessage(identity),cmd);
  }
  
  public void submit(ElementKeyHandler2 cmd, FileName sharename) {
    target.submit(new FileLinkRecord(sharename),cmd);
  }  

  public void submit(ElementUpdateListener host, ElementKey[] key){
    target.submit(new ElementKeyListMessage3(key),host);
  }

  public void submit(ReloadListener mkd, NetworkAddress eventKey, Signature sig) {
    target.submit(new SignedAddressMessage(eventKey,sig),mkd);
  }
  
  public void submit(ActionHandler2 cmd, String email, ElementKey tmpKey, ElementKey key, String type, String title, String description, Signature signature) {
    target.submit(new SyncItemMessage(email,tmpKey,key,type,title,description,signature),cmd);
  }

  public void submit(ElementKeyListener3 mkd, String localnameHash) {
    target.submit(new StringElement(localnameHash),mkd);
  }

  public void submit(BatchCallback host, ElementKey[] keyPair, MachineId uploadManager, Signature sig) {
    // The key array and the machine id are sent together in one signed message.
    target.submit(new ElementKeyListMessage(keyPair,uploadManager,sig),host);
  }

  public void submit(Tickable bindingWizard, GroupElement auid, VerifyingKey pubkey,Signature sig) {
    target.submit(new SignedGroupMessage(auid,pubkey,sig),bindingWizard);
  }
  
  public void submit(PendingFlushable cmd, ElementKey cu, Signature sig) {
    target.submit(new SignatureRange2(cu,sig),cmd);
  }

  public void submit(RefreshListener2 cmd,String email, String requestId, String reason,int r, Signature signature) {
    // r is passed on unchanged as the integer field of the message.
    target.submit(new SignedStringsRecord(email,requestId,reason,r,signature),cmd);
  }

  public void submit(StringConsumer messageDigest, String email, ElementKey key) {
    target.submit(new ElementKeyStringMessage(email,key),messageDigest);
  }
  
  public void submit(RefreshableListener track, String sessionId, Signature signature) {
    target.submit(new StringMessage(sessionId,signature),track);
  }
  
  public void submit(AbstractCodeHandler cmd, String name, String name2) {
    target.submit(new NamedStringsMessage(name,name2),cmd);
  }
}
