/*
 * Receives an entry as numbered chunks: chunk 0 is a header passed to onHeader, and later chunks
 * go into a BlockAssembler2 whose finished batches feed a running digest. getBlockSize must be
 * called first, because it creates the assembler from the total size. readBlock then adds chunks,
 * and checkIntegrity drains the remaining batches and compares the short digest with the entry's
 * partial key. Both flushBlocks and checkIntegrity dispose of the digest and set it to null.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.IntegrityCheckFailedException;
import com.lanladex.data.dht.InvalidDataException;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EntryReceiver implements BlockHandler {

	private static final Logger log = LoggerFactory.getLogger( EntryReceiver.class );

	protected final PartialKey entryKey;

	private BlockAssembler2 assembler;

	private final NetworkAddress sender;

	private MessageDigester digest;

	/**
	 * Taken at construction, so the logged duration covers the whole receive.
	 */
	private long startTime = Clock.now();

	protected EntryReceiver( final PartialKey aEntryKey , final NetworkAddress sender ) {
		this.entryKey = aEntryKey;
		this.sender = sender;
		this.digest = new MessageDigester( ByteConfig.SEED_2 );
	}

	
	protected int getAssembledSize() {
		return assembler.getTotalLength();
	}

	
	public final void readBlock( final NetworkAddress address , final int i , final ByteBuffer buffer ) throws InvalidDataException {

		handleChunk( address , i , buffer );

		// Only batches the assembler already has ready are hashed here, and checkIntegrity drains
		// whatever is left.
		if ( assembler.hasNextBatch() ) {
			final ByteBuffer[] blockBuffers = assembler.takeBatch();
			updateDigest( blockBuffers );
		}
	}


	protected void updateDigest( final ByteBuffer[] blockBuffers ) {
		if ( digest != null ) {
			for ( final ByteBuffer bb : blockBuffers ) {
				if ( bb != null ) {
					// slice hashes the remaining bytes without moving the position of the
					// assembler's buffer.
					digest.update( bb.slice() );
				}
			}
		}
	}

	protected void handleChunk( final NetworkAddress address , final int chunkNumber , final ByteBuffer buffer ) throws InvalidDataException {

		// chunk 0 carries the header message, the rest are data blocks
		if ( chunkNumber == 0 ) {
			DataRecord3 applicationMessage = new VersionedPayload( buffer ).getBody();
			onHeader( applicationMessage , sender , entryKey );

		} else {
			// Data blocks are shifted down by one because chunk 0 is the header, so chunk 1
			// becomes assembler block 0.
			assembler.put( chunkNumber - 1 , buffer );
		}

	}

	protected abstract void onHeader( final DataRecord3 who , final NetworkAddress korgiver , final PartialKey partialKey ) throws InvalidDataException;

	@Override
	public int getBlockSize( int totalSize ) {
		assembler = new BlockAssembler2( totalSize );
		// One extra chunk is added for the header; an assembler with 40 blocks gives 41 chunks.
		return assembler.getBlockCount() + 1;
	}


	@Override
	public void flushBlocks() {
		digest.dispose();
		// After this, updateDigest skips hashing because the digest is null.
		digest = null;
	}


	@Override
	public void checkIntegrity() throws IntegrityCheckFailedException {

		try {

			while ( assembler.hasNextBatch() ) {
				updateDigest( assembler.takeBatch() );
			}

			final FiveByteKey shortDigest = digest.shortDigest();

			// A mismatch is logged and raised with both the computed and the expected value.
			if ( !shortDigest.equals( entryKey.getPartialKey() ) ) {
				log.info( "aborting receive: integrity check failed for " + entryKey );
				throw new IntegrityCheckFailedException( shortDigest , entryKey.getPartialKey() );
			}

			log.info( "Received an entry of size {} in {} ms" , assembler.getTotalLength() , Clock.now() - startTime );

		} finally {
			digest.dispose();
			digest = null;
		}

	}


	@Override
	public void handleError( final Object message ) {

	}

}
