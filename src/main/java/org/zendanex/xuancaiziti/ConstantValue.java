/*
 * Shared constants: server addresses for fonts and previews, temp file names, folders under
 * external storage, the text charset, keys for locally saved settings and two handler message IDs.
 * The folder paths chain from XUANZITI_PATH, so changing that root moves every folder beneath it.
 */
package org.zendanex.xuancaiziti;

import android.os.Environment;

public interface ConstantValue {
	
	/**
	 * 属于全局的静态常量
	 */
	public static final String BASE_URL = "http://push.fonts.example:8087/FontServer/";
	public static final String URL = "http://push.fonts.example/ColorfulFont/";
	public static final String TEST_URL = "http://192.168.2.202:8080/ColorfulFont/"; 
	/**
	 * BASE_URL already ends with a slash, so this resolves to that address followed directly by
	 * "single".
	 */
	public static final String GET_FONTS_URL = BASE_URL + "single";
	public static final String GET_FONTS_PREVIEW = "http://push.fonts.example/ColorfulFont/fontservlet";
	public static final String GET_FONTS_PREVIEW_TEST = "http://192.168.2.202:8080/ColorfulFont/fontservlet";
	public static final String GET_PNG_PREVIEW = "http://push.fonts.example/ColorfulFont/gifservlet";
	public static final String GET_PNG_PREVIEW_TEST = "http://192.168.2.202:8080/ColorfulFont/gifservlet";
	public static final String PNG_NAME = "forward.png";
	public static final String GIF_NAME = "cur2.tmp";
	public static final String THUMBNAIL_NAME = "thumb1.tmp";
	/**
	 * Read from Environment once, when the interface is first initialized, so the root keeps that
	 * value for the life of the process; the trailing slash lets each child path append its name
	 * directly.
	 */
	public static final String XUANZITI_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/xuancaiziti/";
	/**
	 * Each folder ends with a slash, so a file name can be appended without adding a separator.
	 */
	public static final String FONT_FOLDER = XUANZITI_PATH + "font/";
	public static final String COMMON_LOCAL_GIF = XUANZITI_PATH + "gifs/";
	public static final String CACHE_FOLDER = XUANZITI_PATH + "font_cache/";
	public final static String	CHARSET		= "UTF-8";
	
	/**
	 * 微信
	 */
	public static final String wxKey = "YOUR_WECHAT_APP_ID";
	
	/**
	 * 本地保存
	 */
	public static final String LOCALCONFIG 		= "localconfig";		// 用户设置
    public static final String XUANZI 			= "xuanzi";				// 选择的字体
    public static final String CAIZI 			= "caizi";				// 选择的彩字
    public static final String FONTTYPE			= "fonttype";			// 字体类型
    public static final String CURRENTFONT		= "currentfont";		// 当前选择的字体
    public static final String CURRENTGIF		= "currentgif";			// 当前选择的彩字
    
    /**
     * The two message IDs are different values, so code that switches on them can tell a gif load
     * from a font load; a new ID should not reuse either value.
     */
    public static final int LOADGIFHANDLERID = 10;
    public static final int LOADFONTHANDLERID = 11;
}
