/*
 * Resolves name conflicts for an insert task by choosing rename, skip or replace. Link and rename
 * conflicts ask a yes/no question. The detailed overload settles identical or matching entries
 * without asking; otherwise it shows a dialog and can remember the answer in cachedDecision, so
 * later conflicts skip the dialog. A dialog closed without a decision, or an interruption, cancels
 * the task through abortListener.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

import org.eclipse.swt.widgets.Control;

public class ReplaceDecider implements ConflictResolver 
{
    
    private boolean allowOverwrite;
    private InsertSupportTask abortListener;
    /**
     * Null until the user picks an answer with keep set, or the dialog is aborted or interrupted;
     * from then on it answers every later conflict.
     */
    private EDecision cachedDecision;
    private Control parentControl;
    
    public ReplaceDecider(Control parentControl, InsertSupportTask abortListener, boolean allowOverwrite)
    {
        this.allowOverwrite = allowOverwrite;
        this.abortListener = abortListener;
        this.parentControl = parentControl;
    }
    
    public EDecision decide(FileName from, FileName to)
    {

        
        // Confirming maps to RENAME; declining maps to SKIP.
        return FacadeApplication.getMainWindow().confirm(parentControl, LocalizedMessages.getString("ReplaceDecider.0"), LocalizedMessages.getString("ReplaceDecider.question", new Object[]{from, to})) ? EDecision.RENAME : EDecision.SKIP;

    }
    
    public EDecision decide(FileName localName, ElementKey localKey, long localSize, long localMTime, ElementKey remoteKey, long remoteSize, long remoteMTime, boolean canSkip)
    {
        // Identical keys mean the same element, so it is renamed without asking.
        if (localKey.equals(remoteKey))
        {
            return EDecision.RENAME;
        }
        
        
        // Both entries of type 18 with equal size and equal modification time are treated as
        // already present and skipped silently.
        if (localKey.getElementType() == 18 && localKey.getElementType() == remoteKey.getElementType() && localSize == remoteSize && localMTime == remoteMTime)
        {
            return EDecision.SKIP;
        }
        
        
        try 
        {

            // True only when both entries share a type and the caller allows skipping.
            boolean remoteModified = localKey.getElementType() == remoteKey.getElementType() && canSkip;
            
            if (cachedDecision == null)
            {
                ReplaceDecision dialog = new ReplaceDecision(localName, allowOverwrite, remoteModified, remoteSize, remoteMTime);
                FacadeApplication.getMainWindow().showDialog(parentControl, dialog);
                // Blocks this thread until the dialog finishes; an interrupt here leads to the
                // catch below.
                dialog.awaitDone();
                EDecision result = dialog.getDecision();
                
                if (result == null)
                {
                    cachedDecision = EDecision.SKIP;
                    abortListener.cancel();
                    return cachedDecision;
                }
                else if (dialog.isKeep())
                {
                    cachedDecision = result;
                }
                
                return result;
            }
            else
            {
                // A remembered REPLACE becomes SKIP when the flag is false, for example when the
                // types differ or canSkip was false.
                if (cachedDecision == EDecision.REPLACE && !remoteModified)
                {
                    return EDecision.SKIP;
                }
                else
                {
                    return cachedDecision;
                }
            }
        }
        catch (InterruptedException e) 
        {
            abortListener.cancel();
            cachedDecision = EDecision.SKIP;
            Thread.currentThread().interrupt();
        }
        
        // Reached only after an interruption, so this returns SKIP.
        return cachedDecision;
    }

    
    public EDecision decide(FileName existingName)
    {
       return  FacadeApplication.getMainWindow().confirm(parentControl, LocalizedMessages.getString("ReplaceDecider.link.title"), LocalizedMessages.getString("ReplaceDecider.link.question", existingName)) ? 
               EDecision.RENAME : EDecision.SKIP;
      
    }

    @Override
    public boolean allowsRename()
    {
        return true;
    }


}
