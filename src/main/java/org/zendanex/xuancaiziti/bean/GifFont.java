/*
 * Holds the settings for one animated text style: per-frame arrays of vertical and horizontal
 * offsets, text sizes and color strings, plus a frame count, a background count and switch option,
 * an id, a name and a typeface name, all reached through plain getters and setters. The arrays are
 * stored and returned by reference, so changing a returned array changes this object's state.
 */
package org.zendanex.xuancaiziti.bean;

/**
 * GIF字体
 *
 */
public class GifFont {
	private int id;
	/**字体纵向偏移**/
	private int[] v_offset;
	/**字体的横向偏移**/
	private int [] h_offset;
	
	private String name;
	
	//每帧图片的字号
	private int[] font_size;
	//每帧图片的字体颜色
	private String[] font_color;
	//帧数
	private int frame;
	private int bg_count;
	private String fontTypefaceName;
	
	private int bg_switch_option;
	public String getFontTypefaceName() {
		return fontTypefaceName;
	}

	public void setFontTypefaceName(String fontTypefaceName) {
		this.fontTypefaceName = fontTypefaceName;
	}

	public int getBg_count() {
		return bg_count;
	}

	public void setBg_count(int bg_count) {
		this.bg_count = bg_count;
	}

	public int getBg_switch_option() {
		return bg_switch_option;
	}

	public void setBg_switch_option(int bg_switch_option) {
		this.bg_switch_option = bg_switch_option;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int[] getV_offset() {
		return v_offset;
	}

	public void setV_offset(int[] v_offset) {
		this.v_offset = v_offset;
	}

	public int[] getH_offset() {
		return h_offset;
	}

	public void setH_offset(int[] h_offset) {
		this.h_offset = h_offset;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int[] getFont_size() {
		return font_size;
	}

	public void setFont_size(int[] font_size) {
		this.font_size = font_size;
	}

	public String[] getFont_color() {
		return font_color;
	}

	public void setFont_color(String[] font_color) {
		this.font_color = font_color;
	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}
	
	
	
}
