package org.zendanex.xuancaiziti.engine;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.zendanex.xuancaiziti.ConstantValue;

public class GifBuilder {
	public static void creatGif(int delay,Bitmap[] bitmaps){
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		FileOutputStream output;
		String outputFileName=ConstantValue.COMMON_LOCAL_GIF+"cur2"+".tmp";
		try {
			output = new FileOutputStream(new File(outputFileName));
			encoder.start(output);
			encoder.setDelay(delay);
			encoder.setQuality(15);
			encoder.setRepeat(0);
			encoder.setDispose(2);
			encoder.setTransparent(Color.BLACK);
			for(int i=0;i<bitmaps.length;i++){
				Bitmap bmp=bitmaps[i];
				encoder.addFrame(bmp);
			}
			encoder.finish();
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
