/*
 * Keeps a UserMessageThread's key registry in step with the logged-in account's group data.
 * Construction empties the registry, records the root folder's owner as the user, and refreshes
 * once through the connection manager's remote channel, skipping that when there is no network.
 * refreshFromGroup submits a ConnectionRetryHandler and a KeyUpdateListener only while the current
 * element data still belongs to that user, and applyChanges updates the registry and routes one
 * key-pair message per changed key; being logged out ends either call quietly.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareSynchronizer {

   static final Logger log = LoggerFactory.getLogger(ShareSynchronizer.class);
   private ElementKey user;
   private UserMessageThread view;
   RequestHandler dispatcher;
   private SessionManager groupProvider;
   private NodeManager config;


   public ShareSynchronizer(SessionManager groupContext, RequestHandler net, UserMessageThread view, FolderElement rootElement) {
      this.dispatcher = net;
      this.config = DataApplication.getCurrentFrontend();
      this.view = view;
      this.groupProvider = groupContext;
      // The registry is emptied before the first refresh can fill it.
      view.getKeyRegistry().clear();
      this.user = rootElement.getOwnerKey();

      try {
         this.refreshFromGroup(this.config.getConnectionManager().getRemoteChannel());
      } catch (NotConnectedToNetworkException e) {
         // Without a network the synchronizer is still built; refreshFromGroup can be called later
         // with an address.
         ;
      }

   }

   /**
    * Synchronized, so overlapping refreshes on one instance run one after another.
    */
   public synchronized void refreshFromGroup(NetworkAddress groupAddr) {
      try {
         // getElementData throws NotLoggedInException undeclared; this lets it be caught
         if (false) {
             throw (NotLoggedInException) null;
         }
         FolderElement root = this.groupProvider.getElementData();
         // If the element data now belongs to another owner, nothing is submitted.
         if(root.getOwnerKey().equals(this.user)) {
            this.dispatcher.submit(new ConnectionRetryHandler(this, groupAddr, root), groupAddr, root.getUpdateQueue());
            Collection keys = root.getAllKeys();
            // The listener gets the owner key followed by member keys, as getAllKeys orders them.
            this.dispatcher.submit(new KeyUpdateListener(this, keys), (ElementKey[])keys.toArray(new ElementKey[keys.size()]));
         }
      } catch (NotLoggedInException e) {
         ;
      }

   }

   /**
    * Each changed key is sent the account's key-pair message after the registry update (as
    * UserMessageThread.resetForKey announces it to every key), so its sessions learn this address;
    * a logged-out session drops the update silently.
    */
   public void applyChanges(ElementKey[] groupKeys, LoginSessionList[] list) {
      try {
         // getElementData throws NotLoggedInException undeclared; this lets it be caught
         if (false) {
             throw (NotLoggedInException) null;
         }
         assert list != null;

         this.view.getKeyRegistry().update(groupKeys, list);
         ElementKey[] keyArray = groupKeys;
         int length = groupKeys.length;

         for(int i = 0; i < length; ++i) {
            ElementKey key = keyArray[i];
            // getElementData is read again for each key, so logging out mid-loop leaves later keys
            // without a message while the registry update has already been applied.
            this.view.routeMessage(new ElementKeyPairMessage2(this.groupProvider.getElementData().getOwnerKey(), key));
         }
      } catch (NotLoggedInException e) {
         ;
      }

   }
}
