package com.lanladex.obfuscated;

/**
 * Callback4 extension that receives each ItemArrayMessage as it arrives.
 */
public interface PacketListener2 extends Callback4 {
	public void onPacket(ItemArrayMessage message);
}
