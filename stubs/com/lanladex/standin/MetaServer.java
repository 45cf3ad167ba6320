package com.lanladex.standin;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.obfuscated.AdjustedElement;
import com.lanladex.obfuscated.ApprovalRecord;
import com.lanladex.obfuscated.BaseElement;
import com.lanladex.obfuscated.BinaryCodec;
import com.lanladex.obfuscated.ByteBlock;
import com.lanladex.obfuscated.ByteContainerMessage;
import com.lanladex.obfuscated.ChangeEvent;
import com.lanladex.obfuscated.DataRecord2;
import com.lanladex.obfuscated.ChangeSet;
import com.lanladex.obfuscated.DataNode;
import com.lanladex.obfuscated.Element2;
import com.lanladex.obfuscated.ElementKeyBinding;
import com.lanladex.obfuscated.ElementKeyPairMessage3;
import com.lanladex.obfuscated.ElementKeyPairRecord;
import com.lanladex.obfuscated.ElementEntry;
import com.lanladex.obfuscated.ElementStamp;
import com.lanladex.obfuscated.ElementStampEntry;
import com.lanladex.obfuscated.ElementStampMessage;
import com.lanladex.obfuscated.FriendAffect;
import com.lanladex.obfuscated.Message314;
import com.lanladex.obfuscated.IntEntry;
import com.lanladex.obfuscated.ItemEventAdapter;
import com.lanladex.obfuscated.ItemListContainer;
import com.lanladex.obfuscated.ItemArrayMessage;
import com.lanladex.obfuscated.KeyStatusEntry;
import com.lanladex.obfuscated.KeyValueBlock;
import com.lanladex.obfuscated.KeyedElementRecord;
import com.lanladex.obfuscated.Message307;
import com.lanladex.obfuscated.MessageSerializer;
import com.lanladex.obfuscated.NetworkAddress;
import com.lanladex.obfuscated.PacketFactory3;
import com.lanladex.obfuscated.PayloadRecord;
import com.lanladex.obfuscated.ShareContainer;
import com.lanladex.obfuscated.SignedTransaction;
import com.lanladex.obfuscated.StampedAction;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.obfuscated.UploadsMessage;
import com.lanladex.obfuscated.VersionedElement;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Stand-in for the client's servers (not the real service): the META server, which keeps the
 * metadata elements as the encrypted blobs the client writes, by element key, so that what a
 * transaction writes is what a later fetch returns. Requests are read with PacketFactory3, the
 * client's factory for this server type.
 */
public class MetaServer implements ServerHandler {

	public TaggedRecord2 decode(ByteBuffer body) {
		return PacketFactory3.decodePacket(body);
	}

	public void handle(Exchange exchange) throws Exception {
		TaggedRecord2 request = exchange.getRequest();
		StandInState state = exchange.getState();
		if (request instanceof SignedTransaction) {
			// 76: a transaction's written elements and deleted keys; 77 approves it
			KeyValueBlock written = ((SignedTransaction) request).getFootprint();
			byte[][] values = written.getValues();
			int[] stamps = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				// an element's stamp is its version (ElementStamp), as the client compares it
				stamps[i] = ((Element2) new MessageSerializer().fromByteArray(values[i])).getVersion();
			}
			state.commit(written.getKey(), written.getKeys(), values, stamps, written.getPartitionKeys());
			// every machine signed in to the account hears of the new stamps (user message -93,
			// StampedAction), as MessageDispatcher4 takes it: its cache then loads the newer versions
			ElementStampTupel[] changedStamps = state.getStampsSince(written.getKey(), state.getRevision(written.getKey()) - 1);
			for (NetworkAddress session : state.getSessions(written.getKey()).getSessions()) {
				exchange.getConnection().getServer().getFragments().send(session,
						new StampedAction(ElementKey.NULL, written.getKey(), written.getKey(), changedStamps, null));
			}
			// the actions it reports (a new file, a share, an invitation) go to the event log, which
			// the NOTIFICATION server answers
			ItemListContainer actions = ((SignedTransaction) request).getAffects().getLinkInfo();
			for (int i = 0; actions != null && i < actions.getItems().size(); i++) {
				state.addEvent((DataRecord2) actions.getItems().get(i));
			}
			// the relation statuses the transaction sends (a friend request, its answer, an
			// invitation): the relations as they are now go back with the approval, whose client
			// tells the other side
			FriendAffect relations = ((SignedTransaction) request).getAffects().getShareInfo();
			ArrayList<ChangeEvent> changed = new ArrayList<>();
			for (int i = 0; relations != null && relations.getItems() != null && i < relations.getItems().size(); i++) {
				changed.add(state.relations.apply((Message314) relations.getItems().get(i)));
			}
			// the content of each file revision the transaction made current (flags 1 of 3) is asked
			// for: the client uploads what its approval lists (AbstractTransaction.finishCommit)
			ShareContainer chunks = ((SignedTransaction) request).getAffects().getUserInfo();
			ArrayList uploads = new ArrayList();
			ElementKey payer = null;
			long added = 0;
			for (int i = 0; chunks != null && i < chunks.getChunks().size(); i++) {
				ElementKeyBinding file = (ElementKeyBinding) chunks.getBindings().get(i);
				if ((file.getFlags() & 3) == 1) {
					uploads.add(new KeyStatusEntry((DataNode) chunks.getChunks().get(i), file.keyPair));
					payer = file.element;
					added += ((DataNode) chunks.getChunks().get(i)).getSize();
				}
			}
			ChangeSet changes = new ChangeSet(uploads.isEmpty() ? null : new UploadsMessage(uploads));
			changes.setChanges(changed.isEmpty() ? null : changed.toArray(new ChangeEvent[changed.size()]));
			exchange.reply(new ApprovalRecord(uploads.isEmpty() && changed.isEmpty() ? new ItemArrayMessage() : new ItemArrayMessage(changes)));
			if (added > 0) {
				// the revisions' sizes count to the account's used space (the quota a sign-in
				// gets); each session he announced hears of it as a usage adjustment (user message
				// -97), which SessionManager.sendUpdates adds to his quota
				state.addUsed(payer, added);
				for (NetworkAddress session : state.getSessions(payer).getSessions()) {
					exchange.getConnection().getServer().getFragments().send(session,
							new AdjustedElement(payer, ElementKey.NULL, new Message307(payer, added, false)));
				}
			}
		} else if (request instanceof ElementEntry) {
			// 32: a comment (a post to a group) on an element, with that element's stamp as the
			// transaction makes it (ElementStamp: key, its new version, its new and its previous
			// stamp): the comment is kept, and the commented element, read from what was written,
			// lists it first among its children (as AddCommentTransaction adds it), at that
			// version; the approval (33) as for a transaction
			ElementEntry post = (ElementEntry) request;
			ElementStamp commented = post.getSynchronizableId();
			MessageSerializer serializer = new MessageSerializer();
			BaseElement element = (BaseElement) serializer.fromByteArray(state.getElement(commented.key));
			element.addChildKey(post.getCommentElement().getKey());
			setField(element, "version", commented.stamp);
			setField(element, "stamp", commented.widthHint);
			state.commit(post.getElementKey(), new ElementKey[] { commented.key, post.getCommentElement().getKey() },
					new byte[][] { serializer.serialize(element), serializer.serialize(post.getCommentElement()) },
					new int[] { commented.stamp, post.getCommentElement().getVersion() }, new ElementKey[0]);
			ElementStampTupel[] changedStamps = state.getStampsSince(post.getElementKey(), state.getRevision(post.getElementKey()) - 1);
			for (NetworkAddress session : state.getSessions(post.getElementKey()).getSessions()) {
				exchange.getConnection().getServer().getFragments().send(session,
						new StampedAction(ElementKey.NULL, post.getElementKey(), post.getElementKey(), changedStamps, null));
			}
			if (post.getAction() != null) {
				state.addEvent(post.getAction());
			}
			exchange.reply(new ItemEventAdapter(new ItemArrayMessage()));
		} else if (request instanceof ElementKeyPairRecord) {
			// 8: an element (user, element) (9)
			ElementKeyPairRecord fetch = (ElementKeyPairRecord) request;
			exchange.reply(new ByteContainerMessage(find(state, fetch.getFirstKey(), fetch.getSecondKey())));
		} else if (request instanceof ElementKeyPairMessage3) {
			// 6: an element the client holds a version of (7); the client keeps the newer one
			ElementKeyPairMessage3 fetch = (ElementKeyPairMessage3) request;
			exchange.reply(new PayloadRecord(find(state, fetch.getContainerKey(), fetch.getLocationKey())));
		} else if (request instanceof ElementStampEntry) {
			// 10: the stamps of the elements written under the key since the revision the client
			// knows, with the key's revision now (11)
			ElementStampEntry since = (ElementStampEntry) request;
			ElementKey key = since.getElementKey();
			exchange.reply(new ElementStampMessage(key, state.getRevision(key), state.getStampsSince(key, since.getElementIndex())));
		} else if (request instanceof KeyedElementRecord) {
			// 64: how many transactions were committed under the key (65)
			exchange.reply(new IntEntry(state.getRevision(((KeyedElementRecord) request).getElementKey())));
		} else {
			exchange.fail(new SerializableException("The stand-in's META server does not take message " + request.getType()));
		}
	}

	/** Sets a field the element keeps private (its version and stamp, which only the client bumps). */
	private static void setField(Object element, String name, int value) throws ReflectiveOperationException {
		java.lang.reflect.Field field = VersionedElement.class.getDeclaredField(name);
		field.setAccessible(true);
		field.setInt(element, value);
	}

	private static ByteBlock find(StandInState state, ElementKey user, ElementKey element) throws ElementNeverExistedException {
		byte[] blob = state.getElement(element);
		if (blob == null) {
			throw new ElementNeverExistedException(new KeyKey(user, element));
		}
		ByteBuffer buf = ByteBuffer.allocate(blob.length + 5);
		BinaryCodec.writePackedInt(blob.length, buf);
		buf.put(blob);
		buf.flip();
		return ByteBlock.fromBuffer(buf);
	}
}
