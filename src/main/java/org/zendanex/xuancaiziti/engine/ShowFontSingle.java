/*
 * Renders one character over a per-frame background image from the app assets, producing one
 * bitmap per animation frame. The frame index selects the background name directly, while color,
 * text size and both offsets wrap by modulo, so those arrays may be shorter than resnames.
 * getWidth and getHeight decode the first background to report the frame size.
 */
package org.zendanex.xuancaiziti.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

public class ShowFontSingle {
	public int[] resids;
	
	public String[] resnames = {
			"tianshi_1.png",
			"tianshi_2.png",
			"tianshi_3.png",
			"tianshi_4.png"
			};
	/**
	 * The defaults here are replaced by the constructor's arguments.
	 */
	public int[] v_offset={-2,-1,1,2};
	public int[] h_offset=new int[4];
	private String[] colors;
	private int[] textSize;
    Context ctx;
    private WeakHashMap<String, SoftReference<Bitmap>> imageCache;
    
    public ShowFontSingle(Context ctx,
			String[] colors,
			int[] textSize,
			String[] resnames,
			int[] v_offset,
			int[] h_offset) {
		super();
		this.ctx = ctx;
		this.colors=colors;
		this.textSize=textSize;
		this.resnames=resnames;
		this.v_offset=v_offset;
		this.h_offset=h_offset;
		imageCache=new WeakHashMap<String, SoftReference<Bitmap>>();
	}
	/**
	 * The position argument is ignored; this only delegates to the three-argument overload.
	 */
	public Bitmap getTextBitmap(char c,int cur_frame,int position,Typeface typeface) {
    	return getTextBitmap(c,cur_frame,typeface);
    }
	
    private Bitmap decodeAsset(String path) throws IOException{
    	InputStream in = ctx.getAssets().open(path);
    	try{
    		return BitmapFactory.decodeStream(in);
    	}finally{
    		in.close();
    	}
    }

    /**
     * cur_frame must be from 0 to resnames.length - 1, because it indexes resnames without
     * wrapping.
     */
    public Bitmap getTextBitmap(char c,int cur_frame,Typeface typeface){
		Bitmap b = null;
		String currentImagePath=resnames[cur_frame];
		try {
			if(imageCache.containsKey(currentImagePath)){
				// A cleared soft reference returns null, in which case the image is decoded again
				// from assets.
				b=imageCache.get(currentImagePath).get();
				if(b==null){
					b = decodeAsset(resnames[cur_frame]);
				}
			}
			else{
			
			b = decodeAsset(resnames[cur_frame]);
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		int width=b.getWidth();
		int height=b.getHeight();
		// The text is drawn on a new ARGB_8888 copy the size of the background, so the decoded
		// background itself is never changed.
		Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(temp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
				| Paint.ANTI_ALIAS_FLAG));
		
		Paint mPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);
		canvas.drawBitmap(b, 0.f,0.f, mPaint);
		// With four colors, frame 5 uses colors[1]; each entry must be a string that
		// Color.parseColor accepts, or it throws.
		mPaint.setColor(Color.parseColor(colors[cur_frame%colors.length]));
		mPaint.setTextSize(textSize[cur_frame%(textSize.length)]);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTypeface(typeface);
		Rect bounds = new Rect();
		String charStr=String.valueOf(c);
		mPaint.getTextBounds(charStr, 0, charStr.length(), bounds);
		Paint.FontMetrics fm=mPaint.getFontMetrics();
		float fontHeight = fm.bottom-fm.top;
		// Centres the font's full top-to-bottom height vertically: with height 100, top -40 and
		// bottom 10, fontHeight is 50 and the baseline is 100 - 25 - 10 = 65.
		float textBaseY=height - (height - fontHeight)/2f - fm.bottom;
		// Offsets are subtracted, so a positive horizontal offset moves the glyph left and a
		// positive vertical offset moves it up; with center alignment, x is the glyph's midpoint.
		canvas.drawText(charStr , width/2-h_offset[cur_frame%(h_offset.length)] ,textBaseY-v_offset[cur_frame%(v_offset.length)], mPaint);
		return temp;
    }

	/**
	 * Decodes the first background on every call, so callers that need the size often should keep
	 * the result.
	 */
	public int getWidth() {
		Bitmap b=null;
		try {
			b = BitmapFactory.decodeStream(ctx.getAssets().open(resnames[0]));
		}catch (IOException e) {
			e.printStackTrace();
		}
		int width=b.getWidth();
		return width;
	}

	public int getHeight() {
		Bitmap b=null;
		try {
			b = BitmapFactory.decodeStream(ctx.getAssets().open(resnames[0]));
		}catch (IOException e) {
			e.printStackTrace();
		}
		int height=b.getHeight();
		return height;
	}
	 

}
