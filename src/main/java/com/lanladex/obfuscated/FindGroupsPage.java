/*
 * Search page for a recovery flow that finds groups matching a text. search stores the query,
 * builds a fresh list through collectGroups and addGroups from the cache's item search under the
 * root folder's user key, and then fires a change so listeners can read getGroups. Whether the
 * account is restricted is fixed at construction from the logged-in user, and the inverted flag is
 * passed to every search. Cache, missing-data and interruption errors reach the caller as
 * FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.rmi.exception.RemoteFeedbackException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FindGroupsPage extends RecoveryPage
{

    public FindGroupsPage()
    {
        groups = new ArrayList();
        try
        {
            // Read once here, so a later login change does not affect searches made through this
            // page; with no logged-in user it stays false.
            restricted = ClientSession2.getLoggedInUser().getAccount().isRestricted();
        }
        catch(NotLoggedInModelException notloggedinmodelexception)
        {
            restricted = false;
        }
    }

    public String[] getLabels()
    {
        // Three labels, of which only the middle one has text.
        return new String[] {
            "", LocalizedMessages.getString("Notifications.groups.comments.label"), ""
        };
    }

    public List getGroups()
    {
        return groups;
    }

    public void search(String s)
        throws FeedbackException
    {
        try
        {
            if(false)
                throw (IOException)null;
            searchText = s;
            // groups is replaced only after collectGroups returns, so a failed search keeps the
            // previous list and raises the error instead.
            groups = collectGroups(s);
            // Listeners are notified after both fields are set, so they see the new text and the
            // new list together.
            fireChanged();
        }
        catch(IOException ioexception)
        {
            throw new FeedbackException(ioexception);
        }
    }

    private List collectGroups(String s)
        throws FeedbackException, IOException
    {
        // A new list is filled instead of the current one, so a failure partway through leaves
        // groups untouched.
        ArrayList arraylist = new ArrayList();
        addGroups(s, arraylist);
        return arraylist;
    }

    private void addGroups(String s, List list)
        throws FeedbackException, IOException
    {
        try
        {
            if(false)
                throw (SerializableException)null;
            // Searches under the root folder's user key with the fixed arguments (byte)6 and 200
            // and with !restricted, so a restricted account passes false.
            WeightedRecord results[] = ClientSession2.getCache().searchItems(ElementFacade.getRootFolder().getUserKey(), s, (byte)6, 200, !restricted);
            WeightedRecord afacadecontent[] = results;
            int i = afacadecontent.length;
            for(int j = 0; j < i; j++)
            {
                WeightedRecord facadecontent = afacadecontent[j];
                ItemTreeModel group = new ItemTreeModel(facadecontent.getKey().getInnerKey());
                // A hit whose data throws ItemEmptyException is dropped quietly by the empty catch
                // below instead of failing the whole search.
                try
                {
                    if(false)
                        throw (ItemEmptyException)null;
                    // A hit is kept only if its controller is not deleted and its element has a
                    // fallback; each kept hit is wrapped in a ProxyRow.
                    if(!group.getController().isDeleted() && group.getController().getElement().hasFallback())
                        list.add(new ProxyRow(group));
                }
                catch(ItemEmptyException itemEmptyException) { }
            }
        }
        catch(SerializableException serializableexception)
        {
            // Remote errors already carry their own feedback and are rethrown as that; any other
            // SerializableException becomes an unchecked RuntimeException.
            if(serializableexception instanceof RemoteFeedbackException)
                throw ((RemoteFeedbackException)serializableexception).createFeedbackException();
            throw new RuntimeException(serializableexception);
        }
        catch(ItemEmptyException itemEmptyException)
        {
            // An ItemEmptyException raised outside the per-hit catch fails the whole search as a
            // FeedbackException.
            throw new FeedbackException(itemEmptyException);
        }
        catch(InterruptedException interruptedException)
        {
            throw new FeedbackException(interruptedException);
        }

    }

    public void configureHeader(DialogDescription dialogheader)
    {
        dialogheader.setTitle(LocalizedMessages.getString("FindGroupsWizardSearchFacade.title"));
        dialogheader.setSubtitle("");
    }

    public String getSearchText()
    {
        return searchText;
    }

    public void clearSearch()
    {
        searchText = null;
        // Resets to an empty list rather than null, so callers of getGroups can still iterate the
        // result.
        groups = new ArrayList();
    }

    private List groups;
    private String searchText;
    private boolean restricted;
}
