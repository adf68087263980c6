/*
 * Renders the text of an EditText into bitmaps, and shrinks bitmaps into byte arrays or smaller
 * bitmaps for sharing. getFrameSize and getFrame walk the text with the same row rule, so the Rect
 * from the first sizes the canvas of the second. getTextImage draws with a Paint and a typeface
 * file instead of per-character bitmaps, giving each character a square cell. The compress helpers
 * re-encode at falling JPEG quality or rising sample size until a kilobyte limit is met. Some of
 * them recycle the bitmap they are given.
 */
package org.zendanex.xuancaiziti.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.zendanex.xuancaiziti.bean.FontModel;
import org.zendanex.xuancaiziti.engine.ShowFontSingle;

public class BitmapUtil {
	
	public static Bitmap creatBitmap(EditText editText,int screenWidth) {

		int lineCount = editText.getLineCount();
		Bitmap bitmap;
		// A single line uses the view's drawing cache as is and leaves the cache enabled; several
		// lines are scaled to 40 pixels narrower than the screen.
		if (lineCount == 1) {
			editText.setDrawingCacheEnabled(true);
			bitmap = editText.getDrawingCache();
		} else {
			bitmap = BitmapUtil.getDrawingCache(editText, screenWidth - 40);

		}
		return bitmap;
	}
	
	public static Bitmap getDrawingCache(View view, int maxWidth) {
		
		view.setDrawingCacheEnabled(true);
		Bitmap bmp = view.getDrawingCache();
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		// Keeps the aspect ratio while making the width maxWidth: a 200x100 cache with maxWidth
		// 400 gives showHight 200 and a scale of 2.0 on both axes, so the result is 400x200.
		int showHight = (int) ((float) bmpHeight / bmpWidth * maxWidth);
		float scaleWidth = (float) maxWidth / bmpWidth;
		float scaleHeight = (float) showHight / bmpHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth,
				bmpHeight, matrix, true);
		// Turned off only after createBitmap has made the scaled copy from the cache.
		view.setDrawingCacheEnabled(false);
		return resizeBitmap;
	}
	
	public static Bitmap getFrame(Rect rect, int cur_frame_num, int a, int r, int g,
			int b, EditText main_edittext,Activity xuancai_activity,ShowFontSingle showFontSingle,Typeface typeFace) {
		
		Bitmap bitmap;
		Editable editable = main_edittext.getText();
		int len = editable.length();

		// An empty rect or empty text yields null instead of a bitmap; getFrameSize returns a
		// zero-width rect for empty text.
		if (rect.width() != 0 && rect.height() != 0 && len != 0) {
			bitmap = Bitmap.createBitmap(rect.width(), rect.height(),
					Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bitmap);
			// Fills the whole frame with the given alpha and colour before any glyph is drawn.
			canvas.drawARGB(a, r, g, b); 

			int row = 0;
			int col = -1;

			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			// at most four characters per row; a newline starts a new row
			for (int m = 0; m < len; m++) {
				Bitmap wordBitmap = showFontSingle.getTextBitmap(
						editable.charAt(m), cur_frame_num, 0,typeFace);
				// Cell size is read from showFontSingle after each getTextBitmap call, so each
				// glyph is placed using the size of the latest one.
				int wordWidth = showFontSingle.getWidth();
				int wordHeight = showFontSingle.getHeight();
				col++;
				// For "abcde", a to d land in columns 0 to 3 of row 0; d, at col 3, is drawn and
				// then moves on to row 1, where e lands in column 0. A newline draws nothing and
				// only moves to the next row.
				if (col == 3 || editable.charAt(m) == '\n') {
					if (editable.charAt(m) == '\n') {
						row++;
						col= -1;
					} else {
						canvas.drawBitmap(wordBitmap, col * wordWidth, row
								* wordHeight, paint);
						row++;
						col = -1;
					}

				} else {
					canvas.drawBitmap(wordBitmap, col * wordWidth, row
							* wordHeight, paint);
				}

			}

		} else {
			return null;
		}
		return bitmap;
	}
	
	public static Rect getFrameSize(Activity xuancai_activity,ShowFontSingle showFontSingle,EditText main_edittext) {
		Rect rect = new Rect();
		int col = -1;
		int row = 0;
		int wordWidth = showFontSingle.getWidth();
		int wordHeight = showFontSingle.getHeight();
		int len = main_edittext.getText().length();

		Editable editable = main_edittext.getText();

		int colMax = -1;
		for (int m = 0; m < len; m++) {

			col++;
			// For "abcde", the break at d (m 3) sets row 1 and colMax 3, and e then leaves col at
			// 0, giving 4 cells wide by 2 high.
			if (col == 3 || editable.charAt(m) == '\n') {
				// A row end on the last character adds no empty row: "abcd" breaks here with row 0
				// and comes out 4 by 1.
				if (m == len - 1) {
					break;
				}
				row++;
				if (colMax <= col) {
					colMax = col;
				}
				col = -1;
			}
		}
		// With a single row, colMax was never set, so the width comes from the last column; for
		// empty text col stays -1 and the width is 0.
		if (row == 0) {
			colMax = col;
		}
		rect.right = (colMax + 1) * wordWidth;
		rect.bottom = (row + 1) * wordHeight;
		return rect;
	}
	
	public static byte[] compressBitmap(Bitmap image, int maxsize) {
		if (image == null) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 90;
		// PNG is lossless, so the quality argument has no effect; if the PNG is already small
		// enough, those bytes are returned.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// maxsize is in kilobytes; lower the JPEG quality until the data fits or quality 0 is reached
		while (maxsize > 0 && baos.toByteArray().length / 1024 >= maxsize && options >= 0) {
			// Integer division counts whole kilobytes, so with maxsize 32, 32767 bytes (31 KB)
			// passes but 32768 does not. A maxsize of 0 or below skips the loop. After quality 0
			// the loop stops, and that result is returned even if it is still too large.
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		// The input is recycled, so callers must not draw it after this call.
		if (image != null)
			BitmapUtil.recycleBitmap(image);
		return baos.toByteArray();
	}

	public static byte[] compressGifBitmap(Bitmap image) {
		if (image == null) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 10;
		// The quality argument is ignored for PNG; unlike compressBitmap, there is no size limit
		// and the input is not recycled.
		image.compress(Bitmap.CompressFormat.PNG, options, baos);
		return baos.toByteArray();
	}

	public static byte[] getThumbByte(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		try {
			FileInputStream fis = new FileInputStream(srcPath);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int data = fis.read();
			while (data != -1) {
				outStream.write(data);
				data = fis.read();
			}
			fis.close();
			
			byte[] byteArray = outStream.toByteArray();
			
			int i=0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// sample the image down until its JPEG is under 32 KB
			while(baos.toByteArray().length == 0 || baos.toByteArray().length / 1024 >= 32) {
				// The empty-length check forces the first pass; inSampleSize then goes 1, 2, 3 and
				// so on, and each pass re-encodes at JPEG quality 100.
				i++;
				newOpts.inSampleSize=i;
				Bitmap bmp = BitmapFactory.decodeFile(srcPath,newOpts);
				baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			}
			
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when the file cannot be opened or read.
		return null;
	}

	public static Bitmap getCompressBitmap(Bitmap image, float maxsize) {
		if (image == null) {
			return null;
		}
		Bitmap result = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Uses a strict greater-than, unlike compressBitmap; the first pass re-encodes at quality
		// 100 again before dropping to 90.
		while (maxsize > 0 && baos.toByteArray().length / 1024 > maxsize && options >= 0) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		result = BitmapFactory.decodeStream(isBm, null, null);

		// The input is recycled only when the compressed bytes decode; otherwise the original is
		// returned unchanged.
		if (result != null)
			BitmapUtil.recycleBitmap(image);
		else
			result = image;

		return result;
	}

	public static void recycleBitmap(Bitmap b) {
		if (b == null || b.isRecycled())
			return;
		b.recycle();
	}
	
	public static Bitmap getTextImage(Context mContext,EditText main_edittext,FontModel fontModel,String typefacePath,
			int lineNum,int showWidth,Bitmap.Config config) {
			int[] colors=fontModel.getFontColor();
			// Each character gets a square cell of showWidth / lineNum pixels, and the text size
			// is 10 pixels smaller than that cell.
			int singlewidth=showWidth/lineNum;
			int fontWidth=singlewidth-10;
			Editable editable = main_edittext.getText();
			int len=editable.toString().length();
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG);
			paint.setTextSize(fontWidth);
			paint.setTextAlign(Paint.Align.LEFT);
			File file = new File(typefacePath);
			if (file.exists()) {
				Typeface font = Typeface.createFromFile(file);
				paint.setTypeface(font);
			} else {
				paint.setTypeface(Typeface.DEFAULT);
			}
			// The row count rounds up: showWidth 600 and lineNum 6 give 100-pixel cells, and 8
			// characters give (7 / 6 + 1) = 2 rows, so the height is 200.
			int bmpHeight = ((len - 1) / lineNum + 1)* singlewidth ;
			Bitmap textbitmap;
			
			if(lineNum==4){
				
			// With four per line and at most four characters, the bitmap narrows to just the used
			// cells and doubles in height; y1 below shifts the text down by a quarter of that
			// height.
			if(len<=lineNum){
				showWidth= len * singlewidth ;
				bmpHeight*=2;
			}
				textbitmap = Bitmap.createBitmap(showWidth, bmpHeight,
					config);
			}else{
				textbitmap = Bitmap.createBitmap(showWidth, bmpHeight,
						config);
			}
			Canvas canvas = new Canvas(textbitmap);
			// The four-column layout gets a white background; any other keeps transparent pixels.
			if(lineNum==4){
				canvas.drawColor(Color.WHITE);
			}else{
				canvas.drawColor(Color.TRANSPARENT);
			}
			
			int color_id=0;
			for (int row = 0; row < (len / lineNum + 1); row++) {
				
				for (int column = 0; column < lineNum && color_id < len ; column++,color_id++) {

					String drawtextString = String.valueOf(editable.charAt(color_id));
					Rect bounds = new Rect();
					paint.getTextBounds(drawtextString, 0, drawtextString.length(), bounds);

					Paint.FontMetrics fm = paint.getFontMetrics();
					float fontTotalHeight = fm.bottom - fm.top;
					// This baseline centres the font's top-to-bottom extent vertically in the
					// cell, then raises it by 6 pixels.
					float y = singlewidth- (singlewidth - fontTotalHeight) / 2 - fm.bottom -6;
					float textWidth = paint.measureText(drawtextString);

					// Colours cycle by character index, so with 3 colours the fourth character
					// reuses the first.
					paint.setColor(colors[color_id % colors.length]);
					
					int x1=0;
					int y1=0;
				if(len<lineNum && lineNum==6){
					// Centres a short six-column line horizontally: 3 characters in a 600-pixel
					// width with 100-pixel cells shift right by (600 - 300) / 2 = 150.
					x1=(showWidth-len*singlewidth)/2;
				}else if(len<=lineNum && lineNum==4){
					y1=bmpHeight/4;
				}
					canvas.drawText(drawtextString,
							column * singlewidth  + (fontWidth-textWidth)/2+5+x1,
							row * singlewidth + y+5+y1, paint);
				}
			}
			return textbitmap;
		}

}
