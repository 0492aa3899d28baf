/*
 * Builds styled copies of text for TextViews. Every literal occurrence of a keyword is covered
 * with a ColorClickableSpan, which is either clickable and reports its keyword or only colours the
 * text. Each builder method copies the content into a new SpannableStringBuilder, searches a fixed
 * string copy with a quoted pattern, and returns the builder. The clickable variants differ only
 * in where the colour comes from. Separate helpers pull @mentions and #tags# out of plain text.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.milelia.murdermystery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableHelper {

    /**
     * A tag is '#', one or more characters other than '#', then '#'. "##" alone has nothing
     * between the marks and does not match.
     */
    private static final String HASH_TAG_PATTERN = "#([^#]+?)#";

    private ArrayList<ForegroundColorSpan> foregroundSpans = new ArrayList<>();
    private ArrayList<String> texts = new ArrayList<>();


    private SpannableHelper() {
    }


    /**
     * Every occurrence of each non-empty keyword gets a clickable span in main_text_color; the
     * click reports the keyword.
     */
    public static SpannableStringBuilder applyClickableSpans(Context context, CharSequence content, List<String> keywordList, OnSpanClickListener listener) {
        // Matches run on this fixed string, not the builder, so the space appended below never
        // shifts the offsets used for later spans.
        String tempContent = content.toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (String keyword : keywordList) {
            // Empty or null keywords are skipped, since an empty pattern would match at every
            // position.
            if(TextUtils.isEmpty(keyword)){
                continue;
            }
            // Quoting makes the keyword literal, so "a.b" matches only that text and not "axb".
            String searchContent = Pattern.quote("" + keyword);
            Pattern p = Pattern.compile(searchContent);
            Matcher m = p.matcher(tempContent);
            // Each keyword is searched on its own. Overlapping keywords both keep their spans, and
            // a keyword listed twice gets two spans over the same text.
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                if (start >= 0) {
                    // The colour is read from the resources on each match.
                    int color = context.getResources().getColor(R.color.main_text_color);
                    spannableStringBuilder.setSpan(new ColorClickableSpan(listener, keyword, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // In "hi abc" with keyword "abc", end is 6 and length 6, so a space is
                    // appended; the exclusive span does not extend over it.
                    if (end == spannableStringBuilder.length()) {
                        spannableStringBuilder.append(" ");
                    }
                }
            }
        }
        return spannableStringBuilder;
    }


    /**
     * Same matching and trailing-space rule as the version above, but every span uses the caller's
     * colour.
     */
    public static SpannableStringBuilder applyClickableSpans(Context context, CharSequence content, List<String> keywordList, int color, OnSpanClickListener listener) {
        String tempContent = content.toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (String keyword : keywordList) {
            if(TextUtils.isEmpty(keyword)){
                continue;
            }
            String searchContent = Pattern.quote("" + keyword);
            Pattern p = Pattern.compile(searchContent);
            Matcher m = p.matcher(tempContent);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                if (start >= 0) {
                    spannableStringBuilder.setSpan(new ColorClickableSpan(listener, keyword, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (end == spannableStringBuilder.length()) {
                        spannableStringBuilder.append(" ");
                    }
                }
            }
        }
        return spannableStringBuilder;
    }


    public static SpannableStringBuilder applyColorSpans(Context context, CharSequence content, String keyword) {
        // There is no empty check here. A null keyword becomes the literal text "null" through the
        // string concatenation.
        String searchContent = Pattern.quote("" + keyword);
        String tempContent = content.toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Spans copied from content are removed, so the result carries only the keyword colouring.
        spannableStringBuilder.clearSpans();
        Pattern p = Pattern.compile(searchContent);
        Matcher m = p.matcher(tempContent);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            int color = context.getResources().getColor(R.color.main_text_color);
            // This span has no listener or tag, so tapping it does nothing. No space is appended
            // at the end.
            spannableStringBuilder.setSpan(new ColorClickableSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }


    /**
     * Same as the version above, but with the caller's colour.
     */
    public static SpannableStringBuilder applyColorSpans(Context context, CharSequence content, String keyword, int color) {
        String searchContent = Pattern.quote("" + keyword);
        String tempContent = content.toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.clearSpans();
        Pattern p = Pattern.compile(searchContent);
        Matcher m = p.matcher(tempContent);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            spannableStringBuilder.setSpan(new ColorClickableSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * Extract mentions from text
     */
    public static List<String> extractMentions(String text) {
        List<String> result = new ArrayList<>();
        // Null or empty text yields an empty list without compiling the pattern.
        if (!TextUtils.isEmpty(text)) {
            // A mention is '@' followed by at least two characters that are not whitespace, '@',
            // '#', ':' or the full-width colon, and it runs until one of those. In "hi @ab:c @x"
            // only "@ab" matches, since "@x" has one character.
            Pattern MENTION_PATTERN = Pattern.compile("@[^\\s@#:：][^\\s@#:：][^\\s@#:：]*");
            Matcher m = MENTION_PATTERN.matcher(text);
            while (m.find()) {
                String hashTag = m.group();
                // Dropping the leading '@' leaves the name, "ab" in that example.
                hashTag = hashTag.substring(1, hashTag.length());
                result.add(hashTag);
            }
        }
        return result;
    }


    /**
     * text is not checked and must not be null. Each tag keeps its '#' marks, so "#a##b#" yields
     * "#a#" and "#b#".
     */
    public static ArrayList<String> extractHashTags(String text) {
        Pattern p = Pattern.compile(HASH_TAG_PATTERN);
        Matcher m = p.matcher(text);
        ArrayList<String> hashTags = new ArrayList<>();
        while (m.find()) {
            String hashTag = m.group();
            hashTags.add(hashTag);
        }

        return hashTags;
    }



    /**
     * One span type serves both uses: with a listener and tag it reports clicks, and with only a
     * colour it just recolours.
     */
    public static class ColorClickableSpan extends ClickableSpan {

        int color;
        String tag;

        OnSpanClickListener listener;

        public ColorClickableSpan(int color) {
            this.color = color;
        }

        public ColorClickableSpan(OnSpanClickListener listener, String tag, int color) {
            this.listener = listener;
            this.tag = tag;
            this.color = color;
        }

        /**
         * The reported value is the keyword the span was built for. Spans from the colour-only
         * constructor have no listener and ignore clicks.
         */
        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onSpanClick(tag);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

        /**
         * Lets a listener be attached or replaced after the span is created. The tag stays as
         * built.
         */
        public void setListener(OnSpanClickListener listener) {
            this.listener = listener;
        }

    }

    /**
     * Receives the keyword of the clicked span.
     */
    static public interface OnSpanClickListener {
        void onSpanClick(String content);
    }


    /**
     * Same as the first clickable version, except every span is Color.BLUE instead of a resource
     * colour.
     */
    public static SpannableStringBuilder applyClickableSpansWithDefaultColor(Context context, CharSequence content, List<String> keywordList, OnSpanClickListener listener) {
        String tempContent = content.toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (String keyword : keywordList) {
            if(TextUtils.isEmpty(keyword)){
                continue;
            }
            String searchContent = Pattern.quote("" + keyword);
            Pattern p = Pattern.compile(searchContent);
            Matcher m = p.matcher(tempContent);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                if (start >= 0) {
                    int color = Color.BLUE;
                    spannableStringBuilder.setSpan(new ColorClickableSpan(listener, keyword, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (end == spannableStringBuilder.length()) {
                        spannableStringBuilder.append(" ");
                    }
                }
            }
        }
        return spannableStringBuilder;
    }
}
