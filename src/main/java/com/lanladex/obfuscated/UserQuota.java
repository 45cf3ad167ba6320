package com.lanladex.obfuscated;

import com.lanladex.common.domain.ESpecialUser;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Quota record for one user: the base quota, space given and earned, content and list usage, and
 * typed quota entries, all kept in a tagged binary form.
 */
public class UserQuota extends Holder
{
	/**
	 * Base user quota.
	 */
	private long baseQuota;

	/**
	 * Quota given to the user.
	 */
	private long givenQuota;

	/**
	 * Quota obtained from others.
	 */
	private long friendEarned;

	/**
	 * Quota spent for uploading content.
	 */
	private long contentUse;
	
	/**
	 * Quota spent for lists.
	 */
	private long listUse;

	/**
	 * Quota earned by the user.
	 */
	private NodeEarnings2 earned;
	
	/**
	 * Per-node amounts taken from the earned summary; setEarned rebuilds it, and getEarned falls
	 * back to it when earned is null.
	 */
	private NodeEarnings sizeTable;
	
	
	/**
	 * All the different quota entries for this user.
	 */
	private ArrayList entries;

	/**
	 * The user is a pro user no matter what the entries say.
	 */
	private boolean proOverride;

	/**
	 * @param baseQuota
	 */
	public UserQuota(long baseQuota)
	{
		super();
		this.baseQuota = baseQuota;
		// Begins with an empty earned summary, so a new quota has no node-earned space and is not
		// made pro by it.
		this.setEarned(new NodeEarnings2(new int[0], new long[0], new double[0]));
		this.entries = new ArrayList();
		this.proOverride = false;
	}

	/**
	 * @return <code>true</code> if the user has some quota it obtained from someone else - possibly due to paying
	 */
	public boolean isProUser()
	{
		// The override wins over earned space and entries.
		if (this.proOverride)
		{
			return true;
		}
		// Any earned node space makes the user pro on its own.
		if (this.earned != null && this.earned.getTotal() > 0)
		{
			return true;
		}
		for (Iterator iter = this.entries.iterator(); iter.hasNext();)
		{
			StoragePurchase entry = (StoragePurchase) iter.next();
			if (entry.isPaid())
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public List entries()
	{
		return entries;
	}

	/**
	 * Sums valid entries of the given type. An empty entry list gives 0.
	 */
	public long sumByType(byte type)
	{
		long sum = 0;
		for (Iterator<StoragePurchase> iter = this.entries.iterator(); iter.hasNext();)
		{
			StoragePurchase entry = iter.next();
			if (entry.isValid() && entry.getStatusCode() == type)
			{
				// isProUser walks every entry again for each match, so this loop costs entries
				// squared.
				sum += entry.getStorageAmount(this.isProUser());
			}
		}
		return sum;
	}

	/**
	 * Sums the valid entries of type 3. At most 12 of them are counted, except those of special users.
	 */
	public long sumCappedType3()
	{
		long sum = 0;
		int cappedSum = 0;
		// Worked out once before the loop, so every entry is valued with the same pro status.
		boolean isProUser = this.isProUser();
		for (Iterator iter = this.entries.iterator(); iter.hasNext();)
		{
			StoragePurchase entry = (StoragePurchase) iter.next();
			if (!entry.isValid() || entry.getStatusCode() != 3)
			{
				continue;
			}
			// Only owner entries whose key belongs to a special user escape the cap of 12. Every
			// other type-3 entry counts toward it.
			if (entry instanceof OwnerEntry)
			{
				if (ESpecialUser.isSpecialUser(((OwnerEntry) entry).getPrimaryKey()))
				{
					sum += entry.getStorageAmount(isProUser);
				}
				else
				{
					// Example: with 15 ordinary type-3 entries, only the first 12 in list order
					// are summed, so the order of entries changes the result.
					if (cappedSum < 12)
					{
						sum += entry.getStorageAmount(isProUser);
						++cappedSum;
					}
				}
			}
			else
			{
				if (cappedSum < 12)
				{
					sum += entry.getStorageAmount(isProUser);
					++cappedSum;
				}
			}
		}
		return sum;
	}

	/**
	 * The paid storage that is running now (a valid entry of type 2), null when there is none.
	 */
	public StoragePurchase getSubscription()
	{
		for (Iterator<StoragePurchase> iter = this.entries.iterator(); iter.hasNext();)
		{
			StoragePurchase entry = iter.next();
			if (entry.isValid() && entry.getStatusCode() == 2)
			{
				return entry;
			}
		}
		return null;
	}

	/**
	 * @return The total amount of space available this user obtained from someone else.
	 */
	public long getObtainedSpace()
	{
		// Type 1 is also added by getGivenQuota and type 2 by getTotalSpace, so this figure
		// overlaps those and must not be added to them.
		return this.sumByType((byte) 2) + this.sumByType((byte) 1) + this.sumCappedType3();
	}

	public long sumType2()
	{
		return this.sumByType((byte) 2);
	}

	/**
	 * @return The amount of space used by the user.
	 */
	public long getUsedSpace()
	{
		return this.contentUse + this.listUse;
	}

	public long getNodeSpace()
	{
		return this.getEarned().getTotal();
	}
	
	public NodeEarnings2 getEarned()
	{
		// This fallback is built fresh on each call and is never stored in earned.
		return this.earned != null ? this.earned : new NodeEarnings2(sizeTable);
	}

	/**
	 * @return The sub quota which is obtained from other users.
	 */
	public long getFriendSpace()
	{
		// The capped type-3 sum is counted here and is not counted again in getTotalSpace.
		return this.friendEarned + this.sumCappedType3();
	}

	/**
	 * @return The base quota.
	 */
	public long getBaseSpace()
	{
		return baseQuota + this.getGivenQuota();
	}

	/**
	 * @return The quota given to the user.
	 */
	public long getGivenQuota()
	{
		return givenQuota + this.sumByType((byte) 1);
	}

	/**
	 * @return The total amount of space available to the user.
	 */
	public long getTotalSpace()
	{
		// Example: base 5, given 1 with type-1 entries of 2, friend 3, node 4, type-2 entries of 1
		// gives 5+3+3+4+1 = 16.
		return this.getBaseSpace() + this.getFriendSpace() + this.getEarned().getTotal() + this.sumType2();
	}

	/**
	 * @return The amount of space available to the user not used yet.
	 */
	public long getFreeSpace()
	{
		// Can go below zero when usage is above the total, because the usage figures are only
		// floored at zero one by one.
		return this.getTotalSpace() - this.getUsedSpace();
	}

	/**
	 * @param earned The earned to set.
	 */
	public void setEarned(NodeEarnings2 earned)
	{
		this.earned = earned;
		// Reads earned directly, so a null argument throws here.
		this.sizeTable = new NodeEarnings(earned.getNodeIds(), earned.getAmounts());
	}

	@Override
	public void addSize(long add, boolean list)
	{
		// A negative add takes space back, and the counter stops at 0 and never goes below it.
		if (list)
		{
			this.listUse += add;
			this.listUse = Math.max(0, this.listUse);
		}
		else
		{
			this.contentUse += add;
			this.contentUse = Math.max(0, this.contentUse);
		}
	}

	/**
	 * @return a copy of the entries
	 */
	public ArrayList copyEntries()
	{
		return new ArrayList(this.entries);
	}

	/**
	 * @return the contentUse
	 */
	public long getContentUse()
	{
		return this.contentUse;
	}
	
	/**
	 * @return the listUse
	 */
	public long getListUse()
	{
		return this.listUse;
	}

	@Override
	public boolean isValid()
	{
		// Free space of exactly zero counts as no free space.
		if (this.getFreeSpace() > 0)
		{
			return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		return "Quota: " + ByteFormat.formatByteSize(this.getTotalSpace()) + "\n" + "File Sizes: "
		  + ByteFormat.formatByteSize(this.getUsedSpace()) + "\n" + "Base: " + ByteFormat.formatByteSize(baseQuota) + "\n"
		  + "Friend earned: " + ByteFormat.formatByteSize(friendEarned) + "\n" + "Node earned: "
		  + ByteFormat.formatByteSize(this.getEarned().getTotal()) + "\n" + "Given: " + ByteFormat.formatByteSize(givenQuota)
		  + "\n" + "Content use: " + ByteFormat.formatByteSize(contentUse) + "\n" + "List use: "
		  + ByteFormat.formatByteSize(listUse) + "\n" + "Earned: " + earned + "\n" + "Obtained: "
		  + ByteFormat.formatByteSize(this.getObtainedSpace()) + " in " + this.entries.size() + "\n" + "is Pro User: " + this.isProUser();
	}

	/**
	 * Constructor for deserialization only. Entries stay null until readBody reads the entries
	 * field, and isProUser and the sums would fail on null entries.
	 */
	public UserQuota()
	{
		super();
	}

	@Override
	public short getType()
	{
		return 319;
	}

	@Override
	public int readBody(ByteBuffer buffer)
	{
		// Each field is read as a length, an int id and then a value. Ids that are not known are
		// kept through addEntry so they can be written out again.
		int deserializationStart = super.readBody(buffer);
		int length = -1;
		int selector = -1;
		// The field count is a signed byte, so a count over 127 would read as negative and the
		// loop would be skipped.
		int size = (int) buffer.get();
		for (int i = 0; i < size; ++i)
		{
			// gets id and new position
			length = BinaryCodec.readEncodedShort(buffer);
			selector = buffer.getInt();
			int position = buffer.position();
			switch (selector)
			{
				case baseQuotaSID:
					baseQuota = BinaryCodec.readLong(buffer);
					break;
				case contentUseSID:
					contentUse = BinaryCodec.readLong(buffer);
					break;
				case friendEarnedSID:
					friendEarned = BinaryCodec.readLong(buffer);
					break;
				case givenQuotaSID:
					givenQuota = BinaryCodec.readLong(buffer);
					break;
				case listUseSID:
					listUse = BinaryCodec.readLong(buffer);
					break;
				case sizeTableSID:
					sizeTable = NodeEarnings.fromBytes(buffer);					
					break;	
				case earnedSID:
					// earned is replaced directly and sizeTable is not rebuilt from it, since
					// sizeTable is read as its own field.
					earned = (NodeEarnings2) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
					break;
				case proOverrideSID:
					proOverride = BinaryCodec.readBoolean(buffer);
					break;
				case entriesSID:
					int size2 = BinaryCodec.readPackedInt(buffer);
					entries = new ArrayList();
					for (int j = 0; j < size2; j++)
					{
						StoragePurchase field = (StoragePurchase) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
						entries.add(field);
					}
					break;
				default:
					addEntry(buffer, length, selector, deserializationStart);
			}
			// Checks that the field used exactly its declared length.
			checkReadLength(buffer, position, length, selector);
		}
		return deserializationStart + 1;
	}

	// Field ids of the serialized form.
	final static int baseQuotaSID = 3016401;
	/**
	 * These ids are part of the stored format. Changing one makes stored data fall through to the
	 * unknown-field path.
	 */
	final static int contentUseSID = 822557864;
	final static int friendEarnedSID = 1881918572;
	final static int givenQuotaSID = 98367357;
	final static int listUseSID = -1233350749;
	final static int sizeTableSID = 793799449;
	final static int earnedSID = -1162020807;
	final static int proOverrideSID = -1539507969;
	final static int entriesSID = -1791517806;

	@Override
	public int writeBody(ByteBuffer buffer)
	{
		int serializationStart = super.writeBody(buffer);
		byte fields = 0;
		// Saves one byte for the field count, which writeEntries fills in later. Each field below
		// adds one to that count.
		int writeDictionary2Pos = reserveByte(buffer);
		int length = -1;
		// serializes long baseQuota member
		length = reserveLength(buffer, baseQuotaSID);
		BinaryCodec.writeLong(baseQuota, buffer);
		patchLength(buffer, length);
		++fields;

		// serializes long contentUse member
		length = reserveLength(buffer, contentUseSID);
		BinaryCodec.writeLong(contentUse, buffer);
		patchLength(buffer, length);
		++fields;

		// serializes long friendEarned member
		length = reserveLength(buffer, friendEarnedSID);
		BinaryCodec.writeLong(friendEarned, buffer);
		patchLength(buffer, length);
		++fields;

		// serializes long givenQuota member
		length = reserveLength(buffer, givenQuotaSID);
		BinaryCodec.writeLong(givenQuota, buffer);
		patchLength(buffer, length);
		++fields;

		// serializes long listUse member
		length = reserveLength(buffer, listUseSID);
		BinaryCodec.writeLong(listUse, buffer);
		patchLength(buffer, length);
		++fields;
		
		// sizeTable and earned are written only when they are not null, so readBody leaves them
		// unchanged when they are absent.
		if(sizeTable != null)
		{
			// serializes NodeEarnings sizeTable member
			length = reserveLength(buffer, sizeTableSID);
			sizeTable.toBytes(buffer);
			patchLength(buffer, length);
			++fields;
		}
		
		if(earned != null)
		{
			// serializes NodeEarnings2 earned member
			length = reserveLength(buffer, earnedSID);
			earned.toBytes(buffer);
			patchLength(buffer, length);
			++fields;
		}

		// serializes bool proOverride member
		length = reserveLength(buffer, proOverrideSID);
		BinaryCodec.writeBoolean(proOverride, buffer);
		patchLength(buffer, length);
		++fields;

		// serializes List entries member
		if (entries != null)
		{
			length = reserveLength(buffer, entriesSID);
			int size = entries.size();
			BinaryCodec.writePackedInt(size, buffer);
			for (Iterator iterEntries = entries.iterator(); iterEntries.hasNext();)
			{
				StoragePurchase field = (StoragePurchase) iterEntries.next();
				field.toBytes(buffer);
				--size;
			}
			assert (size == 0);
			patchLength(buffer, length);
			++fields;

		}
		// writes all unknown entries
		writeEntries(buffer, fields, writeDictionary2Pos, serializationStart);
		return serializationStart + 1;
	}

}
