/*
 * Presents one comment item for display: its plain text, date, author label and delete and copy
 * actions. setComment stores the item, and refresh pushes the item's author into the name label.
 * If the author is not loaded yet (ItemEmptyException), the label shows "..." and the model
 * registers itself as a weak listener on the item, so onEvent re-runs refresh when that item fires
 * an event. Getters that read the comment fall back to "..." or false while its data is missing,
 * and isVisible is the null test that gates refresh.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

public class CommentModel
    implements MetaEventListener
{

    public CommentModel(PagedItemView pageditemview)
    {
        facade = pageditemview;
        // The label is built once per model and reused; setComment only changes what it shows.
        display = new OwnedChildTask(this, pageditemview.getFrame());
    }

    public String getDateText()
    {
        try
        {
            if(false)
                throw (ItemEmptyException)null;
            return comment != null ? ByteFormat.formatDateOrTimeDefault(comment.getDate()) : "";
        }
        catch(ItemEmptyException itemEmptyException)
        {
            return "...";
        }
    }

    public boolean isDeletable()
    {
        try
        {
            return comment != null && comment.canDelete();
        }
        catch(ItemEmptyException itemEmptyException)
        {
            return false;
        }
    }

    public void delete()
    {
        if(comment != null)
            comment.delete();
    }

    public ItemNameLabel getView()
    {
        return display;
    }

    public boolean isVisible()
    {
        return comment != null;
    }

    public UserContainer getTextContent()
    {
        return commentText;
    }

    public void setComment(CommentItem2 item)
    {
        // Assigned before refresh because refresh tests visibility through this field.
        comment = item;
        refresh(item);
    }

    private void refresh(CommentItem2 item)
    {
        if(isVisible())
            try
            {
                commentText = item.getAuthor();
                display.setItem(commentText);
            }
            catch(ItemEmptyException itemEmptyException)
            {
                item.getListeners().addWeak(this);
                display.setTextAndOwner("...", null);
            }
    }

    public String getText()
    {
        try
        {
            if(false)
                throw (ItemEmptyException)null;
            if(comment.getContent() == null)
                return "";
            // Tags are stripped before the length cap, so the 1000-character limit counts visible
            // text and not markup.
            String s = HtmlUtil.stripTags(comment.getContent());
            // For example, a comment whose plain text is 1500 characters long is cut to its first
            // 1000.
            if(s.length() > 1000)
                s = s.substring(0, 1000);
            return s;
        }
        catch(ItemEmptyException itemEmptyException)
        {
            return "...";
        }
    }

    public String getTitle()
    {
        return LocalizedMessages.getString("CommentFacade.1");
    }

    public MenuAction getCopyAction()
    {
        return (new CopyToClipboardAction(this)).initWithName(null, LocalizedMessages.getString("CommentFacade.copy"), null);
    }

    public ProUserSection getCommentInfo()
    {
        // Uses the author container last loaded by refresh; it is null if no load has succeeded
        // yet.
        return new ProUserSection(facade.getFrame(), commentText);
    }

    public void onEvent(ElementHolder elementholder, EEventType eeventtype, Object obj)
    {
        // Only events from the current comment count; an item set earlier may still call back,
        // because the weak listener is never removed, and its events are ignored.
        if(elementholder == comment)
            refresh(comment);
    }

    private ItemNameLabel display;
    CommentItem2 comment;
    private PagedItemView facade;
    private UserContainer commentText;
}
