/*
 * Downloads a zipped font over HTTP, unpacks it into the cache folder and reports the outcome to a
 * TtfResponseListener. The three constructors differ only in how the url is formed: given as is,
 * built from a font name plus URL-encoded text, or taken from a path. Only the first constructor
 * stores a FontTO. execute streams the response body into a .zip beside outputFile, unzips it into
 * ConstantValue.CACHE_FOLDER and deletes the zip. A non-200 status or any exception comes out as
 * RequestError, and onSuccess and onError pass straight through to the listener.
 */
package org.zendanex.xuancaiziti.engine;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class TtfRequest extends Request implements ConstantValue {

    private static final String TAG = "TtfRequest";
    private TtfResponseListener responseListener;
    /**
     * Only the first constructor sets this; requests built by the other two pass null to the
     * listener's onSuccess.
     */
    public FontTO font;
    /**
     * Used only to derive the download path by swapping its suffix for "zip"; the unpacked font
     * lands in the cache folder, not at this path.
     */
    public File outputFile;
    public String url;

    public TtfRequest(String url, File out_file, FontTO font,
                           TtfResponseListener responseListener) {
        this.url = url;
        this.outputFile = out_file;
        this.font = font;
        this.responseListener = responseListener;
    }
    
    public TtfRequest(String fontName,  String content,File out_file,
            TtfResponseListener responseListener){
    	try {
    		// Only content is percent-encoded; fontName goes in raw, so content "ab c" becomes
    		// "ab+c" while a name containing spaces is sent unescaped. If encoding throws, url
    		// stays null.
    		url=GET_FONTS_URL+"?enName="+fontName+"&content="+URLEncoder.encode(content,"utf-8");
    		Log.e("url-------->", url);
        	System.err.println("url:"+url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	this.outputFile = out_file;
    	this.responseListener = responseListener;
    }
    
    public TtfRequest(String font_path,File out_file,TtfResponseListener responseListener){
    	
    	this.url=font_path;
    	this.outputFile=out_file;
    	this.responseListener = responseListener;
    }

    @Override
    public void execute() throws RequestError {
        HttpGet get = null;
        HttpClient client = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            try {
                HttpParams params = new BasicHttpParams();
                // Both the connect timeout and the socket read timeout are 10000 ms.
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 10000);
                client = new DefaultHttpClient(params);
                get = new HttpGet(url);
                HttpResponse resp = client.execute(get);

                if (resp.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = resp.getEntity();
                    if (entity != null) {
                        int len;
                        byte[] buff = new byte[8192];
                        
                        // download as a zip next to the output file, then unpack into the cache folder
                        File zipFile=FileUtils.replaceFileSuffix(outputFile, "zip");
                        fos = new FileOutputStream(zipFile);
                        is = entity.getContent();
                        
                        while((len=is.read(buff, 0, buff.length))!=-1){
                        	fos.write(buff, 0, len);
                        	fos.flush();
                        }
                        // Closing before unzipping puts the whole archive on disk; the second
                        // close in the finally block then has no further effect.
                        fos.close();
                        FileUtils.upZipFile(zipFile, ConstantValue.CACHE_FOLDER);
                        zipFile.delete();
                    }
                } else {
                    // Thrown inside the try, so the catch below wraps it again in a new
                    // RequestError.
                    throw new RequestError("HTTP " + resp.getStatusLine().getStatusCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RequestError(e);
            }
        } finally {
            // Each cleanup step has its own try, so a failure in one still lets the later ones
            // run; shutting down the connection manager releases the client's connections.
            try {
                if (get != null) {
                    get.abort();
                }
            } catch (Exception ignore) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignore) {

            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignore) {

            }
            try {
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            } catch (Exception ignore) {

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
