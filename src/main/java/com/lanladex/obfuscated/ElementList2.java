/*
 * Wraps an ElementKeyList that holds element keys with per-entry type bytes and flags. It offers
 * lookups by key or type, filtered list views, and bulk opening of the elements behind the keys.
 * Every openElements overload funnels into the seven-argument version. That version walks the view
 * from queryKeys and builds each element through a HandlerFactory. It routes failures to a
 * listener or gathers them into one MultipleElementException, thrown after the loop. The list can
 * also be written to and read from a ByteBuffer, cloned, and re-sorted by collation keys. findKey,
 * clone, getValue and the key snapshot in openElementsExcept lock the instance; the other methods
 * take no lock.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.MultipleElementException;

import java.nio.ByteBuffer;
import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class ElementList2
  implements Cloneable
{
  /**
   * The backing list. removeAll replaces it outright, and clone gives each copy its own.
   */
  private ElementKeyList elements;

  public ElementList2()
  {
    this.elements = new ElementKeyList();
  }

  public ElementList2(ByteBuffer buffer)
  {
    this.elements = new ElementKeyList(buffer);
  }

  public boolean containsType(byte type)
  {
    if (this.elements.indexOfType(type) != -1)
      return true;
    return false;
  }

  public boolean matchesType(boolean includeDeleted, byte type)
  {
    // indexOfLiveType signals a miss with a negative index, so any non-negative index counts as a
    // match.
    if (this.elements.indexOfLiveType(type, includeDeleted) >= 0)
      return true;
    return false;
  }

  public boolean matchesAnyType(boolean includeDeleted, byte[] types)
  {
    byte[] typeArray;
    // Stops at the first type that matches; an empty array yields false.
    int j =(typeArray = types).length;
    for (int i = 0; i < j; i++)
    {
      byte b = typeArray[i];
      if (matchesType(includeDeleted, b))
        return true;
    }
    return false;
  }

  public boolean contains(ElementKey key)
  {
    if (this.elements.indexOf(key) != -1)
      return true;
    return false;
  }

  public int indexOf(ElementKey key)
  {
    return this.elements.indexOf(key);
  }

  public synchronized ElementKey findKey(byte type)
  {
    int i = this.elements.indexOfType(type);
    // Returns the first key of that type, or null when no entry has it.
    return i == -1 ? null : this.elements.getKey(i);
  }

  public void removeAll()
  {
    this.elements = new ElementKeyList();
  }

  public void clearType(byte type)
  {
    // Looks the type up again after every removal instead of keeping an index, so it works however
    // removeChild reorders the list. It ends only when no entry of the type remains.
    for (int i = this.elements.indexOfType(type); i != -1; i = this.elements.indexOfType(type))
      this.elements.removeChild(this.elements.getKey(i));
  }

  public List keys()
  {
    // Every key view passes Integer.MAX_VALUE, a filter or null, and the deleted flag to
    // ElementListView. keys() and the first getKeys include deleted entries.
    return new ElementListView(this.elements, 2147483647, null, true);
  }

  public List getKeys(byte... types)
  {
    return new ElementListView(this.elements, 2147483647, null, true, types);
  }

  public List getKeys(boolean includeDeleted, byte... types)
  {
    return new ElementListView(this.elements, 2147483647, null, includeDeleted, types);
  }

  public List queryKeys(Attachment filter, boolean includeDeleted, byte... types)
  {
    return new ElementListView(this.elements, 2147483647, filter, includeDeleted, types);
  }

  public List keysOfDefaultType()
  {
    byte[] defaultTypes = ElementTypeCodes.DEFAULT_TYPES;
    return getKeys(defaultTypes);
  }

  public void forEachKey(BaseElement element, ElementObserver observer, byte... types)
  {
    try
    {
      // the callees throw ElementException without declaring it; this keeps the catch legal
      if (false)
        throw (ElementException)null;
      // The owner key comes from element.getOwnerKeyFor(null), and the observer is wrapped in a
      // KeyedActionHandler. The returned list of opened elements is dropped here.
      openElements(element.getEntryStore(), element, element.getOwnerKeyFor(null), new KeyedActionHandler(observer), null, true, types);
    }
    catch (ElementException e)
    {
      observer.onElementFailed(e);
    }
  }

  public ArrayList openElements(EntryStore store, Attachment parent, ElementKey ownerKey, byte... types)
  {
    // Uses HandlerFactory.tertiary with no listener and includes deleted entries, so every failure
    // is gathered and thrown together after the loop.
    return openElements(store, parent, ownerKey, HandlerFactory.tertiary, null, true, types);
  }

  public ArrayList openElements(EntryStore store, Attachment parent, ElementKey ownerKey, ElementErrorListener listener, boolean includeDeleted, byte... types)
  {
    // Same path as above but with HandlerFactory.secondary; the listener and the deleted flag come
    // from the caller.
    return openElements(store, parent, ownerKey, HandlerFactory.secondary, listener, includeDeleted, types);
  }

  public ArrayList openSecondaryElements(EntryStore store, Attachment parent, ElementKey ownerKey, byte... types)
  {
    return openElements(store, parent, ownerKey, HandlerFactory.secondary, null, true, types);
  }

  public ArrayList openElementsExcept(EntryStore store, ElementErrorListener listener, FolderNode folder, byte... types)
  {
    ArrayList opened = new ArrayList();
    Collection snapshot;
    synchronized (this)
    {
      // Only taking the view is locked; iteration and opening run outside the lock.
      snapshot = keys();
    }
    for (ElementKey key : (Collection<ElementKey>)snapshot)
    {
      // Opens every key whose type is not among types, the inverse of the other overloads. The
      // folder key becomes the owner in each KeyKey, and each failure goes to the listener, which
      // must be non-null if any open can fail.
      if (!key.isOfTypes(types))
        try
        {
          if (false)
            throw (ElementException)null;
          opened.add(HandlerFactory.secondary.create(store, null, new KeyKey(folder.getKey(), key)));
        }
        catch (ElementException e)
        {
          listener.onElementError(key, e);
        }
    }
    return opened;
  }

  public ArrayList openElements(EntryStore store, Attachment parent, ElementKey ownerKey, HandlerFactory factory, ElementErrorListener listener, boolean includeDeleted, byte... types)
  {
    ArrayList opened = new ArrayList();
    // Created on the first failure; stays null when every element opens.
    MultipleElementException failures = null;
    for (ElementKey key : (List<ElementKey>)queryKeys(parent, includeDeleted, types))
    {
      try
      {
        if (false)
          throw (ElementException)null;
        opened.add(factory.create(store, parent, new KeyKey(ownerKey, key)));
      }
      catch (ElementException e)
      {
        // With no listener, every failure is gathered. With a listener, the listener handles it,
        // and only if the listener itself throws is the original exception e, not e2, gathered.
        if (listener == null)
        {
          if (failures == null)
          {
            failures = new MultipleElementException(e);
          }
          else
            failures.add(e);
        }
        else
          try
          {
            if (false)
              throw (ElementException)null;
            listener.onElementError(key, e);
          }
          catch (ElementException e2)
          {
            if (failures == null)
            {
              failures = new MultipleElementException(e);
            }
            else
              failures.add(e);
          }
      }
    }
    // Example: three keys, the second fails, no listener. The third still opens, then one
    // MultipleElementException is thrown that holds the one failure and has the two opened
    // elements set as its result.
    if (failures != null)
    {
      failures.setResult(opened);
      // rethrow lets the checked exception leave undeclared; the throw keyword only tells flow
      // analysis the method ends here.
      throw rethrow(failures);
    }
    return opened;
  }

  public boolean addKey(ElementKey key)
  {
    // Accepts only non-shared keys (checked by assertion). A key already present returns false and
    // leaves the list unchanged.
    assert (!key.isOfSharedTypes());
    if (contains(key))
      return false;
    this.elements.addChildChecked(key);
    return true;
  }

  public boolean putKey(ElementKey key, int index)
  {
    // Accepts only shared keys, inserted at the given index; a key already present returns false.
    assert (key.isOfSharedTypes());
    if (contains(key))
      return false;
    this.elements.insertChild(key, index);
    return true;
  }

  public int remove(ElementKey... keys)
  {
    return this.elements.removeChildren(keys);
  }

  public byte removeKey(ElementKey key)
  {
    return this.elements.removeChild(key);
  }

  @Override
  public synchronized ElementList2 clone()
  {
    try
    {
      ElementList2 copy = (ElementList2)super.clone();
      // super.clone copies the field reference, so the backing list is cloned separately;
      // otherwise both objects would share it.
      copy.elements = this.elements.clone();
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      // Cannot occur because the class implements Cloneable; it is wrapped as unchecked only to
      // satisfy the signature.
      throw new ApplicationRuntimeException(e);
    }
  }

  public void toBytes(ByteBuffer buffer)
  {
    this.elements.toBytes(buffer);
  }

  public static synchronized ElementList2 fromBytes(ByteBuffer buffer)
  {
    return new ElementList2(buffer);
  }

  public synchronized byte getValue(ElementKey key)
  {
    int i = this.elements.indexOf(key);
    // Yields 0 for a key not in the list, otherwise the type byte at its index.
    return i == -1 ? 0 : this.elements.getTypeAt(i);
  }

  public void replaceKey(ElementKey oldKey, ElementKey newKey)
  {
    assert (oldKey.getElementType() == newKey.getElementType());
    // The new key takes over the old key's index; the assertion requires both keys to have the
    // same element type.
    int i = this.elements.indexOf(oldKey);
    this.elements.replaceChild(i, newKey);
  }

  public void markDeleted(ElementKey key)
  {
    this.elements.markDeleted(key);
  }

  public boolean isDeleted(ElementKey key)
  {
    // A missing key gives index -1, which is passed on to isDeletedAt as it is.
    return isDeletedAt(this.elements.indexOf(key));
  }

  public boolean isDeletedAt(int index)
  {
    return this.elements.isDeleted(index);
  }

  public boolean isValid()
  {
    return this.elements.hasDeleted();
  }

  public boolean isDirty()
  {
    return this.elements.isValidOrder();
  }

  public boolean isSorted()
  {
    return this.elements.isSorted();
  }

  public void sortByKeys(CollationKey[] collationKeys)
  {
    ArrayList keyList = new ArrayList();
    ArrayList flagList = new ArrayList();
    // Pulls the shared-type keys and their flags out of the list first. sortParallel then reorders
    // collationKeys, keys and flags together, so collationKeys needs one entry per extracted key
    // in the same order, and each key keeps its own flag.
    extractDeleted(keyList, flagList);
    ElementKey[] keys = (ElementKey[])keyList.toArray(new ElementKey[keyList.size()]);
    Object[] flags = (Byte[])flagList.toArray(new Byte[flagList.size()]);
    ArrayUtils.sortParallel((Comparator)null, new Object[][] { collationKeys, keys, flags });
    this.elements.setChildren(keys, (Byte[])flags);
  }

  ElementKey keyAt(int index)
  {
    return this.elements.getKey(index);
  }

  @Override
  public boolean equals(Object other)
  {
    // Equality compares the key views, and hashCode hashes the same views, so the two stay
    // consistent. other must be an ElementList2.
    return ((ElementList2)other).keys().equals(keys());
  }

  public boolean containsAll(ElementList2 other)
  {
    // The check runs on the other list's backing data, with this list as the argument.
    return other.elements.isCompatibleWith(this.elements);
  }

  @Override
  public int hashCode()
  {
    return keys().hashCode();
  }

  public void extractDeleted(ArrayList keyList, ArrayList flagList)
  {
    // Clears each shared-type slot during the scan, then tells compact how many were taken out.
    for (int i = 0; i < this.elements.getLength(); i++)
    {
      ElementKey key = this.elements.getKey(i);
      if (key.isOfSharedTypes())
      {
        keyList.add(key);
        flagList.add(Byte.valueOf(this.elements.getFlagAt(i)));
        this.elements.clearAt(i);
      }
    }
    this.elements.compact(keyList.size());
  }

  public int length()
  {
    return this.elements.getLength();
  }

  @Override
  public String toString()
  {
    return this.elements.toString();
  }

  // throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t)
    throws T
  {
    // T is inferred as an unchecked type at each call site and the cast is erased, so the original
    // Throwable is thrown as it is.
    throw (T)t;
  }
}
