/*
 * Records one storage purchase: when it was bought, how long it lasts, its price and the storage
 * it grants. It serializes as a count byte followed by framed fields, each with a length, an int
 * id and a value. Because of that framing, readBody accepts fields in any order and passes unknown
 * ids to addEntry. isValid and getExpiryTime share one rule: the expiry is either stored or
 * derived from the purchase time, the period and extraMillis.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ECodeFamily;
import com.lanladex.common.domain.ECurrency;
import com.lanladex.common.domain.EStorageAmount;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.identity.users.EPeriod;

import java.nio.ByteBuffer;

public class StoragePurchase extends SerializableMessage implements Cloneable {
	private long purchaseTime;
	private long expiryTime;
	private EPeriod period;
	/**
	 * This is added to the period length when the expiry is derived.
	 */
	private long extraMillis = 0L;
	private EStorageAmount storageAmount;
	private ECurrency currency;
	private int priceCents;
	private Message316 paymentInfo;
	private String promoCode;
	private boolean renewable;
	private boolean paid;
	private ECodeFamily codeFamily;
	private StorageAmount storageOption;
	private String comment;

	@Override
	public StoragePurchase clone() {
		try {
			return (StoragePurchase) super.clone();
		} catch (final CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	public byte getStatusCode() {
		// Any positive price gives 2, and zero or a negative price gives 1.
		return this.priceCents > 0 ? (byte) 2 : (byte) 1;
	}

	public boolean isValid() {
		final long now = ServerClock.currentServerMillis();
		// An expiry of zero means none was stored, so validity is judged against purchase time
		// plus period plus extraMillis. For example, a purchase at 1000 with a 500 ms period and
		// 100 extra is valid while now is below 1600.
		if (this.expiryTime == 0L) {
			if (this.purchaseTime + this.period.getMillis() + this.extraMillis > now) {
				return true;
			}
			return false;
		} else {
			// A non-zero stored expiry overrides the derived one and must be strictly after the
			// current server time.
			if (this.expiryTime > now) {
				return true;
			}
			return false;
		}
	}

	public int getPriceCents() {
		return this.priceCents;
	}

	public ECurrency getCurrency() {
		return this.currency;
	}

	public long getPurchaseTime() {
		return this.purchaseTime;
	}

	public long getExpiryTime() {
		// Uses the same rule as isValid: zero means derive the end, otherwise the stored value is
		// returned unchanged.
		if (this.expiryTime == 0L) {
			return this.purchaseTime + this.period.getMillis() + this.extraMillis;
		} else {
			return this.expiryTime;
		}
	}

	public String getPromoCode() {
		return this.promoCode;
	}

	public boolean isPaid() {
		// A positive price counts as paid even when the paid flag is false.
		if (this.paid || this.priceCents > 0) {
			return true;
		}
		return false;
	}

	@Override
	public short getType() {
		return 313;
	}

	@Override
	public String toString() {
		// Integer division drops the cents, so a price of 1999 prints as 19.
		return "Purchase of " + this.getStorageAmount(true) + " on " + ByteFormat.formatDateOrTimeDefault(this.purchaseTime) + ", paid: " + this.priceCents / 100 + " " + this.currency + ", Promo: " + this.promoCode;
	}

	public long getStorageAmount(final boolean activeSubUser) {
		// A non-null storageOption takes precedence over storageAmount.
		return this.storageOption != null ? this.storageOption.getStorage() : this.storageAmount.getStorage();
	}

	@Override
	public int readBody(final ByteBuffer data) {
		int version = super.readBody(data);
		final byte fieldCount = data.get();
		// Each field is framed as an encoded length, an int id and then the value, so the loop
		// reads fields in whatever order they were written.
		for (byte fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++) {
			final int fieldLength = BinaryCodec.readEncodedShort(data);
			final int fieldId = data.getInt();
			// The position before the value is passed on with the declared length after the
			// switch.
			final int startPosition = data.position();
			switch (fieldId) {
			case 575402001:
				this.currency = ECurrency.createFromData(data);
				break;
			case 1186231987:
				this.storageOption = StorageAmount.fromBytes(data);
				break;
			case 2034165914:
				this.paid = BinaryCodec.readBoolean(data);
				break;
			case -394910831:
				this.codeFamily = ECodeFamily.createFromData(data);
				break;
			case -1691010977:
				this.priceCents = BinaryCodec.readIntPlain(data);
				break;
			case -800666724:
				this.promoCode = BinaryCodec.readUtf16String(data);
				break;
			case 1385330542:
				this.paymentInfo = (Message316) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data);
				break;
			case 950398559:
				this.comment = BinaryCodec.readUtf16String(data);
				break;
			case -1607727319:
				this.expiryTime = BinaryCodec.readLong(data);
				break;
			case -2129778896:
				this.purchaseTime = BinaryCodec.readLong(data);
				break;
			case -401400076:
				this.extraMillis = BinaryCodec.readLong(data);
				break;
			case -1884274053:
				this.storageAmount = EStorageAmount.createFromData(data);
				break;
			case -938661759:
				this.renewable = BinaryCodec.readBoolean(data);
				break;
			case -991726143:
				this.period = EPeriod.createFromData(data);
				break;
			// Ids not handled here go to addEntry with their length, their id and the superclass
			// version.
			default:
				this.addEntry(data, fieldLength, fieldId, version);
			}
			// This is called after every field, known or not.
			this.checkReadLength(data, startPosition, fieldLength, fieldId);
		}
		return ++version;
	}

	@Override
	public int writeBody(final ByteBuffer data) {
		int version = super.writeBody(data);
		byte fieldCount = 0;
		// The field count is only known at the end, so a byte is reserved here and its position is
		// handed to writeEntries.
		final int countPosition = this.reserveByte(data);
		// Optional object fields are written only when non-null; readBody leaves absent ones
		// untouched.
		if (this.codeFamily != null) {
			++fieldCount;
			// Each field pairs reserveLength with its id before the value, and patchLength with
			// the returned position after it.
			final int codeFamilyPosition = this.reserveLength(data, -394910831);
			this.codeFamily.toBytes(data);
			this.patchLength(data, codeFamilyPosition);
		}
		if (this.comment != null) {
			++fieldCount;
			final int commentPosition = this.reserveLength(data, 950398559);
			BinaryCodec.writeUtf16String(this.comment, data);
			this.patchLength(data, commentPosition);
		}
		if (this.currency != null) {
			++fieldCount;
			final int currencyPosition = this.reserveLength(data, 575402001);
			this.currency.toBytes(data);
			this.patchLength(data, currencyPosition);
		}
		// paid, expiryTime, priceCents, renewable, extraMillis and purchaseTime are primitives, so
		// they are always written and counted.
		++fieldCount;
		final int paidPosition = this.reserveLength(data, 2034165914);
		BinaryCodec.writeBoolean(this.paid, data);
		this.patchLength(data, paidPosition);
		++fieldCount;
		final int expiryPosition = this.reserveLength(data, -1607727319);
		BinaryCodec.writeLong(this.expiryTime, data);
		this.patchLength(data, expiryPosition);
		++fieldCount;
		final int pricePosition = this.reserveLength(data, -1691010977);
		BinaryCodec.writeInt(this.priceCents, data);
		this.patchLength(data, pricePosition);
		if (this.paymentInfo != null) {
			++fieldCount;
			final int paymentPosition = this.reserveLength(data, 1385330542);
			this.paymentInfo.toBytes(data);
			this.patchLength(data, paymentPosition);
		}
		if (this.period != null) {
			++fieldCount;
			final int periodPosition = this.reserveLength(data, -991726143);
			this.period.toBytes(data);
			this.patchLength(data, periodPosition);
		}
		if (this.promoCode != null) {
			++fieldCount;
			final int promoPosition = this.reserveLength(data, -800666724);
			BinaryCodec.writeUtf16String(this.promoCode, data);
			this.patchLength(data, promoPosition);
		}
		++fieldCount;
		final int renewablePosition = this.reserveLength(data, -938661759);
		BinaryCodec.writeBoolean(this.renewable, data);
		this.patchLength(data, renewablePosition);
		++fieldCount;
		final int extraMillisPosition = this.reserveLength(data, -401400076);
		BinaryCodec.writeLong(this.extraMillis, data);
		this.patchLength(data, extraMillisPosition);
		++fieldCount;
		final int purchasePosition = this.reserveLength(data, -2129778896);
		BinaryCodec.writeLong(this.purchaseTime, data);
		this.patchLength(data, purchasePosition);
		if (this.storageAmount != null) {
			++fieldCount;
			final int storageAmountPosition = this.reserveLength(data, -1884274053);
			this.storageAmount.toBytes(data);
			this.patchLength(data, storageAmountPosition);
		}
		if (this.storageOption != null) {
			++fieldCount;
			final int storageOptionPosition = this.reserveLength(data, 1186231987);
			this.storageOption.toBytes(data);
			this.patchLength(data, storageOptionPosition);
		}
		// fieldCount must match the number of fields written above, because readBody loops exactly
		// that many times.
		this.writeEntries(data, fieldCount, countPosition, version);
		return ++version;
	}
}
