/*
 * Callbacks for an upload: package size before sending, progress percentages while sending, then a
 * finish status or an error.
 */
package com.lantevan.uploadpugin.http;

public interface UploadFileToServiceCallback {
    /**
     * 上传结束后
     */
    public void onUploadFinished(boolean isSuccess,int mHttpStatus);

    /**
     * 上传失败
     */
    void onUploadError(int mHttpStatus, String result);

    /**
     * 上传时的长度变化后
     */
    public void onProgressChanged(float uploadPercent);

    /**
     * 获取Package后
     */
    public void onPackageSizeComputed(long packageSize);
}
