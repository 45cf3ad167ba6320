/*
 * An element access of kind 3 that tries to unlock a FolderNode with the stored cipher key. On
 * success it can run a Message195 with that key; on failure it can run an
 * ElementRemovalTransaction and then rethrows the failure. Each flag is cleared only after its
 * transaction's execute returns, so a later call on the same instance skips a step that has
 * completed. Cloning and serialising are not supported and throw ApplicationRuntimeException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.nio.ByteBuffer;

public class DecryptAndSaveAction extends ElementAccess
{
    private CipherKey keyData;
    
    private boolean saveOnSuccess;
    
    private boolean saveOnFailure;
    
    public DecryptAndSaveAction(ElementKey key, CipherKey pwdData, boolean saveOnSuccess, boolean deleteOnFail)
    {
        super(key, (byte) 3);
        this.keyData = pwdData;
        this.saveOnSuccess = saveOnSuccess;
        // The fourth constructor argument is stored here and gates the removal transaction in
        // decrypt.
        this.saveOnFailure = deleteOnFail;
    }
    
    @Override
    public void decrypt(Element2 element) throws ElementUndecryptableException
    {
        // The element must be a FolderNode, or the cast throws ClassCastException.
        FolderNode folder = (FolderNode) element;
        
        try
        {
            // setPassword is the step that raises ElementUndecryptableException; when it does, the
            // save step below is skipped.
            folder.setPassword(this.keyData);
            
            try
            {
                // execute throws NotLoggedInException undeclared; this lets it be caught
                if (false) {
                    throw (NotLoggedInException) null;
                }
                // A NotLoggedInException from the save is swallowed, so decryption still counts as
                // successful. In that case the flag stays set and a later call retries the save.
                if (this.saveOnSuccess)
                {
                    new Message195(element.getKey(), this.keyData).execute();
                    this.saveOnSuccess = false;
                }
            }
            catch (NotLoggedInException e)
            {
            }
        }
        catch (ElementUndecryptableException decryptProblem)
        {
            if (this.saveOnFailure)
            {
                try
                {
                    // execute throws NotLoggedInException undeclared; this lets it be caught
                    if (false) {
                        throw (NotLoggedInException) null;
                    }
                    // The removal uses the same key. A NotLoggedInException leaves saveOnFailure
                    // set, so the removal is attempted again on the next failed decrypt.
                    new ElementRemovalTransaction(folder, this.keyData).execute();
                    this.saveOnFailure = false;
                }
                catch (NotLoggedInException e)
                {
                }
                
            }
            
            // The original exception is rethrown after the optional removal, so callers still see
            // the failure.
            throw decryptProblem;
        }
    }
    
    @Override
    public ElementAccess clone()
    {
        throw new ApplicationRuntimeException();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (super.equals(obj) && ((DecryptAndSaveAction) obj).keyData.equals(this.keyData))
        {
            return true;
        }
        
        return false;
    }
    
    @Override
    public void toBytes(ByteBuffer buffer)
    {
        throw new ApplicationRuntimeException();
    }
}
