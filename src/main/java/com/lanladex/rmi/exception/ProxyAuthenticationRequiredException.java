package com.lanladex.rmi.exception;

import java.io.IOException;

/** Thrown when a proxy requires proxy authentication. */
@SuppressWarnings("serial")
public class ProxyAuthenticationRequiredException extends IOException {
}
