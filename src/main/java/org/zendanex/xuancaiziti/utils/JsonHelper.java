/*
 * Turns JSON array text into lists of font and animated-font beans, reading one object per array
 * element and copying its fields through the bean setters. Both parsers create the result list
 * before the try block and also return it from the catch, so a failure partway through yields the
 * entries completed before it instead of an exception. parseFontData converts color strings to
 * packed ints. parseGifData keeps colors as strings and splits each position pair into separate
 * horizontal and vertical arrays.
 */
package org.zendanex.xuancaiziti.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zendanex.xuancaiziti.bean.FontModel;
import org.zendanex.xuancaiziti.bean.GifFont;

/**
 * @desc 对Json进行解析的工具类
 */
public class JsonHelper {

    /**
     * 解析json 得到fontModel
     */
    public static List<FontModel> parseFontData(String json){

        // Created outside the try so the catch can return it. A font is added only after all of
        // its fields and colors have parsed.
        List<FontModel> fonts =  new ArrayList<FontModel>();

        try {
            JSONArray jsonArray = new JSONArray(json);

            for(int i =0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FontModel font = new FontModel();
                font.setId(jsonObject.getInt("id"));
                font.setFont_showname(jsonObject.getString("font_showname"));
                font.setFont_name(jsonObject.getString("font_name"));
                font.setFont_filepath(jsonObject.getString("font_filepath"));
                font.setFont_size(jsonObject.getInt("font_size"));

                JSONArray colorJsonArray = jsonObject.getJSONArray("font_color");
                int []fontColor = new int[colorJsonArray.length()];
                for(int j = 0;j<colorJsonArray.length();j++){
                    // Color.parseColor throws IllegalArgumentException for an unrecognised color
                    // string. The broad catch below then stops the loop and drops the font being
                    // built.
                    fontColor[j] = Color.parseColor(colorJsonArray.getString(j));
                }
                font.setFontColor(fontColor);
                fonts.add(font);
            }

            return fonts;
        } catch (Exception e) {
            return fonts;
        }
    }

    /**
     * 解析json 得到GifFont
     * "position" 中每项为 "横向偏移,纵向偏移"
     */
    public static List<GifFont> parseGifData(String json){

        List<GifFont> gifFonts = new ArrayList<GifFont>();

        try {
            JSONArray jsonArray = new JSONArray(json);

            for(int i =0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GifFont gifFont = new GifFont();
                gifFont.setId(jsonObject.getInt("id"));
                gifFont.setName(jsonObject.getString("name"));

                JSONArray positionArray = jsonObject.getJSONArray("position");
                int[] v_offset = new int[positionArray.length()];
                int[] h_offset = new int[positionArray.length()];
                for(int j = 0;j<positionArray.length();j++){
                    String position = positionArray.getString(j);
                    // For an entry such as "12,-5", h_offset[j] becomes 12 and v_offset[j] becomes
                    // -5. Both arrays share index j with the position list.
                    String positions[] = position.split(",");
                    // Only JSONException is caught below. An entry without a comma, or with a part
                    // that is not an integer, throws out of this method instead of returning a
                    // partial list.
                    h_offset[j] = Integer.parseInt(positions[0]);
                    v_offset[j] = Integer.parseInt(positions[1]);
                }
                gifFont.setV_offset(v_offset);
                gifFont.setH_offset(h_offset);

                JSONArray font_colorArray = jsonObject.getJSONArray("font_color");
                String []font_color = new String[font_colorArray.length()];
                for(int j = 0;j<font_colorArray.length();j++){
                   font_color[j] =  font_colorArray.getString(j);
                }

                gifFont.setFont_color(font_color);

                JSONArray font_sizeArrary = jsonObject.getJSONArray("font_size");
                int []font_size = new int[font_sizeArrary.length()];
                for(int j = 0;j<font_sizeArrary.length();j++){
                    font_size[j] = font_sizeArrary.getInt(j);
                }
                gifFont.setFont_size(font_size);
                gifFont.setFrame(jsonObject.getInt("frame"));
                gifFont.setBg_switch_option(jsonObject.getInt("bg_switch_option"));
                gifFont.setBg_count(jsonObject.getInt("bg_count"));
                gifFont.setFontTypefaceName(jsonObject.getString("font_typeface_name"));
                gifFonts.add(gifFont);
            }
            return gifFonts;
        } catch (JSONException e) {
            e.printStackTrace();
            return gifFonts;
        }


    }
}
