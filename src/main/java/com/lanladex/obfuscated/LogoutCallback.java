package com.lanladex.obfuscated;

// What UpdateCheckTask keeps for the update the loader offered (an UpdaterPage); no caller calls a member of it.
public interface LogoutCallback {
}
