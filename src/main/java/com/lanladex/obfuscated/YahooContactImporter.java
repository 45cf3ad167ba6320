// The Yahoo! Mail contact source of EmailProviderDialog, the counterpart of GoogleContactsImporter: the OAuth steps of ContactSource against Yahoo, then the contacts' addresses by name.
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
import org.scribe.builder.api.YahooApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class YahooContactImporter implements ContactSource
{
    private final OAuthService service = new ServiceBuilder()
            .provider(YahooApi.class)
            .apiKey("YOUR_CONSUMER_KEY")
            .apiSecret("YOUR_CONSUMER_SECRET")
            .callback(ButtonImages.getAuthorizationRedirectUrl())
            .build();

	private Token requestToken;

	/**
	 * Do this first: fetches a request token.
	 */
	public void fetchRequestToken()
	{
		requestToken = service.getRequestToken();
	}

	/**
	 * The Yahoo page the user grants access on, to be opened in the browser.
	 */
	public String getAuthorizationUrl()
	{
		assert requestToken != null: "Token must not be null.";
		return service.getAuthorizationUrl(requestToken);
	}

	/**
	 * Exchanges the request token for the access token, with the verifier of the redirect url.
	 */
	public void completeAuthorization(String url)
	{
		assert requestToken != null: "Token must not be null.";
		Verifier verifier = new Verifier(url.replaceAll(".*[?&]oauth_verifier=([^&]*).*", "$1"));
		requestToken = service.getAccessToken(requestToken, verifier);
	}

	/**
	 * Fetches the contacts of the user the access token is for (Yahoo names him by the guid it
	 * returned with the token).
	 * @return the map of contact names to their email address
	 */
	public Map fetchContacts() throws AccessException
	{
		Map map = new HashMap();
		String guid = parameterOf(requestToken.getRawResponse(), "xoauth_yahoo_guid");
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://social.yahooapis.com/v1/user/" + guid + "/contacts?format=xml&count=max");
		service.signRequest(requestToken, request);
		final Response response = request.send();
		if (response.getCode() != 200)
		{
			throw new OAuthException("Request was not successful, code=" + response.getCode() + ", body=" + response.getBody());
		}
		try {
			final Document document = new SAXBuilder().build(response.getStream());
			final Namespace ns = document.getRootElement().getNamespace();
			for (final Iterator it = document.getRootElement().getChildren("contact", ns).iterator(); it.hasNext();) {
				String address = null;
				String name = null;
				for (final Iterator f = ((Element) it.next()).getChildren("fields", ns).iterator(); f.hasNext();) {
					final Element field = (Element) f.next();
					final String type = field.getChildText("type", ns);
					final Element value = field.getChild("value", ns);
					if ("email".equals(type) && address == null) {
						address = value.getTextTrim();
					} else if ("name".equals(type)) {
						name = (value.getChildTextTrim("givenName", ns) + " " + value.getChildTextTrim("familyName", ns)).replace("null", "").trim();
					}
				}
				// Contacts without an address cannot be invited; unnamed ones are keyed by the
				// address up to its '@', as for Google.
				if (address != null) {
					if (name == null || name.length() == 0) {
						int atpos = address.indexOf('@');
						name = address.substring(0, atpos == -1 ? address.length() : atpos);
					}
					map.put(name, address);
				}
			}
			return map;
		} catch (JDOMException e) {
			throw new AccessException(e);
		} catch (IOException e) {
			throw new AccessException(e);
		}
	}

	private static String parameterOf(String response, String name)
	{
		for (String pair : response.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		throw new OAuthException("Response has no " + name + ": " + response);
	}
}
