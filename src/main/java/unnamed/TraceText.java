package unnamed;

/** A trace or crash-report text, with whether it shows a WebView GPU crash. */
public final class TraceText {
    public final String text;
    public final boolean webViewGpuCrash;

    public TraceText(String text, boolean webViewGpuCrash) {
        this.text = text;
        this.webViewGpuCrash = webViewGpuCrash;
    }
}
