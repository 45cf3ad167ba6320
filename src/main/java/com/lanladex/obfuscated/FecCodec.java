/*
 * Wraps a forward-error-correction code from the onionnetworks FEC library, trying its native 8-
 * or 16-bit implementation first and falling back to the pure Java one. Encoding slices a flat
 * array of sourceBlocks packets into Buffer views and writes one packet per requested id into a
 * new array. Decoding copies the received packets into one array and lets the codec work on it in
 * place. The codec is built once in the constructor and must pass a memory-integrity check before
 * the object can be used.
 */
package com.lanladex.obfuscated;

import com.onionnetworks.fec.FECCode;
import com.onionnetworks.fec.Native16Code;
import com.onionnetworks.fec.Native8Code;
import com.onionnetworks.fec.Pure16Code;
import com.onionnetworks.fec.PureCode;
import com.onionnetworks.util.Buffer;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FecCodec {

	private static final Logger log = LoggerFactory.getLogger(FecCodec.class);
	
	private final int sourceBlocks;
	private final int packetSize;
	
	private FECCode codec;
	
	public FecCodec(int sourceBlocks, int totalBlocks, int packetSize) {
		this(sourceBlocks, totalBlocks, packetSize, false);
	}
	
	public FecCodec(int sourceBlocks, int totalBlocks, int packetSize, boolean use8Bit) {
		this(sourceBlocks, totalBlocks, packetSize, use8Bit, true);
	}
	
	public FecCodec(int sourceBlocks, int totalBlocks, int packetSize, boolean use8Bit, boolean useNative) {
		assert sourceBlocks > 0;
		assert totalBlocks > 0;
		assert packetSize > 0;
		assert !use8Bit || totalBlocks <= 256;
		
		this.sourceBlocks = sourceBlocks;
		this.packetSize = packetSize;
		if(useNative) {
			try {
				codec = use8Bit ? new Native8Code(sourceBlocks, totalBlocks) : (FECCode) new Native16Code(sourceBlocks, totalBlocks);
			}catch(ExceptionInInitializerError | UnsatisfiedLinkError e) {
				log.info("native library for FEC codes not available");
			}catch(NoClassDefFoundError ncdfe) {
				// falls back to the pure Java code below
			}
		}
		// Reached when native use is off or the native classes could not load or link.
		if(codec == null)
			codec = use8Bit ? new PureCode(sourceBlocks, totalBlocks) : (FECCode) new Pure16Code(sourceBlocks, totalBlocks);

		assert codec != null;
		// A nonzero result is logged with the codec's description and aborts construction.
		int checksum = codec.checkMemoryIntegrity();
		if(checksum != 0) {
			log.error(new StringBuilder().append("@HIGHPRIO ")
					.append("Memory integrity compromised, checksum=").append(checksum).toString(), new RuntimeException(codec.toString()));
			throw new RuntimeException("Memory integrity compromised, checksum=" + checksum);
		}
	}
	
	public boolean isNative() {
		return codec instanceof Native8Code || codec instanceof Native16Code;
	}
	
	public byte[] encodeBytes(byte[] src, int[] ids) {
		assert src.length == sourceBlocks*packetSize;
		Buffer[] srcBuffers = new Buffer[sourceBlocks]; 
		for (int i = 0; i < sourceBlocks; i++) {
			srcBuffers[i] = new Buffer(src, i*packetSize, packetSize);
		}
		// Output holds one packet per id; e.g. with sourceBlocks 4 and packetSize 1024, src must
		// be 4096 bytes, and three ids give a 3072-byte result.
		byte[] r = new byte[ids.length*packetSize];
		Buffer[] destBuffers = new Buffer[ids.length];
		for(int i = 0; i < destBuffers.length; i++) {
			destBuffers[i] = new Buffer(r, i*packetSize, packetSize);
		}
		encode(srcBuffers, destBuffers, ids);
		return r;
	}
	
	public void encode(Buffer[] src, Buffer[] dest, int[] ids) {
		codec.encode(src, dest, ids);
	}
	
	public byte[] decodeBuffers(int[] ids, ByteBuffer[] src) {
		assert src.length >= sourceBlocks;
		assert ids.length == src.length;
		
		// Packet size comes from the first buffer's remaining bytes, and every other buffer must
		// have the same count.
		int packetSize = src[0].remaining();
		byte[] r = new byte[src.length*packetSize];
		for(int i = 0; i < src.length; i++) {
			assert packetSize == src[i].remaining() : 
				packetSize+", "+src[i].remaining()+", " + src[i];
			// mark and reset leave each buffer's position where it was, while its slot in src is
			// set to null.
			src[i].mark();
			src[i].get(r, i*packetSize, packetSize);
			src[i].reset();
			src[i] = null;
		}
		decodeBytes(r, ids);
		return r;
	}
	
	public void decodeBytes(byte[] src, int[] ids) {
		// Packet size is inferred from the lengths, e.g. 3072 bytes with three ids gives 1024; the
		// codec then decodes in place within src, which is how decodeBuffers gets its result.
		int packetSize = src.length / ids.length;
		Buffer[] srcBuffers = new Buffer[ids.length]; 
		for (int i = 0; i < srcBuffers.length; i++) {
			srcBuffers[i] = new Buffer(src, i*packetSize, packetSize);
		}
		decode(srcBuffers, ids);
	}
	
	public void decode(Buffer[] src, int[] ids) {
		codec.decode(src, ids);
	}
	
	@Override
	public String toString() {
		return codec.toString();
	}
	
}
