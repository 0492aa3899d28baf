// Stand-in for the Hyphenate (Easemob) IM SDK (native): plain. One IM message.
package com.hyphenate.chat;

public class EMMessage {
}
