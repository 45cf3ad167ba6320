/*
 * Keeps a folder's notification subscriptions in step with the account's settings and feeds new
 * notifications to a NotificationIndex. The refresher runs as a scheduled task: first 7 seconds
 * after construction, then 10 minutes after each run started through run() that succeeds, and 30
 * seconds after a connection or serialization error; after NotLoggedInException it schedules
 * nothing. requestRefresh marks that subscriptions need rebuilding. The next refresh consumes that
 * mark, rebuilds the subscription set and syncs it through one cached SubscriptionManager, then
 * collects new actions. dispose clears the listener, and refresh then returns at once.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.MultipleElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.notifications.data.ESubscriptionType;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationRefresher implements Runnable 
{
	static final Logger log = LoggerFactory.getLogger(NotificationRefresher.class);

	private FolderElement context;
    /**
     * Starts true so the first run builds subscriptions; requestRefresh sets it and refresh clears
     * it, both under the lock on this object.
     */
    private boolean refreshPending;
    private NotificationIndex listener;

    HashSet pendingPeers;
    /**
     * Created lazily by getRefresher and read by onItemChanged and dispose; dispose sets it back
     * to null.
     */
    SubscriptionManager cachedRefresher;
	
	private final BackupElement account;

    public NotificationRefresher (BackupElement account, FolderElement context, NotificationIndex listener) 
    {
    	this.account = account;
		this.context = context;
        refreshPending = true;
        this.listener = listener;
        this.listener.setListener( this );
        TaskScheduler.instance.scheduleTask(7000, this);
    }

	public void requestRefresh()
	{
		synchronized (this)
		{
			refreshPending = true;
		}
		// Only the flag is set here; the follow-up work is left to a ReleaseRunnable scheduled to
		// run later.
		TaskScheduler.instance.scheduleLater(new ReleaseRunnable(this));
	}

	@Override public void run() { refresh(true, null); }

    void refresh(boolean schedule, HashSet relevantKeys) 
    {
        try 
        {
            // Read once into a local, so a dispose that later nulls the field does not affect this
            // run.
            NotificationIndex listener = this.listener;
            if (listener == null)
            {
                return;
            }

            log.debug("-------Running refresher-------");
			context = context.reload();

            ElementCommandSender navigator = new ElementCommandSender(SharedProxy.getInstance());
            try
            {
            	SubscriptionManager refresher = getRefresher(navigator);
	            // Holding the manager's lock keeps two runs from syncing and collecting at the
	            // same time.
	            synchronized(refresher)
	            {
	            	boolean updateSubscriptions;
	            	// Reading and clearing the flag together means a requestRefresh that comes
	            	// after this point is kept for the next run.
	            	synchronized (this)
	            	{
	            		updateSubscriptions = refreshPending;
	            		refreshPending = false;
	            	}
	            	if (updateSubscriptions)
	                {
	            		// When the account has no stored settings yet, refreshAll runs first and
	            		// the account's notification settings are stored and saved.
	            		if (account.getSettings().getSettings() == null)
	            		{
	            			refresher.refreshAll();
	            			NotificationSettings settings = account.getNotificationSettings();
	            			account.getSettings().setSettings(settings);
	            			account.save();
	            		}
	    				updateSubscriptions(navigator, account.getNotificationSettings(), refresher);
	                }
	            	
	    			refresher.submitConsumptions(navigator, context.getUpdateQueue());
	
	    			// updateSubscriptions tells collectNewActions whether the set was just
	    			// rebuilt; relevantKeys is null for runs started through run().
	    			listener.addNotifications(refresher.collectNewActions(context, relevantKeys, updateSubscriptions, navigator));
	            }
	            
    			if (schedule)
                {
                    TaskScheduler.instance.scheduleTask(600000, this);
                }
            }
    		catch (ConnectionException ex)
            {
            	// A connection failure is retried in 30 seconds without logging.
            	TaskScheduler.instance.scheduleTask(30000, this);
            }
    		catch (NotLoggedInException ex)
    		{
    			
    		}
            catch (SerializableException ex) 
            {
                log.error("NotificationRefresher.doRun: SerializableException", ex);
                TaskScheduler.instance.scheduleTask(30000, this);
            }
            finally
            {
                // resetState runs on every exit from the inner try, exceptions included.
                navigator.resetState();
            }
        }
        catch (InterruptedException interruptedexception)
        {
            // Restores the thread's interrupt status so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

	private void updateSubscriptions(ElementVisitor3 navigator, NotificationSettings settings, SubscriptionManager refresher) throws SerializableException
	{
		
		context = context.reload();
		KeyBundle keys = context.getUpdateQueue();
		HashSet subscriptions = collectSubscriptions(settings, context.getRootKey(), context.getAllMemberKeys(), 
			context.getMemberKeys());
		refresher.syncSubscriptions(navigator, subscriptions, keys);
	}
	
	/**
	 * Builds NEW_FILE_IN_ANY_SUBFOLDER subscriptions for member keys allowed by the first options
	 * and for all member keys allowed by the third. It builds NEW_COMMENT_IN_ANY_SUBFOLDER
	 * subscriptions for the root when the settings are visible, and for keys allowed by the second
	 * and fourth options. When the settings are sticky, it adds NEW_COMMENT_AT_TARGET for each
	 * opened link that is not already covered.
	 */
	private HashSet collectSubscriptions(NotificationSettings settings,
		ElementKey rootKey, Collection allMemberKeys, Collection memberKeys)
	{
		HashSet result = new HashSet();
	
		for (Iterator iter = memberKeys.iterator(); iter.hasNext();)
		{
			ElementKey key = (ElementKey) iter.next();
			if (settings.getFirstOptions().allows(key))
			{
				result.add( new Subscription(key, key, ESubscriptionType.NEW_FILE_IN_ANY_SUBFOLDER));
			}
		}
		for (Iterator iter = allMemberKeys.iterator(); iter.hasNext();)
		{
			ElementKey key = (ElementKey) iter.next();
			if (settings.getThirdOptions().allows(key))
			{
				result.add(new Subscription(key, key, ESubscriptionType.NEW_FILE_IN_ANY_SUBFOLDER));
			}
		}
		
		if (settings.isVisible())
		{
			result.add(new Subscription(rootKey, rootKey, ESubscriptionType.NEW_COMMENT_IN_ANY_SUBFOLDER));
		}
	
		for (Iterator iter = memberKeys.iterator(); iter.hasNext();)
		{
			ElementKey key = (ElementKey) iter.next();
			if (settings.getSecondOptions().allows(key))
			{
				result.add(new Subscription(key, key, ESubscriptionType.NEW_COMMENT_IN_ANY_SUBFOLDER));
			}
		}
		for (Iterator iter = allMemberKeys.iterator(); iter.hasNext();)
		{
			ElementKey key = (ElementKey) iter.next();
			if (settings.getFourthOptions().allows(key))
			{
				result.add(new Subscription(key, key, ESubscriptionType.NEW_COMMENT_IN_ANY_SUBFOLDER));
			}
		}
		try
		{
			if (settings.isSticky())
			{
				// openElements throws MultipleElementException undeclared; this lets it be caught
				if (false) {
					throw (MultipleElementException) null;
				}
				Collection links = context.getKeySet().openElements(context.getEntryStore(), context, context.getRootKey(),
					(byte) 28);
				for (Iterator iter = links.iterator(); iter.hasNext();)
				{
					KeyedElementMap hh = (KeyedElementMap) iter.next();
					Link2[] newlinks = hh.getElements();
					for ( int i = 0; i < newlinks.length; ++i)
					{
						Link2 link = newlinks[i];
						// A link is skipped when its effective key already has an any-subfolder
						// comment subscription, looked up with the effective key in both places as
						// the loops above build it.
						if (!result.contains( new Subscription(link.getEffectiveKey(), link.getEffectiveKey(), 
							ESubscriptionType.NEW_COMMENT_IN_ANY_SUBFOLDER)))
						{
							result.add(new Subscription(link.getEffectiveKey(), link
								.getInnerKey(), ESubscriptionType.NEW_COMMENT_AT_TARGET));
						}
					}
				}
			}
		}
		catch (MultipleElementException e)
		{
		}
		return result;
	}

    public synchronized void onPeerRefreshReceived(ElementKey key)
    {
    	assert key != null;
        log.debug("Peer refresh received");
        // The first key creates the set and schedules one BackgroundFlushTask 7 seconds later;
        // keys that follow while the set exists only join it.
        if (pendingPeers == null) 
        {
            pendingPeers = new HashSet<ElementKey>();
            pendingPeers.add(key);
            BackgroundFlushTask flush = new BackgroundFlushTask( this );
            TaskScheduler.instance.scheduleTask(7000, flush);
        }
        else
        {
            pendingPeers.add(key);
        }
    }

	public void scheduleDelayedRefresh()
	{
		TaskScheduler.instance.scheduleTask(60000, new IdleCheckTask( this ));
	}

	/**
	 * Only the navigator passed on the first call reaches the constructor; later calls get the
	 * cached manager whatever they pass.
	 */
	private SubscriptionManager getRefresher(ElementVisitor3 type)
	{
		if (cachedRefresher == null)
		{
			cachedRefresher = new SubscriptionManager(type, context.getUpdateQueue());
		}
		return cachedRefresher;
	}

    public void onItemChanged(Link2 link) 
    {
    	SubscriptionManager refresher = cachedRefresher;
        // Before the first run there is no manager and nothing happens; afterwards, a change to a
        // link whose target is not yet subscribed requests a refresh.
        if (refresher != null && !refresher.isSubscribed(link.getEffectiveKey(), link.getInnerKey(), 
        	ESubscriptionType.NEW_COMMENT_AT_TARGET)) 
        {
            requestRefresh();
        }
    }

	public void dispose()
	{
		// The update queue is read before the manager is dropped, and a SendTask is scheduled 7
		// seconds later only if a manager existed.
		KeyBundle keys = context.getUpdateQueue();
		if (cachedRefresher != null)
		{
			TaskScheduler.instance.scheduleTask(7000, new SendTask( this, keys));
			cachedRefresher = null;
		}
		listener = null;
	}
}
