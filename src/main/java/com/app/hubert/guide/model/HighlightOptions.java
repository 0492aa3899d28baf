/*
 * Holds a highlight's tap listener and relative guide in public fields that GuideLayout reads
 * directly; Builder fills one instance in place.
 */
package com.app.hubert.guide.model;

import android.view.View;

/** What a highlight does when tapped, and the guide layout placed beside it. */
public class HighlightOptions {
    public View.OnClickListener onClickListener;
    public RelativeGuide relativeGuide;

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setOnClickListener(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        /**
         * Returns the same instance on every call, so later setters also change options already
         * built.
         */
        public HighlightOptions build() {
            return options;
        }
    }
}
