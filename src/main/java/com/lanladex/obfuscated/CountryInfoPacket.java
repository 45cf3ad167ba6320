/*
 * Reads and writes a tagged record of a user id, city, country and last-seen value after whatever
 * the superclass writes. Each field is stored as a length, an int id and the value, behind a
 * one-byte field count. readBody accepts fields in any order and passes unknown ids to addEntry.
 * writeBody emits them in a fixed order and hands the running count to writeEntries.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class CountryInfoPacket extends FlaggedRecord
{
    private long userId;
    private String city;
    private String country;
    private long lastSeen;
	
	public CountryInfoPacket(long userId, String city, String country, long lastSeen) {
		super(false);
		this.userId = userId;
		this.city = city;
		this.country = country;
		this.lastSeen = lastSeen;
	}
	
	@Override
	public short getType() {
		return 2922;
	}
	
	public CountryInfoPacket() {
	}
	
	@Override
	public int readBody(ByteBuffer data) {
		int base = super.readBody(data);
		// The count is a signed byte, so a stored value above 127 reads as negative and the loop
		// body never runs.
		byte count = data.get();

		for(int i = 0; i < count; ++i) {
			int length = BinaryCodec.readEncodedShort(data);
			int id = data.getInt();
			int start = data.position();
			switch(id) {
			case 1330420718: // last seen
				lastSeen = BinaryCodec.readLong(data);
				break;
			case 1069376125: // user id
				userId = BinaryCodec.readLong(data);
				break;
			case -1249512767: //city
				city = BinaryCodec.readUtf16String(data);
				break;
			case 957831062: //country
				country = BinaryCodec.readUtf16String(data);
				break;
			default:
				this.addEntry(data, length, id, base);
			}

			// Runs after every field, known or not, with start taken just after the id, so the
			// checked span begins at the value.
			this.checkReadLength(data, start, length, id);
		}
		
		return base + 1;
	}

	@Override
	public int writeBody(ByteBuffer data)
	{
		int base = super.writeBody(data);
		int initial = 0;
		int countPosition = this.reserveByte(data);
		// Starts at one because the user id is always written; adding lastSeen makes at least two,
		// and at most four when city and country are both non-null.
		byte count = (byte)(initial + 1);
		
		int lengthPosition = this.reserveLength(data, 1069376125);
		BinaryCodec.writeLong(userId, data);
		this.patchLength(data, lengthPosition);

		if(country != null) {
			++count;
			lengthPosition = this.reserveLength(data, 957831062);
			BinaryCodec.writeUtf16String(country, data);
			this.patchLength(data, lengthPosition);
		}
		
		if(city != null) {
			++count;
			lengthPosition = this.reserveLength(data, -1249512767);
			BinaryCodec.writeUtf16String(city, data);
			this.patchLength(data, lengthPosition);

		}
		
		++count;
		lengthPosition = this.reserveLength(data, 1330420718);
		BinaryCodec.writeLong(lastSeen, data);
		this.patchLength(data, lengthPosition);
		
		this.writeEntries(data, count, countPosition, base);
		return base + 1;
	}
}
