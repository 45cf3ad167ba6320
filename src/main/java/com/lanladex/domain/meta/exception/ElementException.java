/*
 * Base class of the element errors, which can refer to the failing element in three ways: a full
 * key, a bare element key, or an element object whose full key is looked up when needed.
 * getFullKey and getKey resolve these in a fixed order; writeCustom sends whichever key is present
 * after a one-byte tag, and readCustom restores it. getMessage builds a readable default text from
 * the class name, and subclasses override getElementDescription, getEventType, doesNotExist and
 * isRecoverable to classify the error.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.obfuscated.Element2;
import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

public class ElementException extends SerializableException
{

    private KeyKey fullKey;
    private ElementKey key;
    /**
     * writeCustom never writes the element object itself, so a received exception holds only the
     * key it was sent with.
     */
    private Element2 element;

    public ElementException()
    {
    }

    public ElementException(String message)
    {
        super(message);
    }

    public ElementException(KeyKey elem, Throwable cause)
    {
        super(cause);
        this.fullKey = elem;
    }

    public ElementException(String message, Element2 element)
    {
        super(message);
        this.element = element;
    }

    public ElementException(KeyKey elem)
    {
        this.fullKey = elem;
    }

    public ElementException(Element2 element)
    {
        this.element = element;
    }

    public ElementException(Element2 element, Exception cause)
    {
        super(cause);
        this.element = element;
    }

    public ElementException(ElementKey elem)
    {
        this.key = elem;
    }

    @Override
    protected void readCustom(final ByteBuffer in, final int version)
    {
        byte keyType = in.get();
        // Tag 1 means no key was written, 2 an element key and 3 a full key; after tag 1 both
        // fields stay null.
        assert keyType == 1 || keyType == 2 || keyType == 3 : (int) keyType;

        if (keyType == 2)
        {
            key = ElementKey.createFromData(in);
        } else if (keyType == 3)
        {
            fullKey = KeyKey.createFromData(in);
        }
    }

    @Override
    protected void writeCustom(final ByteBuffer out)
    {
        // This uses the getters rather than the fields, so an exception built from an element
        // object sends that element's full key.
        KeyKey fullKey = getFullKey();
        if (fullKey != null)
        {
            out.put((byte) 3);
            fullKey.toBytes(out);
        } else
        {
            ElementKey key = getKey();
            if (key != null)
            {
                out.put((byte) 2);
                key.toBytes(out);
            } else
            {
                out.put((byte) 1);
            }
        }
    }

    public ElementKey getKey()
    {
        if (key != null)
        {
            return key;
        } else
        {
            KeyKey fullKey = getFullKey();
            return fullKey == null ? null : fullKey.elem;
        }
    }

    public KeyKey getFullKey()
    {
        // An element object takes precedence over the fullKey field.
        return element == null ? fullKey : element.getFullKey();
    }

    public Element2 getElement()
    {
        return element;
    }

    public String getElementDescription()
    {
        String superMessage = getMessage();
        return superMessage == null ? LocalizedMessages.getString("Error.ElementException.SignInAgain") : superMessage;
    }

    @Override
    public String getMessage()
    {
        String friendlyName = super.getMessage();
        // With no explicit message, a readable name is derived from the class name;
        // ElementIsNotInCacheElementException loses its "ElementException" suffix and becomes
        // "Element is not in cache".
        if (friendlyName == null || "".equals(friendlyName))
        {
            friendlyName = getClass().getSimpleName();

            // The longer suffix is checked first, so a name that ends only in Exception, such as
            // ElementNotYetArrivedException, loses just that word and becomes "Element not yet
            // arrived".
            if (friendlyName.endsWith(ElementException.class.getSimpleName()))
            {
                friendlyName = friendlyName.substring(0, friendlyName.length() - ElementException.class.getSimpleName().length());
            } else if (friendlyName.endsWith(Exception.class.getSimpleName()))
            {
                friendlyName = friendlyName.substring(0, friendlyName.length() - Exception.class.getSimpleName().length());
            }

            // The loop starts at 1 so the first letter keeps its case; after a space is inserted,
            // i is advanced once more to step past the lowered letter.
            for (int i = 1; i < friendlyName.length(); i++)
            {
                if (Character.isUpperCase(friendlyName.charAt(i)))
                {
                    friendlyName = friendlyName.substring(0, i) + " " + Character.toLowerCase(friendlyName.charAt(i)) + friendlyName.substring(i + 1);
                    i++;
                }
            }
        }
        // The key part is the full key if there is one, otherwise the element key, otherwise the
        // text null.
        return friendlyName + ", "
               + (getFullKey() != null ? getFullKey() : getKey());
    }

    @Override
    public String toString()
    {
        return getMessage();
    }

    /**
     * The defaults are an error event, an element that exists, and no recovery; subclasses
     * override these.
     */
    public EEventType getEventType()
    {
        return EEventType.ERROR;
    }

    public boolean doesNotExist()
    {
        return false;
    }

    public boolean isRecoverable()
    {
        return false;
    }

    @Override
    public short getType()
    {
        return 1800;
    }
}
