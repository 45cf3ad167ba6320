package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ShowFileInfoAction extends NamedDescriptor
{
	final ShareController owner;

	ShowFileInfoAction(ShareController share, String name, Sprite image)
	{
		super(name, image);
		this.owner = share;
	}

	/**
	 * This opens a bookmark for the shared item's URL, title and
	 * comma-joined tags.
	 */
	@Override
	public void perform() throws FeedbackException, InterruptedException
	{
		SocialBookmarkLinks.bookmarkGoogle(owner.getTarget().getText(), owner.getTarget().getTitle(),
			owner.getTarget().getTag(","));
	}

}
