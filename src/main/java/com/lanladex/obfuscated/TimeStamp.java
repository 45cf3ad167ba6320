/*
 * Keeps a stamp together with the clock reading taken by start. When serialized, the stamp is
 * shifted by the clock time that has passed since then.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/*
 * Small class to help in relativating time values for serialization.
 */
public class TimeStamp {
	private int stamp;
	private int baseTime;
	private boolean fresh = false;
	public void start(int stamp) {
		this.stamp = stamp;
		this.baseTime = (int)Clock.now();
		this.fresh = true;
	}
	public boolean isFresh() {
		return fresh;
	}
	public void invalidate() {
		this.fresh = false;
	}
	public int elapsed() {
		return (int)Clock.now() - stamp;
	}
	public void toBytes(ByteBuffer bb) {
		int time = (int)Clock.now();
		fresh = false;
		// For example, start(1000) at clock 5000 followed by toBytes at clock 5030 writes 1030.
		// fromBytes restores only stamp, leaving baseTime 0 and fresh false.
		bb.putInt(stamp - baseTime + time);
	}
	public static TimeStamp fromBytes(ByteBuffer bb) {
		TimeStamp node = new TimeStamp();
		node.stamp = bb.getInt();
		return node;
	}
	
}
