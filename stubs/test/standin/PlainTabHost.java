// Part of the device stand-in (plain): Robolectric's default TabHost shadow keeps tabs in a list of
// its own (no indicator views in the TabWidget, getTabWidget() only through the activity), which
// screens with a TabHost cannot run on. This shadow implements nothing, so the platform's own
// TabHost code runs (robolectric.properties names it).
package standin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class PlainTabHost extends ShadowViewGroup {
    /** Likewise for its tab specs (their indicator and content). */
    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }
}
