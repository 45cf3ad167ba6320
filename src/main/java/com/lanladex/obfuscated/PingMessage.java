/*
 * Carries a ping's id and its source, target and reply addresses, built either from a
 * ConnectionAnswer or from a ByteBuffer. The encoded form is the parent header, the id, then each
 * address behind a presence byte, in the order toBytes writes and the buffer constructor reads.
 * distance and socketTarget are held only locally and are neither encoded nor printed, so a
 * decoded message has distance 0 and no socket target.
 */
package com.lanladex.obfuscated;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class PingMessage
    extends TaggedRecord2 {
  private int id;
  private SimpleAddress pingSource;
  private SimpleAddress pingTarget;
  private SimpleAddress pongTarget;
  private int distance;
  private SimpleAddress socketTarget;

  public PingMessage(ConnectionAnswer answer) {
    this.id = answer.getId();
    this.pingSource = answer.getSource();
    this.pingTarget = answer.getTarget();

    // pongTarget starts as the same object as pingSource; an answer port gives it an address of
    // its own, so pingSource keeps the source's port.
    this.pongTarget = answer.getSource();

    // A port of 0 keeps the source's port. Otherwise the source's address bytes get the answer
    // port: source port 5000 with answer port 6000 gives a reply target on port 6000.
    if (answer.getAnswerTargetPort() != 0) {
      this.pongTarget = new SimpleAddress(pongTarget.getAddressBytes(), answer.getAnswerTargetPort());
    }
  }

  public void setTarget(InetSocketAddress target) {
    socketTarget = new SimpleAddress(target);
  }

  public void setDistance(int distance) {
    assert distance >= 0;
    this.distance = distance;
  }

  public int getDistance() {
    // Clamps to 0, so a negative value stored while assertions are off reads as 0.
    return Math.max(0, distance);
  }

  @Override
  public byte getType() {
    return 96;
  }

  public int getId() {
    return id;
  }

  public SimpleAddress getPingSource() {
    return pingSource;
  }

  public SimpleAddress getPingTarget() {
    return pingTarget;
  }

  public SimpleAddress getPongTarget() {
    return pongTarget;
  }

  public PingMessage(ByteBuffer bb) {
    super(bb);
    assert bb != null;
    id = BinaryCodec.readIntPlain(bb);
    // Any nonzero presence byte means present; toBytes writes only 0 or 1.
    if (bb.get() == 0) {
      pingSource = null;
    } else {
      pingSource = SimpleAddress.read(bb);
    }
    if (bb.get() == 0) {
      pingTarget = null;
    } else {
      pingTarget = SimpleAddress.read(bb);
    }
    if (bb.get() == 0) {
      pongTarget = null;
    } else {
      pongTarget = SimpleAddress.read(bb);
    }
  }

  @Override
  public void toBytes(ByteBuffer bb) {
    super.toBytes(bb);
    assert bb != null;
    BinaryCodec.writeInt(id, bb);
    if (pingSource == null) {
      bb.put((byte) 0);
    } else {
      bb.put((byte) 1);
      pingSource.toBytes(bb);
    }
    if (pingTarget == null) {
      bb.put((byte) 0);
    } else {
      bb.put((byte) 1);
      pingTarget.toBytes(bb);
    }
    if (pongTarget == null) {
      bb.put((byte) 0);
    } else {
      bb.put((byte) 1);
      pongTarget.toBytes(bb);
    }
  }

  @Override
  public String toString() {
    String text = super.toString();
    text = text + "\t\tid: " + id + "\n";
    text = text + "\t\tpingSource: " + pingSource + "\n";
    text = text + "\t\tpingTarget: " + pingTarget + "\n";
    text = text + "\t\tpongTarget: " + pongTarget + "\n";
    return text;
  }
}
