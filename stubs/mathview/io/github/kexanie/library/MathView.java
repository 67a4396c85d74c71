// Stand-in for MathView (io.github.kexanie.library.MathView): a WebView showing the given text as HTML (formulas
// are shown as written, not typeset).
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {
    private String text = "";

    public MathView(Context context) { super(context); }

    public MathView(Context context, AttributeSet attrs) { super(context, attrs); }

    public String getText() { return text; }

    // Called once (MyQuestionCollectAdapter) with true; what the flag selects is not known from that caller, so it changes nothing here.
    public void setBool(boolean flag) { }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        loadDataWithBaseURL(null, "<html><body>" + this.text + "</body></html>", "text/html", "utf-8", null);
    }
}
