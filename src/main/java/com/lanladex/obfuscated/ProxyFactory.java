/*
 * Names itself by a label and builds a ProxyConfig from a key, a value and two property sets.
 */
package com.lanladex.obfuscated;

import java.util.Properties;

public interface ProxyFactory {

    String getLabel();

    ProxyConfig create(String key, String value, Properties properties, Properties defaults);

}
