package com.lanladex.common.domain;

import com.lanladex.obfuscated.ElementIdentifier;
import com.lanladex.obfuscated.CollectionUtils;
import com.lanladex.obfuscated.ElementTypes;
import com.lanladex.obfuscated.ByteBufferUtil;
import com.lanladex.obfuscated.PartitioningKeys;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identifies an element by its id, its creating machine and a type byte. The string form is
 * "[id,machine,type]", for example "[41,2,11]".
 */
public class ElementKey implements ElementIdentifier, ElementTypes, Serializable, Comparable
{
	private static final Logger log = LoggerFactory.getLogger(ElementKey.class);

	public static final ElementKey WORLD = new ElementKey(1, -9, (byte) 34);

	public static final ElementKey NULL = new ElementKey(1, -7, (byte) 0);

	public static final ElementKey DUMMY = new ElementKey(2, -7, (byte) 0);

	public static final ElementKey ANONYMOUS_USER = new ElementKey(2, -7, (byte) 11);

	public static final ElementKey ANONYMOUS_ROOT_KEY = new ElementKey(3, -7, (byte) 1);

	public static final ElementKey ANONYMOUS_PW_LIST = new ElementKey(4, -7, (byte) 10);

	public static final ElementKey NULL_USER1 = new ElementKey(5, -7, (byte) 11);

	public static final ElementKey NULL_USER2 = new ElementKey(6, -7, (byte) 11);

	public static final ElementKey NULL_USER3 = new ElementKey(7, -7, (byte) 11);

	public static final ElementKey DOMAIN_QUOTA = new ElementKey(8, -7, (byte) 11);

	public static final ElementKey THUMBNAILER = createFromString("51,16336,31");

	public static final ElementKey MAINTENANCE_USER = new ElementKey(1, -8, (byte) 11);

	public static final ElementKey WEB_SERVER_USER = new ElementKey(2, -8, (byte) 11);

	public static final ElementKey GENERAL_SERVER_USER = new ElementKey(3, -8, (byte) 11);

	public static final ElementKey LANLADEX_GROUP = new ElementKey(7575, 16526, (byte) 13);

	public static final ElementKey LANLADEX_TEAM_GROUP = createFromString("40735,16359,12");

	public static final ElementKey NIGHT_OUT_GROUP = createFromString("16996,17730,13");

	public static final ElementKey XXX_CLUB = new ElementKey(81, 72332, (byte) 13);

	public static final ElementKey XxX = new ElementKey(112, 4672, (byte) 13);

	public static final ElementKey X_RAY_GROUP = new ElementKey(493, 31031, (byte) 13);
	
	public static final ElementKey QUALI_PUBLIC_PORN = new ElementKey(2741, 17760, (byte) 13);

	/**
	 * Groups listed here are of type 13 but are treated as private by isPublicGroup and
	 * isPrivateGroup.
	 */
	public static final ElementKey[] CONVERTED = new ElementKey[] { XxX, XXX_CLUB, X_RAY_GROUP, QUALI_PUBLIC_PORN }; 

	public static final ElementKey WALLPAPERS_AND_SCREENSAVERS_GROUP = createFromString("3113,1338,13");

	public static final ElementKey LUZIUS = createFromString("41,2,11");

	public static final ElementKey FABIUS = createFromString("1,9726,11");

	public static final ElementKey OONA = createFromString("1,611,11");

	public static final ElementKey SUSHI = createFromString("1,580,11");

	public static final ElementKey DOMINIK = createFromString("1,2,11");

	public static final ElementKey CAROLA = createFromString("621,64090,11"); 

	public static final ElementKey ROGER = createFromString("431,2,11");
	
	public static final ElementKey DARIO = createFromString("13,266267,11"); 

	public static final ElementKey ALEX = createFromString("1,202910,11"); 

	public static final ElementKey THOMAS = createFromString("1,212150,11");
	
	public static final ElementKey BAGELCAT = createFromString("781,15192,11");
	
	public static final ElementKey SYSTEM_KEY_0 = new ElementKey(0, -11, (byte) 20);

	public static final ElementKey SYSTEM_KEY_1 = new ElementKey(1, -11, (byte) 20);

	private final int creatingMachine;

	private final int id;

	private final byte type;
	
	public ElementKey(int _id, int _creatingMachine, byte _type)
	{
		super();
		
		this.creatingMachine = _creatingMachine;
		this.id = _id;
		this.type = _type;
	}

	@Override
	public byte getElementType()
	{
		return this.type;
	}

	@Override
	public boolean equals(Object _obj)
	{
		// Any object that is not an ElementKey, including null, returns false.
		if (!(_obj instanceof ElementKey))
		{
			return false;
		}

		ElementKey key = (ElementKey) _obj;

		if ((key.id == this.id) && (key.creatingMachine == this.creatingMachine) && (key.type == this.type))
		{
			return true;
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		// Leaves out the type, so keys that differ only in type share a hash code. This is still
		// consistent with equals.
		return (this.creatingMachine << 16) ^ this.id;
	}

	public final int getMachineId()
	{
		return this.creatingMachine;
	}

	@Override
	public int getId()
	{
		return this.id;
	}

	@Override
	public String toIdentifierString()
	{
		return '[' + Integer.toString(this.id) + ',' + this.creatingMachine + ',' + this.type + ']';
	}

	@Override
	public String toString()
	{
		return toIdentifierString();
	}

	public static ElementKey createFromString(String _s)
	{
		// Accepts brackets, spaces, commas and the other listed characters as separators, so
		// "51,16336,31" and "[51,16336,31]" parse the same way.
		StringTokenizer tokens = new StringTokenizer(_s, "[], :;(){}");

		return new ElementKey(Integer.parseInt(tokens.nextToken()), Integer.parseInt(tokens.nextToken()), Byte.parseByte(tokens.nextToken()));
	}

	public static ElementKey createFromIdentifierString(String _created)
	{
		String identifier = _created.trim();

		int length = identifier.length();

		// Seven characters is the shortest possible form, for example "[1,2,3]". Any malformed
		// input returns null instead of throwing.
		if (length >= 7 && identifier.charAt(0) == '[' && identifier.charAt(length - 1) == ']')
		{
			int firstComma = identifier.indexOf(',');

			if (firstComma >= 0)
			{
				int secondComma = identifier.indexOf(',', firstComma + 1);

				if (secondComma >= 0)
				{
					try
					{
						int elementIdentifier = Integer.parseInt(identifier.substring(1, firstComma));

						int creatingMachine = Integer.parseInt(identifier.substring(firstComma + 1, secondComma));

						byte type = Byte.parseByte(identifier.substring(secondComma + 1, length - 1));

						return new ElementKey(elementIdentifier, creatingMachine, type);
					}
					catch (NumberFormatException e)
					{
						// just go on
					}
				}
			}
		}

		return null;
	}

	public String toFileName()
	{
		return this.creatingMachine + "_" + this.id;
	}

	/**
	 * Writes 9 bytes in this order: the type, then the machine, then the id. createFromData reads
	 * them back in the same order.
	 */
	public void toBytes(ByteBuffer _target)
	{
		_target.put(this.type);

		_target.putInt(this.creatingMachine);

		_target.putInt(this.id);
	}

	/**
	 * Orders by machine, then by id; the type is not compared.
	 */
	public int compareTo(ElementKey _key)
	{
		int machineCompare = this.creatingMachine - _key.creatingMachine;

		if (machineCompare == 0)
		{
			return this.id - _key.id;
		}

		return machineCompare;
	}

	public static ElementKey createFromData(ByteBuffer _in)
	{
		byte type = _in.get();

		// A type outside -5 to 100 is only logged; the key is still built and returned.
		if (type < -5 || type > 100)
		{
			log.error("Found invalid elementkey " + type + " in " + ByteBufferUtil.describe(_in));
		}

		int machine = _in.getInt();

		int id = _in.getInt();

		return new ElementKey(id, machine, type);
	}

	public final boolean isOfType(byte _type)
	{
		// Type 32 matches every key.
		if (this.type != _type && _type != 32)
		{
			return false;
		}

		return true;
	}

	public final boolean isOfTypes(byte... _types)
	{
		for (byte type : _types)
		{
			if (isOfType(type))
			{
				return true;
			}
		}

		return false;
	}

	public boolean isServerKey()
	{
		if (this.creatingMachine == -8)
		{
			return true;
		}

		return false;
	}

	public long toLong()
	{
		// The machine goes in the high 32 bits. The id is shifted by subtracting MIN_VALUE so the
		// low part sorts unsigned: an id of 0 becomes 0x80000000.
		return (((long) this.creatingMachine << 32) | ((this.id - Integer.MIN_VALUE) & 0xFFFFFFFFL));
	}

	public EWriteAccessType getRequiredAccessType()
	{
		switch (this.type)
		{
		case 12:
		case 13:
		case 15:
		case 18:
		case 23:
		case 26:
		case 51:
		case 52:
		case 53:
		case 54:
			return EWriteAccessType.ADD_FILES;
		case 1:
		case 2:
		case 5:
		case 6:
		case 66:
		case 67:
			return EWriteAccessType.MANAGE_ACCESS_RIGHTS;

		default:
			return EWriteAccessType.WRITE;
		}
	}

	public boolean isDeletable()
	{
		switch (getElementType())
		{
		case 1:
		case 11:
		case 12:
		case 13:
		case 16:
		case 20:
		case 27:
		case 29:
			return false;
		}

		return true;
	}

	public boolean isImmutable()
	{
		switch (this.getElementType())
		{
		case 23:
		case 51:
		case 52:
		case 53:
		case 54:
			return true;

		}

		return false;
	}

	public boolean isParentType()
	{
		switch (this.getElementType())
		{
		case 1:
		case 11:
		case 12:
		case 13:
		case 15:
		case 16:
		case 17:
		case 20:
		case 25:
		case 26:
		case 27:
		case 29:
			return true;

		}

		return false;
	}

	public boolean isIdentityType()
	{
		return isOfTypes(IDENTITY_TYPES);
	}

	public boolean isGroupType()
	{
		if (this.getElementType() == 12 || this.getElementType() == 13)
		{
			return true;
		}

		return false;
	}
	
	public boolean isFileType()
	{
		if (this.getElementType() == 18)
		{
			return true;
		}

		return false;
	}

	public boolean isUserType()
	{
		if (this.getElementType() == 11)
		{
			return true;
		}

		return false;
	}

	public boolean isRootType()
	{
		if (this.getElementType() == 20)
		{
			return true;
		}

		return false;
	}

	public boolean isPartitioningKeyable()
	{
		// Only identity types and type -1 can produce a partitioning key.
		if (!this.isIdentityType() && this.getElementType() != -1)
		{
			return false;
		}

		return true;
	}

	public boolean isAnonUserKey()
	{
		return this.equals(ANONYMOUS_USER);
	}

	public boolean isPublicGroup()
	{
		if (this.type == 13 && !CollectionUtils.contains(CONVERTED, this))
		{
			return true;
		}

		return false;
	}

	public boolean isPrivateGroup()
	{
		if (this.type == 12 || CollectionUtils.contains(CONVERTED, this))
		{
			return true;
		}

		return false;
	}

	public static ElementKey createDummy(byte _type)
	{
		return new ElementKey(DUMMY.id, DUMMY.creatingMachine, _type);
	}

	/**
	 * The precondition is checked by an assert, so it applies only when assertions are enabled.
	 */
	public short getPartitioningKey()
	{
		assert(this.isPartitioningKeyable());

		return PartitioningKeys.shortKeyOf(this.id, this.creatingMachine);
	}

	public boolean isPayerType()
	{
		return this.isOfTypes((byte) 11, (byte) 20);
	}

	public boolean isOwnerType()
	{
		return this.isOfTypes(OWNER_TYPES);
	}

	@Override
	public int compareTo(Object other)
	{
		return compareTo((ElementKey) other);
	}
}
