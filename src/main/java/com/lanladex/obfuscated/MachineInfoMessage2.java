package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Message type 306. Fields are tagged, so readers skip unknown tags and fields may appear in any
 * order.
 */
public class MachineInfoMessage2 extends SerializableMessage implements
		Cloneable {

	private long timestamp;
	private byte flags;
	private MachineId[] machineIds;
	private NotificationSettings settings;
	private UserPreferences attributes;
	private transient InstallConfig startItem;

	@Override
	public short getType() {
		return 306;
	}

	public MachineInfoMessage2() {
	}

	/**
	 * The parameter is ignored; this constructor only makes sure settings and attributes are not
	 * null.
	 */
	public MachineInfoMessage2(boolean initialize) {
		settings = new NotificationSettings();
		attributes = new UserPreferences();
		flags = 0;
	}

	public UserPreferences getAttributes(
			FolderViewSettings viewSettings) {
		// Created lazily from the view settings when none were read or set.
		if (attributes == null) {
			attributes = new UserPreferences(viewSettings);
		}

		return attributes;
	}

	public boolean isFlag2Clear() {
		// Flag bits 1, 2 and 4 are stored inverted: a set bit means the "Clear" getter returns
		// false.
		return !FlagUtils.hasFlags(flags, (byte) 2);
	}

	public void setFlag2Clear(boolean clear) {
		flags = ValueRecord.withFlag(flags, (byte) 2, !clear);
	}

	public boolean isFlag1Clear() {
		return (flags & 1) != 1;
	}

	public void setFlag1Clear(boolean clear) {
		// Flips bit 1 only when its state differs, leaving the other bits unchanged.
		if (isFlag1Clear() != clear)
			flags ^= 1;
	}

	public boolean isFlag4Clear() {
		return !FlagUtils.hasFlags(flags, (byte) 4);
	}

	public void setFlag4Clear(boolean clear) {
		flags = ValueRecord.withFlag(flags, (byte) 4, !clear);
	}

	/**
	 * Previews of files are shown unless bit 64 is set (stored inverted, as bits 1, 2 and 4).
	 */
	public boolean isPreviewEnabled() {
		return !FlagUtils.hasFlags(flags, (byte) 64);
	}

	/**
	 * Names are shown in full, with their extensions, when bit 16 is set.
	 */
	public boolean isShowExtensions() {
		return FlagUtils.hasFlags(flags, (byte) 16);
	}

	/**
	 * The account's icon view feature (ItemStatusProvider.canUpload) is on when bit 32 is set.
	 */
	public boolean isEnabled() {
		return FlagUtils.hasFlags(flags, (byte) 32);
	}

	/**
	 * The link the browser opens after login; null opens the home page. It is kept for the
	 * session only.
	 */
	public InstallConfig getStartItem() {
		return startItem;
	}

	public void setStartItem(InstallConfig startItem) {
		this.startItem = startItem;
	}

	/**
	 * Whether times are shown as dates rather than relative to now; flag bit 8, stored set when
	 * on (unlike the inverted bits 1, 2 and 4).
	 */
	public boolean isAbsoluteTimeEnabled() {
		return FlagUtils.hasFlags(flags, (byte) 8);
	}

	public void setSettings(NotificationSettings settings) {
		this.settings = settings;
	}

	public NotificationSettings getSettings() {
		return settings;
	}

	@Override
	public MachineInfoMessage2 clone() {
		try {
			return (MachineInfoMessage2) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	// Fields are stored as length-prefixed, tagged entries.
	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);

		byte fieldCount = buffer.get();

		// The field count is a signed byte, so at most 127 fields are read.
		for (int i = 0; i < fieldCount; i++) {
			int length = BinaryCodec
					.readEncodedShort(buffer);
			int fieldId = buffer.getInt();
			// Each field's start is recorded so that checkReadLength can confirm the declared
			// length was consumed.
			int position = buffer.position();

			switch (fieldId) {
			case -2010563346: {
				int count = BinaryCodec.readPackedInt(buffer);

				// Rejects a negative count, or one larger than the remaining bytes, before the
				// array is allocated.
				if (count < 0 || count > buffer.remaining()) {
					throw new BufferUnderflowException();
				}

				machineIds = new MachineId[count];
				for (int j = 0; j < count; j++) {
					MachineId id = MachineId.createFromData(buffer);

					machineIds[j] = id;
				}

				break;
			}
			case -1242999413: {
				attributes = (UserPreferences) GeneralSerializer.INSTANCE
						.getLanladexSerializer()
						.deserialize(buffer);
				break;
			}
			case -1204520391: {
				settings = (NotificationSettings) GeneralSerializer.INSTANCE
						.getLanladexSerializer()
						.deserialize(buffer);
				break;
			}
			case -1005679023: {
				timestamp = BinaryCodec.readLong(buffer);
				break;
			}
			case 97513095: {
				flags = BinaryCodec.readByte(buffer);
				break;
			}
			default:
				// Unknown tags are kept as raw entries rather than dropped.
				addEntry(buffer, length, fieldId, version);
			}

			checkReadLength(buffer, position, length, fieldId);
		}

		// Returns the version incremented by one, so subclasses can continue the chain.
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);

		byte fieldCount = 0;
		// The count byte is reserved first and filled in by writeEntries at the end, once all fields
		// are known.
		int countPosition = reserveByte(buffer);

		int lengthPosition;

		if (machineIds != null) {
			fieldCount++;

			lengthPosition = reserveLength(buffer, -2010563346);

			BinaryCodec.writePackedInt(machineIds.length, buffer);

			MachineId[] ids;
			int count = (ids = machineIds).length;

			for (int i = 0; i < count; i++) {
				MachineId id = ids[i];

				id.toBytes(buffer);
			}

			patchLength(buffer, lengthPosition);
		}

		if (attributes != null) {
			fieldCount++;

			lengthPosition = reserveLength(buffer, -1242999413);

			attributes.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}

		// Flags and timestamp are always written, even when zero.
		int fieldPosition = reserveLength(buffer, 97513095);
		fieldCount++;

		BinaryCodec.writeByte(flags, buffer);
		patchLength(buffer, fieldPosition);

		fieldPosition = reserveLength(buffer, -1005679023);
		fieldCount++;

		BinaryCodec.writeLong(timestamp, buffer);
		patchLength(buffer, fieldPosition);

		if (settings != null) {
			fieldCount++;

			lengthPosition = reserveLength(buffer, -1204520391);

			settings.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}

		writeEntries(buffer, fieldCount, countPosition, version);

		return version + 1;
	}
}
