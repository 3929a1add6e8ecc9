// Stand-in for the Hyphenate IM SDK (com.hyphenate): options given to EMClient.init (the stand-in needs none).
package com.hyphenate.chat;

public class EMOptions {
}
