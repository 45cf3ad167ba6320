/*
 * Holds file-transfer preferences (booleans, a three-way grouping mode and a timestamp), filters
 * files by them, and serializes them as a tagged binary message. readBody reads a count byte, then
 * for each entry an encoded short, an int tag and a value, and sets the field whose tag matches.
 * writeBody reserves the count byte, writes each field through reserveLength, the value and
 * patchLength, and then hands the count to writeEntries. A field whose tag is absent from the
 * input keeps its current value.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.nio.ByteBuffer;

public class UserPreferences extends SerializableMessage {
	
	/**
	 * Copies the settings onto differently named fields, field by field. A null settings object
	 * keeps every default.
	 */
	public UserPreferences(FolderViewSettings settings) {
		// The source fields map across as written: useCache to includeDeleted, mode to
		// tristateMode, grouped to ignoreHidden, recursive to ignoreFilters, autoRefresh to
		// recursive and readOnly to skipEmpty. deleteSource through dryRun and the timestamp are
		// not copied.
		if(settings != null) {
			this.includeDeleted 	= settings.useCache;
			this.tristateMode 		= settings.mode;
			this.ignoreHidden 		= settings.grouped;
			this.ignoreFilters 		= settings.recursive;
			this.recursive 			= settings.autoRefresh;
			this.skipEmpty 			= settings.readOnly;
		}
	};

	/**
	 * Leaves every field at its initializer, so after readBody only the tags present in the input
	 * differ from the defaults.
	 */
	public UserPreferences() {
	}
	
	/*
	 * Values of tristateMode
	 */
	
	public static final byte GROUP_AUTOMATIC = 0;
	public static final byte GROUP_ON = 1;
	public static final byte GROUP_OFF = 2;
	
	/**
	 * includeDeleted, recursive, deleteSource, preserveTimes and overwrite default to true, and
	 * the mode defaults to GROUP_AUTOMATIC.
	 */
	private boolean includeDeleted 	= true;
	private byte    tristateMode 	= GROUP_AUTOMATIC;
	private boolean ignoreHidden 	= false;
	private boolean ignoreFilters 	= false;
	private boolean recursive 		= true;
	private boolean skipEmpty 		= false;
	/**
	 * Only readBody and writeBody in this class read or set this field.
	 */
	private boolean deleteSource 	= true;
	private boolean preserveTimes 	= true;
	private boolean overwrite 		= true;
	private boolean compress 		= false;
	private boolean readOnly 		= false;
	private boolean sync            = false;
	private boolean verify            = false;
	private boolean dryRun          = false;
	
	/**
	 * Stored as a long entry, and left at 0 unless set or read from the stream.
	 */
	private long timestamp;
	
	public boolean isSkipEmpty() {
        return skipEmpty;
    }

    public void setSkipEmpty(boolean skipEmpty) {
        this.skipEmpty = skipEmpty;
    }
    
    public boolean isCompress() {
		return compress;
	}
    
    public void setCompress(boolean compress) {
		this.compress = compress;
	}
	
    public boolean isReadOnly() {
		return readOnly;
	}
    
    public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
    
	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isSync() {
		return sync;
	}
	
	public boolean isDryRun() {
		return dryRun;
	}
	
	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}
	
	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public boolean isVerify() {
		return verify;
	}

	public void setDeleteSource(boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

	public boolean isDeleteSource() {
		return deleteSource;
	}

	/**
	 * Tristate GROUP_AUTOMATIC defers to the caller's default. GROUP_ON gives true, and GROUP_OFF
	 * or any other byte gives false.
	 */
	public boolean resolveTristate(boolean defaultValue) {
		if(tristateMode == GROUP_AUTOMATIC) return defaultValue;
		else if(tristateMode == GROUP_ON) return true;
		else return false;
	}

	/**
	 * There is no setter back to GROUP_AUTOMATIC, so once set, the mode stays explicit.
	 */
	public void setTristate(boolean b) {
		tristateMode = (b) ? GROUP_ON : GROUP_OFF;
	}
	
	public boolean isIgnoreFilters() {
		return ignoreFilters;
	}

	public void setIgnoreFilters(boolean ignoreFilters) {
		this.ignoreFilters = ignoreFilters;
	}
	
	public boolean isRecursive() {
		return recursive;
	}
	
	public boolean isIgnoreHidden() {
		return ignoreHidden;
	}
	
	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public void setIgnoreHidden(boolean ignoreHidden) {
		this.ignoreHidden = ignoreHidden;
	}
	
	/**
	 * ignoreFilters accepts everything. Otherwise hidden, temporary and system files are rejected.
	 */
	public boolean accepts(File source) {
		if(ignoreFilters) return true;
		
		// File.isHidden follows the platform's own rule for hidden files. The ignoreHidden field
		// plays no part in this test.
		if(source.isHidden()) return false;
		
		// Both name tests see only getName, the last path component, not the full path.
		if(FileName.isTemporaryName(source.getName())) return false;
		if(FileName.isSystemFile(source.getName())) return false;
		
		return true;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long value) {
		timestamp = value;
	}

	@Override
	public short getType() {
		return 2510;
	}

	@Override
	public int readBody(ByteBuffer src) {
		// The superclass fields are read first. This method returns that version plus one, as
		// writeBody also does.
		int version = super.readBody(src);
		// The count is a signed byte. A count above 127 would read as negative and the loop would
		// read nothing.
		byte entryCount = src.get();
		for (int i = 0; i < entryCount; i++) {
			// The position just after the tag is kept so it can be passed, along with the short
			// and the tag, to checkReadLength once the value is consumed.
			int startPosition_ = com.lanladex.obfuscated.BinaryCodec.readEncodedShort(src);
			int tag_ = src.getInt();
			int previousPosition_ = src.position();
			// Dispatch is by tag, so entry order on the wire does not matter. A repeated tag
			// simply overwrites the field with the later value.
			switch (tag_) {
			case 2104203115:
				includeDeleted = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case -1359850916:
				tristateMode = com.lanladex.obfuscated.BinaryCodec.readByte(src);
				break;
			case 1215203368:
				ignoreHidden = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case -504186944:
				ignoreFilters = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case 1229945720:
				recursive = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case -1766690753:
				skipEmpty = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case 645485480:
				deleteSource = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case -1588299038:
				preserveTimes = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case 1621258661:
				overwrite = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case 1993984925:
				compress = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case -1242023400:
				readOnly = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case 1565931206:
				sync = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case -935863411:
				verify = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case 1725211400:
				dryRun = com.lanladex.obfuscated.BinaryCodec.readBoolean(src);
				break;
			case -1760938460:
				timestamp = com.lanladex.obfuscated.BinaryCodec.readLong(src);
				break;
			default:
				// Unrecognised tags go to addEntry with their short, tag and version.
				addEntry(src, startPosition_, tag_, version);
				break;
			}
			// Runs for every entry, known or not, after its value has been read.
			checkReadLength(src, previousPosition_, startPosition_, tag_);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer dst) {
		// Superclass fields are written before the count byte, the same order readBody expects.
		int version_ = super.writeBody(dst);
		// TODO: this must never overflow
		byte tagCount_ = 0;
		// The count slot is reserved before any entry is written. Its position and the final count
		// of 15 reach writeEntries at the end.
		int tagCountPosition_ = reserveByte(dst);
		tagCount_++;
		// Each tag here must match the case label in readBody, or the value is kept as an unknown
		// entry on read.
		int sizePosition_ = reserveLength(dst, 1215203368);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(ignoreHidden, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, -504186944);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(ignoreFilters, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, -1766690753);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(skipEmpty, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, -1359850916);
		// tristateMode is the one entry written with writeByte, matching readByte on read.
		com.lanladex.obfuscated.BinaryCodec.writeByte(tristateMode, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		// The write order here differs from readBody's case order, which is harmless because the
		// reader matches by tag.
		sizePosition_ = reserveLength(dst, 2104203115);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(includeDeleted, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, -1760938460);
		// timestamp is the only long-valued entry.
		com.lanladex.obfuscated.BinaryCodec.writeLong(timestamp, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, 1229945720);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(recursive, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, 1725211400);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(dryRun, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, 1565931206);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(sync, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, -935863411);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(verify, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, 645485480);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(deleteSource, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, -1242023400);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(readOnly, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, 1993984925);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(compress, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, -1588299038);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(preserveTimes, dst);
		patchLength(dst, sizePosition_);

		tagCount_++;
		sizePosition_ = reserveLength(dst, 1621258661);
		com.lanladex.obfuscated.BinaryCodec.writeBoolean(overwrite, dst);
		patchLength(dst, sizePosition_);

		// Receives the count, the reserved slot position and the superclass version together.
		writeEntries(dst, tagCount_, tagCountPosition_, version_);
		return version_ + 1;
	}

}
