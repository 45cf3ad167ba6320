/*
 * Issues element ids from a counter and persists a ceiling in the replay store under slot 8, so a
 * restart resumes above every id already handed out. The ceiling rises in steps of 10 and is saved
 * before any id above the old ceiling is returned. The two error callbacks push the counter 100
 * past a reported conflicting id and save a new ceiling. Each id issued is recorded in a set so
 * that duplicates trip an assertion, and the single expected instance is kept in a static field.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.BadMachineStampException;
import com.lanladex.domain.meta.exception.ElementAlreadyExistingException;

import gnu.trove.TIntHashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementKeyGenerator {
   private static final Logger log = LoggerFactory.getLogger(ElementKeyGenerator.class);
   private ReplayFileStore store;
   private int current;
   private int ceiling;
   private int machineId;
   private TIntHashSet usedIds;
   private boolean dirty;
   private int stampCounter;
   private static ElementKeyGenerator instance;

   public ElementKeyGenerator(NodeManager nodeId) {
      assert instance == null;

      instance = this;
      this.usedIds = new TIntHashSet();
      this.machineId = nodeId.getMachineId().getId();
      this.store = nodeId.getSettings().getReplayStore();
      this.stampCounter = 1;

      // With nothing stored the ceiling starts at 0; either way the counter begins at the ceiling,
      // so the first id is one above it.
      byte[] stored = (byte[])this.store.get(8);
      if(stored == null) {
         this.ceiling = 0;
      } else {
         this.ceiling = BinaryCodec.bytesToInt(stored);
      }

      this.current = this.ceiling;
   }

   public synchronized void onElementExists(ElementAlreadyExistingException ex) {
      log.error(new StringBuilder(String.valueOf(this.machineId)).append("\t").append(this.current).append("\t").append(this.ceiling).append("\t").append(ex.getHint()).append("\t").append(ex.getKey()).toString(), ex);
      // Without a hint, the key id is offset by 1000 first. Example: current 50, key id 20, no
      // hint gives max(50, 1020) + 100 = 1120, then ceiling 1120 / 10 * 10 + 10 = 1130.
      this.current = Math.max(this.current, ex.getHint() == null?1000 + ex.getKey().getId():ex.getHint().getId()) + 100;
      this.dirty = true;
      this.ceiling = this.current / 10 * 10 + 10;
      this.save();
   }

   public synchronized void onBadMachineStamp(BadMachineStampException ex) {
      assert ex.getMachineId() == this.machineId : String.valueOf(ex.getMachineId()) + ", " + this.machineId;

      log.error(new StringBuilder(String.valueOf(this.machineId)).append("\t").append(this.current).append("\t").append(this.ceiling).append("\t").append(ex.getHint()).append("\t").append(ex.getMachineId()).toString(), ex);
      // Example: current 300, hint 250 gives max(300, 250) + 100 = 400 and a saved ceiling of 410.
      this.current = Math.max(this.current, ex.getHint()) + 100;
      this.dirty = true;
      this.ceiling = this.current / 10 * 10 + 10;
      this.save();
   }

   public ElementKey createKey(byte type) {
      // The id comes from the synchronized nextId, and recording it takes a separate lock on the
      // set, so the two steps are not one atomic action.
      int id = this.nextId();
      synchronized(this.usedIds) {
         boolean added = this.usedIds.add(id);
         assert added : String.valueOf(id) + ", " + this.dirty;
      }
      return new ElementKey(id, this.machineId, type);
   }

   public int getCurrent() {
      return this.current;
   }

   private synchronized int nextId() {
      ++this.current;
      // Example: ceiling 20 and current 20 becomes 21, which exceeds the ceiling, so 30 is saved
      // before 21 is returned.
      if(this.current > this.ceiling) {
         this.ceiling += 10;
         this.save();
      }

      return this.current;
   }

   private void save() {
      this.store.put(8, BinaryCodec.intToBytes(this.ceiling));
   }

   public synchronized ElementKey newStampKey(byte type) {
      // Stamp keys put -10 in the id position and a counter starting at 1 in the machine position;
      // this counter is not saved to the store.
      return new ElementKey(-10, this.stampCounter++, type);
   }
}
