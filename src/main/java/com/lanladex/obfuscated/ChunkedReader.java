/*
 * Serves a stored file as numbered 1024-byte packets. It reads the file from an ElementSink in
 * windows of up to 65536 bytes and cuts each packet out of the window held in memory. readPacket
 * calls ensureChunk, which reloads the window through loadChunk only when the requested range
 * falls outside it; localChunk and currentChunkOffset hold that window across calls.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.DatabaseClosedDatabaseException;

public class ChunkedReader extends DataSource {

	private final int CHUNK_SIZE= 65536;
	private final PartialKey file;
	private final int length;
	private final ElementSink info;
	private byte[] localChunk;
	private int currentChunkOffset;

	public ChunkedReader(PartialKey path, int totalSize, ElementSink cache) {
		file= path;
		length= totalSize;
		info= cache;
		currentChunkOffset= 0;
		// An empty window makes the first ensureChunk call load data.
		localChunk= new byte[0];
	}

	public void ensureChunk(int start, int length) {
		assert length < CHUNK_SIZE;
		// Reload when the range starts before the window or runs past its end. With the window at
		// offset 0 holding 65536 bytes, start 64512 with length 1024 fits, but start 65536 reloads
		// from 65536.
		if (start < currentChunkOffset || start + length > currentChunkOffset + localChunk.length) {
			loadChunk(start);
		}
		assert start + length <= currentChunkOffset + localChunk.length;
	}

	private void loadChunk(int start) {
		// The window begins exactly at start and is cut short near the end of the file.
		int end= Math.min(getRemaining(start), CHUNK_SIZE);
		currentChunkOffset= start;
		localChunk= info.readRange(file, start, end);
	}

	public int getRemaining(int pos) {
		return length - pos;
	}

	@Override
	public int getPacketSize() {
		return length;
	}

	@Override
	public void seek(int blockIrgnored) {
	}

	@Override
	public DataChunk readPacket(int chunkNr, MessageHeader transport, int seq) throws IOException {
		try {
			// Packet numbers map to byte offsets in steps of 1024; the last packet is shorter when
			// fewer bytes remain.
			int start= chunkNr * 1024;
			int length= Math.min(1024, getRemaining(start));
			ensureChunk(start, length);
			int actualOffset= start - currentChunkOffset;
			assert localChunk.length - actualOffset > 0;
			assert actualOffset >= 0;
			// The DataChunk gets the whole window plus the packet's offset inside it.
			return new DataChunk(localChunk, actualOffset, chunkNr, transport, seq);
		} catch (DatabaseClosedDatabaseException e) {
			IOException e2= new IOException();
			e2.initCause(e);
			throw e2;
		} catch (BasicFileOperationDatabaseException e) {
			IOException e2= new IOException();
			e2.initCause(e);
			throw e2;
		}
	}

	@Override
	public int getPacketCount() {
		return DataChunk.chunkCount(length);
	}
}
