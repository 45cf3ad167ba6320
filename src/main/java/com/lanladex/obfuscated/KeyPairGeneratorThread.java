package com.lanladex.obfuscated;

/**
 * asynchrone Generierung eines Schlsselpaares.
 * 
 */
public class KeyPairGeneratorThread extends Thread {

  /**
   * Das erzeugte Schlsselpaar
   */
  private CipherPair keyPair;

  /**
   * Erzeuge einen neuen Thread, der in der Hintergrund ein Schlsselpaar generiert. Um das Ergebnis
   * zu erhalten, muss die Methode getKeyPair() aufgerufen werden.
   */
  public KeyPairGeneratorThread() {
    super("Key Pair Generator");
    setPriority(Thread.MIN_PRIORITY);
    start();
  }

  /**
   * Holding the monitor while generating makes getKeyPair block on the lock until the pair exists,
   * as well as through the wait loop.
   */
  public synchronized void run() {
    keyPair = new CipherPair();
    notifyAll();
  }

  /**
   * Gibt das generierte Schlsselpaar zurck. Blockt bis die Erzeugung fertig ist.
   */
  public synchronized CipherPair getKeyPair() throws InterruptedException {
    // The loop guards against spurious wakeups and against a call made before run has started.
    while (keyPair == null) {
      wait();
    }

    return keyPair;
  }

}
