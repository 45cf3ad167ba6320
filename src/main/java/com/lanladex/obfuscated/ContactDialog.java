/*
 * Holds the identity being edited in a contact dialog, with its public and primary flags, and
 * supplies the icons shown for identities. setAddress replaces the current identity with a new
 * instance of the same concrete class built from the typed address, while setValue and update swap
 * it outright. getImage caches one image handle per identity and shows a shared placeholder while
 * a lazily loaded icon is still pending; dispose releases every cached handle and that
 * placeholder. getValues and hasType read the sorted identities held by the preferences page.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

public class ContactDialog extends AbstractDialog {

    private final ContactPreferencesPage preferences;
    private Identity              value;
    private boolean              primary;
    private boolean              publicFlag;
    private String                name;
    private String                link;
    /**
     * Placeholder shared by every pending lazy icon; it is loaded on first need in getImage and
     * released in dispose.
     */
    private CountedImage           linkImage;
    /**
     * Maps each Identity to its CountedImage handle; lookups go through the identity's equals and
     * hashCode, so equal identities share one handle.
     */
    private final HashMap imageCache;

    public ContactDialog(ContactPreferencesPage preferences, Identity value, boolean publicFlag, boolean primary) {
        super();
        this.preferences = preferences;
        this.value = value;
        this.primary = primary;
        this.publicFlag = publicFlag;
        // The full constructor starts name and link as empty strings, unlike the page-only
        // constructor below.
        this.name = "";
        this.link = "";
        this.imageCache = new HashMap();
    }

    /**
     * Leaves value, name and link null, so setAddress, loadUrlImage and hasType need a value
     * set first through setValue or update.
     */
    public ContactDialog(ContactPreferencesPage preferences) {
        super();
        this.preferences = preferences;
        this.imageCache = new HashMap();
    }

    /**
     * Asks the page for its sorted list on each call, so hasType checks against the page's current
     * entries.
     */
    public Identity[] getValues() {
        return preferences.getSortedPreferences();
    }

    public Identity getValue() {
        return value;
    }

    public void setValue(Identity value) {
        this.value = value;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isPublic() {
        return publicFlag;
    }

    @Override
    public DialogDescription getHeader() {
        return null;
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("ContactDialog.Contact");
    }

    public void setAddress(String address)
        throws InvalidEmailAddressException {
        // Since instanceof also matches subclasses, the first branch whose class matches wins. If
        // nothing matches, including a null value, value is left unchanged.
        if(value instanceof EmailIdentity) {
            // Only the email branch passes a second argument, true, along with the address.
            value = new EmailIdentity(address, true);
        } else if(value instanceof XingAccount) {
            value = new XingAccount(address);
        } else if(value instanceof FortyThreeThingsService) {
            value = new FortyThreeThingsService(address);
        } else if(value instanceof AimProfile) {
            value = new AimProfile(address);
        } else if(value instanceof BeboIdentity) {
            value = new BeboIdentity(address);
        } else if(value instanceof CorkdIdentity) {
            value = new CorkdIdentity(address);
        } else if(value instanceof DeliciousLink) {
            value = new DeliciousLink(address);
        } else if(value instanceof DiggAccount) {
            value = new DiggAccount(address);
        } else if(value instanceof DodgeballAccount) {
            value = new DodgeballAccount(address);
        } else if(value instanceof DopplrIdentity) {
            value = new DopplrIdentity(address);
        } else if(value instanceof FlickrIdentity) {
            value = new FlickrIdentity(address);
        } else if(value instanceof GTalkIdentity) {
            value = new GTalkIdentity(address);
        } else if(value instanceof Hi5Account) {
            value = new Hi5Account(address);
        } else if(value instanceof IcqIdentity) {
            value = new IcqIdentity(address);
        } else if(value instanceof JaikuIdentity) {
            value = new JaikuIdentity(address);
        } else if(value instanceof LastFmIdentity) {
            value = new LastFmIdentity(address);
        } else if(value instanceof LinkedInAccount) {
            value = new LinkedInAccount(address);
        } else if(value instanceof LiveJournalIdentity) {
            value = new LiveJournalIdentity(address);
        } else if(value instanceof MaGnoliaAccount) {
            value = new MaGnoliaAccount(address);
        } else if(value instanceof ExternalProfile) {
            value = new ExternalProfile(address);
        } else if(value instanceof MisterWongAccount) {
            value = new MisterWongAccount(address);
        } else if(value instanceof MsnIdentity) {
            value = new MsnIdentity(address);
        } else if(value instanceof MultiplyService) {
            value = new MultiplyService(address);
        } else if(value instanceof MySpaceIdentity) {
            value = new MySpaceIdentity(address);
        } else if(value instanceof MyVideoTarget) {
            value = new MyVideoTarget(address);
        } else if(value instanceof NetvibesIdentity) {
            value = new NetvibesIdentity(address);
        } else if(value instanceof OrkutIdentity) {
            value = new OrkutIdentity(address);
        } else if(value instanceof PlaxoIdentity) {
            value = new PlaxoIdentity(address);
        } else if(value instanceof PownceIdentity) {
            value = new PownceIdentity(address);
        } else if(value instanceof RedditProfile) {
            value = new RedditProfile(address);
        } else if(value instanceof SchuelerVzService) {
            value = new SchuelerVzService(address);
        } else if(value instanceof SeesmicIdentity) {
            value = new SeesmicIdentity(address);
        } else if(value instanceof SonicLivingAccount) {
            value = new SonicLivingAccount(address);
        } else if(value instanceof StudiVzIdentifier) {
            value = new StudiVzIdentifier(address);
        } else if(value instanceof StumbleUponTarget) {
            value = new StumbleUponTarget(address);
        } else if(value instanceof TabbloAccount) {
            value = new TabbloAccount(address);
        } else if(value instanceof TagWorldAccount) {
            value = new TagWorldAccount(address);
        } else if(value instanceof TechnoratiIdentity) {
            value = new TechnoratiIdentity(address);
        } else if(value instanceof TribeAccount) {
            value = new TribeAccount(address);
        } else if(value instanceof TumblrService) {
            value = new TumblrService(address);
        } else if(value instanceof TwitterAccount) {
            value = new TwitterAccount(address);
        } else if(value instanceof UstreamIdentifier) {
            value = new UstreamIdentifier(address);
        } else if(value instanceof VirbLink) {
            value = new VirbLink(address);
        } else if(value instanceof VoxIdentity) {
            value = new VoxIdentity(address);
        } else if(value instanceof YahooIdentity) {
            value = new YahooIdentity(address);
        } else if(value instanceof YiggService) {
            value = new YiggService(address);
        } else if(value instanceof YouTubeIdentifier) {
            value = new YouTubeIdentifier(address);
        } else if(value instanceof ZuneIdentity) {
            value = new ZuneIdentity(address);
        } else if(value instanceof JabberAccount) {
            value = new JabberAccount(address);
        } else if(value instanceof FriendFeedIdentity) {
            value = new FriendFeedIdentity(address);
        } else if(value instanceof GenericIdentity) {
            value = new GenericIdentity(address);
        } else if(value instanceof NamedUrlIdentity) {
            // Named URL identities keep their original type byte and take the name last given to
            // setName; with the page-only constructor and no setName call that name is null.
            byte type = ((NamedUrlIdentity)value).getType();
            value = new NamedUrlIdentity(name, address, type);
        }
    }

    /**
     * Only setAddress reads this name, and only for named URL identities.
     */
    public void setName(String name1) {
        this.name = name1;
    }

    /**
     * This only asks the icon cache to load the image for the identity's URL. An
     * empty URL skips the load.
     */
    public void loadUrlImage() {
        String url = value.getUrl();
        if(url.length() > 0) {
            FacadeApplication.getService(IconCache.class).loadImage(FacadeApplication.getDisplay(), url, false);
        }
    }

    /**
     * The parameter shadows the value field, so the check uses the argument's type, not the
     * dialog's current identity. Returns true at the first sorted identity with an equal type, and
     * false when none match or the list is empty.
     */
    public boolean hasType(Identity value) {
        Identity values[] = getValues();
        for(int i = 0; i < values.length; i++) {
            Identity candidate = values[i];
            if(value.getType() == candidate.getType()) {
                return true;
            }
        }
        return false;
    }

    public Image getImage(Identity value) {
        // Cache lookup first, so each identity's icon is loaded at most once for the life of this
        // dialog.
        CountedImage handle = (CountedImage)imageCache.get(value);
        if(handle == null) {
            handle = IconProvider.getNodeIcon(value).load();
            imageCache.put(value, handle);
            // Lazy handles get this dialog as their load target right after being cached, so later
            // calls find the cached entry and don't schedule again.
            if(handle instanceof LazyImage) {
                ((LazyImage)handle).scheduleLoad(this);
            }
        }
        // A lazy handle that hasn't loaded yields the placeholder; once it reports loaded, the
        // same cache entry yields its real image. Non-lazy handles return their image whatever
        // isLoaded says.
        if(!handle.isLoaded() && handle instanceof LazyImage) {
            if(linkImage == null) {
                linkImage = new ImageLoader3("profile/page_link.png").load();
            }
            return linkImage.getImage();
        }
        return handle.getImage();
    }

    public void dispose() {
        // Releases every handle the cache holds, then the placeholder if getImage ever created it.
        Iterator iterator = imageCache.values().iterator();
        while(iterator.hasNext()) {
            CountedImage handle = (CountedImage)iterator.next();
            handle.dispose();
        }
        if(linkImage != null) {
            linkImage.dispose();
        }
    }

    public void update(Identity value, boolean publicFlag) {
        // Replaces the identity and its public flag together; primary keeps its constructor value.
        this.value = value;
        this.publicFlag = publicFlag;
    }
}
