/*
 * Encodes bytes as Base64 text with the URL-safe alphabet and no padding. The standard output has
 * '+' replaced by '-' and '/' by '_', and trailing '=' characters removed, so "ab+/==" becomes
 * "ab-_".
 */
package com.lanladex.obfuscated;

import java.io.UnsupportedEncodingException;

public class UrlSafeBase64 {
    
    public static String encode( final byte [] data) {
        String base64;
        try {
            base64 = new String( Base64Encoder.encode(data) , "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this checked exception is
            // rethrown as an Error.
            throw new Error( e );
        }
        base64 = base64.replace( '+' , '-' );
        base64 = base64.replace( '/' , '_' );
        while ( base64.endsWith( "=" ) ) {
            base64 = base64.substring( 0 , base64.length() -1);
        }
        return base64;
    }
}
