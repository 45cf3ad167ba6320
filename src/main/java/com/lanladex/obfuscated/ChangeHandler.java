package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Receives the sessions of a message's recipient that UserMessageThread looked up: they go into
 * its key registry, and the message is queued to the recipient's active sessions. A failed lookup
 * leaves the message unsent, logged.
 */
class ChangeHandler implements ElementUpdateListener {
  final UserMessageThread owner;
  private final RecipientMessage message;

  ChangeHandler(UserMessageThread owner, RecipientMessage message) {
    this.owner = owner;
    this.message = message;
  }

  public void onElementsUpdated(ElementKey[] elements, LoginSessionList[] changed, long updateTimestamp) {
    owner.getKeyRegistry().update(elements, changed);
    LoginSessionList actor = owner.getKeyRegistry().get(message.getRecipientKey());
    if (actor != null) {
      owner.outgoingQueue.enqueue(message, actor.getActiveSessions());
    }
  }

  public void onConnectionError(ConnectionException e) {
    UserMessageThread.log.warn("Recipient lookup failed, message not sent: " + message, e);
  }

  public void onSerializableError(SerializableException e) {
    UserMessageThread.log.error("Recipient lookup failed, message not sent: " + message, e);
  }
}
