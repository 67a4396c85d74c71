// Stand-in for RxTools 1.7 (com.vondear.rxtools.RxTextTool): span builder with strikethrough.
package com.vondear.rxtools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

public class RxTextTool {
    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final CharSequence text;
        private boolean strikethrough;

        Builder(CharSequence text) {
            this.text = text;
        }

        public Builder setStrikethrough() {
            strikethrough = true;
            return this;
        }

        public SpannableStringBuilder create() {
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            if (strikethrough) sb.setSpan(new StrikethroughSpan(), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
    }
}
