/*
 * Tracks which numbered chunks of a len-long sequence have arrived, using a bit vector with an
 * extra bit at index len that marks completion. nextAck is kept as the lowest number not yet
 * received, and pending bits count as received once nextAck reaches them. findItem records each
 * chunk, while getItemAt and getRootNode move nextAck. No acknowledgement is built while owner is
 * null; owner is taken from the first chunk that has a header.
 */
package com.lanladex.obfuscated;

/** Counts received messages and decides when to send a new ack.
 * - Messages and Acks carry a number.
 *
 * This class is NOT thread safe.
 **/
public class ReceiverAckAccountant implements ItemCollection2 {

    private int len;
    private BitVector received;
    private BitVector pending;
    
    private MessageHeader owner;

    private int nextAck;
    private int countdown = 0;
    private boolean tail;
    private int window;
	private JumpInstruction lastReceipt;

    public ReceiverAckAccountant(MessageHeader status, int len, BitVector pending, BitVector received, int window) {
    	this.owner = status;
        this.len = len;
        this.window = window;
        // An EMPTY pending vector is replaced with one of len bits. A supplied received vector is
        // cloned and extended, which the assert expects to give len+1 bits.
        this.pending = (BitVector.EMPTY == pending) ? new BitVector(len) : pending;
        if ((null == received) || (received == BitVector.EMPTY)) {
            this.received = new BitVector(len + 1);
        } else {
            this.received = received.clone();
            this.received.extend(); 
        }
        assert this.received.size() == len + 1;

        this.nextAck = window;
        this.tail = window > 0;

        advance();
    }
    
    public JumpInstruction2 getRootNode() {
            markComplete();
            nextAck = len;
            tail = true;
            if (owner == null) return null;
            return new JumpInstruction2(owner, nextAck);
    }
    public int getCount() {
    	return window;
	}
	public JumpInstruction findItem(DataChunk node) {
		if (owner == null && node.hasHeader())
			owner = node.getHeader();
        countdown--;
        int num = node.getNum();

        received.set(num);

        // tail stays on only while the chunk at nextAck is still missing.
        tail = tail && !received.isSet(nextAck);
        advance();
        updateCompletion();
		// prevent ack flooding, if previous ack not has been written, don't write another one.
    	if (lastReceipt != null && !lastReceipt.isWritten()) {
    		  return null;
    	}
        lastReceipt = decideAck(node, num);
        return lastReceipt;
	}
	private JumpInstruction decideAck(TimedMessage msg, int num) {
		if (msg.isValid()) {
			return newAck(msg, num);
		} else {
            // When msg.isValid() is false, an ack still goes out once the last chunk in num's
            // group of eight (capped at len-1) has arrived; for example, num 10 checks chunk 15.
            // Otherwise, a gap, tail mode or completion allows an ack only after countdown has
            // gone negative. Resetting countdown to 4 then allows at most one such ack per five
            // findItem calls.
            int last = Math.min(num | 7, len -1);
            if (received.isSet(last))
                return newAck(msg, num);
            if ((received.hasUnsetInRange(nextAck, num)) || (tail) || (isComplete())) {
                if (countdown < 0) {
                    countdown = 4;
                    return newAck(msg, num);
                }
            }
            return null;
        }
	}
	private void updateCompletion() {
		// Once nextAck reaches len, the range is rescanned from 0. If there is no gap, the
		// sequence is marked complete; if there is a gap, nextAck moves back to it in tail mode.
		if ((nextAck == len) && !isComplete()) {
		    int nextOnee = received.nextUnset(0);
		    if (nextOnee == len) {
		        markComplete();
		    } else if (nextOnee >= 0) {
		        nextAck = nextOnee;
		        tail = true;
		    } else {
		        assert isComplete();
		    }
		}
	}
    private JumpInstruction newAck(TimedMessage msg, int num) {
    	if (owner == null) return null;
        return new JumpInstruction(msg, owner, received, num, nextAck);
    }

    private void advance() {
        while ((nextAck < len) && (received.isSet(nextAck))) {
            nextAck++;
        }
        if (pending != null) {
            while ((nextAck < len) && (pending.isSet(nextAck))) {
                received.set(nextAck);
                nextAck++;
            }
        }
    }

    public JumpInstruction findItemByKey(ControlMessage dummyMsg) {
        updateCompletion();
        // Passes len as the chunk number, so the group check looks at len-1. countdown is not
        // decremented on this path.
        return decideAck(dummyMsg, len);
    }

	public JumpInstruction2 getItemAt(int i) {
		this.window = i;
		// nextAck becomes the first missing number from i onwards, or len if none is missing. The
		// call returns null when that is already the current nextAck.
		int nxt = received.nextUnset(i);
        if (nxt == nextAck) return null;
        nextAck = (nxt == -1 ? len : nxt);
        tail = true;
        return owner == null ? null : new JumpInstruction2(owner, nextAck);
		
	}
    private void markComplete() {
        received.set(len);
    }
    public boolean isComplete() {
        return received.isSet(len);
	}
	
           
    public MessageHeader getStatus () {
    	return owner;
    }
    
    


    @Override public String toString() {
        return "ReceiverAckAccountant2[ownerRef=" + owner + "]";
    }
	
	
}
