// Stand-in for the Hyphenate (Easemob) IM SDK (native): plain, in memory. No IM server delivers anything here.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
