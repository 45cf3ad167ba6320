package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.nio.ByteBuffer;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread that sends queued user messages to their recipients and handles incoming user messages.
 */
public class UserMessageThread extends Thread implements MessageHandler4, Notification {

  static final Logger log = LoggerFactory.getLogger(UserMessageThread.class);

  PacketQueue outgoingQueue;
  MapElementCache keyRegistry;

  private Network dispatcher;
  RequestHandler connectionManager;
  private MessageDispatcher4 messageHandler;
  private MetaStorageService syncService;
  private ShareSynchronizer userSession;
  private RecentItemTracker accessChecker;

  public UserMessageThread(ConnectionManager connMan, Network dispatcher2, RequestHandler connectionManager, MapElementCache keyRegistry, MetaStorageService syncService) {
    super("User Message Service");
    setDaemon(true);
    // Registers with the connection manager under channel 2, so write() receives the incoming byte
    // buffers for that channel.
    this.dispatcher = dispatcher2;
    this.syncService = syncService;
    assert keyRegistry != null;
    this.keyRegistry = keyRegistry;
    this.connectionManager = connectionManager;

    connMan.enqueue(this, 2);
    // The listener collection may be absent, in which case connection events are simply not
    // observed.
    if (connMan.getOnlineChecker() != null)
      connMan.getOnlineChecker().registerListener(this);
    outgoingQueue = new PacketQueue(this.keyRegistry);
    messageHandler = new MessageDispatcher4(this);
    accessChecker = new RecentItemTracker();
    // The thread starts at the end of the constructor, after the queue exists, because run() takes
    // from outgoingQueue at once.
    start();
  }

  /** Takes queued messages and sends them until interrupted */
  @Override
  public void run() {
    // Loops until the thread is interrupted while waiting in takeNext(); the interrupt is the only
    // way out.
    while (true) {
      try {
        // takeNext throws InterruptedException undeclared; this lets it be caught
        if (false) {
            throw (InterruptedException) null;
        }
        RetryTracker queueEntry = outgoingQueue.takeNext();
        dispatchToRecipient(queueEntry, queueEntry.getSessionKey());
      } catch (InterruptedException ie) {
        break;
      }
    }
  }

  /** Sends a message to another user */
  private void dispatchToRecipient(RetryTracker message, RecipientMessage packed) {
    dispatcher.sendRequest(message.getAddress(), packed, true);
  }

  /**
   * Queues a packed message for its recipient, looking the recipient up first if it is not known yet.
   */
  public void routeMessage(RecipientMessage packed) {
    // A recipient already in the registry is sent to its active sessions now; an unknown one is
    // fetched first and queued later by the ChangeHandler.
    LoginSessionList actor = keyRegistry.get(packed.getRecipientKey());
    if (actor == null) {
      // look up the user and enqueue after resolution
      connectionManager.submit(new ChangeHandler(this, packed), new ElementKey[] {packed.getRecipientKey()});
    } else {
      outgoingQueue.enqueue(packed, actor.getActiveSessions());
    }
  }

  public MapElementCache getKeyRegistry() {
    return keyRegistry;
  }

  // ///// Incoming messages

  public void handleIncomingMessage(NetworkAddress sender, ReferencedMessage content) {
    log.debug("Incoming user msg: {}", content);
    // Every incoming message records its sender's address under the sender key, so later replies
    // can be routed without a lookup.
    getKeyRegistry().put(content.getSender(), sender);
    // Type -98 is a delivery receipt for a message sent from here; it completes the matching queue
    // entry instead of being dispatched.
    if (content.getType() == -98) {
      DeliveredMessage msg = (DeliveredMessage)content;
      outgoingQueue.complete(msg.getReference(), msg.isAssigned());
    } else {
      // routing check
      RecipientMessage packed = (RecipientMessage)content;
      ElementKey key = packed.getRecipientKey();
      ElementKey usedKey = null;
      try {
        // Only messages addressed to the current account are handed on; any other recipient still
        // gets a receipt, with a null key.
        if (syncService.getCurrentUser().getKey().equals(key)) {
          usedKey = key;
          // Whether the dispatch happens is left to the RecentItemTracker, which checks the
          // reference and sender.
          if (accessChecker.addIfAbsent(packed.getReference(), sender)) {
            messageHandler.dispatch(sender, packed);
          }
        }
      } catch (NotLoggedInException e) {
        // can't handle it atm, so don't track
        usedKey = null;
      }

      // A receipt is sent back for every non-receipt message, whether or not it was dispatched.
      DeliveredMessage msg = new DeliveredMessage(content.getReference(), usedKey);
      dispatcher.sendRequest(sender, msg, true);

    }
  }

  public void handle(Message connection, NetworkAddress sender, ByteBuffer content) {
    ReferencedMessage packed = MessageFactory.createMessage(content);
    // disctinct threads for read and write?
    if (packed != null) {
      handleIncomingMessage(sender, packed);
    }
  }

  // ///# Session implementation

  public void initUserSession(SessionManager sessionManager, RequestHandler handler, FolderElement model) {
    userSession = new ShareSynchronizer(sessionManager, handler, this, model);
  }

  public void resetForKey(ElementKey automountedAcct) {
    if (userSession != null) {
      userSession = null;
    }
    // Sends a key-pair message for every key in the registry, each routed as a normal outgoing
    // message.
    for (ElementKey activeShare : (Collection<ElementKey>)keyRegistry.getKeys()) {
      routeMessage(new ElementKeyPairMessage2(automountedAcct, activeShare));
    }
  }

  @Override
  public void onReady() {}

  /**
   * Feeds sync messages to the user session for processing
   */
  public void onMessage(NetworkAddress sender) {
    if (userSession != null) {
      userSession.refreshFromGroup(sender);
    }
  }

}
