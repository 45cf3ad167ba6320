package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Usage record of one finished or failed download, sent through Analytics once per job: who
 * downloaded what kind of file, how many bytes came and were asked for in how long, where the
 * fragments were, how the job ended and how long blocks took on average (-1 without an
 * assembler, -2 when bandwidth was low).
 */
public class DownloadStatistics extends FlaggedRecord {

	private long userId;
	private byte fileType;
	private long receivedBytes;
	private long requestedBytes;
	private long elapsedTime;
	private int serverFragments;
	private int nodeFragments;
	private double expectedNodes;
	private boolean online;
	private int requestState;
	private int reason;
	private long averageBlockWaitTime;
	private long startTime;
	private int abortedServerTransfers;

	public DownloadStatistics(long userId, byte fileType, long receivedBytes, long requestedBytes, long elapsedTime, int serverFragments, int nodeFragments, double expectedNodes, boolean online, int requestState, int reason, long averageBlockWaitTime, long startTime, int abortedServerTransfers) {
		super(true, false);
		this.userId = userId;
		this.fileType = fileType;
		this.receivedBytes = receivedBytes;
		this.requestedBytes = requestedBytes;
		this.elapsedTime = elapsedTime;
		this.serverFragments = serverFragments;
		this.nodeFragments = nodeFragments;
		this.expectedNodes = expectedNodes;
		this.online = online;
		this.requestState = requestState;
		this.reason = reason;
		this.averageBlockWaitTime = averageBlockWaitTime;
		this.startTime = startTime;
		this.abortedServerTransfers = abortedServerTransfers;
	}

	public DownloadStatistics() {
	}

	public short getType() {
		return 2904;
	}

	public int readBody(ByteBuffer bb) {
		int res = super.readBody(bb);
		byte fieldCount = bb.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldSize = BinaryCodec.readEncodedShort(bb);
			int fieldId = bb.getInt();
			int fieldStart = bb.position();
			switch (fieldId) {
			case -836030906:
				userId = BinaryCodec.readLong(bb);
				break;
			case -735520042:
				fileType = BinaryCodec.readByte(bb);
				break;
			case 1946872586:
				receivedBytes = BinaryCodec.readLong(bb);
				break;
			case -1149653603:
				requestedBytes = BinaryCodec.readLong(bb);
				break;
			case -485033367:
				elapsedTime = BinaryCodec.readLong(bb);
				break;
			case 1365693472:
				serverFragments = BinaryCodec.readIntPlain(bb);
				break;
			case -355566527:
				nodeFragments = BinaryCodec.readIntPlain(bb);
				break;
			case 813125337:
				expectedNodes = BinaryCodec.readDouble(bb);
				break;
			case -1012222381:
				online = BinaryCodec.readBoolean(bb);
				break;
			case 1292182338:
				requestState = BinaryCodec.readIntPlain(bb);
				break;
			case -934964668:
				reason = BinaryCodec.readIntPlain(bb);
				break;
			case -1787180430:
				averageBlockWaitTime = BinaryCodec.readLong(bb);
				break;
			case -2129294769:
				startTime = BinaryCodec.readLong(bb);
				break;
			case 274550294:
				abortedServerTransfers = BinaryCodec.readIntPlain(bb);
				break;
			default:
				addEntry(bb, fieldSize, fieldId, res);
			}
			checkReadLength(bb, fieldStart, fieldSize, fieldId);
		}
		return res + 1;
	}

	public int writeBody(ByteBuffer bb) {
		int res = super.writeBody(bb);
		byte fieldCount = 0;
		int countPosition = reserveByte(bb);
		int lengthPosition;

		fieldCount++;
		lengthPosition = reserveLength(bb, -836030906);
		BinaryCodec.writeLong(userId, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, -735520042);
		BinaryCodec.writeByte(fileType, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, 1946872586);
		BinaryCodec.writeLong(receivedBytes, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, -1149653603);
		BinaryCodec.writeLong(requestedBytes, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, -485033367);
		BinaryCodec.writeLong(elapsedTime, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, 1365693472);
		BinaryCodec.writeInt(serverFragments, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, -355566527);
		BinaryCodec.writeInt(nodeFragments, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, 813125337);
		BinaryCodec.writeDouble(expectedNodes, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, -1012222381);
		BinaryCodec.writeBoolean(online, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, 1292182338);
		BinaryCodec.writeInt(requestState, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, -934964668);
		BinaryCodec.writeInt(reason, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, -1787180430);
		BinaryCodec.writeLong(averageBlockWaitTime, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, -2129294769);
		BinaryCodec.writeLong(startTime, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;
		lengthPosition = reserveLength(bb, 274550294);
		BinaryCodec.writeInt(abortedServerTransfers, bb);
		patchLength(bb, lengthPosition);

		writeEntries(bb, fieldCount, countPosition, res);
		return res + 1;
	}
}
