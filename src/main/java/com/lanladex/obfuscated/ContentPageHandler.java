/*
 * Base for page handlers whose whole response is one HTML string: create ignores the request and
 * wraps getContent() in a 200 OK text/html ProxyConfig.
 */
package com.lanladex.obfuscated;

import java.util.Properties;

public abstract class ContentPageHandler extends AbstractPageHandler implements ProxyFactory {

    public ProxyConfig create(String uri, String method, Properties parms, Properties headers) {
        return new ProxyConfig("200 OK", "text/html", getContent());
    }

    public abstract String getContent();
}
