package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * One change to a link. ADDED has content but no deleted link, REPLACED has both, and DELETED has
 * only the deleted link.
 */
public class VersionRecord
{
   private Link2 content;

   public VersionRecord(final ByteBuffer bufin)
   {
      // The DELETED layout is kind, timestamp, deleted link. REPLACED puts the deleted link before
      // the timestamp and then key, path and content; ADDED is the same without the deleted link.
      final byte kind = bufin.get();
      if( kind == DELETED )
      {
         timeStamp = bufin.getLong();
         deletedContent = Link2.fromBuffer(bufin);
      }
      else
      {
         if( kind == REPLACED )
         {
            deletedContent = Link2.fromBuffer(bufin);
         }
         else
         {
            // With assertions off, an unknown kind is parsed as ADDED.
            assert (kind == ADDED);
         }
         timeStamp = bufin.getLong();
         key = ElementKey.createFromData(bufin);
         path = NamePath.fromBuffer(bufin);
         content = Link2.fromBuffer(bufin);
      }
   }

   public VersionRecord(final FolderNode fvr,
         final FolderNode fvrPrev)
   {
      this.timeStamp = ServerClock.currentServerMillis();
      if( fvr == null ) // removal
      {
         // Both branches assert element type 13.
         assert (fvrPrev.getElementKey().getElementType() == 13);
         deletedContent = fvrPrev.getAccessInfoFor();
      }
      else
      {
         assert (fvr.getElementKey().getElementType() == 13);
         content = fvr.getAccessInfoFor();
         path = fvr.getPath();
         // The key stored is the current user's key, not the folder's.
         key = AppContext.getIdentity().getUserKey();
         if( fvrPrev != null )
         {
            deletedContent = new Link2(fvrPrev.getKey());
         }
      }
   }

   public void toBytes(final ByteBuffer bufout)
   {
      // The kind comes from which links are null, and must match the layout the buffer constructor
      // expects.
      if( this.isDeleted() )
      {
         bufout.put(DELETED);
         bufout.putLong(timeStamp);
         deletedContent.toBytes(bufout);
      }
      else
      {
         if( deletedContent == null )
         {
            bufout.put(ADDED);
         }
         else
         {
            bufout.put(REPLACED);
            deletedContent.toBytes(bufout);
         }
         bufout.putLong(timeStamp);
         key.toBytes(bufout);
         path.toBytes(bufout);
         content.toBytes(bufout);
      }
   }

   private static final byte DELETED = 3, // an existing element was removed
         REPLACED = 2, // new element is replacing previous deleted element:
         // previous data are set
         ADDED = 1; // first link to the element: there are no previous data

   private NamePath path;

   private ElementKey key;

   private Link2 deletedContent;

   private long timeStamp;

   public static VersionRecord fromBuffer(final ByteBuffer bufin)
   {
      return new VersionRecord(bufin);
   }

   /**
    * @return can be null for removal of elements
    */
   public Link2 getContent()
   {
      return content;
   }

   public Link2 getDeletedContent()
   {
      return deletedContent;
   }

   public boolean isNew()
   {
      return deletedContent == null;
   }

   private long getTimeStamp()
   {
      return timeStamp;
   }

   public boolean isDeleted()
   {
      return content == null;
   }

   /**
    * Given a version record array and a list of newer version entries it
    * generates the current state
    * 
    * @param history List of version records
    * @param updates List of new entries, applied in timestamp order
    * @return The updated history
    */
   public static VersionRecord[] merge(VersionRecord[] history,
         VersionRecord[] updates)
   {
      // as some entries might have equal timestamps we put them to a
      // TimeMap
      final TreeMap updatesMap = new TreeMap();
      // Equal timestamps push the older holder one millisecond later, repeatedly. For example, A,
      // B, C all at 100 end as C at 100, B at 101, A at 102, so later arrivals are applied first.
      // A pushed entry can also displace a real entry at that later time.
      for (final VersionRecord vr : updates)
      {
         long tm = vr.getTimeStamp();
         // this should skip the case of many identical
         // timestamps (by adding milliseconds)
         VersionRecord prev = (VersionRecord) updatesMap.put(tm, vr);
         while (prev != null)
         {
            prev = (VersionRecord) updatesMap.put(++tm, prev);
         }
      }

      // we first put the old history into a siplemap
      final Map revisions = new HashMap();
      // Deleted records in history are skipped. Live ones are keyed by their content's effective
      // key.
      for (final VersionRecord vr : history)
      {
         if( !vr.isDeleted() )
         {
            revisions.put(vr.getContent().getEffectiveKey(), vr);
         }
      }
      // and then we add / remove the new entries
      for (final Iterator it = updatesMap.values().iterator(); it.hasNext();)
      {
         final VersionRecord vr = (VersionRecord) it.next();
         // A removal is found through the effective key of its deleted link.
         if( vr.isDeleted() )
         {
            // removal
            revisions.remove(vr.getDeletedContent().getEffectiveKey());
         }
         else
         {
            if( vr.getDeletedContent() != null )
            {
               // the replaced element is named by its inner key alone (a link
               // without outer key has no effective key), and links are equal
               // by inner key
               for (final Iterator old = revisions.values().iterator(); old.hasNext();)
               {
                  // A linear scan over all revisions for each replacement.
                  if( ((VersionRecord) old.next()).getContent().equals(vr.getDeletedContent()) )
                  {
                     old.remove();
                  }
               }
            }
            revisions.put(vr.getContent().getEffectiveKey(), vr);
         }
      }
      // The result is in HashMap order, not timestamp order.
      return (VersionRecord[]) revisions.values().toArray(
            new VersionRecord[revisions.size()]);
   }

}
