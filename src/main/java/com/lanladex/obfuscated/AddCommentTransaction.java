/*
 * Records a comment on one element as a transaction. The constructor captures the target key and
 * text and loads the target's parent folders. runSteps creates the comment element under the
 * target and may build a payload record, and dispatchTo and sendChanges report the change
 * afterwards. The key-collecting filter added as a step gathers keys that collectDependents later
 * adds to the dependents. readBody and writeBody persist the four fields as tagged,
 * length-prefixed entries so a transaction can be rebuilt from bytes; the no-argument constructor
 * serves that path and leaves every field for readBody to fill.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Add a comment to a file or folder.
 */
public class AddCommentTransaction extends AbstractTransaction {
  private ElementKey commentedElementKey;
  private String commentText;
  private AbstractRecord commentElement;
  private KeyCollectingFilter commentList;

  public AddCommentTransaction(BaseElement sc, String commentText) throws FeedbackException, ElementException {
    super(sc.getOwnerKey(), sc.getKey());

    this.commentText = commentText;
    commentedElementKey = sc.getKey();
    commentList = new KeyCollectingFilter(sc.getKey());

    try {
      // Any failure while loading the parent folders, runtime errors included, is wrapped in a
      // FeedbackException with a localized message, so the caller gets a user-facing error instead
      // of the raw cause.
      sc.loadParentFolders(AppContext.getIdentity().getCredentials());
    } catch (Throwable t) {
      throw new FeedbackException(LocalizedMessages.getString("Error.AddCommentTransaction.ParentFolders"), t);
    }
    sc.getDefaultPath();
  }

  @Override
  protected void addSteps(ArrayList steps) {
    super.addSteps(steps);
    // The filter is appended after the inherited steps; the keys it collects are read back in
    // collectDependents.
    steps.add(commentList);
  }

  @Override
  protected boolean isLockingEnabled() {
    // Returning false means adding a comment runs without the transaction's locking.
    return false;
  }

  @Override
  protected void runSteps(ElementBranch steps) {
    // The first branch argument is taken as the commented element and must be a BaseElement, or
    // the cast fails.
    BaseElement sc = (BaseElement) steps.getArguments()[0];

    CommentElement eh = new CommentElement(sc, commentText);
    // The comment's key is registered as a child of the target before the comment itself is added
    // to the branch and the event is queued.
    sc.addChildKey(eh.getKey());

    steps.addElement(eh);
    addEvent(sc, steps);

    try {
      // isPublic throws ElementException undeclared; this lets it be caught
      if (false) {
          throw (ElementException) null;
      }
      // A payload record is built when isDeletableNow returns true for the element's public flag,
      // and also when isPublic throws; commentElement therefore stays null only when
      // isDeletableNow returns false.
      if (sc.isDeletableNow(sc.isPublic())) {
        setCommentElement(sc, eh);
      }
    } catch (ElementException e) {
      setCommentElement(sc, eh);
    }
  }

  @Override
  protected Collection collectDependents(Element2[] elements) {
    Collection dependents = super.collectDependents(elements);
    // The filter's collected keys are merged into the inherited dependents, so those elements are
    // treated as dependents as well.
    dependents.addAll(commentList.getCollectedKeys());
    return dependents;
  }

  private void setCommentElement(BaseElement sc, CommentElement eh) {
    commentElement = new PayloadMessage2(sc, true);
  }

  @Override
  protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
    return new EWriteAccessType[] { EWriteAccessType.COMMENT };
  }

  @Override
  public void dispatchTo(ElementChangeListener q, ElementKeyedRecord x, ResultListener vg) {
    TransactionRecord dz = getState();

    Element2[] elements = dz.getElements();
    // Only the first keyed item and the first element are used, and the first sorted element is
    // cast to the comment; commentElement may still be null when it is passed on.
    ElementStamp o = dz.getKeyedItems()[0];

    BaseElement sc = (BaseElement) elements[0];
    CommentElement eh = (CommentElement) getState().getSortedElements()[0];

    q.notifyComplex(new ResultReporter(this, vg), sc.getOwnerKey(), o, eh, commentElement, getEventSummary(), x, x.getSource());
  }

  @Override
  protected void sendChanges(Element2[] elements, Element2[] elementsBackup, EventManager eventManager) {
    BaseElement sc = (BaseElement) elements[0];

    eventManager.fireOn(sc, null, EEventType.COMMENT_CHANGED);
    // The link is submitted only after the transaction has completed, using the key of the first
    // backup element; a NotLoggedInException is swallowed, so the COMMENT_CHANGED event fired
    // above still stands.
    if (isCompleted()) {
      try {
		// the KeyedLink constructor throws NotLoggedInException undeclared; this lets it be caught
		if (false) {
		    throw (NotLoggedInException) null;
		}
		new KeyedLink(sc.getAccessInfoFor(), elementsBackup[0].getKey(), true).submit();
	} catch (NotLoggedInException e) {
	}
    }
  }

  @Override
  public short getType() {
    return 103;
  }

  public AddCommentTransaction() {}

  @Override
  public int readBody(ByteBuffer arg) {
    int version = super.readBody(arg);
    // The entry count is one signed byte. Each entry then carries a length, an int tag and its
    // payload; unknown tags go to addEntry, and checkReadLength gets the start position and
    // declared length of every entry.
    int advance = arg.get();
    for (int i = 0; i < advance; i++) {
      int length = BinaryCodec.readEncodedShort(arg);
      int tag = arg.getInt();
      int init_pos = arg.position();
      switch (tag) {
      case -880905839:
        commentedElementKey = ElementKey.createFromData(arg);
        break;
      case -1448757424:
        commentText = BinaryCodec.readUtf16String(arg);
        break;
      case -1420601579:
        commentElement = (AbstractRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(arg);
        break;
      case -646508472:
        commentList = (KeyCollectingFilter) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(arg);
        break;
      default:
        addEntry(arg, length, tag, version);
        break;
      }
      checkReadLength(arg, init_pos, length, tag);
    }
    // Returns the parent's version plus one, matching what writeBody returns.
    return version + 1;
  }

  @Override
  public int writeBody(ByteBuffer arg) {
    int result = super.writeBody(arg);
    byte index = 0;
    // A count byte is reserved first and filled in by writeEntries with the number of entries
    // written; null fields are skipped, and because each entry is tagged, the write order need not
    // match readBody's cases.
    int countPos = reserveByte(arg);
    if (commentElement != null) {
      index++;
      int lengthPos = reserveLength(arg, -1420601579);
      commentElement.toBytes(arg);
      patchLength(arg, lengthPos);
    }
    if (commentList != null) {
      index++;
      int lengthPos = reserveLength(arg, -646508472);
      commentList.toBytes(arg);
      patchLength(arg, lengthPos);
    }
    if (commentText != null) {
      index++;
      int lengthPos = reserveLength(arg, -1448757424);

      BinaryCodec.writeUtf16String(commentText, arg);
      patchLength(arg, lengthPos);
    }

    if (commentedElementKey != null) {
      index++;
      int lengthPos = reserveLength(arg, -880905839);

      commentedElementKey.toBytes(arg);
      patchLength(arg, lengthPos);
    }

    writeEntries(arg, index, countPos, result);
    return result + 1;

  }

}
