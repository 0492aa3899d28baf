/*
 * An empty FileProvider subclass, giving a distinct class to declare as its own content provider.
 */
package com.milelia.murdermystery.update;

import androidx.core.content.FileProvider;

public class MNUpdateApkFileProvider extends FileProvider {
}
