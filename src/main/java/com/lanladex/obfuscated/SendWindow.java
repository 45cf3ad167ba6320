/*
 * Sends a DataSource's packets: it picks the next packet to send or resend, tracks receiver
 * reports in a bit vector, and sends a ControlMessage when a pass finds nothing to send. update
 * raises ackLimit, merges arrived bits and calls advanceTo, which moves position past acknowledged
 * packets and seeks the source there. sendCount is the tick given to each message. lastSent keeps
 * each packet's tick, so packets sent after the latest report wait rather than repeat.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class SendWindow
  implements PacketWindow
{
  private int sendCount;
  private int ackLimit;
  private int lastAckCount;
  private int len;
  private DataSource buffer;
  private MessageHeader header;
  private MessageHeader record;
  /**
   * One bit per packet plus a final bit at index len, which isDone treats as the completion mark.
   */
  private BitVector acked;
  /**
   * Tick of each packet's last send. A 0 means never sent, which is how nextMessage tells a first
   * send from a resend.
   */
  private int[] lastSent;
  private int position;
  private int baseAcked;
  private FileView view;

  public SendWindow(DataSource data, BitVector bitVector, MessageHeader header, MessageHeader record, int pos, FileView view)
  {
    this.sendCount = 1;

    this.ackLimit = 1;

    this.lastAckCount = 1;
    this.len = data.getPacketCount();
    assert ((pos >= 0) && (pos <= this.len)) : ("len = " + this.len + ", start pos = " + pos);
    this.header = header;
    this.record = record;
    this.buffer = data;
    this.position = pos;
    this.view = view;
    if ((bitVector == null) || (bitVector == BitVector.EMPTY)) {
      this.acked = new BitVector(this.len + 1);
    } else {
      this.acked = bitVector;
      this.acked.extend();
    }
    // Bits already set at start, so toString can report how many were acknowledged while this
    // window ran.
    this.baseAcked = this.acked.cardinality();

    assert (this.acked.size() - 1 == this.len) : ("Invalid len for " + data + ". Found: " + data.getPacketCount() + ", expected: " + (this.acked.size() - 1));

    this.lastSent = new int[this.len];
    this.buffer.seek(this.position);
  }

  public void acknowledge(JumpInstruction2 instruction) {
    int jump = instruction.getJump();
    if ((jump >= 0) && (jump <= this.len))
      advanceTo(jump);
  }

  private void advanceTo(int pos)
  {
    int previous = this.position;

    assert (pos >= -1) : pos;
    if (pos != -1) {
      this.position = pos;
    }
    while ((this.position < this.len) && (this.acked.isSet(this.position)))
      ++this.position;
    if (previous != this.position)
      this.buffer.seek(this.position);
  }

  public void update(ArrivalRecord arrival)
  {
    JumpInstruction jumpInstruction = (JumpInstruction)arrival;
    this.ackLimit = Math.max(this.ackLimit, jumpInstruction.getTick());
    this.lastAckCount = this.sendCount;
    this.acked.orBytes(jumpInstruction.getOffset(), jumpInstruction.getEnd(), jumpInstruction.getArrived());
    advanceTo(jumpInstruction.getJumpTarget());
  }

  public TimedMessage nextMessage(NetworkAddress address, TimeStamp timestamp) throws IOException
  {
    int pIdx;
    // Example for needsSend: with ackLimit 5, an unacknowledged packet last sent at tick 4 is
    // resent, while one sent at tick 7 is skipped until a report covers tick 7.
    for (pIdx = this.position; (pIdx < this.len) && (!needsSend(pIdx, this.ackLimit)); ++pIdx);
    boolean firstTry = this.lastAckCount == 1;
    if ((pIdx >= this.len) | (pIdx < 0)) {
      if (!firstTry) {
        ++this.sendCount;
        return new ControlMessage(this.record, this.sendCount);
      }
     
      // While lastAckCount is still 1, an empty scan resends the last packet instead of returning
      // a control message.
      pIdx = this.len - 1;
    }
    DataChunk packet = this.buffer.readPacket(pIdx, this.record, this.sendCount + 1);
    if (packet == null)
    {
      return null;
    }
    ++this.sendCount;
    if (this.lastSent[pIdx] > 0)
      this.view.recordLoss(address);
    else
      this.view.countEvent();
    this.lastSent[pIdx] = this.sendCount;
    if (isAckDue())
      packet.markDeleted();
    if (firstTry) {
      packet.setHeader(this.header);
    }
    if (timestamp.isFresh()) {
      packet.setSignature(timestamp);
    }
    skipAcked(pIdx);

    return packet;
  }

  private boolean needsSend(int index, int limit) {
    return (this.lastSent[index] <= limit) && (!this.acked.isSet(index));
  }

  private void skipAcked(int from) {
    int i = from;
    while ((i < this.len) && (!needsSend(i, this.ackLimit))) {
      ++i;
    }
    this.buffer.seek(i);
  }

  public boolean isDone() {
    return this.acked.isSet(this.len);
  }

  public boolean isAckDue() {
    return this.sendCount - this.lastAckCount > 18;
  }

  /**
   * Example: lastAckCount 30 and ackLimit 26 give a lag of 4, so this turns true once sendCount
   * exceeds 58.
   */
  public boolean hasUnacked() {
    int lag = this.lastAckCount - this.ackLimit;

    return this.sendCount - this.lastAckCount > 24 + lag;
  }

  public int getTick()
  {
    return this.sendCount;
  }

  @Override
  public String toString() {
    int ackedCount = this.acked.cardinality();

    return "receiver has " + ackedCount + " (freshly acked: " + (ackedCount - this.baseAcked) + ") of " + this.acked.size() + " packets";
  }
}
