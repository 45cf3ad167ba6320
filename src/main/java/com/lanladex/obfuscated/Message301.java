/*
 * Holds a user profile as message type 301 and converts it to and from a tagged binary form. The
 * profile covers account name, key, contact identities, country, gender, status, birthday and
 * several free strings. writeBody emits a field-count byte followed by one record per field, each
 * with a size, an int tag and the payload. readBody walks those records in any order, matches tags
 * against the same constants and passes unknown ones to addEntry. Contact identities come from a
 * decoded or supplied ContactSet, or are assembled on first use from the email, nickname, aliases
 * and tags strings. Static helpers validate password and email input.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Message301 extends SerializableMessage implements Cloneable,
		Comparable {
	private byte gender;
	private String name;
	private long birthdayMillis;

	private UserName accountName;
	private CountryCode country;
	private ElementKey key;
	private RgbColor profileInfo;
	private String[] tags;

	private boolean active;
	private byte status;

	private String email;
	private String nickname;
	private String city;

	private String[] aliases;

	private ContactSet identity;

	public Message301(UserName accountName, EmailIdentity contact,
			ElementKey key, byte status) {
		// Wraps the single contact in a new ContactSet and delegates to the main constructor.
		this(accountName, new ContactSet(contact), key, status);
	}

	public Message301(UserName accountName, ContactSet identity,
			ElementKey key, byte status) {
		super();
		this.accountName = accountName;
		this.key = key;
		this.status = status;
		this.identity = identity;
	}

	public static void validatePassword(String password, String passwordConfirm)
			throws FeedbackException {
		// Mismatch is checked before length. ("abc", "abd") reports the mismatch, ("abc", "abc")
		// reports the length error, and six characters is the shortest accepted.
		if (!password.equals(passwordConfirm)) {
			throw new FeedbackException(LocalizedMessages
					.getString("Error.CreateAccountWizardFacade.6"), false);
		} else if (password.length() < 6) {
			throw new FeedbackException(LocalizedMessages
					.getString("Error.UserInfo.5"), false);
		}
	}

	public void setKey(ElementKey key) {
		this.key = key;
	}

	public String getEmail() {
		// The identity of type 1, or null when the set has none. Calling this may build the set,
		// see getIdentity.
		Identity email = getIdentity().getByType((byte) 1);
		return email == null ? null : email.getIdentifier();
	}

	public byte getGender() {
		return gender;
	}

	public static String validateEmail(String st) throws FeedbackException {
		// An empty string means no email and yields null. Otherwise the only check is for a dot:
		// "a@b" is rejected, while "a.b" is returned unchanged.
		if (st.equalsIgnoreCase("")) {
			return null;
		} else {
			if (st.indexOf('.') == -1) {
				throw new FeedbackException(LocalizedMessages
						.getString("Error.UserInfo.9"));
			}
			return st;
		}
	}

	public String getName() {
		UserName eUserName = getAccountName();
		return eUserName == null ? null : eUserName.getName();
	}

	public UserName getAccountName() {
		try {
			// An explicit accountName wins. Otherwise a new UserName is built from the decoded
			// name string on every call, and a rejected name surfaces as an unchecked
			// RuntimeException. Null when both are absent.
			return accountName == null ? name == null ? null
					: new UserName(name, false) : accountName;
		} catch (InvalidFileNameException e) {
			throw new RuntimeException("Invalid name: " + name);
		}
	}

	/**
	 * The account name in the form a user element keeps it; null without a name.
	 */
	public UserName2 getUserName() {
		// Follows getName, so it uses the same fallback from accountName to the plain name string.
		String name = getName();
		try {
			return name == null ? null : new UserName2(name);
		} catch (InvalidFileNameException e) {
			throw new RuntimeException("Invalid name: " + name);
		}
	}

	public GregorianCalendar getBirthday() {
		// Uses the default time zone, so the calendar fields depend on the machine. An unset
		// birthdayMillis of 0 gives the epoch instant.
		GregorianCalendar g = new GregorianCalendar();
		g.setTimeInMillis(birthdayMillis);
		return g;
	}

	public long getBirthdayMillis() {
		return birthdayMillis;
	}

	public CountryCode getCountry() {
		return country;
	}

	public void setCountry(CountryCode country) {
		this.country = country;
	}

	public String getSkype() {
		// The identity of type 2, or null when absent.
		Identity skype = getIdentity().getByType((byte) 2);
		return skype == null ? null : skype.getIdentifier();
	}

	public ElementKey getKey() {
		return key;
	}

	public ContactSet getIdentity() {
		// Built once and cached. Later changes to email, nickname, aliases or tags no longer reach
		// it, and writeBody serialises the cached set from then on.
		if (identity == null) {
			identity = new ContactSet(email, nickname);
			identity.addEmails(aliases);
			identity.addEmails(tags);
		}
		return identity;
	}

	public int compareKey(Message301 e) {
		// Orders profiles by key alone; compareTo delegates here.
		return key.compareTo(e.key);
	}

	@Override
	public Message301 clone() {
		try {
			// Object.clone copies fields shallowly, so a clone shares its arrays, key, identity
			// and other objects with the original.
			return (Message301) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public String toString() {
		String info = "Name: " + getName();
		info += "\tEmail: " + getEmail();
		info += "\tSkype: " + getSkype();
		info += "\tGender: " + gender;
		info += "\tCountry: " + country;
		Calendar birthday = getBirthday();
		// Calendar.MONTH is zero based, so a January birthday prints its month as 0.
		info += "\tBirthday: " + birthday.get(Calendar.DATE) + "."
				+ birthday.get(Calendar.MONTH) + "."
				+ birthday.get(Calendar.YEAR);
		return info;
	}

	@Override
	public short getType() {
		// The type number written for this message kind.
		return 301;
	}

	public Message301() {
		super();
	}

	@Override
	public int readBody(ByteBuffer in) {
		// The offset from the superclass is passed to addEntry for unknown fields and incremented
		// once on return.
		int offset = super.readBody(in);
		// One byte holds the record count, and the loop reads exactly that many records.
		byte countOfFields = in.get();
		for (int i = 0; i < countOfFields; i++) {
			// The position after size and tag is kept so checkReadLength can compare the bytes
			// consumed with the declared size.
			int size = BinaryCodec.readEncodedShort(in);
			int type = in.getInt();
			int bytesRead = in.position();
			switch (type) {
			case 1069376125:
				birthdayMillis = BinaryCodec.readLong(in);
				break;
			case 94842723:
				profileInfo = RgbColor.fromBuffer(in);
				break;
			case -266666762:
				accountName = UserName.readUserName(in);
				break;
			case -147152236:
				key = ElementKey.createFromData(in);
				break;
			case -567451565:
				identity = ContactSet.fromBytes(in);
				break;
			case -372008100:
				country = CountryCode.fromBytes(in);
				break;
			case 1071138350:
				active = BinaryCodec.readBoolean(in);
				break;
			case -1249512767:
				gender = BinaryCodec.readByte(in);
				break;
			case -1613589672:
				status = BinaryCodec.readByte(in);
				break;
			case -1193666947: {
				// Array fields are a packed length followed by that many UTF-16 strings.
				int l = readArrayLength(in);
				tags = new String[l];
				for (int index = 0; index < l; index++) {
					String tag = BinaryCodec.readUtf16String(in);
					tags[index] = tag;
				}
				break;
			}
			case 1646446957: {
				int l = readArrayLength(in);
				aliases = new String[l];
				for (int index = 0; index < l; index++) {
					String tag = BinaryCodec.readUtf16String(in);
					aliases[index] = tag;
				}
				break;
			}
			case 96619420:
				email = BinaryCodec.readUtf16String(in);
				break;
			case 109512406:
				nickname = BinaryCodec.readUtf16String(in);
				break;
			case 3373707:
				name = BinaryCodec.readUtf16String(in);
				break;
			case -1436108013:
				city = BinaryCodec.readUtf16String(in);
				break;
			default:
				// Tags this class does not know are handed to addEntry with their declared size
				// and the body offset.
				addEntry(in, size, type, offset);
			}
			// Runs for every record, known or unknown, once its payload has been read.
			checkReadLength(in, bytesRead, size, type);
		}
		return ++offset;
	}

	private static int readArrayLength(ByteBuffer in) {
		int l = BinaryCodec.readPackedInt(in);
		// A negative length, or one above the bytes remaining, throws BufferUnderflowException
		// before any array is allocated. For example, a length of 1000 with 20 bytes left fails
		// here.
		if (l < 0 || l > in.remaining()) {
			throw new BufferUnderflowException();
		}
		return l;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int offset = super.writeBody(out);
		int countOfFields = 0;
		// The field count is only known after all optional fields, so this reserved position is
		// handed to writeEntries at the end.
		int countPos = reserveByte(out);

		// Active, birthday, gender and status are always written; the other eleven fields only
		// when non-null. The count therefore lies between 4 and 15, which fits the byte cast at
		// the end.
		countOfFields++;
		// Each field follows the same pattern. reserveLength takes the tag and returns a position,
		// the payload is written, and patchLength then completes the record from that position.
		int activeLengthPos = reserveLength(out, 1071138350);
		BinaryCodec.writeBoolean(active, out);
		patchLength(out, activeLengthPos);

		countOfFields++;
		int birthdayLengthPos = reserveLength(out, 1069376125);
		BinaryCodec.writeLong(birthdayMillis, out);
		patchLength(out, birthdayLengthPos);

		if (tags != null) {
			countOfFields++;
			int tagsLengthPos = reserveLength(out, -1193666947);
			BinaryCodec.writePackedInt(tags.length, out);
			for (String element : tags) {
				BinaryCodec.writeUtf16String(element, out);
			}
			patchLength(out, tagsLengthPos);
		}
		if (profileInfo != null) {
			countOfFields++;
			int profileInfoLengthPos = reserveLength(out, 94842723);
			profileInfo.toBytes(out);
			patchLength(out, profileInfoLengthPos);
		}
		// Only an identity already held in the field is written. A set assembled by getIdentity is
		// included only if getIdentity ran before this call.
		if (identity != null) {
			countOfFields++;
			int identityLengthPos = reserveLength(out, -567451565);
			identity.toBytes(out);
			patchLength(out, identityLengthPos);
		}
		if (country != null) {
			countOfFields++;
			int countryLengthPos = reserveLength(out, -372008100);
			country.toBytes(out);
			patchLength(out, countryLengthPos);
		}
		if (email != null) {
			countOfFields++;
			int emailLengthPos = reserveLength(out, 96619420);
			BinaryCodec.writeUtf16String(email, out);
			patchLength(out, emailLengthPos);
		}
		countOfFields++;
		int genderLengthPos = reserveLength(out, -1249512767);
		BinaryCodec.writeByte(gender, out);
		patchLength(out, genderLengthPos);
		countOfFields++;
		int statusLengthPos = reserveLength(out, -1613589672);
		BinaryCodec.writeByte(status, out);
		patchLength(out, statusLengthPos);

		if (city != null) {
			countOfFields++;
			int cityLengthPos = reserveLength(out, -1436108013);
			BinaryCodec.writeUtf16String(city, out);
			patchLength(out, cityLengthPos);
		}

		if (name != null) {
			countOfFields++;
			int nameLengthPos = reserveLength(out, 3373707);
			BinaryCodec.writeUtf16String(name, out);
			patchLength(out, nameLengthPos);
		}
		if (aliases != null) {
			countOfFields++;
			int aliasesLengthPos = reserveLength(out, 1646446957);
			BinaryCodec.writePackedInt(aliases.length, out);
			for (String element : aliases) {
				BinaryCodec.writeUtf16String(element, out);
			}
			patchLength(out, aliasesLengthPos);
		}
		if (nickname != null) {
			countOfFields++;
			int nicknameLengthPos = reserveLength(out, 109512406);
			BinaryCodec.writeUtf16String(nickname, out);
			patchLength(out, nicknameLengthPos);
		}

		if (key != null) {
			countOfFields++;
			int keyLengthPos = reserveLength(out, -147152236);
			key.toBytes(out);
			patchLength(out, keyLengthPos);
		}
		if (accountName != null) {
			countOfFields++;
			int accountNameLengthPos = reserveLength(out, -266666762);
			accountName.toBytes(out);
			patchLength(out, accountNameLengthPos);
		}

		// Places the final count in the byte reserved at countPos, once every optional field has
		// been decided.
		writeEntries(out, (byte) countOfFields, countPos, offset);
		return ++offset;
	}

	@Override
	public int compareTo(Object o) {
		// An argument that is not a Message301 fails the cast with a ClassCastException.
		return compareKey((Message301) o);
	}
}
