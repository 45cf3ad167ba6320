/*
 * Reads and writes account details as tagged entries that follow the parent record's body. On
 * read, a signed count byte comes first. Then each entry has a value from readEncodedShort, a
 * four-byte tag and the field's value. Tags this class does not know go to addEntry. On write, a
 * count byte is reserved, and each present field is wrapped with reserveLength and patchLength
 * before writeEntries gets the final count. Both directions return the parent's version plus one.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Serializable account details: e-mail, password, name and modification time
 */
public class AccountDetails extends FlaggedRecord {
	private String email;
	private String password;
	private long   modifiedTime;
	private String firstName;
	private String lastName;

	@Override
	public short getType() {
		return (short) 2911;
	}

	@Override
	public int readBody(ByteBuffer src) {
		int version = super.readBody(src);
		// The count is one signed byte, so the loop only runs for counts from 1 to 127; zero or a
		// negative byte reads no entries.
		byte entryCount = src.get();
		for (int i = 0; i < entryCount; i++) {
			int startPosition_ = com.lanladex.obfuscated.BinaryCodec
					.readEncodedShort(src);
			int tag_ = src.getInt();
			// The position just before the value is kept so checkReadLength can compare how far
			// each branch advanced the buffer.
			int previousPosition_ = src.position();
			switch (tag_) {
			case 1641480930:
				modifiedTime = com.lanladex.obfuscated.BinaryCodec.readLong(src);
				break;
			case 96619420: {
                email = com.lanladex.obfuscated.BinaryCodec.readUtf16String(src);
                break;
            }

			case 624436518: {
				password = com.lanladex.obfuscated.BinaryCodec.readUtf16String(src);
				break;
			}
			case 109512406: {
                firstName = com.lanladex.obfuscated.BinaryCodec.readUtf16String(src);
                break;
            }
			case 1348772584: {
                lastName = com.lanladex.obfuscated.BinaryCodec.readUtf16String(src);
                break;
            }
			default:
				// Unknown tags are handed over with their position and the version rather than
				// skipped here.
				addEntry(src, startPosition_, tag_, version);
				break;
			}
			// Runs after every entry, known or not, using the positions captured before the
			// switch.
			checkReadLength(src, previousPosition_, startPosition_, tag_);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer dst) {
		int version_ = super.writeBody(dst);
		// TODO: this must never overflow
		byte tagCount_ = 0;
		int tagCountPosition_ = reserveByte(dst);
		if (email != null) {
			tagCount_++;
			int sizePosition_ = reserveLength(dst, 96619420);
			com.lanladex.obfuscated.BinaryCodec.writeUtf16String(email, dst);
			patchLength(dst, sizePosition_);
		}

		if (password != null) {
			tagCount_++;
			int sizePosition_ = reserveLength(dst, 624436518);
			com.lanladex.obfuscated.BinaryCodec.writeUtf16String(password, dst);
			patchLength(dst, sizePosition_);
		}

		// modifiedTime is a primitive and is written unconditionally, so this class always
		// contributes at least one entry.
		tagCount_++;
		int sizePosition_ = reserveLength(dst, 1641480930);
		com.lanladex.obfuscated.BinaryCodec.writeLong(modifiedTime, dst);
		patchLength(dst, sizePosition_);
		
		if (firstName != null) {
            tagCount_++;
            sizePosition_ = reserveLength(dst, 109512406);
            com.lanladex.obfuscated.BinaryCodec.writeUtf16String(firstName, dst);
            patchLength(dst, sizePosition_);
        }
		
		if (lastName != null) {
            tagCount_++;
            sizePosition_ = reserveLength(dst, 1348772584);
            com.lanladex.obfuscated.BinaryCodec.writeUtf16String(lastName, dst);
            patchLength(dst, sizePosition_);
        }
		
		// Gets the number of fields written here and the count byte reserved at the start.
		writeEntries(dst, tagCount_, tagCountPosition_, version_);
		return version_ + 1;
	}

}
