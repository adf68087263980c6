/*
 * Holds one colour-font style: its display name, the name sent with font server requests, the
 * bundled font file path, the text size and the colours given to characters in turn. It has plain
 * setters and getters, and the colour getter returns the stored array itself rather than a copy.
 */
package org.zendanex.xuancaiziti.bean;

/**
 * 彩字字体
 *
 */
public class FontModel {
	private int id;
	//显示名
	private String font_showname;
	//字体名，向字体服务器请求时用
	private String font_name;
	//assets/fontfiles 下的字体文件
	private String font_filepath;
	private int font_size;
	//依次给每个字上的颜色
	private int[] fontColor;

	public void setId(int id) {
		this.id = id;
	}

	public String getFont_showname() {
		return font_showname;
	}

	public void setFont_showname(String font_showname) {
		this.font_showname = font_showname;
	}

	public String getFont_name() {
		return font_name;
	}

	public void setFont_name(String font_name) {
		this.font_name = font_name;
	}

	public String getFont_filepath() {
		return font_filepath;
	}

	public void setFont_filepath(String font_filepath) {
		this.font_filepath = font_filepath;
	}

	public int getFont_size() {
		return font_size;
	}

	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}

	public int[] getFontColor() {
		return fontColor;
	}

	public void setFontColor(int[] fontColor) {
		this.fontColor = fontColor;
	}

}
