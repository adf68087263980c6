/*
 * Encodes an array of bitmaps, in array order, as an animated GIF written to the fixed path
 * ConstantValue.COMMON_LOCAL_GIF plus GIF_NAME, replacing any file already there. Every exception
 * is printed and swallowed, so callers get no signal of failure, and the stream is closed in
 * finally either way.
 */
package org.zendanex.xuancaiziti.engine;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.zendanex.xuancaiziti.ConstantValue;

public class GifBuilder {
	public static void creatGif(int delay,Bitmap[] bitmaps){
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		FileOutputStream output = null;
		String outputFileName=ConstantValue.COMMON_LOCAL_GIF+ConstantValue.GIF_NAME;
		try {
			output = new FileOutputStream(new File(outputFileName));
			encoder.start(output);
			// The same delay is applied to every frame.
			encoder.setDelay(delay);
			encoder.setQuality(15);
			encoder.setRepeat(0);
			encoder.setDispose(2);
			// Black pixels are the ones passed to the encoder as transparent.
			encoder.setTransparent(Color.BLACK);
			for(int i=0;i<bitmaps.length;i++){
				Bitmap bmp=bitmaps[i];
				encoder.addFrame(bmp);
			}
			encoder.finish();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(output != null){
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
