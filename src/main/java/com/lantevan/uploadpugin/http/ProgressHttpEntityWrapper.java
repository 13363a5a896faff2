/*
 * Wraps an HTTP entity so that writing it reports upload progress. writeTo sends the wrapped
 * entity's bytes through a counting filter stream. After each write, that stream adds the byte
 * count to a running total and passes the percentage of the content length to the callback.
 */
package com.lantevan.uploadpugin.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressHttpEntityWrapper extends HttpEntityWrapper {

    private final ProgressCallback progressCallback;

    public static interface ProgressCallback {
        public void progress(float progress);
    }

    static class ProgressFilterOutputStream extends FilterOutputStream {

        private final ProgressCallback progressCallback;
        private long transferred;
        private long totalBytes;

        ProgressFilterOutputStream(OutputStream out,
                                   ProgressCallback progressCallback, long totalBytes) {
            super(out);
            this.progressCallback = progressCallback;
            this.transferred = 0;
            this.totalBytes = totalBytes;
        }

        @Override
        public void write(byte[] buffer, int offset, int length)
                throws IOException {
            // FilterOutputStream would otherwise split array writes into single-byte writes, so
            // this override writes the array in one call and counts it once.
            out.write(buffer, offset, length);
            transferred += length;
            progressCallback.progress(getCurrentProgress());
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            transferred++;
            progressCallback.progress(getCurrentProgress());
        }

        private float getCurrentProgress() {
            // Percentage of totalBytes: 512 of 2048 bytes gives 25.0. Float division means a zero
            // or unknown length gives NaN or infinity rather than an exception.
            return ((float) transferred / totalBytes) * 100;
        }

    }

    public ProgressHttpEntityWrapper(HttpEntity entity,
                                     ProgressCallback progressCallback) {
        super(entity);
        this.progressCallback = progressCallback;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A stream that already counts is reused, so nested wrappers don't count the same bytes
        // twice.
        wrappedEntity.writeTo(out instanceof ProgressFilterOutputStream ? out
                : new ProgressFilterOutputStream(out, progressCallback,
                getContentLength()));
    }
}
