/*
 * Transaction that removes a comment's key from its element and, if the element then counts as
 * deletable, records a PayloadMessage2 as its trigger. Dispatch takes the normal path when the
 * element's write scope allows WRITE, and otherwise goes through notifyRelation with the parent,
 * comment and trigger keys. After changes are sent it fires COMMENT_CHANGED and, once completed,
 * submits a KeyedLink for the comment key. The three fields travel as tagged, length-prefixed
 * fields, so the no-argument constructor followed by readBody rebuilds what writeBody wrote.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;

public class CommentElementOperation extends AbstractTransaction {
	private AbstractRecord sharedKey;
	private ElementKey parentKey;
	private ElementKey commentKey;

	/**
	 * Both keys are captured up front, because runSteps and dispatchTo later work only from the
	 * element.
	 */
	public CommentElementOperation(BaseElement element, CommentElement comment) {
		super(element);
		this.parentKey = comment.getElementKey();
		this.commentKey = comment.getKey();
	}

	protected boolean isLockingEnabled() {
		return false;
	}

	public ElementKey[] getAdditionalKeys() {
		return new ElementKey[] { commentKey };
	}

	protected AbstractRecord getTrigger() {
		return sharedKey;
	}

	/**
	 * Returning an empty array means no write access type is demanded of the affected elements.
	 */
	protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
		return new EWriteAccessType[0];
	}

	/**
	 * Expects the BaseElement as the first argument; sharedKey stays null unless the element is
	 * deletable once the comment key is gone, so getTrigger may return null.
	 */
	protected void runSteps(ElementBranch transaction2) {
		BaseElement element = (BaseElement) transaction2.getArguments()[0];
		element.removeChildKey(commentKey);
		if (element.isDeletableNow(element.isPublic())) {
			sharedKey = new PayloadMessage2(element, false);
		}
	}
	
	public void dispatchTo(ElementChangeListener listener,
			ElementKeyedRecord additional, ResultListener resultListener)
			throws ElementUndecryptableException, NullKeyElementException {
		TransactionRecord state = getState();
		BaseElement element = (BaseElement) state.getElements()[0];
		if(element.getWriteScope().can(EWriteAccessType.WRITE)) {
			super.dispatchTo(listener, additional, resultListener);			
		} else {
			// Without WRITE permission the change is relayed, and ForwardingCallback wraps this
			// operation and resultListener for that relayed call.
			ElementStamp identifier = state.getKeyedItems()[0];
			ForwardingCallback nextListener = new ForwardingCallback(this,
					resultListener);
			listener.notifyRelation(nextListener, element.getKey(),
					parentKey, identifier, commentKey, sharedKey, element.getOwner().findLinkAccess());
		}
	}


	protected void sendChanges(Element2[] elements, Element2[] elements1, EventManager eventManager) {
		BaseElement element = (BaseElement) elements[0];
		eventManager.fireOn(element, null, EEventType.COMMENT_CHANGED);
		if(isCompleted()) {
			try {
				// the KeyedLink constructor throws NotLoggedInException undeclared; this lets it be caught
				if (false) {
					throw (NotLoggedInException) null;
				}
				new KeyedLink(element.getAccessInfoFor(), commentKey, false).submit();
			} catch (NotLoggedInException e) {
			}
		}

	}

	public short getType() {
		return 124;
	}

	public CommentElementOperation() {
	}

	public int readBody(ByteBuffer bb) {
		int res = super.readBody(bb);
		// Body layout is one count byte, then for each field an encoded-short size, an int id and
		// the value; fields are matched by id, so their order is free and unknown ids go to
		// addEntry.
		byte fieldCount = bb.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldSize = BinaryCodec.readEncodedShort(bb);
			int fieldId = bb.getInt();
			int fieldStart = bb.position();
			switch (fieldId) {
			case -1420601579:
				sharedKey = (AbstractRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bb);
				break;
			case 899131264:
				commentKey = ElementKey.createFromData(bb);
				break;
			case 1475581140:
				parentKey = ElementKey.createFromData(bb);
				break;
			default:
				addEntry(bb, fieldSize, fieldId, res);
			}
			checkReadLength(bb, fieldStart, fieldSize, fieldId);
		}
		return res + 1;
	}

	public int writeBody(ByteBuffer bb) {
		int res = super.writeBody(bb);
		byte fieldCount = 0;
		// Placeholder for the field count, which writeEntries fills once the number of non-null
		// fields is known; a null field is left out entirely.
		int countPosition = reserveByte(bb);

		if (sharedKey != null) {
			fieldCount++;

			int lengthPosition = reserveLength(bb, -1420601579);
			sharedKey.toBytes(bb);
			patchLength(bb, lengthPosition);
		}

		if (parentKey != null) {
			fieldCount++;

			int lengthPosition = reserveLength(bb, 1475581140);
			parentKey.toBytes(bb);
			patchLength(bb, lengthPosition);
		}

		if (commentKey != null) {
			fieldCount++;

			int lengthPosition = reserveLength(bb, 899131264);
			commentKey.toBytes(bb);
			patchLength(bb, lengthPosition);
		}

		writeEntries(bb, fieldCount, countPosition, res);
		return res + 1;
		
	}

}
