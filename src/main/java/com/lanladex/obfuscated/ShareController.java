/*
 * Dialog model for sharing the current selection as a social bookmark. Each getter builds a new
 * descriptor from this controller, a display name and a badge image under the socialbadges folder,
 * and each service uses its own action class. isEditable and isPublishVisible both read whether
 * the model's current selection is public, and an empty selection counts as not public.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class ShareController extends DialogModel
{
	public ShareController(final ShareDialogModel model)
	{
		super(model);
	}

	public boolean isEditable()
	{
		try
		{
			// Editable only for a public selection; an empty selection throws ItemEmptyException
			// and gives false.
			return getModel().getSelection().isPublic();
		}
		catch (ItemEmptyException e)
		{
			return false;
		}
	}

	@Override
	public String getTitle()
	{
		return LocalizedMessages.getString("ShareDialog.SocialBookmark");
	}

	public NamedDescriptor getAskBookmark()
	{
		// A new descriptor and image loader are created on every call, so nothing is cached
		// between calls.
		return new ShowFileInfoAction2(this, "Ask", new ImageLoader3("socialbadges/ask.png"));
	}

	public NamedDescriptor getDeliciousBookmark()
	{
		return new InfoDialogTask(this, "Delicious", new ImageLoader3("socialbadges/delicious.png"));
	}

	public NamedDescriptor getFacebookBookmark()
	{
		// Badge files are a mix of png and gif, so each path carries its own extension.
		return new CleanupAction(this, "Facebook", new ImageLoader3("socialbadges/facebook.gif"));
	}

	public NamedDescriptor getGoogleBookmark() { return new ShowFileInfoAction(this, "Google Bookmark", new ImageLoader3("socialbadges/google.png")); }

	public NamedDescriptor getLiveBookmark()
	{
		return new ShowErrorDetailsAction(this, "Live", new ImageLoader3("socialbadges/live.gif"));
	}

	public NamedDescriptor getMySpaceBookmark()
	{
		return new MySpaceBookmarkAction(this, "MySpace", new ImageLoader3("socialbadges/myspace.png"));
	}

	public NamedDescriptor getNewsvineBookmark()
	{
		return new ShowElementInfoAction(this, "Newsvine", new ImageLoader3("socialbadges/newsvine.png"));
	}

	public NamedDescriptor getTwitterBookmark()
	{
		return new ShowTitleAction(this, "Twitter", new ImageLoader3("socialbadges/twitter.gif"));
	}

	public NamedDescriptor getRedditBookmark()
	{
		return new ShowLinkAction(this, "Reddit", new ImageLoader3("socialbadges/reddit.gif"));
	}

	public NamedDescriptor getYahooBookmark()
	{
		return new ShareLinkTask(this, "Yahoo Bookmark", new ImageLoader3("socialbadges/yahoo.gif"));
	}

	public NamedDescriptor getStumbleUponBookmark()
	{
		return new OpenItemAction(this, "StumbleUpon", new ImageLoader3("socialbadges/su.png"));
	}

	public NamedDescriptor getDiggBookmark() { return new ShowFeedbackAction(this, "Digg", new ImageLoader3("socialbadges/digg.png")); }

	public NamedDescriptor getMisterWongBookmark()
	{
		return new TitledDisplayTask(this, "Mister Wong", new ImageLoader3("socialbadges/misterwong.png"));
	}

	public NamedDescriptor getMixxBookmark()
	{
		return new ConfirmActionTask(this, "Mixx", new ImageLoader3("socialbadges/mixx.png"));
	}

	/**
	 * This is the exact complement of isEditable, including the empty case. An empty selection
	 * reports private, so the two methods never both return true.
	 */
	public boolean isPublishVisible()
	{
		try
		{
			return ! getModel().getSelection().isPublic();
		}
		catch (ItemEmptyException e)
		{
			return true;
		}
	}
}
