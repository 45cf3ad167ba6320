/*
 * Tracks one subscription of an owner to a target element: which data records match it, the
 * highest tick reached, and a TickSet of pending log indices. hasPending reports a raised tick or
 * a nonzero removed count of the pending set until acknowledge resets both. Identity rests on
 * target and type, and toBytes and fromBytes share a version-1 layout of target, owner, type
 * ordinal, tick, id and pending set.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.notifications.data.ESubscriptionType;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Subscription2 {

  private static final Logger log = LoggerFactory.getLogger(Subscription2.class);
  private ElementKey target;
  private ElementKey owner;
  private int tick;
  private int id;
  private TickSet pending;
  private ESubscriptionType type;
  /**
   * Transient and absent from toBytes, so a subscription read back by fromBytes starts clean.
   */
  private transient boolean dirty;

  public Subscription2(ElementKey target, ElementKey owner, ESubscriptionType type) {
    assert target != null : "null target: " + owner + ", " + type;
    assert owner != null : "null owner: " + target + ", " + type;
    // Tick starts at -1, so the first advanceTick with any non-negative value raises it.
    this.tick = -1;
    this.target = target;
    this.dirty = false;
    this.owner = owner;
    this.type = type;
    this.pending = new TickSet();
  }

  public boolean matches(DataRecord2 dataRecord) {
    // The subscription type must accept the record type first; folder-wide types then compare
    // target with the record's owner, NEW_COMMENT_AT_TARGET with its target, and every other type
    // matches nothing.
    if (type.matches(dataRecord.getType())) {
      switch (type) {
      case NEW_FILE_IN_ANY_SUBFOLDER:
      case NEW_COMMENT_IN_ANY_SUBFOLDER:
        return target.equals(dataRecord.getOwner());
      case NEW_COMMENT_AT_TARGET:
        return target.equals(dataRecord.getTarget());
      default:
        break;
      }
    }
    return false;
  }

  public void addPending(int logIndex) {
    pending.add(logIndex);
  }

  public void removePending(int logIndex) {
    pending.remove(logIndex);
  }
  
  public int getTick() {
    return tick;
  }
  
  public void advanceTick(int tick) {
    // Only raises: with tick 5, advanceTick(3) changes nothing and leaves dirty as it was.
    if (tick > this.tick) {
      log.debug("Increasing tick of {} to {}", this, tick);
      this.tick = tick;
      dirty = true;
    }
  }

  public void acknowledge() {
    dirty = false;
    pending.resetRemovedCount();
  }

  public boolean hasPending() {
    return dirty || pending.getRemovedCount() > 0;
  }

  public ElementKey getTarget() {
    return target;
  }

  public ElementKey getOwner() {
    return owner;
  }

  public void clearPending() {
    pending.clear();
  }

  public void setId(int id) {
    this.id = id;
  }

  public ESubscriptionType getType() {
    return type;
  }

  public Subscription toKey() {
    return new Subscription(getOwner(), getTarget(), getType());
  }

  public int[] takeTicks() {
    return this.pending.keepLargest(300);
  }

  @Override
  public String toString() {
    try {
      if (AppContext.isInitialized()) {
        return (((BaseElement) AppContext.getSession().getTransactionalCache().getByKeysWithContext(null, getOwner(), getTarget()))
            .getName())
            + " " + getOwner() + ", type: " + type + ", " + pending.size()
            + ", tick: " + getTick();
      } else {
        return "owner = " + getOwner() + "; target = " + getTarget()
            + ", last checked = " + getTick() + ", type = " + type + ", "
            + pending.size();
      }

    } catch (ElementException e) {
      return getOwner() + " - " + getTarget() + ", tick: " + getTick()
          + ", type: " + type + ", " + pending.size() + ", tick: " + getTick();
    }
  }

  @Override
  public int hashCode() {
    // Hashes target alone, consistent with equals on target and type; owner is ignored, so
    // subscriptions of different owners to the same target and type are equal.
    return target.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Subscription2)) {
      return false;
    }
    Subscription2 other = (Subscription2)obj;

    if (!other.target.equals(target)
        || !(other.type == type)) {
      return false;
    }
    return true;
  }
  
  public synchronized void toBytes(ByteBuffer buffer) {
    // Version byte 1 leads; the field order must match fromBytes.
    buffer.put((byte)1);
    target.toBytes(buffer);
    owner.toBytes(buffer);
    buffer.putInt(type.ordinal());
    buffer.putInt(tick);
    buffer.putInt(id);
    pending.toBytes(buffer);
  }

  public static Subscription2 fromBytes(ByteBuffer buffer) {
    byte version = buffer.get();
    assert version == 1;
    ElementKey target = ElementKey.createFromData(buffer);
    ElementKey owner = ElementKey.createFromData(buffer);
    ESubscriptionType type = ESubscriptionType.getFromOrd(buffer.getInt());
    // The constructor sets tick to -1 and a new TickSet, both then replaced by the stored values.
    Subscription2 s = new Subscription2(target, owner, type);
    s.tick = buffer.getInt();
    s.id = buffer.getInt();
    s.pending = new TickSet(buffer);
    return s;
  }
}
