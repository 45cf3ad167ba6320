/*
 * Tracks inviting one identity as a contact. The constructor looks up the identity's key list
 * once. inviteAll resolves each key to a user node and posts to every reachable node; when no node
 * is reachable, it asks the subclass to sendInvite instead. Along the way inviteAll updates the
 * counters, the flags and a tab-indented status log. getStatusText then reports either one fixed
 * message for a single key or the whole log for several keys. Contacts are equal, and hash alike,
 * by identifier.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public abstract class Contact {

    /**
     * Lines appended by inviteAll, one per node, with a newline added before each run.
     * getStatusText shows this log only when multiple is true.
     */
    private String statusLog  = "";
    
    /**
     * Set only after sendInvite returns without error. Until then, each inviteAll call repeats the
     * full lookup and posting.
     */
    private boolean messageSent = false;
    private boolean addedToFriends = false;
    private boolean alreadyFriend = false;
    
    private Identity          element;
    private ElementKeyList2 keyLookup;
    
    /**
     * True when the identity has more than one key. It switches getStatusText from a single
     * message to statusLog.
     */
    private boolean multiple = false;
    
    public Contact(Identity ti) {
        element = ti;
        
        // The key list is resolved here, so AppContext.getIdentity() must already be usable when a
        // Contact is created.
        keyLookup = AppContext.getIdentity().getKeyList(ti);
        
        addedCount = 0;
        alreadyCount = 0;
    }
    
    /**
     * Both counters start at zero and only grow, so repeated inviteAll runs add to the totals.
     */
    private int addedCount;
    private int alreadyCount;

    
    public int getAddedCount() {
        return addedCount;
    }

    public int getAlreadyCount() {
        return alreadyCount;
    }
    
    public String getIdentifier() {
        return element.getIdentifier();
    }
    
    public Identity getIdentity() {
        return element;
    }
    
    public String getInvitingText() {
        return LocalizedMessages.getString("Invitable.Inviting", getName());
    }
    
    /**
     * The flags pick the text. Neither flag gives MessageSent, addedToFriends alone gives
     * AddedToFriends, and both give AlreadyFriend. alreadyFriend alone gives an empty string, but
     * inviteAll never produces it because it sets addedToFriends first.
     */
    public String getStatusText() {
        if (!multiple) {
            String result = "";
            if (!addedToFriends && !alreadyFriend) {
                result = LocalizedMessages.getString("Invitable.MessageSent");
            }
            else if (addedToFriends && !alreadyFriend) {
                result = LocalizedMessages.getString("Invitable.AddedToFriends");
            }
            else if (addedToFriends && alreadyFriend) {
                result = LocalizedMessages.getString("Invitable.AlreadyFriend");
            }
            return result;
        }
        else {
            return statusLog;
        }
    }
    
    
    /**
     * Folds the lookup's serialization and I/O failures into FeedbackException, so callers handle
     * one checked type.
     */
    public final ElementKey[] fetchKeys() throws FeedbackException {
        try {
            return (ElementKey[]) keyLookup.fetch();
        } catch (SerializableException e) {
            throw new FeedbackException(e);
        } catch (IOException e) {
            throw new FeedbackException(e);
        }
    }
    
    public String getName() {
        return element.getName();
    }
    
    /**
     * Delivery is left to sendMessage. The MessageSent text is returned whatever the subclass did,
     * and no flag or counter changes.
     */
    public final String inviteWithMessage(Locale loc, AbstractElementItem item, String message) throws FeedbackException {
        sendMessage(loc, item, message);
        return LocalizedMessages.getString("Invitable.MessageSent");
    }
    

    
    /**
     * Resolves all keys to nodes, then handles each node. Virtual or exclusive nodes count as
     * already friends, and missing nodes are skipped. Every other node is awaited, counted and
     * posted to, one at a time. For example, three keys giving one virtual, one missing and one
     * reachable node yield multiple true, alreadyCount 1, addedCount 1 and no fallback invite.
     */
    public final void inviteAll(ItemBatch processed, Locale loc, String defMsg) throws FeedbackException, InterruptedException {
    	ArrayList<UserContainer> userNodes = new ArrayList<UserContainer>();
    	
    	if (!messageSent) {
        	statusLog = statusLog + "\n";
	    	
	        try {
                ElementKey[] keys = fetchKeys();
                
                if (keys != null && keys.length > 0) {
                	multiple = keys.length > 1;
                	

                	boolean wasOne = false;
                	
                	// Set before any node is checked, so it stays true even if every node turns
                	// out to be missing.
                	addedToFriends = true;
                    
                    UserContainer node = null;
    	            // Every lookup finishes before the first post, so a failing lookup ends the
    	            // run with nothing posted.
    	            for (ElementKey key : keys) {
    		           node = (UserContainer) ElementFacade.getInstance().getNodeByKeys(key, key);
    		           userNodes.add(node);
    	            }
    	            
                    for (UserContainer userNode : userNodes) {
                    	// Such nodes are logged and counted but never posted to.
                    	if (userNode.isVirtual() || userNode.isExclusive()) {
                    		alreadyFriend = true;
                    		alreadyCount++;
        	            	statusLog = statusLog + "\t" +
        	            		userNode.getDisplayName() + ":" + " " +         
        	            		LocalizedMessages.getString("Invitable.AlreadyFriend") +             
        	                	"\n";
                    		continue;
                    	}
                    	
                    	try {
        		           userNode.waitUntilReady(0);
                    	   wasOne = true;
    		               
    		               addedCount++;
    		               
    		               // await blocks until the countdown handed to postComment reaches zero,
    		               // so posts go out one node at a time. An interrupt ends inviteAll with
    		               // InterruptedException.
    		               FeedbackCountDown succ = new FeedbackCountDown(1);
    		               userNode.postComment(succ, null);
    		               succ.await();
    		               
    		               statusLog = statusLog + "\t" + userNode.getDisplayName() + " " +
    		            	   LocalizedMessages.getString("Invitable.AddedToFriends") +
    		            	   "\n";
                    	} catch (ItemEmptyException e) {
                    		// A node that no longer exists is skipped with no log line and no
                    		// count. Any other ItemEmptyException reaches the outer catch and
                    		// becomes a FeedbackException.
                    		if (e.doesNotExist()) { 
                    			continue;
                    		}
                    		else {
                    			throw e;
                    		}
                    	}
                    }
                    
                    // Reached only when every node was missing: nothing was posted and none was
                    // already a friend.
                    if (!wasOne && !alreadyFriend) {
    	                sendInvite(processed, loc, defMsg);
    	                messageSent = true;
                    }
                }
                else {
	    	        // A null or empty key list goes straight to the subclass invite.
	    	        sendInvite(processed, loc, defMsg);
	    	        messageSent = true;
                }
	        }
	        catch (ItemEmptyException e) {
	            throw new FeedbackException(e);
	        }
    	}
    }
    
    public boolean isMultiple() {
    	return multiple;
    }

    /**
     * Send an invite.
     */
    public abstract void sendInvite(ItemBatch processed, Locale loc, String defMsg)
            throws FeedbackException;
    
    public abstract void sendMessage(Locale loc2, AbstractElementItem ai, String aiData) throws FeedbackException;
    
    public int hashCode() {
        return getIdentifier().hashCode();
    }

    /**
     * Matches hashCode, so a set holds one Contact per identifier.
     */
    public boolean equals(Object obj) {
        return ((Contact) obj).getIdentifier().equals(getIdentifier());
    }
    
    public boolean isDone() {
        return messageSent;
    }
    
    public final boolean wasAddedToFriends() {
        return addedToFriends;
    }
}
