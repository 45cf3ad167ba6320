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

/**
 * Typed element key list. Some methods synchronize on this object and others do not.
 */
public class ElementList2
  implements Cloneable
{
  private ElementKeyList elements;

  public ElementList2()
  {
    this.elements = new ElementKeyList();
  }

  public ElementList2(ByteBuffer paramByteBuffer)
  {
    this.elements = new ElementKeyList(paramByteBuffer);
  }

  public boolean containsType(byte paramByte)
  {
    if (this.elements.indexOfType(paramByte) != -1)
      return true;
    return false;
  }

  /**
   * Matches only live entries of the type; the flag is passed through to the lookup.
   */
  public boolean matchesType(boolean paramBoolean, byte paramByte)
  {
    if (this.elements.indexOfLiveType(paramByte, paramBoolean) >= 0)
      return true;
    return false;
  }

  public boolean matchesAnyType(boolean paramBoolean, byte[] paramArrayOfByte)
  {
    byte[] arrayOfByte1;
    int j =(arrayOfByte1 = paramArrayOfByte).length;
    for (int i = 0; i < j; i++)
    {
      byte b = arrayOfByte1[i];
      if (matchesType(paramBoolean, b))
        return true;
    }
    return false;
  }

  public boolean contains(ElementKey paramBaseChunkKey)
  {
    if (this.elements.indexOf(paramBaseChunkKey) != -1)
      return true;
    return false;
  }

  public int indexOf(ElementKey paramBaseChunkKey)
  {
    return this.elements.indexOf(paramBaseChunkKey);
  }

  public synchronized ElementKey findKey(byte paramByte)
  {
    int i = this.elements.indexOfType(paramByte);
    return i == -1 ? null : this.elements.getKey(i);
  }

  public void removeAll()
  {
    this.elements = new ElementKeyList();
  }

  /**
   * Looks the type up again after each removal because removal shifts the indexes.
   */
  public void clearType(byte paramByte)
  {
    for (int i = this.elements.indexOfType(paramByte); i != -1; i = this.elements.indexOfType(paramByte))
      this.elements.removeChild(this.elements.getKey(i));
  }

  /**
   * Live view over the current list with no size cap.
   */
  public List keys()
  {
    return new ElementListView(this.elements, 2147483647, null, true);
  }

  public List getKeys(byte... paramArrayOfByte)
  {
    return new ElementListView(this.elements, 2147483647, null, true, paramArrayOfByte);
  }

  public List getKeys(boolean paramBoolean, byte... paramArrayOfByte)
  {
    return new ElementListView(this.elements, 2147483647, null, paramBoolean, paramArrayOfByte);
  }

  public List queryKeys(Attachment paramEntityListHandler, boolean paramBoolean, byte... paramArrayOfByte)
  {
    return new ElementListView(this.elements, 2147483647, paramEntityListHandler, paramBoolean, paramArrayOfByte);
  }

  public List keysOfDefaultType()
  {
    byte[] arrayOfByte = ElementTypeCodes.DEFAULT_TYPES;
    return getKeys(arrayOfByte);
  }

  public void forEachKey(BaseElement paramBaseChunkList, ElementObserver paramBaseChunkEnumerator, byte... paramArrayOfByte)
  {
    try
    {
      // the callees throw ElementException without declaring it; this keeps the catch legal
      if (false)
        throw (ElementException)null;
      openElements(paramBaseChunkList.getEntryStore(), paramBaseChunkList, paramBaseChunkList.getOwnerKeyFor(null), new KeyedActionHandler(paramBaseChunkEnumerator), null, true, paramArrayOfByte);
    }
    catch (ElementException localElementException)
    {
      paramBaseChunkEnumerator.onElementFailed(localElementException);
    }
  }

  public ArrayList openElements(EntryStore paramSecureSession, Attachment paramEntityListHandler, ElementKey paramBaseChunkKey, byte... paramArrayOfByte)
  {
    return openElements(paramSecureSession, paramEntityListHandler, paramBaseChunkKey, HandlerFactory.tertiary, null, true, paramArrayOfByte);
  }

  public ArrayList openElements(EntryStore paramSecureSession, Attachment paramEntityListHandler, ElementKey paramBaseChunkKey, ElementErrorListener paramBaseChunkErrorListener, boolean paramBoolean, byte... paramArrayOfByte)
  {
    return openElements(paramSecureSession, paramEntityListHandler, paramBaseChunkKey, HandlerFactory.secondary, paramBaseChunkErrorListener, paramBoolean, paramArrayOfByte);
  }

  public ArrayList openSecondaryElements(EntryStore paramSecureSession, Attachment paramEntityListHandler, ElementKey paramBaseChunkKey, byte... paramArrayOfByte)
  {
    return openElements(paramSecureSession, paramEntityListHandler, paramBaseChunkKey, HandlerFactory.secondary, null, true, paramArrayOfByte);
  }

  /**
   * Opens every key whose type is not listed. The key snapshot is taken under the lock, but each
   * open runs outside it. A failure goes to the listener and does not stop the loop.
   */
  public ArrayList openElementsExcept(EntryStore paramSecureSession, ElementErrorListener paramBaseChunkErrorListener, FolderNode paramFolderNode, byte... paramArrayOfByte)
  {
    ArrayList localArrayList = new ArrayList();
    Collection localCollection;
    synchronized (this)
    {
      localCollection = keys();
    }
    for (ElementKey localBaseChunkKey : (Collection<ElementKey>)localCollection)
    {
      if (!localBaseChunkKey.isOfTypes(paramArrayOfByte))
        try
        {
          if (false)
            throw (ElementException)null;
          localArrayList.add(HandlerFactory.secondary.create(paramSecureSession, null, new KeyKey(paramFolderNode.getKey(), localBaseChunkKey)));
        }
        catch (ElementException localBaseChunkEntiyConnectionOpenFailedException)
        {
          paramBaseChunkErrorListener.onElementError(localBaseChunkKey, localBaseChunkEntiyConnectionOpenFailedException);
        }
    }
    return localArrayList;
  }

  /**
   * Opens each matching key. With no listener, failures are gathered into one exception; with a
   * listener, only failures the listener rethrows are gathered. The gathered exception carries the
   * elements that did open and is thrown unchecked after the loop.
   */
  public ArrayList openElements(EntryStore paramSecureSession, Attachment paramEntityListHandler, ElementKey paramBaseChunkKey, HandlerFactory paramBaseChunkEntityConnectionFactory, ElementErrorListener paramBaseChunkErrorListener, boolean paramBoolean, byte... paramArrayOfByte)
  {
    ArrayList localArrayList = new ArrayList();
    MultipleElementException localBaseChunkEntityConnectionOpenFailedBatchException = null;
    for (ElementKey localBaseChunk : (List<ElementKey>)queryKeys(paramEntityListHandler, paramBoolean, paramArrayOfByte))
    {
      try
      {
        if (false)
          throw (ElementException)null;
        localArrayList.add(paramBaseChunkEntityConnectionFactory.create(paramSecureSession, paramEntityListHandler, new KeyKey(paramBaseChunkKey, localBaseChunk)));
      }
      catch (ElementException localBaseChunkEntityConnectionOpenFailedException)
      {
        if (paramBaseChunkErrorListener == null)
        {
          if (localBaseChunkEntityConnectionOpenFailedBatchException == null)
          {
            localBaseChunkEntityConnectionOpenFailedBatchException = new MultipleElementException(localBaseChunkEntityConnectionOpenFailedException);
          }
          else
            localBaseChunkEntityConnectionOpenFailedBatchException.add(localBaseChunkEntityConnectionOpenFailedException);
        }
        else
          try
          {
            if (false)
              throw (ElementException)null;
            paramBaseChunkErrorListener.onElementError(localBaseChunk, localBaseChunkEntityConnectionOpenFailedException);
          }
          catch (ElementException e2)
          {
            if (localBaseChunkEntityConnectionOpenFailedBatchException == null)
            {
              localBaseChunkEntityConnectionOpenFailedBatchException = new MultipleElementException(localBaseChunkEntityConnectionOpenFailedException);
            }
            else
              localBaseChunkEntityConnectionOpenFailedBatchException.add(localBaseChunkEntityConnectionOpenFailedException);
          }
      }
    }
    if (localBaseChunkEntityConnectionOpenFailedBatchException != null)
    {
      localBaseChunkEntityConnectionOpenFailedBatchException.setResult(localArrayList);
      throw rethrow(localBaseChunkEntityConnectionOpenFailedBatchException);
    }
    return localArrayList;
  }

  /**
   * Non-shared keys are appended after a check. A duplicate is refused and returns false.
   */
  public boolean addKey(ElementKey paramBaseChunkKey)
  {
    assert (!paramBaseChunkKey.isOfSharedTypes());
    if (contains(paramBaseChunkKey))
      return false;
    this.elements.addChildChecked(paramBaseChunkKey);
    return true;
  }

  /**
   * Shared-type keys go to the given position. A duplicate is refused and returns false.
   */
  public boolean putKey(ElementKey paramBaseChunkKey, int paramInt)
  {
    assert (paramBaseChunkKey.isOfSharedTypes());
    if (contains(paramBaseChunkKey))
      return false;
    this.elements.insertChild(paramBaseChunkKey, paramInt);
    return true;
  }

  public int remove(ElementKey... paramArrayOfBaseChunkKey)
  {
    return this.elements.removeChildren(paramArrayOfBaseChunkKey);
  }

  public byte removeKey(ElementKey paramBaseChunkKey)
  {
    return this.elements.removeChild(paramBaseChunkKey);
  }

  @Override
  public synchronized ElementList2 clone()
  {
    try
    {
      ElementList2 copy = (ElementList2)super.clone();
      copy.elements = this.elements.clone();
      return copy;
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      throw new ApplicationRuntimeException(localCloneNotSupportedException);
    }
  }

  public void toBytes(ByteBuffer paramByteBuffer)
  {
    this.elements.toBytes(paramByteBuffer);
  }

  public static synchronized ElementList2 fromBytes(ByteBuffer paramByteBuffer)
  {
    return new ElementList2(paramByteBuffer);
  }

  /**
   * Returns 0 for a key that is not present.
   */
  public synchronized byte getValue(ElementKey paramBaseChunkKey)
  {
    int i = this.elements.indexOf(paramBaseChunkKey);
    return i == -1 ? 0 : this.elements.getTypeAt(i);
  }

  /**
   * Both keys must have the same element type.
   */
  public void replaceKey(ElementKey paramBaseChunkKey1, ElementKey paramBaseChunkKey2)
  {
    assert (paramBaseChunkKey1.getElementType() == paramBaseChunkKey2.getElementType());
    int i = this.elements.indexOf(paramBaseChunkKey1);
    this.elements.replaceChild(i, paramBaseChunkKey2);
  }

  public void markDeleted(ElementKey paramBaseChunkKey)
  {
    this.elements.markDeleted(paramBaseChunkKey);
  }

  public boolean isDeleted(ElementKey paramBaseChunkKey)
  {
    return isDeletedAt(this.elements.indexOf(paramBaseChunkKey));
  }

  public boolean isDeletedAt(int paramInt)
  {
    return this.elements.isDeleted(paramInt);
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

  /**
   * Takes out the shared-type entries with their flags, sorts them by the given collation keys in
   * parallel, and sets them back as the children. The collation key array must line up one-to-one
   * with the entries taken out.
   */
  public void sortByKeys(CollationKey[] paramArrayOfCollationKey)
  {
    ArrayList keyList = new ArrayList();
    ArrayList flagList = new ArrayList();
    extractDeleted(keyList, flagList);
    ElementKey[] arrayOfBaseChunkKey = (ElementKey[])keyList.toArray(new ElementKey[keyList.size()]);
    Object[] arrayOfByte = (Byte[])flagList.toArray(new Byte[flagList.size()]);
    ArrayUtils.sortParallel((Comparator)null, new Object[][] { paramArrayOfCollationKey, arrayOfBaseChunkKey, arrayOfByte });
    this.elements.setChildren(arrayOfBaseChunkKey, (Byte[])arrayOfByte);
  }

  ElementKey keyAt(int paramInt)
  {
    return this.elements.getKey(paramInt);
  }

  /**
   * Equality compares the key views. The argument is cast with no type check.
   */
  @Override
  public boolean equals(Object paramObject)
  {
    return ((ElementList2)paramObject).keys().equals(keys());
  }

  public boolean containsAll(ElementList2 paramIndefiniteSet)
  {
    return paramIndefiniteSet.elements.isCompatibleWith(this.elements);
  }

  @Override
  public int hashCode()
  {
    return keys().hashCode();
  }

  /**
   * Moves shared-type keys and their flags into the two lists, clears their slots, and then
   * compacts the list.
   */
  public void extractDeleted(ArrayList keyList, ArrayList flagList)
  {
    for (int i = 0; i < this.elements.getLength(); i++)
    {
      ElementKey localBaseChunkKey = this.elements.getKey(i);
      if (localBaseChunkKey.isOfSharedTypes())
      {
        keyList.add(localBaseChunkKey);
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
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }
}
