package com.lanladex.obfuscated;

/**
 * Forwards a packet to the owner only if it is still before the deadline. Later runs are dropped
 * silently.
 */
class ConditionalRunnable implements Runnable {
    final PacketHandler owner;
    private final long deadline;

    private final Message arg1;
    private final NetworkAddress arg2;
    private final TaggedRecord2 arg3;

    ConditionalRunnable(PacketHandler owner, long deadline, Message arg1, NetworkAddress arg2, TaggedRecord2 arg3) {
        this.owner = owner;
        this.deadline = deadline;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    public void run() {
        if (Clock.now() < deadline) {
            try {
                owner.dispatchPacket(arg1, arg2, arg3);
            } catch (AssertionError ae1) {
                PacketHandler.log.error("", ae1);
            }
        }
    }
}
