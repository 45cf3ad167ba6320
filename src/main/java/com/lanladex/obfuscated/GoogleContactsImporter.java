/*
 * Imports contacts from Google through a three-legged OAuth flow built with the scribe library.
 * The calls must run in order: fetchRequestToken, then getAuthorizationUrl for the user to open,
 * then completeAuthorization with the redirect URL, and only then fetchContacts. One field holds
 * the request token and is overwritten with the access token on completion, so each instance
 * serves one flow. The Atom entries returned are turned into a map from nickname to email address.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.GoogleApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class GoogleContactsImporter implements ContactSource
{
    /**
     * Built once per instance with the provider, scope and callback; every token exchange and
     * request signature below goes through it.
     */
    private final OAuthService service = new ServiceBuilder()
            .provider(GoogleApi.class)
            .apiKey("YOUR_CONSUMER_KEY")
            .apiSecret("YOUR_CONSUMER_SECRET")
            .scope("https://www.google.com/m8/feeds/contacts/default/full/")
            .callback(ButtonImages.getAuthorizationRedirectUrl())
            .build();

	/**
	 * Holds the request token until completeAuthorization, then holds the access token that signs
	 * requests.
	 */
	private Token requestToken;

	/**
	 * Do this first: fetches a request token.
	 */
	public void fetchRequestToken()
	{
		requestToken = service.getRequestToken();
	}

	/**
	 * After fetchRequestToken(), you can get the Google URL with this method, open it in the browser.
	 * @return the authorization URL
	 */
	public String getAuthorizationUrl()
	{
		assert requestToken != null: "Token must not be null.";
		// The result is the authorize endpoint with the request token appended as the oauth_token
		// parameter.
		return new StringBuilder("https://www.google.com/accounts/OAuthAuthorizeToken?oauth_token=").append(requestToken.getToken()).toString();
	}

	/**
	 * After redirect to ButtonImages.getAuthorizationRedirectUrl(), pass the final url to this method to exchange request token
	 * for access token
	 * @param url the url reached after the redirect
	 */
	public void completeAuthorization(String url)
	{
		assert requestToken != null: "Token must not be null.";
		// The regex keeps only the oauth_verifier value: a query ending
		// '?oauth_token=t&oauth_verifier=v9&x=1' yields 'v9'. If the parameter is missing,
		// replaceAll leaves the whole URL as the verifier.
		Verifier verifier = new Verifier(url.replaceAll(".*[?&]oauth_verifier=([^&]*).*", "$1"));
		// From here on, requestToken holds the access token used by fetchContacts.
		requestToken = service.getAccessToken(requestToken, verifier);
	}

	/**
	 * Fetches all the contacts
	 * @return the map of contact nicknames to their email address
	 */
	public Map fetchContacts() throws AccessException
	{
		Map map = new HashMap();
		// Asks for up to 1000 entries in a single response; the GData-Version header is added
		// after signing.
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://www.google.com/m8/feeds/contacts/default/full/?max-results=1000");
		service.signRequest(requestToken, request);
		request.addHeader("GData-Version", "3.0");
		final Response response = request.send();
		if (response.getCode() == 200)
		{
                    SAXBuilder builder = new SAXBuilder();
                    try {
                        final Namespace atomNs = Namespace.getNamespace("http://www.w3.org/2005/Atom");
                        final Namespace gdNs = Namespace.getNamespace("gd", "http://schemas.google.com/g/2005");
                        final Document document = builder.build(response.getStream());
                        final Element rootElement = document.getRootElement();
                        final List entries = rootElement.getChildren("entry", atomNs);
                        for (final Iterator it = entries.iterator(); it.hasNext();) {
                            final Element entry = (Element) it.next();
                            // These are the gd:email children of the entry. An entry with none
                            // adds nothing, because the loop below finds no primary.
                            final List emails = entry.getChildren("email", gdNs);
                            if (emails.size() == 1)
                            {
                                // just one address, use it!
                                addEmailContact(map, atomNs, entry, (Element) emails.get(0));
                                
                            }
                            else
                            {
                                // multiple address, add the primary one
                                for (final Iterator emIt = emails.iterator(); emIt.hasNext();)
                                {
                                    final Element email = (Element) emIt.next();
                                    final String primary = email.getAttributeValue("primary");
                                    // If several addresses are marked primary, each is put under
                                    // the same key, and the last one wins.
                                    if ((primary != null) && primary.equals("true"))
                                    {
                                        addEmailContact(map, atomNs, entry, email);
                                    }
                                }
                            }
                        }
                        return map;
                    }
                    catch (JDOMException e) {
                        throw new AccessException(e);
                    }
                    catch (IOException e) {
                        throw new AccessException(e);
                    }
		}
		else
		{
			// Any status other than 200 throws an OAuthException carrying the code and body,
			// instead of an AccessException.
			throw new OAuthException("Request was not successful, code=" + response.getCode() + ", body=" + response.getBody());
		}
	}

	/**
	 * Keys the contact by the entry's Atom title. A null or blank title falls back to the address
	 * up to the first '@', or to the whole address when it has no '@'. Map.put replaces any
	 * earlier contact under the same key.
	 */
	private void addEmailContact(final Map map, final Namespace atomNs, final Element entry, final Element email) {
		final String address = email.getAttributeValue("address");
		final Element nicknameEl = entry.getChild("title", atomNs);
        final String nickName = nicknameEl.getValue();
		if ((nickName == null) || (nickName.trim().length() == 0))
		{
			int atpos = address.indexOf("@");
			if (atpos == -1)
			{
				atpos = address.length(); // if there is no @,  include the last character
			}
			map.put(address.substring(0, atpos), address);
		}
		else
		{
			map.put(nickName, address);
		}
	}

}
