package cn.edu.zafu.coreprogress.listener;

/** Stand-in for CoreProgress (no Maven artifact): told the bytes written so far, the total, and when done. */
public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
