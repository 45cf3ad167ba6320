/*
 * Deferred packet dispatch: when run, it hands the stored channel, address and packet to the
 * owning PacketHandler, but only while the clock is still before the deadline fixed at
 * construction.
 */
package com.lanladex.obfuscated;

class ConditionalRunnable implements Runnable {
    final PacketHandler owner;
    private final long deadline;

    private final Message channel;
    private final NetworkAddress address;
    private final TaggedRecord2 packet;

    ConditionalRunnable(PacketHandler owner, long deadline, Message channel, NetworkAddress address, TaggedRecord2 packet) {
        this.owner = owner;
        this.deadline = deadline;
        this.channel = channel;
        this.address = address;
        this.packet = packet;
    }

    public void run() {
        // Strict less-than means a run at exactly the deadline, or any later one, drops the packet
        // without a trace.
        if (Clock.now() < deadline) {
            try {
                owner.dispatchPacket(channel, address, packet);
            } catch (AssertionError ae1) {
                PacketHandler.log.error("", ae1);
            }
        }
    }
}
