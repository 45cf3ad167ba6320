package com.lanladex.obfuscated;

// What ProfileDisposeListener is made for and keeps as its owner; the listener calls nothing on it, so the type has no members.
interface ProfileOwner {
}
