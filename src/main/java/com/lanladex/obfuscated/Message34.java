package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sync history of one element: ended points in ascending time order, plus at most one unfinished
 * pending point. equals and hashCode use only the element key.
 */
public class Message34
	extends SerializableMessage
	implements Cloneable
{
	private static final Logger log = LoggerFactory.getLogger(Message34.class);

	/** maximum number of sync points kept; older ones are dropped */
	private static final int HISTORY_HARD_LIMIT = 100;

	/** number of sync points kept when the history is trimmed */
	private static final int HISTORY_SOFT_LIMIT = 10;

	private ElementKey elementKey;

	private boolean inSync;

	private ArrayList syncPoints;

	private Message30 pendingPoint;

	/**
	 * Create a new sync history for the given element.
	 * @param elementKey key of the element this history belongs to
	 */
	public Message34(ElementKey elementKey)
	{
		super();
		assert elementKey.isOfTypes((byte) 26, (byte) 30);
		inSync = false;
		syncPoints = new ArrayList/*<Message30>*/();
		this.elementKey = elementKey;
	}

	/**
	 * Record a sync attempt status.
	 * @param attemptStatus the status to record
	 * @param at time of the status
	 * @return the point the status was recorded in
	 */
	public Message30 recordStatus(TransferRecord attemptStatus, long at)
	{
		// A START while a point is still pending first closes that point as failed; the recursive
		// call clears pendingPoint.
		if (attemptStatus.getSource() == TaskState.START &&
			// this is a new task when pendingPoint already exists only if
			// the pendingPoint never finished
			pendingPoint != null)
		{
			// fix this by marking pendingPoint as failed
			recordStatus(new TransferRecord(TaskState.FAILED, true), at);
			assert pendingPoint == null;
		}
		else if (attemptStatus.getSource() != TaskState.START &&
			pendingPoint == null)
		{
			// this seems to be an update to a previous status;
			// we have no idea when the task originally started, so start a new
			// attempt at the given time
			pendingPoint = new Message30(null, new TransferRecord(TaskState.START, false), at);
		}
		// With nothing pending the status forms a point of its own; otherwise it advances the
		// pending point.
		Message30 point = pendingPoint == null ? new Message30(attemptStatus, at) : pendingPoint.advance(
			attemptStatus, at);
		// Only ended points enter syncPoints; an unfinished point stays pending, where latestPoint
		// still reports it.
		if (point.hasEnded())
		{
			pendingPoint = null;
			if (point.isSuccessful() )
					inSync = false;
			syncPoints.add(point);
		}
		else
		{
			pendingPoint = point;
		}
		// hard limit
		while (syncPoints.size() > HISTORY_HARD_LIMIT)
		{
			// The oldest points are at index 0, so the front is cut: 101 points lose index 0.
			syncPoints.remove(0);
		}
		return point;
	}

	/**
	 * Trim the history contained in this Message34 down to
	 * HISTORY_SOFT_LIMIT successful records with as fair a
	 * distribution over time as possible.
	 * @return true if the object was changed
	 */
	public boolean trimHistory()
	{
		assert isSorted(syncPoints);
		final int originalSize = syncPoints.size();
		// Unsuccessful points are dropped only above the soft limit; a history of 10 or fewer is
		// left as is.
		if (syncPoints.size() > HISTORY_SOFT_LIMIT)
		{
			// we want to store HISTORY_SOFT_LIMIT sample sync points,
			// spaced exponentially further and further apart starting with
			// one day
			//
			// unsuccessful points are removed from the history
			// before trying to sample the timespan
			int oldSize = syncPoints.size();
			Iterator iter = syncPoints.iterator();
			while (iter.hasNext())
			{
				Message30 point = (Message30)iter.next();
				if (!point.isSuccessful() )
				{
					iter.remove();
				}
			}
			if (oldSize > syncPoints.size())
			{
				log.info ("Removed " + (oldSize - syncPoints.size()) +
					" unsuccessful sync points");
			}
		}
		// Checked again, because removing the failures may already bring the size down to the
		// limit.
		if (syncPoints.size() > HISTORY_SOFT_LIMIT)
		{
			ArrayList newSyncPoints = new ArrayList/*<Message30>*/();

			// always add the most recent point
			newSyncPoints.add((Message30)syncPoints.remove(syncPoints.size() - 1));

			// sample more or less equal amounts of time
			final long maxTime = ((Message30)syncPoints.get(syncPoints.size() - 1)).getTime(),
				minTime = ((Message30)syncPoints.get(0)).getTime();
			// The newest point has already been taken out, so 9 times are sampled and maxTime is
			// now the second-newest time.
			Long timesToSample[] = sampleTimes(minTime, maxTime, HISTORY_SOFT_LIMIT - newSyncPoints.size());
			// pointsAt returns a set, so sample times that share a nearest point add it once; the
			// fill loop makes up the shortfall.
			HashSet pointsToSave = pointsAt(timesToSample);
			// Removing the chosen points keeps the fill loop from adding them a second time.
			syncPoints.removeAll(pointsToSave);
			newSyncPoints.addAll(pointsToSave);

			// fill any missing spots; happens when there are many
			// sync points close together in time
			while (newSyncPoints.size() < HISTORY_SOFT_LIMIT)
			{
				newSyncPoints.add((Message30)syncPoints.remove(syncPoints.size() - 1));
			}
			assert newSyncPoints.size() == HISTORY_SOFT_LIMIT;

			// debugging: print the points we're going to throw out
			for (Iterator i = syncPoints.iterator(); i.hasNext();)
				log.info ("Removing successful sync status " + i.next());

			// The HashSet added points in no set order, and the assert below needs ascending time.
			Collections.sort(newSyncPoints, new TimestampComparator(this));

			syncPoints = newSyncPoints;
		}

		assert isSorted(syncPoints);
		// Only the size is compared, so a trim that kept the same number of points reports no
		// change.
		return originalSize != syncPoints.size();
	}

	/**
	 * Remove any points whose timestamp is in the set.
	 * @param keys a set of Longs
	 */
	public boolean removeKeys(Set keys)
	{
		boolean changed = false;
		for (Iterator i = syncPoints.iterator(); i.hasNext(); )
		{
			Message30 point = (Message30)i.next();
			// Timestamps are matched as boxed Longs, so the set must hold Long values.
			if (keys.contains(point.getTime()) )
			{
				i.remove();
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * @param minTime positive number
	 * @param maxTime positive number that is larger or equal to minTime
	 * @param count number of times to sample; must not be 0
	 */
	private static Long[] sampleTimes( long minTime, long maxTime, int count)
	{
		// count must be at least 2; with 1 the span divisor below is 0.
		assert minTime <= maxTime;
		Long result[] = new Long[count];

		// fill with 0 and offsets that grow exponentially, starting with one day
		result[0] = 0L;
		// Offsets are 0, 1 day, 1.8, 3.24, 5.83 days and so on. x is a long, so each product is
		// truncated.
		long x = 1L * 24 * 3600 * 1000;	// 1 day
		final double GROWTHFACTOR = 1.8;
		for (int i = 1; i < result.length; i++)
		{
			result[i] = x;
			x *= GROWTHFACTOR;	// growth factor
		}

		// figure out how much the array covers the timespan of minTime->maxTime
		// stretch all the elements to the desired range
		double time_factor = (double)(maxTime - minTime) / (result[result.length - 1] - result[0]);
		for (int i = 0; i < result.length; i++)
		{
			result[i] = maxTime - (long)(time_factor * result[i].longValue());
		}

		// make sure we actually sample the minTime that was asked for (rounding errors!)
		result[result.length - 1] = minTime;

		return result;
	}

	/**
	 * Collects the sync points closest to each of the given times.
	 * @param timesToSample an array of Longs
	 * @return a HashSet of Message30 objects
	 */
	private HashSet pointsAt(Long[] timesToSample)
	{
		HashSet result = new HashSet/*<Message30>*/(timesToSample.length);
		for (int i = 0; i < timesToSample.length; i++)
		{
			long nt = timesToSample[i].longValue();
			// Never -1 here: the caller runs this only when the list has more than 10 points. On a
			// tie the earlier, older index wins.
			int bestIndex = nearestIndex(nt);
			result.add(syncPoints.get(bestIndex));
		}
		return result;
	}

	/**
	 * Returns the index of the element closest to the given long.
	 * @param l a valid time
	 * @return index in the syncPoints array
	 */
	private int nearestIndex(long l)
	{
		long minDist = Long.MAX_VALUE;
		int bestIndex = -1;
		for (int j = 0; j < syncPoints.size(); j++)
		{
			long dist = Math.abs(((Message30)syncPoints.get(j)).getTime() - l);
			if (dist < minDist)
			{
				minDist = dist;
				bestIndex = j;
			}
		}
		return bestIndex;
	}

	/**
	 * @return HashSet&lt;Long&gt; that contains the timestamps of
	 * successful sync points
	 */
	public HashSet successfulKeys()
	{
		HashSet result = new HashSet/*<Long>*/();
		for (Iterator i = syncPoints.iterator(); i.hasNext(); )
		{
			Message30 point = (Message30)i.next();
			if (point.isSuccessful())
				result.add(point.getTime());
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return elementKey.hashCode();
	}

	/**
	 * @return the pending point if there is one, otherwise the most recent
	 * recorded point, or null if there is none
	 */
	public Message30 latestPoint()
	{
		return pendingPoint == null ? 
			(syncPoints.isEmpty() ? null 
					: (Message30)syncPoints.get(syncPoints.size() - 1)) 
			: pendingPoint;
	}

	/**
	 * @param skip how many sync points to skip
	 * @param limit max number of sync points to return
	 * @param onlyVisible only return successful points
	 * @return a List&lt;Message30&gt; object, ordered chronologically (newest
	 * first)
	 */
	public List recentPoints(int skip, int limit, boolean onlyVisible)
	{
		assert isSorted(syncPoints);

		List result = new ArrayList/*<Message30>*/();

		// start from the most recent entry and work backwards
		int seen = 0;
		// Walks from newest to oldest. skip counts only points that pass the visibility filter,
		// and limit caps the result size.
		for (int i = syncPoints.size() - 1; i >= 0 && result.size() < limit; i--)
		{
			Message30 point = (Message30)syncPoints.get(i);

			// disregard unsuccessful points
			if (onlyVisible && !point.isSuccessful())
				continue;

			// only start adding points when we're at the point we wanted
			// to start
			if (++seen <= skip)
				continue;

			result.add(point);
		}

		return result;
	}

	private boolean isSorted(ArrayList syncPoints)
	{
		// Equal timestamps in a row still count as sorted.
		long ts = Long.MIN_VALUE;
		for (Iterator i = syncPoints.iterator(); i.hasNext();)
		{
			Message30 point = (Message30)i.next();
			if (point.getTime() < ts)
				return false;
			ts = point.getTime();
		}
		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		// equality means: refers to the same element for which this
		// is a history window
		return ((Message34)obj).elementKey.equals(elementKey);
	}

	@Override
	public Message34 clone()
	{
		try
		{
			Message34 result = (Message34)super.clone();
			// ArrayList.clone is shallow: the clone gets its own list but shares the Message30
			// objects, while pendingPoint is cloned on its own.
			result.syncPoints = (ArrayList)syncPoints.clone();
			result.pendingPoint = pendingPoint == null ? null : pendingPoint.clone();
			return result;
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public short getType()
	{
		return 34;
	}

	public Message34()
	{
	}

	@Override
	public int readBody(ByteBuffer buf)
	{
		int l = super.readBody(buf);
		// Each entry carries a length and a field id. Unknown ids are passed to addEntry, and the
		// known ids must match the ones writeBody writes.
		byte entryCount = buf.get();
		for (int j = 0; j < entryCount; j++)
		{
			int length = BinaryCodec.readEncodedShort(buf);
			int fieldId = buf.getInt();
			final int pos = buf.position();
			switch (fieldId)
			{
			case 1816413262:
				elementKey = ElementKey.createFromData(buf);
				break;
			case -1243303328:
				inSync = BinaryCodec.readBoolean(buf);
				break;
			case -1402931637:
				int count = BinaryCodec.readPackedInt(buf);
				syncPoints = new ArrayList/*<Message30>*/();
				for (int k = 0; k < count; k++)
				{
					Message30 point = (Message30)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(
						buf);
					syncPoints.add(point);
				}
				break;
			case 1126940025:
				pendingPoint = (Message30)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
				break;
			default:
				addEntry(buf, length, fieldId, l);
				break;
			}
			checkReadLength(buf, pos, length, fieldId);
		}
		l++;
		return l;
	}

	@Override
	public int writeBody(ByteBuffer buf)
	{
		int l = super.writeBody(buf);
		int bitmask = 0;
		// The count byte is reserved before any field. bitmask counts the fields written and is
		// stored there by writeEntries.
		int posEntryCount = reserveByte(buf);
		if (syncPoints != null)
		{
			bitmask++;
			int posLength = reserveLength(buf, -1402931637);
			BinaryCodec.writePackedInt(syncPoints.size(), buf);
			int count = syncPoints.size();
			for (Iterator iterator = syncPoints.iterator(); iterator.hasNext();)
			{
				Message30 element = (Message30)iterator.next();
				element.toBytes(buf);
				count--;
			}
			assert count == 0;
			patchLength(buf, posLength);
		}
		if (pendingPoint != null)
		{
			bitmask++;
			int posLength = reserveLength(buf, 1126940025);
			pendingPoint.toBytes(buf);
			patchLength(buf, posLength);
		}
		// inSync is always written; the other fields are written only when non-null.
		bitmask++;
		int posLength = reserveLength(buf, -1243303328);
		BinaryCodec.writeBoolean(inSync, buf);
		patchLength(buf, posLength);
		if (elementKey != null)
		{
			bitmask++;
			posLength = reserveLength(buf, 1816413262);
			elementKey.toBytes(buf);
			patchLength(buf, posLength);
		}
		writeEntries(buf, (byte)bitmask, posEntryCount, l);
		l++;
		return l;
	}
}
