/*
 * Base type for many identity kinds, each told apart by a one-byte type tag. The tag is the first
 * byte of the serialized form: toBytes writes it, the buffer constructor reads and checks it, and
 * fromBuffer peeks at it to choose the subclass. createEmpty and loadAll give blank instances per
 * kind. The static parsers split free text into email and other identities. Equality needs both
 * the same tag and the same identifier, while hashing uses the identifier alone.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.StringTokenizer;

public abstract class Identity {

    public Identity() {
    }

    /**
     * Consumes the tag byte, so a subclass reads its own fields right after it. The check is only
     * an assertion, so with assertions off a mismatched tag goes unnoticed.
     */
    public Identity(ByteBuffer data) {
        byte type = data.get();
        checkType(type);
    }

    protected void checkType(byte type) {
        assert (type == getType());
    }

    public abstract String getDescription();

    public abstract String getIdentifier();

    public abstract String getName();

    public abstract byte getType();
    
    public abstract boolean isPersistent();
    
    public String getSuffix() {
        return "";
    }

    /**
     * The link to the profile: kinds with a link scheme (getSuffix) hold the link as their
     * identifier; kinds without one give "".
     */
    public String getUrl() {
        return getSuffix().length() > 0 ? getIdentifier() : "";
    }
    
    /**
     * True when this identity's tag equals any of the given bytes. An empty array gives false.
     */
    public boolean hasTypeIn(byte[] types) {
        for (byte type : types) {
            if (type == getType()) { return true;}
        }
        
        return false;
    }
    
    public String getShortName() {
        return getName();
    }
    
    public String getExtra() {
        return "";
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }

	public String toString() {
        return getIdentifier();
    }
    
    @Override
    public boolean equals(Object o) {
        // The argument is cast without a check, so it must be an Identity. An email and another
        // kind with the same text are not equal because the tags differ.
        Identity soi = (Identity) o;
        if (soi.getType() == getType() && soi.getIdentifier().equals(getIdentifier())) return true;
        return false;
    }
    
    /**
     * Writes only the tag. Subclasses append their own fields after it, in the order their buffer
     * constructor reads them.
     */
    public void toBytes(ByteBuffer data) {
        data.put(getType());
    }
    
    public static Identity fromBuffer(ByteBuffer data) {
        // An absolute get reads the tag without moving the position, so the chosen constructor
        // reads the same byte again through Identity(ByteBuffer).
        byte b = data.get(data.position());
        
        switch (b) {
        case 7:
            return new FortyThreeThingsService(data);
            
        case 8:
            return new AimProfile(data);
            
        case 9:
            return new BeboIdentity(data);
            
        case 10:
            return new CorkdIdentity(data);
            
        case 11:
            return new DeliciousLink(data);
            
        case 12:
            return new DiggAccount(data);
            
        case 13:
            // For tags 13, 23, 33 and 54, the record is still parsed so the position moves past
            // it, but null is returned. Callers of fromBuffer must therefore handle null.
            new DodgeballAccount(data);
            return null;
            
        case 14:
            return new DopplrIdentity(data);
            
        case 15:
            return new FlickrIdentity(data);
            
        case 16:
            return new GTalkIdentity(data);
            
        case 17:
            return new Hi5Account(data);
            
        case 18:
            return new IcqIdentity(data);
            
        case 19:
            return new JaikuIdentity(data);
            
        case 20:
            return new LastFmIdentity(data);
            
        case 21:
            return new LinkedInAccount(data);
            
        case 22:
            return new LiveJournalIdentity(data);
            
        case 23:
            new MaGnoliaAccount(data);
            return null;
            
        case 24:
            return new ExternalProfile(data);
            
        case 25:
            return new MisterWongAccount(data);
            
        case 27:
            return new MultiplyService(data);
            
        case 28:
            return new MySpaceIdentity(data);
            
        case 29:
            return new MyVideoTarget(data);
            
        case 30:
            return new NetvibesIdentity(data);
            
        case 31:
            return new OrkutIdentity(data);
            
        case 32:
            return new PlaxoIdentity(data);
        
        case 33:
            new PownceIdentity(data);
            return null;
            
        case 34:
            return new RedditProfile(data);
            
        case 35:
            return new SchuelerVzService(data);
            
        case 36:
            return new SeesmicIdentity(data);
            
        case 37:
            return new SonicLivingAccount(data);
            
        case 38:
            return new StudiVzIdentifier(data);
            
        case 39:
            return new StumbleUponTarget(data);
            
        case 40:
            return new TabbloAccount(data);
            
        case 41:
            return new TagWorldAccount(data);
            
        case 42:
            return new TechnoratiIdentity(data);
        
        case 43:
            return new TribeAccount(data);
            
        case 44:
            return new TumblrService(data);
            
        case 45:
            return new TwitterAccount(data);
            
        case 46:
            return new UstreamIdentifier(data);
            
        case 47:
            return new VirbLink(data);
            
        case 48:
            return new VoxIdentity(data);
            
        case 49:
            return new YahooIdentity(data);
              
        case 50:
            return new YiggService(data);
            
        case 51:
            return new YouTubeIdentifier(data);
            
        case 52:
            return new ZuneIdentity(data);
            
        case 53:
            return new JabberAccount(data);
            
        case 54:
            new FriendFeedAccount(data);
            return null;

        case 55:
            return new GenericIdentity(data);
            
        case 56:
            return new FriendFeedIdentity(data);
            
        case 2:
            return new SkypeContact(data);
            
        case 6:
            return new XingAccount(data);
        
        case 3:
            return new FacebookAccount(data);
            
        case 4:
            return new MsnIdentity(data);            

        case 1:
            return new EmailIdentity(data);
            
        case 100:
        	return new LanladexLocator(data);
            
        default:
            // Tags 101 to 127 all map to NamedUrlIdentity; for example, 101 and 120 both do. Tags
            // 0, 5, 26, 57 to 99 and negative bytes reach the exception.
            if (b >= 100 + 1) {
                return new NamedUrlIdentity(data);
            }
            
            throw new ApplicationRuntimeException();
        }
    }
    
    /**
     * Returns null both when the text fails isValidEmail and when EmailIdentity rejects it. Null
     * is the only failure signal.
     */
    public static Identity parseEmail(String in) {
        try {
            if (!ByteFormat.isValidEmail(in)) { return null; }
            
            return new EmailIdentity(in, false);
        } catch (InvalidEmailAddressException e) {
            return null;
        }
    }
    
    public static StringTokenizer createTokenizer(String value) {
        return new StringTokenizer(value, " ,'\";\r\t\n()<>");
    }
    
    /**
     * Each token becomes an EmailIdentity if it passes isValidEmail, otherwise a LanladexLocator.
     * Tokens that either constructor rejects are dropped. The HashSet removes duplicates, so the
     * result order is unspecified. Empty input gives an empty array.
     */
    public static Identity[] parseAll(String in) {
        HashSet<Identity> identities = new HashSet<Identity>();
        
        StringTokenizer st = createTokenizer(in);
        
        while (st.hasMoreTokens()) {
            try {
                String tk = st.nextToken();
                
                if (ByteFormat.isValidEmail(tk)) {
                    identities.add(new EmailIdentity(tk, false));
                }
                else {
                    // Any token that is not an email, even a bare word such as the x above, is
                    // tried as a locator and kept if accepted.
                    identities.add(new LanladexLocator(tk));
                }
            } catch (InvalidEmailAddressException e) {
            } catch (InvalidFileNameException e) {
            }
            
        }
        
        return identities.toArray(new Identity[0]);
    }
    
    /**
     * Like parseAll, but tokens that are not valid emails are ignored instead of being tried as
     * locators. Duplicates collapse in the set, and empty input gives an empty array.
     */
    public static EmailIdentity[] parseEmails(String in) {
        HashSet<EmailIdentity> identities = new HashSet<EmailIdentity>();
        
        StringTokenizer st = createTokenizer(in);
        
        while (st.hasMoreTokens()) {
            String tk = st.nextToken();
            
            try {
                if (ByteFormat.isValidEmail(tk)) {
                    identities.add(new EmailIdentity(tk, false));
                }
            } catch (InvalidEmailAddressException e) {
            }
        }
        
        return identities.toArray(new EmailIdentity[0]);
    }
    
    public String getHint() {
    	return "";
    }

    /**
     * Only an email address can receive indirect messages; the account's switch for them is shown
     * with it (ContactDialog2).
     */
    public boolean supportsIndirectMessages() {
        return getType() == 1;
    }
    
    public String getPrefix() {
    	return "";
    }
    
    /**
     * Returns a blank instance with an empty identifier for each kind that has a case. Tags 2, 13,
     * 23, 33 and 54, and any tag without a case, give null. Tag 3 gives a NamedUrlIdentity
     * carrying tag 101 rather than a kind of its own.
     */
    public static Identity createEmpty(byte b) {
        switch (b) {
        case 1:
            try {
                // EmailIdentity must accept an empty address here. If it rejects one, the failure
                // surfaces as an ApplicationRuntimeException.
                return new EmailIdentity("", false);
            } catch (InvalidEmailAddressException e) {
                throw new ApplicationRuntimeException(e);
            }
            
        case 2:
        	return null;
        case 6:
            return new XingAccount("");
        
        case 3:
            return new NamedUrlIdentity("", "", (byte) (100 + 1));
            
        case 4:
            return new MsnIdentity("");    
            
        case 7:
            return new FortyThreeThingsService("");
            
        case 8:
            return new AimProfile("");
            
        case 9:
            return new BeboIdentity("");
            
        case 10:
            return new CorkdIdentity("");
            
        case 11:
            return new DeliciousLink("");
            
        case 12:
            return new DiggAccount("");
            
        case 13:
            return null;
            
        case 14:
            return new DopplrIdentity("");
            
        case 15:
            return new FlickrIdentity("");
            
        case 16:
            return new GTalkIdentity("");
            
        case 17:
            return new Hi5Account("");
            
        case 18:
            return new IcqIdentity("");
            
        case 19:
            return new JaikuIdentity("");
            
        case 20:
            return new LastFmIdentity("");
            
        case 21:
            return new LinkedInAccount("");
            
        case 22:
            return new LiveJournalIdentity("");
            
        case 23:
            return null;
        
        case 24:
            return new ExternalProfile("");
            
        case 25:
            return new MisterWongAccount("");
            
        case 27:
            return new MultiplyService("");
            
        case 28:
            return new MySpaceIdentity("");
        
        case 29:
        	return new MyVideoTarget("");
            
        case 30:
            return new NetvibesIdentity("");
            
        case 31:
            return new OrkutIdentity("");
            
        case 32:
            return new PlaxoIdentity("");
            
        case 33:
        	return null;
            
        case 34:
            return new RedditProfile("");
            
        case 35:
            return new SchuelerVzService("");
            
        case 36:
            return new SeesmicIdentity("");
            
        case 37:
            return new SonicLivingAccount("");
            
        case 38:
            return new StudiVzIdentifier("");
            
        case 39:
            return new StumbleUponTarget("");
            
        case 40:
            return new TabbloAccount("");
            
        case 41:
            return new TagWorldAccount("");
            
        case 42:
            return new TechnoratiIdentity("");
        
        case 43:
            return new TribeAccount("");
            
        case 44:
            return new TumblrService("");
            
        case 45:
            return new TwitterAccount("");      
            
        case 46:
            return new UstreamIdentifier("");
            
        case 47:
            return new VirbLink("");
            
        case 48:
            return new VoxIdentity("");
            
        case 49:
            return new YahooIdentity("");
              
        case 50:
            return new YiggService("");
            
        case 51:
            return new YouTubeIdentifier("");
            
        case 52:
            return new ZuneIdentity("");
            
        case 53:
            return new JabberAccount("");
           
        case 54:
            return null;
        
        case 55 :
            return new GenericIdentity("");
            
        case 56:
            return new FriendFeedIdentity("");
          
        default:
            return null;
        }
    }
	
	 /**
	  * Collects one blank per type 1 to 100 that createEmpty supports, sorted with
	  * NameComparator2. Type 100 gives null, so no LanladexLocator appears.
	  */
	 public static ArrayList loadAll() {
	     ArrayList res = new ArrayList();
	     
	     // The bound keeps b at most 101, below the byte maximum of 127, so the loop cannot wrap.
	     for (byte b = 1; b < 100 + 1 ; b++) {
	         Identity id = Identity.createEmpty(b);
	         
	         if (id != null) { res.add(id); }
	     }
	     
	     Collections.sort(res, new NameComparator2());
	     
	     return res;
	 }
    
    /**
     * Picks the first tag from 101 upward that no given identity uses. For example, identities
     * tagged 1, 101 and 102 give 103. If every tag from 101 to 127 is taken, the byte increment
     * wraps to -128, which is returned unless some identity carries that tag.
     */
    public static byte fromValues(Identity[] identities) {
        byte res = 100 + 1;
        
        while (containsTypeOf(identities, res)) {
            res++;
        }
        
        return res;
    }

    /**
     * A linear scan over all entries; an empty array gives false, and entries must not be null.
     */
    private static boolean containsTypeOf(Identity[] identities, byte res) {
        for (Identity ti : identities) {
            if (ti.getType() == res) { return true; }
        }
        
        return false;
    }
}
