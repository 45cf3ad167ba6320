/*
 * Holds notification preferences: active, visible and sticky flags, plus four exclusion filters,
 * each paired with a default flag that seeds the filter the first time it is requested. Instances
 * are copied with clone, compared field by field, and encoded as a tagged message body. writeBody
 * emits one length-prefixed entry per flag and per non-null filter, and readBody restores them by
 * tag in any order. Filters still null are not written, so after a round trip they stay null and
 * their getter rebuilds them from the decoded default.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class NotificationSettings
  extends SerializableMessage
  implements Cloneable
{
	private boolean active;
	/**
	 * Filters stay null until their getter runs or readBody decodes one.
	 */
	private ExclusionFilter firstOptions;
	private ExclusionFilter secondOptions;
	private ExclusionFilter thirdOptions;
	private ExclusionFilter fourthOptions;
	private boolean visible;
	/**
	 * Each default is read only when the matching getter first creates its filter. The defaults
	 * have no setters, and only readBody changes them.
	 */
	private boolean firstDefault;
	private boolean secondDefault;
	private boolean thirdDefault;
	private boolean fourthDefault;
	public boolean isVisible()
	{
		return this.visible;
	}
	private boolean sticky;
	public boolean isActive()
	{
		return this.active;
	}
	public boolean isSticky()
	{
		return this.sticky;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setSticky(boolean permanent) {
		this.sticky = permanent;
	}

	/**
	 * Every flag starts true, so a fresh instance is active, visible and sticky, and any filter a
	 * getter creates gets true as its default.
	 */
	public NotificationSettings()
	{
		this.visible = true;

		this.firstDefault = true;
		this.secondDefault = true;
		this.active = true;
		this.thirdDefault = true;
		this.fourthDefault = true;
		this.sticky = true;
	}

	/**
	 * Creates the filter from firstDefault on the first call and keeps it, so a later change to
	 * firstDefault does not reach an existing filter. The other three getters follow the same
	 * pattern.
	 */
	public ExclusionFilter getFirstOptions()
	{
		if (this.firstOptions == null)
			this.firstOptions = new ExclusionFilter(this.firstDefault);
		return this.firstOptions;
	}

	public ExclusionFilter getSecondOptions() {
		if (this.secondOptions == null)
			this.secondOptions = new ExclusionFilter(this.secondDefault);
		return this.secondOptions;
	}

	public ExclusionFilter getThirdOptions() {
		if (this.thirdOptions == null)
			this.thirdOptions = new ExclusionFilter(this.thirdDefault);
		return this.thirdOptions;
	}

	public ExclusionFilter getFourthOptions() {
		if (this.fourthOptions == null)
			this.fourthOptions = new ExclusionFilter(this.fourthDefault);
		return this.fourthOptions;
	}

	/**
	 * super.clone copies the flags. Each non-null filter is then replaced by its own clone, so the
	 * copy does not hold the original's filter objects.
	 */
	@Override
	public NotificationSettings clone()
	{
		try {
			NotificationSettings cl = (NotificationSettings)super.clone();
			cl.firstOptions = (this.firstOptions == null ? null : this.firstOptions.clone());
			cl.thirdOptions = (this.thirdOptions == null ? null : this.thirdOptions.clone());
			cl.secondOptions = (this.secondOptions == null ? null : this.secondOptions.clone());
			cl.fourthOptions = (this.fourthOptions == null ? null : this.fourthOptions.clone());
			return cl;
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	/**
	 * The seven flags are combined with the non-short-circuit &. The four filters are then
	 * compared with Utils.equals as stored, null or not, without calling the getters that would
	 * create them.
	 */
	@Override
	public boolean equals(Object obj)
	{
		NotificationSettings other = (NotificationSettings)obj;
		return ((other.active == this.active) & (other.visible == this.visible) & (other.firstDefault == this.firstDefault) & (other.secondDefault == this.secondDefault) & (other.thirdDefault == this.thirdDefault) & (other.fourthDefault == this.fourthDefault) & (other.sticky == this.sticky)) && (Utils.equals(this.secondOptions, other.secondOptions)) && (Utils.equals(this.fourthOptions, other.fourthOptions)) && (Utils.equals(this.thirdOptions, other.thirdOptions)) && (Utils.equals(this.firstOptions, other.firstOptions));
	}

	/**
	 * Hashes the same eleven fields that equals compares: seven flags and four filters.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeCalculator()
		.addBoolean(this.active)
		.addBoolean(this.visible)
		.addBoolean(this.firstDefault)
		.addBoolean(this.secondDefault)
		.addBoolean(this.thirdDefault)
		.addBoolean(this.fourthDefault)
		.addBoolean(this.sticky)
		.addObject(this.secondOptions)
		.addObject(this.fourthOptions)
		.addObject(this.thirdOptions)
		.addObject(this.firstOptions)
		.toHashCode();
	}

	@Override
	public short getType() {
		return 2502;
	}

	/**
	 * Reads a count, then for each entry an encoded-short length, an int tag and the value. A
	 * recognised tag sets its field, and any other tag goes to addEntry.
	 */
	@Override
	public int readBody(ByteBuffer buffer)
	{
		int startPos = super.readBody(buffer);
		// The count is one signed byte, so at most 127 entries are read, and a negative value
		// reads none.
		int entryCount = buffer.get();

		for (int i = 0; i < entryCount; ++i)
		{
			int length = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int pos = buffer.position();

			switch (tag)
			{
			case -1959022654:
				this.fourthDefault = BinaryCodec.readBoolean(buffer);
				break;
			case -1794232045:
				this.secondDefault = BinaryCodec.readBoolean(buffer);
				break;
			case -1689642014:
				this.visible = BinaryCodec.readBoolean(buffer);
				break;
			case -927446762:
				this.active = BinaryCodec.readBoolean(buffer);
				break;
			case -739047448:
				// Filters are decoded through the shared serializer and cast to ExclusionFilter,
				// replacing any filter already held.
				this.secondOptions = ((ExclusionFilter)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer));
				break;
			case -680142282:
				this.firstDefault = BinaryCodec.readBoolean(buffer);
				break;
			case 49302130:
				this.sticky = BinaryCodec.readBoolean(buffer);
				break;
			case 547956393:
				this.firstOptions = ((ExclusionFilter)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer));
				break;
			case 616052194:
				this.thirdOptions = ((ExclusionFilter)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer));
				break;
			case 884771523:
				this.thirdDefault = BinaryCodec.readBoolean(buffer);
				break;
			case 1632695555:
				this.fourthOptions = ((ExclusionFilter)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer));
				break;
			default:
				addEntry(buffer, length, tag, startPos);
			}
			// Runs after every entry, recognised or not, with the entry's start position and
			// declared length.
			checkReadLength(buffer, pos, length, tag);
		}
		return startPos + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer)
	{
		// The count byte is reserved first because the number of entries is known only after the
		// optional filters are checked. writeEntries receives that number at the end.
		int startPos = super.writeBody(buffer);
		int markPos = 0;
		int off = 0;
		int nextPos;
		markPos = reserveByte(buffer);
		// Each entry reserves a length slot under the field's tag and writes the value, then
		// patchLength fills the slot with the size written.
		int nHeadPos = reserveLength(buffer, -927446762);
		BinaryCodec.writeBoolean(this.active, buffer);
		patchLength(buffer, nHeadPos);
		// off counts the entries written and must match them exactly, or readBody would loop over
		// the wrong number of entries.
		++off;

		nHeadPos = reserveLength(buffer, -1689642014);
		BinaryCodec.writeBoolean(this.visible, buffer);
		patchLength(buffer, nHeadPos);
		++off;

		nHeadPos = reserveLength(buffer, -680142282);
		BinaryCodec.writeBoolean(this.firstDefault, buffer);
		patchLength(buffer, nHeadPos);
		++off;

		nHeadPos = reserveLength(buffer, -1794232045);
		BinaryCodec.writeBoolean(this.secondDefault, buffer);
		patchLength(buffer, nHeadPos);
		++off;

		nHeadPos = reserveLength(buffer, 884771523);
		BinaryCodec.writeBoolean(this.thirdDefault, buffer);
		patchLength(buffer, nHeadPos);
		++off;
		// A filter is written only when non-null, and each one adds one to off. For example, with
		// no filters set off ends at 7, and with all four it ends at 11.
		if (this.firstOptions != null)
		{
			++off;
			int pos = 0;
			pos = reserveLength(buffer, 547956393);
			this.firstOptions.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (this.thirdOptions != null)
		{
			++off;
			int pos = 0;
			pos = reserveLength(buffer, 616052194);
			this.thirdOptions.toBytes(buffer);
			patchLength(buffer, pos);
		}
		nextPos = reserveLength(buffer, -1959022654);
		BinaryCodec.writeBoolean(this.fourthDefault, buffer);
		patchLength(buffer, nextPos);
		++off;
		if (this.secondOptions != null)
		{
			++off;
			int pos = 0;
			pos = reserveLength(buffer, -739047448);
			this.secondOptions.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (this.fourthOptions != null)
		{
			++off;
			int pos = 0;
			pos = reserveLength(buffer, 1632695555);
			this.fourthOptions.toBytes(buffer);
			patchLength(buffer, pos);
		}
		nextPos = reserveLength(buffer, 49302130);
		BinaryCodec.writeBoolean(this.sticky, buffer);
		patchLength(buffer, nextPos);
		++off;

		writeEntries(buffer, (byte)off, markPos, startPos);
		return startPos + 1;
	}
}
