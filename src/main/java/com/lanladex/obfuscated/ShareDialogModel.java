/*
 * Holds the items to share and the access level for a share dialog, and creates the panels and
 * sessions the dialog uses, each given this model. When no level is passed, the default is read
 * from the session's dialog settings, and dispose writes the chosen level back and saves. Sharing
 * runs as confirmShare, which asks the user only for multi-item selections and aborts on refusal,
 * followed by commit on the selection.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.widgets.Control;

/**
 * Model used by share dialog.
 */
public class ShareDialogModel extends BaseView
{
    private int accessLevel;

    private ItemSelection selection;

    public ShareDialogModel(Selection selection) throws FeedbackException
    {
        // A Selection is first converted by toItemSelection, which can fail with FeedbackException
        // before any field is set.
        this(toItemSelection(selection));
    }

    public ShareDialogModel(ItemSelection selection)
    {
        // Without an explicit level, the default stored in the session's dialog settings is used.
        this(selection, ClientSession2.getSearchResultsRoot().getDialogSettings().getDefaultAccessLevel());
    }

    public ShareDialogModel(ItemSelection selection, int defaultAccessLevel)
    {
        this.accessLevel = defaultAccessLevel;
        this.selection = selection;
    }

    /**
     * Attaches the window that shows the share dialog.
     */
    public void addListener(ControlHolder view)
    {
        setListener(view);
    }

    /**
     * @return the selection
     */
    public ItemSelection getSelection()
    {
        return selection;
    }

    /**
     * @return the accessLevel
     */
    public int getAccessLevel()
    {
        return accessLevel;
    }

    public ItemModel2 newSharePanel()
    {
        return new ItemModel2(this);
    }

    public String getTitle()
    {
        return LocalizedMessages.getString("ShareDialog.Share");
    }

    public AccessControlFacade createShareSession() throws FeedbackException
    {
        try
        {
            // Sharing needs a shared target in the selection; otherwise a FeedbackException is
            // thrown with no cause.
            if (!selection.hasSharedTarget())
            {
                throw new FeedbackException();
            }

            return new AccessControlFacade(this, (ShareableItem) selection.getFolder());
        }
        catch (ItemEmptyException e)
        {
            throw new FeedbackException(e);
        }
    }

    public ShareDialogFacade newActionsPanel() throws FeedbackException, ItemEmptyException, InterruptedException
    {
        return new ShareDialogFacade(this);
    }

    public ShareLinkDialogFacade newInvitePanel()
    {
        return new ShareLinkDialogFacade(this);
    }

    public ShareController newTaskPanel()
    {
        return new ShareController(this);
    }

    public void dispose(int perm)
    {
        // Remembers the given level as the next default, then saves the settings so later dialogs
        // start from it.
        ClientSession2.getSearchResultsRoot().getDialogSettings().storeAccessLevel(perm);
        ClientSession2.getSearchResultsRoot().saveChanges();
    }

    public void commit() throws FeedbackException
    {
        getSelection().commit();
    }

    /**
     * Asks the user to confirm sharing a selection of several items, then shares it.
     */
    public void applySharing(Control control) throws FeedbackException
    {
        confirmShare(control);
        commit();
    }

    public void applySettings(Password settings) throws FeedbackException
    {
        if (settings == null)
        {
            // A null argument is replaced by a new default Password, so the selection always
            // receives an object.
            settings = new Password();
        }
        getSelection().applySettings(settings);
    }

    public void confirmShare(Control control) throws FeedbackException
    {
        // Single-item selections are shared without asking.
        if (!selection.isMultiItem())
        {
            return;
        }

        try
        {

            //set title
            String title = null;
            if ( selection.isFolderBacked() )
            {
            	title = LocalizedMessages.getString("ShareDialog.WholeGroupTitle");
            }
            else
            {
            	title = LocalizedMessages.getString("ShareDialog.WholeFolderTitle");

            }

            //set message
            String message = null;
          	// Four messages: folder-backed with a folder names the target, folder-backed without
          	// one lists the private names, and the file-selection variants name the target or list
          	// the shared names.
          	if ( selection.isFolderBacked() )
        	{
                //share of folder backed selection
                if (selection.hasFolder())
                {
                	message = LocalizedMessages.getString("ShareDialog.WholeGroupMessage2",selection.getTargetName());
                }
                else
                {
                	message = LocalizedMessages.getString("ShareDialog.WholeGroupsMessage2",selection.getPrivateNames());
                }
        	}
          	else
          	{
          		//create message for file selection
          		if (selection.hasFolder())
                {
                message = LocalizedMessages.getString("ShareDialog.WholeFolderMessage",selection.getTargetName());
          		}
    	        else
    	        {
    	        	message = LocalizedMessages.getString("ShareDialog.WholeFoldersMessage",selection.getSharedNames());
    	        }
          	}

            boolean conf = FacadeApplication.getMainWindow().confirm(
            		control,
                    title,
                    message);

            if (!conf)
            {
                // Declining throws, so applySharing never reaches commit and the selection stays
                // uncommitted.
                throw new TaskAbortedException();
            }
        }
        catch (ItemEmptyException e)
        {
            throw new FeedbackException(e);
        }
    }

    public static ItemSelection toItemSelection(Selection selection) throws FeedbackException
    {
        AbstractItem[] elements = selection.getElements();
        if (elements == null || elements.length == 0)
        {
            // Falls back to the base element alone when no elements are selected, e.g. an empty
            // selection with base folder F gives [F]; with no base either, an empty array.
            elements = selection.getBaseElement() != null ? new AbstractItem[] { selection.getBaseElement() } : new AbstractItem[0];
        }
        return new ItemSelection(elements);
    }

}
