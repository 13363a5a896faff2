/*
 * Uploads a file with text parameters as a multipart POST on a background thread and reports to a
 * callback. uploadFileToServer stores the callback, which uploadFiles and progress both read, and
 * then the thread calls uploadFiles. The entity is wrapped so that progress percentages reach the
 * callback while the request is sent. On HTTP 200 the JSON reply's short URL is stored in
 * ApkInformation, and any exception leads to onUploadError with the raw reply if one was read. The
 * callback and the reply are instance fields, so overlapping uploads on one instance share them.
 */
package com.lantevan.uploadpugin.http;

import com.lantevan.uploadpugin.entity.ApkInformation;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadService implements ProgressHttpEntityWrapper.ProgressCallback {
    /**
     * A system property can override the endpoint, and it is read once when the class loads.
     */
    private static String url=System.getProperty("lantevan.upload.url", "https://www.lantevan.com/apiv2/app/upload");
    private UploadFileToServiceCallback uploadFileToServiceCallback;
    private String backData;
    // Shared, so that its pooled connections are reused.
    private static final HttpClient httpclient = HttpClientBuilder.create().build();

    public void uploadFileToServer(final Map<String, String> params, final File file,final UploadFileToServiceCallback uploadFileToServiceCallback) {
        this.uploadFileToServiceCallback=uploadFileToServiceCallback;
        // Cleared so that an error doesn't report reply text left from an earlier upload.
        this.backData=null;

        new Thread(new Runnable() {
            @Override
            public void run() {
                  try{
                      int code=uploadFiles(url,params,file);
                      if (code==HttpStatus.SC_OK){
                          /*上传成功*/
                          if(uploadFileToServiceCallback!=null){
                              uploadFileToServiceCallback.onUploadFinished(true,code);
                          }
                      }else{
                          if(uploadFileToServiceCallback!=null){
                              uploadFileToServiceCallback.onUploadFinished(false,code);
                          }
                      }
                  }catch (Exception e) {
                      e.printStackTrace();
                      // backData is non-null here only if a 200 reply was read and JSON parsing
                      // then failed, so that server text reaches onUploadError.
                      uploadFileToServiceCallback.onUploadError(-1,backData);
                  }
            }
        }).start();
    }


    private int uploadFiles(String server, Map<String, String> params,File file)
            throws ClientProtocolException, IOException, JSONException {
        // 使用http client 发送消息
        HttpPost post = new HttpPost(server);
        MultipartEntityBuilder builder = MultipartEntityBuilder
                .create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // 设置上传主要数据和类型
        builder.addBinaryBody("file", file);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // 只打印参数名，参数值可能含有密钥
            System.out.println(entry.getKey());
            // Default text parts use ISO-8859-1, so the description is added with UTF-8 instead to
            // keep non-Latin text.
            if (entry.getKey().equals("buildUpdateDescription")){
                builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create(
                        "text/plain", Charset.forName("UTF-8")));
            }else{
                builder.addTextBody(entry.getKey(), entry.getValue());
            }
        }

        if (uploadFileToServiceCallback!=null){
            // Reported before the request is sent, so the receiver knows the file size before any
            // progress arrives.
            uploadFileToServiceCallback.onPackageSizeComputed(file.length());
        }

        HttpEntity entity = builder.build();
        // 带进度输出
        post.setEntity(new ProgressHttpEntityWrapper(entity, this));

        HttpResponse response = httpclient.execute(post);
        // Only a 200 reply is parsed, and it must hold data.buildShortcutUrl, otherwise a
        // JSONException goes to the thread's error path.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            backData = EntityUtils.toString(response.getEntity(), "UTF-8");
            JSONObject jsonObject=new JSONObject(backData);
            JSONObject result=jsonObject.getJSONObject("data");
            String appShort=result.getString("buildShortcutUrl");
            ApkInformation.getInstance().setaShort("http://www.lantevan.com/" + appShort);
            return  response.getStatusLine().getStatusCode();
        }
        // For other statuses the body is drained, so the shared client can reuse the connection.
        EntityUtils.consume(response.getEntity());
        return  response.getStatusLine().getStatusCode();

    }

    @Override
    public void progress(float progress) {
        // Runs on the upload thread once for each write to the request stream.
        uploadFileToServiceCallback.onProgressChanged(progress);
    }

}
