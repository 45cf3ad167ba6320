/*
 * An action over a chain of keys from owner (chain[0]) to target (the last key), whose type byte
 * decides which accounts accept it. The low two bits choose the rule in accept: 0 public, 1 read
 * access to the owner, 2 owner-created, 3 otherwise. Bit 4 means allowedKeys is present, and bit 8
 * means creator equals owner, so the creator is not serialized separately. The public constructors
 * derive the type from owner and targets, one constructor rebuilds from bytes written by toBytes,
 * and the group constructor always starts at type 3.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementAction extends DataRecord2 {
         private static final Logger log = LoggerFactory.getLogger(ElementAction.class);
         
         
         /** the types define which accounts can read/accept the file */
         private byte type;
         
         /** The acting client's local tick */
         private int tick = -1;
         
         /** The action flags. */ 
         private short flags; 
         /** The time when the action was created */
         private long timeStamp;
         
         
          /** source ... target */
         private ElementKey[] chain;
         
        /** The account that created the action */
        private ElementKey creator;
         
        
        
         /**
          * null unless this.type contains the rights flag (4);
          * these are the users or groups that may accept the action
          */
         private ElementKey[] allowedKeys;
         /**
          * Mixed with tick in hashCode; it is 0 except when given to the group constructor.
          */
         private int hashSeed;

        
         /**
          * The chain is the parent's key path with the record's target appended. Example: path [O,
          * F] plus target T gives [O, F, T].
          */
         public ElementAction(short flags, ElementKey creator, EntryStore hierarchy, FolderNode parent, ElementRecord2 record, Collection targetKeys) {
             this(flags, creator, parent.getOwnerKey(), targetKeys);
             
             this.chain = parent.getKeyPath(hierarchy);
           
             //append the target
             chain = ArrayUtils.append(chain, record.getTargetKey(), new ElementKey[chain.length+1]);
             
             log.debug("Created new action {}", this.toString());
         }

         /**
          * The chain is the parent's key path alone, so the target is the last key of that path.
          */
         public ElementAction(short flags, ElementKey creator, EntryStore hierarchy, BaseElement parent, Collection targetKeys) {
             this(flags, creator, parent.getOwnerKey(), targetKeys);
             
            this.chain = parent.getKeyPath(hierarchy);
             log.debug("Created new action {}", this.toString());
         }

         /**
          * Derives the access type from the owner and the target keys.
          * @param flags
          * @param creator
          * @param owner
          * @param targetKeys
          */
         private ElementAction(short flags, ElementKey creator, ElementKey owner, Collection targetKeys) {
             this.creator = creator;
           
            
            this.flags = flags;
            
            // Decision order: an owner of element type 12 gives 1; WORLD among the targets gives
            // 0; creator equal to owner gives 2; anything else gives 3. Example: creator equals
            // owner with targets {U1, U2}, neither of element type 5, gives 2, then 6 with the
            // rights flag, then 14 with bit 8.
            if (owner.getElementType() == 12) type = 1;
            else if (targetKeys.contains(ElementKey.WORLD)) type = 0;
            else if (creator.equals(owner)) {
                type = 2;
                boolean hasGroups = false;
                for(Iterator iter = targetKeys.iterator(); iter.hasNext(); ) {
                    ElementKey key = (ElementKey) iter.next();
                    if (key.getElementType() == 5) {
                        hasGroups = true; break;
                    }
                }
                if (!hasGroups) {
                    // Copies the targets into an array so the rights list no longer depends on the
                    // collection.
                    allowedKeys = (ElementKey[]) targetKeys.toArray(new ElementKey[targetKeys.size()]);
                    type |= 4;
                }
            }
            else type = 3;
            
            //mark actions the owner created himself
            if (creator.equals(owner)) {
                type |= 8;
            }
            
            this.hashSeed = 0;
            this.timeStamp = ServerClock.currentServerMillis();
        }

        

         /**
          * Reads fields in exactly the order toBytes writes them. The leading marker must be 4,
          * though the assert only checks it when assertions are enabled.
          */
         public ElementAction(ByteBuffer buff) {
            byte marker = buff.get();
            assert marker == 4;
             this.type = buff.get();
             this.tick = buff.getInt();
             this.timeStamp = buff.getLong();
             this.flags = buff.getShort();
             
             chain = new ElementKey[buff.getShort()];
             for(int i=0; i<chain.length; i++) {
                 chain[i] = ElementKey.createFromData(buff);
             }

             // Bit 8 means the creator was not written, so it is restored as chain[0]; this works
             // only because the chain is read first.
             creator = Utils.hasFlags(type, (byte) 8) ? getOwner() : ElementKey.createFromData(buff);
            
          
            if (Utils.hasFlags(type, (byte) 4)) {
                 allowedKeys = new ElementKey[buff.getShort()];
                 for(int i=0; i<allowedKeys.length; i++) {
                     allowedKeys[i] = ElementKey.createFromData(buff);
                 }
             }
         }

     
         /**
          * Constructs a group action from a parent chain and a target.
          * @param hash
          * @param tick
          * @param flags
          * @param parent
          * @param target
          * @param creator 
          */
         ElementAction(int hash, int tick, short flags, ElementKey[] parent, ElementKey target, ElementKey creator) {
             // Timestamp 0 and tick and hash taken from the arguments. Bit 8 is set when the first
             // key, which is the target itself if parent is empty, equals the creator.
             this.type = 3;
             this.tick = tick;
             this.timeStamp = 0;
             this.creator = creator;
             this.hashSeed = hash;
             this.flags = flags;
             this.chain = ArrayUtils.append(parent, target, new ElementKey[parent.length+1]);
           
             if (chain[0].equals(creator)) {
                 type |= 8;
             }
         }


     @Override
    public int getSize() {
         return tick;
     }

     @Override
    public short getType() {
         return flags;
     }

     @Override
    public ElementKey getTarget() {
         return chain[chain.length-1];
     }
     
     /**
      * If the last key is of a GROUP_D type it is its own source; otherwise the second-to-last key
      * is used, which requires a chain of at least two keys.
      */
     @Override
    public ElementKey getSource() {
         return chain[chain.length-1].isOfTypes(ElementTypeCodes.GROUP_D) ? chain[chain.length-1] : chain[chain.length - 2];
     }
     
     
         @Override
        public ElementKey getOwner() {
             return chain[0];
         }

         @Override
        public ElementKey[] getKeys() {
             return chain;
         }
         
         /**
          * The creator's own account never accepts. Type 0 accepts all accounts, and type 1
          * requires read access to the owner. Type 2 with the rights flag accepts an account
          * listed as a user key, or one allowed to delete a listed GROUP_H key; without the flag
          * it requires write access to the owner. Type 3 needs canAll over the whole chain for an
          * owner of element type 11, or a public or readable group owner, and rejects any other
          * owner.
          */
         @Override
        public boolean accept(ElementKeyAccess access) {
            byte acceptType = (byte) (type & 3);
            
            ElementKey elementKey = getOwner();  
             
             // cannot accept own actions
             if (access.getOwnerKey().equals(creator)) {
                 return false;
            }
            //public is okay by default
             if (acceptType == 0) {
               return true;
             }
            
            // decided by read access to the owner
            if (acceptType == 1) {
                return access.canRead(elementKey);
              
             }
            // if specific rights are given (rights flag)
            if (acceptType == 2) {
             if (Utils.hasFlags(type, (byte) 4)) {
                    for (ElementKey key : allowedKeys) {
                        //users must match the accessing account
                        if (key.isUserType()) {
                            if (key.equals(access.getOwnerKey())) return true;
                        }
                        //groups are accepted through the access check on the group
                        else if (key.isOfTypes(ElementTypeCodes.GROUP_H) && access.canDelete(key)) {
                            return true;
                        }
                    }
                    
                    return false;
                }
                
             return access.canWrite(elementKey);
         
            }
            if (acceptType == 3) {
                 if (elementKey.getElementType() == 11) {
                     return access.canAll(chain);
                 }
                 else if (elementKey.isGroupType()) {
                     // accept public groups or groups that can be read
                     return !(!elementKey.isPublicGroup() && !access.canRead(elementKey));
                 }
                 
                 //other owners are not accepted
                 return false;
             }
            
            
             return false;
         }
         
         @Override
        public int getCount() {
             return 1;
         }

         /**
          * Places this single action at index insert and returns insert + 1 as the next free slot,
          * matching getCount() of 1.
          */
         @Override
        protected int writeTo(DataRecord2[] acceptedActions, HashMap acceptedEvents, int insert) {
            acceptedActions[insert] = this;
            return insert+1;
        }

         @Override
        public int hashCode() {
             return tick ^ hashSeed;
         }

         /**
          * Layout: marker 4, type byte, tick int, timestamp long, flags short, chain length as
          * short, each chain key, the creator unless bit 8 is set, then count and keys of
          * allowedKeys when bit 4 is set.
          */
         @Override
        public void toBytes(ByteBuffer buff) {
             buff.put((byte) 4);
             buff.put(type);
             buff.putInt(tick);
             buff.putLong(timeStamp);
             buff.putShort(flags);
            
             buff.putShort((short) chain.length);
             for(int i=0; i<chain.length; i++) {
                 chain[i].toBytes(buff);
             }

             if (!Utils.hasFlags(type, (byte) 8)) {
                 creator.toBytes(buff);
             }
            
                    
             if (Utils.hasFlags(type, (byte) 4)) {
                 buff.putShort((short) allowedKeys.length);
                 for(int i=0; i<allowedKeys.length; i++) {
                allowedKeys[i].toBytes(buff);
                 }
             }                   
         }

         /**
          * Two actions are equal when their tick and owner match, whatever their target, type or
          * time.
          */
         @Override
        public boolean equals(Object other) {
            if (other instanceof ElementAction) {
                ElementAction ea = (ElementAction)other;
                if (ea.tick == tick && ea.getOwner().equals(getOwner())) return true;
            }
             return false;
         }
         
         @Override
        public String toString() {
            return new StringBuilder("Action[owner = ").append(getOwner())
                 .append(", target=").append(getTarget())
                 .append(", tick = ").append(tick)
                 .append(", date: ").append(ByteFormat.formatDateOrTimeDefault(timeStamp))
                 .append("]").toString();
         }
}
