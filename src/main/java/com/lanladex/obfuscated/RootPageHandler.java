/*
 * Serves only the root path: exactly / gets an HTML page built from the shared header and footer,
 * and any other URI gets a plain-text 404; its label is empty.
 */
package com.lanladex.obfuscated;

import java.util.Properties;

public class RootPageHandler extends AbstractPageHandler implements ProxyFactory {

    public String getLabel() {
        return "";
    }

    public ProxyConfig create(String uri, String method, Properties parms, Properties headers) {
        if (uri.equals("/"))
            return new ProxyConfig("200 OK", "text/html", pageHeader(true) + pageFooter());
        return new ProxyConfig("404 Not Found", "text/plain", "Error 404, Not found");
    }
}
