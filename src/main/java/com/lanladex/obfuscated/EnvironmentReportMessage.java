/*
 * Record of type 2950 carrying the host's OS, its Java version and vendor, the application name
 * and version, an elapsed time and two status flags. Fields travel as tagged entries. writeBody
 * reserves a count byte, writes each entry as a fixed int tag, a reserved length and the value,
 * then patches the length; writeEntries finishes the block with the count. readBody reads the
 * entries back by tag, in any order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class EnvironmentReportMessage extends FlaggedRecord {

	@Override
	public short getType() {
		return 2950;
	}

	public EnvironmentReportMessage() {
		super();
	}

	/**
	 * Fills the report from the current JVM's system properties; without a running application the
	 * name is "no application" and the version is -1.
	 */
	public EnvironmentReportMessage(long timePassedMs, boolean stillTrying, boolean error) {
		super(true);
		osName = System.getProperty("os.name");
		javaVersion = System.getProperty("java.version");
		javaVendor = System.getProperty("java.vendor");
		if (AppState.hasApplication()) {
			applicationName = AppState.getApplication().getInfo().getCompilationName();
			applicationVersion = AppState.getApplication().getInfo().getVersion();
		} else {
			applicationName = "no application";
			applicationVersion = -1;
		}
		timestamp = timePassedMs;
		warning = stillTrying;
		this.error = error;
	}

	public int readBody(ByteBuffer buffer) {
		int msgStart = super.readBody(buffer);
		byte clause20Count = buffer.get();
		int currentMsgStart;
		int arrayType;
		// Each entry starts with an encoded short type and an int tag. The position after them is
		// kept and passed to checkReadLength once the value has been read.
		for (int i = 0; i < clause20Count; i++) {
			arrayType = BinaryCodec.readEncodedShort(buffer);
			currentMsgStart = buffer.getInt();
			int position = buffer.position();
			switch (currentMsgStart) {
			case -639526390:
					javaVendor = BinaryCodec.readUtf16String(buffer);
					break;
			case -905948451:
					warning = BinaryCodec.readBoolean(buffer);
					break;
			case 3599307:
					timestamp = BinaryCodec.readLong(buffer);
					break;
			case 1653653590:
					javaVersion = BinaryCodec.readUtf16String(buffer);
					break;
			case -2076770877:
					applicationName = BinaryCodec.readUtf16String(buffer);
					break;
			case 94094958:
					applicationVersion = BinaryCodec.readIntPlain(buffer);
					break;
			case 96784904:
					error = BinaryCodec.readBoolean(buffer);
					break;
			case 3556:
					osName = BinaryCodec.readUtf16String(buffer);
					break;
			default:
				// Unknown tags go to addEntry along with the type and the record start, instead of
				// failing.
				addEntry(buffer, arrayType, currentMsgStart, msgStart);
			}
			checkReadLength(buffer, position, arrayType, currentMsgStart);
		}

		return msgStart + 1;
	}

	public int writeBody(ByteBuffer buffer) {
		int msgStart = super.writeBody(buffer);
		// Only entries actually written are counted. The version, error, warning and timestamp
		// entries are always written, and each of the four strings only when non-null, so the
		// count lies between 4 and 8.
		byte clause20Count = 0;

		// save clause20 count position
		int clause20CountPos = reserveByte(buffer);

		int emptyMsgStart;
		{
			clause20Count++;
			emptyMsgStart = reserveLength(buffer, 94094958);
			BinaryCodec.writeInt(applicationVersion, buffer);
			patchLength(buffer, emptyMsgStart);
		}

		// A null string is skipped entirely rather than written as empty, so on reading that field
		// keeps its default.
		if (applicationName != null) {
			clause20Count++;
			emptyMsgStart = reserveLength(buffer, -2076770877);
			BinaryCodec.writeUtf16String(applicationName, buffer);
			patchLength(buffer, emptyMsgStart);
		}

		clause20Count++;
		emptyMsgStart = reserveLength(buffer, 96784904);
		BinaryCodec.writeBoolean(error, buffer);
		patchLength(buffer, emptyMsgStart);

		if (javaVendor != null) {
			clause20Count++;
			emptyMsgStart = reserveLength(buffer, -639526390);
			BinaryCodec.writeUtf16String(javaVendor, buffer);
			patchLength(buffer, emptyMsgStart);
		}

		if (javaVersion != null) {
			clause20Count++;
			emptyMsgStart = reserveLength(buffer, 1653653590);
			BinaryCodec.writeUtf16String(javaVersion, buffer);
			patchLength(buffer, emptyMsgStart);
		}

		if (osName != null) {
			clause20Count++;
			emptyMsgStart = reserveLength(buffer, 3556);
			BinaryCodec.writeUtf16String(osName, buffer);
			patchLength(buffer, emptyMsgStart);
		}

		clause20Count++;
		emptyMsgStart = reserveLength(buffer, -905948451);
		BinaryCodec.writeBoolean(warning, buffer);
		patchLength(buffer, emptyMsgStart);

		clause20Count++;
		emptyMsgStart = reserveLength(buffer, 3599307);
		BinaryCodec.writeLong(timestamp, buffer);
		patchLength(buffer, emptyMsgStart);

		// write out clauses20
		writeEntries(buffer, clause20Count, clause20CountPos, msgStart);
		// Returns one past the start value from the base class, the same as readBody does.
		return msgStart + 1;
	}

	private String osName;

	private String javaVersion;

	private String javaVendor;

	private int applicationVersion;

	private String applicationName;

	private long timestamp;

	private boolean warning;

	private boolean error;
}
