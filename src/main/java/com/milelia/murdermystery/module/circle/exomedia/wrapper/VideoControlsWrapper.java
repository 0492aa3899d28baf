package com.milelia.murdermystery.module.circle.exomedia.wrapper;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.milelia.murdermystery.module.circle.exomedia.api.VideoApi;

/**
 * The album preview's name for a {@link VideoApi}.
 */
public class VideoControlsWrapper extends VideoApi {

    public VideoControlsWrapper(VideoView videoView) {
        super(videoView);
    }
}
