/*
 * Downloads a zip over HTTP and unpacks it beside a target file, as a Request that RequestManager
 * runs on its worker thread. execute saves the body to a sibling file whose suffix FileUtils
 * switches to zip, extracts it into the target's parent directory, then deletes the zip. Success
 * and failure are forwarded to the TtfResponseListener, with the FontTO passed back on success.
 */
package org.zendanex.xuancaiziti.engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.zendanex.xuancaiziti.ConstantValue;
import org.zendanex.xuancaiziti.utils.FileUtils;

public class GifRequest extends Request implements ConstantValue {

    private static final String TAG = "GifRequest";

    public String url;
    public File outputFile;
    public FontTO font;

    private TtfResponseListener responseListener;
    
    /**
     * The font given here is what onSuccess passes back to the listener.
     */
    public GifRequest(String url, File outputFile, FontTO font, TtfResponseListener l) {
        super();
        this.url = url;
        this.outputFile = outputFile;
        this.font = font;
        this.responseListener = l;
    }
    /**
     * This form leaves font null, so the listener's onSuccess receives null.
     */
    public GifRequest(String font_path,File outputFile,TtfResponseListener l){
    	super();
        this.url = font_path;
        this.outputFile = outputFile;
        this.responseListener = l;
    }
    
    @Override
    public void execute() throws RequestError {
        HttpClient httpClient = null;
        HttpGet getRequest = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // Ten seconds, used for both the connect timeout and the socket read timeout.
            int timeoutSocket = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpClient = new DefaultHttpClient(httpParameters);
            getRequest = new HttpGet(this.url);
            HttpResponse response = httpClient.execute(getRequest);
            int sCode = response.getStatusLine().getStatusCode();
            byte[] buffer = null;
            int len = -1;
            // Any status but 200 fails, but a 200 with no entity writes nothing and still returns
            // normally, so onSuccess runs.
            if (sCode == 200) {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    buffer = new byte[8192];
                    File zipFile = FileUtils.replaceFileSuffix(outputFile, "zip");
                    fos = new FileOutputStream(zipFile);
                    is = resEntity.getContent();
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        fos.write(buffer, 0, len);
                        // Flushing after each 8192-byte chunk pushes data to the file as it
                        // arrives.
                        fos.flush();
                    }
                    // The stream is closed before extraction so the zip is complete on disk when
                    // it is read.
                    fos.close();
                    FileUtils.upZipFile(zipFile, outputFile.getParent());
                    zipFile.delete();
                }
            } else {
                throw new RequestError("HTTP " + sCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RequestError(e);
        } finally {
            // Aborting the request and shutting down the client in finally release the connection
            // whether the download succeeded or failed.
            if (getRequest != null) {
                try {
                    getRequest.abort();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (httpClient != null) {
                try {
                    httpClient.getConnectionManager().shutdown();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onSuccess() {
    	responseListener.onSuccess(font);
    }

    @Override
    public void onError(String msg) {
    	responseListener.onError(msg);
    }

}
