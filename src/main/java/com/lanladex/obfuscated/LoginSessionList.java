/*
 * Tracks the network addresses a user is logged in from, each with its latest login time, in two
 * parallel arrays that always stay the same length. Mutators replace both arrays instead of
 * resizing them, and they are synchronized. clean drops entries older than one day. toBytes and
 * the ByteBuffer constructor share one format: a packed count, then each address followed by its
 * time as a long.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class LoginSessionList implements ByteSerializable {

  public LoginSessionList() {
    sessions = new NetworkAddress[0];
    loginTimes = new long[0];
  }

  public LoginSessionList(NetworkAddress r) {
    this.sessions = new NetworkAddress[] { r };
    // The single login is stamped with the current server time.
    this.loginTimes = new long[] { ServerClock.currentServerMillis() };
  }

  /**
   * Reads exactly the layout that toBytes writes.
   */
  public LoginSessionList(ByteBuffer buf) {
    int size = BinaryCodec.readPackedInt(buf);
    sessions = new NetworkAddress[size];
    loginTimes = new long[size];
    for (int k = 0; k < sessions.length; k++) {
      sessions[k] = NetworkAddress.readAddress(buf);
      loginTimes[k] = buf.getLong();
    }
  }

  public NetworkAddress[] getSessions() {
    // Returns the internal array itself, which may still hold expired entries.
    return sessions;
  }
  
  public NetworkAddress[] getActiveSessions() {
    clean();
    return getSessions();
  }
  
  public synchronized void clean() {
    // With a server time of 100,000,000, the deadline is 13,600,000, so an entry logged in at
    // 13,000,000 is dropped.
    long deadLine  = ServerClock.currentServerMillis() - 86400000L;
    // remove sessions older than one day
    int removed = 0;
    for (int i = 0; i < sessions.length; i++) {
      if (loginTimes[i] < deadLine) {
        // Nulling marks the entry for the compaction pass below, which copies the survivors in
        // order into arrays shorter by the number removed.
        sessions[i] = null;
        removed++;
      }
    }
    if (removed > 0) {
      NetworkAddress[] n = new NetworkAddress[sessions.length - removed];
      long[] t = new long[loginTimes.length - removed];
      int ix = 0;
      for (int i = 0; i < sessions.length; i++) {
        if (sessions[i] != null) {
          n[ix] = sessions[i];
          t[ix] = loginTimes[i];
          ix++;
        }
      }
      sessions = n;
      loginTimes= t;
    }
  }

  public void addSession(NetworkAddress r) {
    long now = ServerClock.currentServerMillis();
    addSessionAt(r, now);
  }

  /**
   * An address already present only has its time moved forward and is never duplicated; a new
   * address is appended to both arrays. equals is called on the stored entries, so they must not
   * be null.
   */
  private synchronized void addSessionAt(NetworkAddress r, long loginTime) {
    assert r != null;
    for (int i = 0; i < sessions.length; i++) {
      if (sessions[i].equals(r)) {
        if (loginTimes[i] < loginTime) {
          loginTimes[i] = loginTime;
        }
        return;
      }
    }
    final int oSize = sessions.length;
    NetworkAddress[] n = new NetworkAddress[oSize + 1];
    long[] t = new long[oSize + 1];
    System.arraycopy(sessions, 0, n, 0, oSize);
    System.arraycopy(loginTimes, 0, t, 0, oSize);
    n[oSize] = r;
    t[oSize] = loginTime;
    sessions = n;
    loginTimes = t;
  }

  /**
   * Adds the given sessions with their login times, paired by index; a session already in the
   * list keeps the newer of the two times.
   */
  public synchronized void merge(NetworkAddress[] others, long[] times) {
    for (int i = 0; i < others.length; i++) {
      addSessionAt(others[i], times[i]);
    }
  }

  public synchronized void removeSession(NetworkAddress r) {
    // Only the first matching address is removed; if none matches, the list is left unchanged.
    int index = 0;
    for (; index < sessions.length; index++) {
      if (sessions[index].equals(r)) {
        break;
      }
    }
    if (index == sessions.length) {
      return;
    }
    // Both arrays drop the same index, which keeps each address paired with its time.
    NetworkAddress[] n = new NetworkAddress[sessions.length - 1];
    System.arraycopy(sessions, 0, n, 0, index);
    System.arraycopy(sessions, index + 1, n, index, sessions.length - index - 1);
    this.sessions = n;

    long[] t = new long[loginTimes.length - 1];
    System.arraycopy(loginTimes, 0, t, 0, index);
    System.arraycopy(loginTimes, index + 1, t, index, loginTimes.length - index - 1);
    this.loginTimes = t;
  }

  public synchronized void toBytes(ByteBuffer buf) {
    BinaryCodec.writePackedInt(sessions.length, buf);
    for (int k = 0; k < sessions.length; k++) {
      assert sessions[k] != null;
      sessions[k].toBytes(buf);
      buf.putLong(loginTimes[k]);
    }
  }

  public static LoginSessionList fromBytes(ByteBuffer buf) {
    return new LoginSessionList(buf);
  }

  public long[] getLoginTimes() {
    return this.loginTimes;
  }

  @Override
  public String toString() {
    String msg = "Currently logged in on:";
    for (int i = 0; i < sessions.length; i++) {
      msg += "\n" + sessions[i] + " at " + ByteFormat.formatDateOrTimeDefault(loginTimes[i]);
    }
    // An empty list reads "Currently logged in on: none".
    if (sessions.length == 0) {
      msg += " none";
    }
    return msg;
  }

  private NetworkAddress[] sessions;
  private long[] loginTimes;

  /**
   * Pairs addresses and times by index, so the times array must be at least as long. Each addition
   * locks separately, unlike merge, which locks the whole batch.
   */
  public void addSessionsAt(NetworkAddress[] loginHistory, long[] loginTimes) {
    for (int i = 0; i < loginHistory.length; i++) {
      addSessionAt(loginHistory[i], loginTimes[i]);
    }
  }
}
