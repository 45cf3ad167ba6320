package com.lanladex.obfuscated;

/**
 * RemoteErrorListener extension that receives each ItemArrayMessage as it arrives.
 */
public interface PacketListener2 extends RemoteErrorListener {
	public void onPacket(ItemArrayMessage message);
}
