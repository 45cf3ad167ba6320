/*
 * Keeps the local notification subscriptions in step with a remote end point and turns the actions
 * reported for them into notifications. The constructor loads the existing subscriptions and drops
 * duplicates. syncSubscriptions adds and removes entries until the map matches a wanted set.
 * collectNewActions builds ActionHandle notifications and records pending ticks, and
 * submitConsumptions then sends all pending subscriptions in one batch and acknowledges them. The
 * constructor, removeSubscription and submitConsumptions each block on awaitResult until the
 * remote call answers.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.notifications.data.ESubscriptionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.lanladex.rmi.exception.ConnectionException;

public class SubscriptionManager
{
	private static final Logger log = LoggerFactory.getLogger( SubscriptionManager.class );

	/**
	 * Raw map whose keys come from toKey() and whose values are Subscription2. isSubscribed and
	 * syncSubscriptions look entries up with freshly built Subscription objects, so matching
	 * relies on equals and hashCode of those keys.
	 */
	private HashMap subscriptions;

	public SubscriptionManager( ElementVisitor3 endPoint, Signature viewer )
	{
		log.debug( "Getting subscriptions" );
		ForwardingEventListener sublist = new ForwardingEventListener( this );
		endPoint.applyDelete( sublist, viewer.clone() );

		// Blocks until the listener supplies the array of existing subscriptions.
		Subscription2[] subs = (Subscription2[]) sublist.awaitResult();

		log.debug( "{} subscriptions found", Integer.valueOf( subs.length ) );
		subscriptions = new HashMap( );

		Subscription2[] found = subs;
		int count = subs.length;

		for ( int index = 0; index < count; index++ )
		{
			Subscription2 sub = found[index];

			log.debug( "Found {}", sub );
			// A non-null return from put means another subscription already had the same key.
			Subscription2 existing = (Subscription2) subscriptions.put( sub.toKey(), sub );
			if ( existing != null )
			{
				// The copy with the higher tick is kept in the map and the other is removed
				// remotely. For example, if the existing copy has tick 7 and the new one has tick
				// 5, the existing copy is put back and the tick-5 copy is removed. With equal
				// ticks, the earlier copy is removed.
				if ( existing.getTick() > sub.getTick() )
					existing = (Subscription2) subscriptions.put( sub.toKey(), existing );
				removeSubscription( endPoint, existing, viewer );
			}
		}

	}

	/**
	 * The caller's newSubs set is changed in place and ends up holding only the keys that are not
	 * yet subscribed.
	 */
	public void syncSubscriptions( ElementVisitor3 endPoint, HashSet newSubs, Signature viewer )
	{
		// Obsolete entries are worked out on a clone, so the live map stays unchanged until the
		// loops below.
		HashMap obsoleteSubs = (HashMap) subscriptions.clone();
		obsoleteSubs.keySet().removeAll( newSubs );
		newSubs.removeAll( subscriptions.keySet() );
		Iterator iterator = null;

		log.debug( "Adding {} subscriptions", Integer.valueOf( newSubs.size() ) );
		for ( iterator = newSubs.iterator(); iterator.hasNext(); )
		{
			Subscription subRecord = (Subscription) iterator.next();
			Subscription2 sub = addSubscription( endPoint, subRecord.sourceKey, subRecord.targetKey, subRecord.type, viewer.clone() );

			// Each new subscription is stored under its own key, which lets later syncs recognise
			// it.
			subscriptions.put( sub.toKey(), sub );
		}

		log.debug( "Removing {} subscriptions", Integer.valueOf( obsoleteSubs.size() ) );
		for ( iterator = obsoleteSubs.values().iterator(); iterator.hasNext(); )
		{
			Subscription2 subRecord = (Subscription2) iterator.next();
			// The remote removal runs before the local entry is dropped, and each removal gets its
			// own viewer clone.
			removeSubscription( endPoint, subRecord, viewer.clone() );
			subscriptions.remove( subRecord.toKey() );
		}

	}

	/**
	 * An exact match is tried first. A NEW_COMMENT_AT_TARGET query is also satisfied by a
	 * NEW_COMMENT_IN_ANY_SUBFOLDER subscription that uses the folder key as both keys.
	 */
	public boolean isSubscribed( ElementKey folderKey, ElementKey nodeKey, ESubscriptionType type )
	{
		Subscription key = new Subscription( folderKey, nodeKey, type );
		if ( subscriptions.containsKey( key ) )
			return true;

		if ( type == ESubscriptionType.NEW_COMMENT_AT_TARGET )
		{
			key = new Subscription( folderKey, folderKey, ESubscriptionType.NEW_COMMENT_IN_ANY_SUBFOLDER );
			return subscriptions.containsKey( key );
		}

		return false;
	}

	/**
	 * Only the remote removal happens here, and it blocks until answered; callers update the map
	 * themselves.
	 */
	public void removeSubscription( ElementVisitor3 endPoint, Subscription2 sub, Signature viewer )
	{
		DelegatingWrapper stub = new DelegatingWrapper();
		endPoint.applyCopyFolder( stub, sub, viewer );
		stub.awaitResult();
	}

	/**
	 * Registers the subscription remotely, then takes its tick from the first returned value and
	 * its id from the reply.
	 */
	public Subscription2 addSubscription( ElementVisitor3 endPoint, ElementKey owner, ElementKey source,
			ESubscriptionType type, Signature viewer )
	{
		Subscription2 sub = new Subscription2( source, owner, type );
		IdPairHolder pairHolder = new IdPairHolder(this);
		endPoint.applyCopyFile( pairHolder, sub, viewer );
		sub.advanceTick( pairHolder.getFirstValue() );
		sub.setId( pairHolder.getId() );
		return sub;
	}

	/**
	 * Clears pending state on every held subscription without contacting the end point.
	 */
	public void refreshAll()
	{
		Subscription2[] all = (Subscription2[]) subscriptions.values().toArray( new Subscription2[0] );
		int count = all.length;

		for ( int index = 0; index < count; index++ )
		{
			Subscription2 aSub = all[index];
			aSub.clearPending();
		}

	}

	/**
	 * Nothing is sent when no subscription has pending consumptions.
	 */
	public void submitConsumptions( ElementVisitor3 endPoint, Signature viewer )
	{
		log.debug( "Considering submitting consumptions" );
		ArrayList pending = new ArrayList( subscriptions.size() );
		Subscription2 aSub = null;
		Iterator iterator = subscriptions.values().iterator();

		while ( iterator.hasNext() )
		{
			aSub = (Subscription2) iterator.next();
			if ( aSub.hasPending() )
				pending.add( aSub );
		}

		if ( !pending.isEmpty() )
		{
			RefreshableView2 stub = new RefreshableView2();
			// Each subscription is acknowledged only after awaitResult returns for the whole
			// batch.
			endPoint.applyBatch( stub, (Subscription2[]) pending.toArray( new Subscription2[0] ), viewer );
			stub.awaitResult();
			for ( iterator = pending.iterator(); iterator.hasNext(); )
			{
				aSub = (Subscription2) iterator.next();
				log.debug( "Submitting consumptions for {}", aSub );
				aSub.acknowledge();
			}
		}
	}

	public boolean hasPendingConsumptions()
	{

		Iterator iterator = subscriptions.values().iterator();
		while ( iterator.hasNext() )
		{
			Subscription2 aSub = (Subscription2) iterator.next();
			if ( aSub.hasPending() )
				return true;
		}

		return false;
	}

	/**
	 * Scans each subscription, limited to owners in limitOwners when that set is non-null. When
	 * losingTicks is set, earlier unconsumed actions are rechecked first. Actions for the owner
	 * whose size exceeds the tick are then taken, and the tick is moved to the owner's count.
	 * Matching actions become notifications and are added to the batcher, which is refreshed once
	 * at the end. Pending records from the tracker are then added to the session's share state.
	 */
	public List collectNewActions( FolderElement view, HashSet limitOwners, boolean losingTicks,
			ElementVisitor3 endPoint ) throws NotLoggedInException, ConnectionException, InterruptedException
	{
		log.debug( "Checking for new actions" );
		ArrayList notifs = new ArrayList();
		Collection subList = filterSubscriptions( limitOwners );
		LoadTracker query = new LoadTracker( endPoint, view.getUpdateQueue(), losingTicks, subList );

		ElementBatcher batcher = new ElementBatcher();
		for ( Iterator subIterator = subList.iterator(); subIterator.hasNext(); )
		{
			Subscription2 aSub = (Subscription2) subIterator.next();
			log.debug( "Checking {}", aSub );
			DataRecord2[] actions = null;
			if ( losingTicks )
			{
				// A null result leaves pending state as it is. An empty array means nothing
				// remains unconsumed, so pending state is cleared.
				actions = query.getResultsFor( aSub.toKey() );
				log.debug( "Found {} unconsumed actions of {}", actions == null ? "null" : Integer.valueOf(actions.length),
						Integer.valueOf( aSub.takeTicks().length ) );
				if ( actions != null )
				{
					if ( actions.length == 0 )
						aSub.clearPending();
					else
					{
						DataRecord2[] unconsumed = actions;
						int unconsumedCount = actions.length;

						for ( int index = 0; index < unconsumedCount; index++ )
						{
							DataRecord2 action = unconsumed[index];
							// An action that no longer matches, or that the view rejects, has its
							// size removed from pending.
							if ( tryCreateNotification( view, notifs, aSub, action ) )
								batcher.addItem( action );
							else
								aSub.removePending( action.getSize() );
						}
					}
				}
			}

			actions = query.getResults( aSub.getOwner() );
			log.debug( "Checking {} new actions", Integer.valueOf( actions.length ) );
			DataRecord2[] newActions = actions;
			int newCount = actions.length;

			for ( int index = 0; index < newCount; index++ )
			{
				DataRecord2 action = newActions[index];
				// Only actions with a size above the tick count as new. For example, with tick 12,
				// sizes up to 12 are skipped and 13 is taken and added to pending.
				if ( action.getSize() > aSub.getTick() )
				{
					if ( tryCreateNotification( view, notifs, aSub, action ) )
					{
						batcher.addItem( action );
						aSub.addPending( action.getSize() );
					}
					else
						log.debug( "Skipped: {}, {}", Integer.valueOf( action.getSize() ),
								Integer.valueOf( aSub.getTick() ) );
				}
				else
					log.debug( "Skipped: {}, {}", Integer.valueOf( action.getSize() ),
							Integer.valueOf( aSub.getTick() ) );
			}

			// The tick moves to the query's count for the owner only after all of that owner's
			// actions are examined.
			aSub.advanceTick( query.getCount( aSub.getOwner() ) );
		}

		batcher.refresh();

		Collection records = query.drainPending();
		AppContext.getIdentity().getSessionManager().getShareState().addAllElements( records );

		return notifs;
	}

	/**
	 * With a null set, the live values view is returned as is; otherwise a new list holds only the
	 * subscriptions whose owner is in the set.
	 */
	private Collection filterSubscriptions( HashSet limitOwners )
	{
		Collection subList = subscriptions.values();
		if ( limitOwners != null )
		{
			subList = new ArrayList( limitOwners.size() * 2 );
			Iterator iterator = subscriptions.values().iterator();

			while ( iterator.hasNext() )
			{
				Subscription2 aSub = (Subscription2) iterator.next();
				if ( limitOwners.contains( aSub.getOwner() ) )
					subList.add( aSub );
			}
		}

		return subList;
	}

	/**
	 * Adds an ActionHandle and returns true only when the action matches the subscription and the
	 * view accepts it. An ElementException counts as no match, while a NotLoggedInException is
	 * rethrown and ends the whole scan.
	 */
	private boolean tryCreateNotification( FolderElement view, ArrayList notifs, Subscription2 aSub, DataRecord2 action ) throws NotLoggedInException
	{
		try
		{
			if ( !aSub.matches( action ) || !action.accept( view ) )
				return false;

			log.debug( "Creating notification from action {}", action );
			notifs.add( new ActionHandle( aSub, action ) );
			return true;
		}
		catch ( NotLoggedInException e )
		{
			throw e;
		}
		catch ( ElementException e )
		{
			return false;
		}
	}
}
