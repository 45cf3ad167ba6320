/*
 * Implements ElementChangeListener by turning each call into one message object built from its
 * arguments. The message is sent through the inherited target, together with the handler that
 * receives the reply. No method checks or changes its arguments, and the class keeps no state of
 * its own. The one-argument constructor wraps the endpoint source in an ErrorDialogModel named
 * META and passes it to the base wrapper.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.ElementKey;

public class MetaCommandSender extends BaseWrapper implements ElementChangeListener {

	public MetaCommandSender(EndpointSource endpointSource) {
		// Both constructors end in the same base constructor, so the two ways of building a sender
		// differ only in who supplies the ErrorDialogModel.
		this(new ErrorDialogModel(endpointSource, "META"));
	}

	public MetaCommandSender(ErrorDialogModel aController) {
		super(aController);
	}

	@Override
	public void enqueue(ContainerListener aHandler, ElementKey container,
			ElementKey location, int position) {
		// There are three enqueue overloads, told apart by handler type: ContainerListener here,
		// and Refreshable13 and GroupEventListener further down.
		target.send(new ElementKeyPairMessage3(container, location, position), aHandler);
	}

	@Override
	public void notifyIndexed(StampListener aHandler, ElementKey location, int position) {
		target.send(new ElementStampEntry(location, position), aHandler);
	}

	@Override
	public void notifyElement(ProgressListener5 aHandler, ElementKey location) {
		target.send(new KeyedElementRecord(location), aHandler);
	}

	@Override
	public void notifyTransaction(ResultListener aHandler,
			KeyValueBlock footprint, FolderSyncMessage affects, ElementKeyedRecord accessProof,
			Signature signature) {
		// Access proof and signature are passed through as given; this class signs nothing.
		target.send(new SignedTransaction(footprint, affects, accessProof, signature), aHandler);
	}

	@Override
	public void notifyComplex(ResultCallback2 aHandler,
			ElementKey element,
			ElementStamp version,
			CommentElement path,
			AbstractRecord certificate,
			DataRecord2 block,
			ElementKeyedRecord signingKey,
			Signature signature) {
		// Arguments go to ElementEntry in the order they arrive, so the parameter order of this
		// method must match that constructor's order.
		target.send(
				new ElementEntry(element, version, path, certificate, block, signingKey, signature), aHandler);
	}

	@Override
	public void notifyHashed(ItemListener3 aHandler,
			HashKey hash,
			ElementKey location,
			ElementStamp version,
			ElementKeyedRecord signingKey,
			Signature signature) {
		target.send(new KeyBundle2(hash, location, version, signingKey, signature), aHandler);
	}

	@Override
	public void notifyRelation(ItemVisitor aHandler,
			ElementKey document,
			ElementKey location, ElementStamp version1, ElementKey src,
			AbstractRecord certificate,
			Signature signature) {
		// version1 and src are placed between location and certificate, matching the ElementRecord
		// constructor's order.
		target.send(new ElementRecord(document, location, version1, src, certificate, signature), aHandler);
	}

	@Override
	public void notifyArray(ChildrenUpdateListener aHandler,
			ElementKey folder,
			ElementKey location, ElementStamp version,
			SerializedElement[] children, int[] versions,
			DataRecord2 block, ElementKeyedRecord signingKey, Signature signature, Signature signature2) {
		// Both signatures are forwarded in the order given, after the signing key; swapping them
		// here would swap them in the message.
		target.send(new SharedElementMessage(folder, location, version, children, versions, block, signingKey, signature,
				signature2), aHandler);

	}

	@Override
	public void notifyBatch(ServerEventListener aHandler,
			Link2 folder,
			ElementStamp version, ImageSource[] children, ElementKeyedRecord signingKey,
			Signature signature) {
		target.send(new SignedFolderRecord(folder, version, children, signingKey, signature), aHandler);
	}

	@Override
	public void enqueue(Refreshable13 error, ElementKey element, LockState state, Signature	signatures) {
		// The handler parameter named error is used the same way as the other handlers, as the
		// reply target of send.
		target.send(new ElementMessage2(element, state, signatures), error);
	}

	@Override
	public void notifyTransfer(ErrorListener aHandler, KeyValueBlock user, EncryptedKeyBlock key, FriendAffect initiate,
			ItemListContainer agreement, ElementKeyedRecord signingKey, Signature signature) {
		// The six arguments map one to one onto ElementStatusRecord in the same order.
		target.send(new ElementStatusRecord(user, key, initiate, agreement, signingKey, signature), aHandler);
	}

	@Override
	public void notifyGroup(ResponseListener aHandler,
			ElementStamp[] results, FriendAffect initiate, ElementKeyedRecord signingKey, Signature signature) {
		target.send(new SynchronizationInfo(results, initiate, signingKey, signature), aHandler);
	}

	@Override
	public void notifyKeys(ElementStampListener aHandler, ElementKey element, ElementLink2[] versions) {
		target.send(new PostedItemsPacket(element, versions), aHandler);
	}

	@Override
	public void notifyTree(StampListener3 aHandler, ElementKey element, KeyEntry[] keyVersions, Signature signature) {
		target.send(new SignedMessage(element, keyVersions, signature), aHandler);
	}

	@Override
	public void notifyUpdate(ElementVisitor aHandler, KeyValueBlock previous, LockState status, Link2[] keyVersions, AbstractRecord	encrypted, Signature signature) {
		// The previous block, lock status, links, encrypted record and signature go into
		// SyncStateMessage unchanged and in this order.
		target.send(new SyncStateMessage(previous, status, keyVersions, encrypted, signature), aHandler);
	}

	@Override
	public void enqueue(GroupEventListener aHandler, ElementKey element, ElementKey actor) {
		target.send(new ElementKeyPairRecord(element, actor), aHandler);
	}

}
