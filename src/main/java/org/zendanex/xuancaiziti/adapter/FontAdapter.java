/*
 * Feeds a list of FontModel entries to a list view, showing each font's display name in its own
 * typeface with per-character colors and an indicator image that marks the selected row.
 * setCurrent stores the selected position and asks the view to redraw, and getView compares each
 * row's position against it to pick the image. Rows reuse inflated views, with a ViewHolder kept
 * in each view's tag so the child lookups happen once per inflated view.
 */
package org.zendanex.xuancaiziti.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.zendanex.xuancaiziti.R;
import org.zendanex.xuancaiziti.bean.FontModel;

public class FontAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, so the caller's later changes to it show up after the next
     * notifyDataSetChanged.
     */
    private List<FontModel> fontlist; 
    public FontAdapter(Context context,List<FontModel> fontlist){
    	this.context=context;
    	this.fontlist=fontlist;
    }
    /**
     * Starts at 0, so the first row shows the selected image until setCurrent is called.
     */
    private int current;
    public void setCurrent(int position){
    	current=position;
    	notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return fontlist.size();
    }

    @Override
    public Object getItem(int position) {
        return fontlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // A null convertView means nothing can be recycled, so a row is inflated and its holder is
        // attached; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
        	holder=new ViewHolder();
        	convertView = View.inflate(context,R.layout.listitem_font, null);
        	holder.iv=convertView.findViewById(R.id.item_gifCheck);   
        	holder.tv=convertView.findViewById(R.id.tvFont);   
        	convertView.setTag(holder);
        }
        else{
        	holder=(ViewHolder) convertView.getTag();
        }
        FontModel font=fontlist.get(position);
        int[] color=font.getFontColor();
        String showName=font.getFont_showname();
        SpannableString ss=new SpannableString(showName);
        // Colors wrap per character: for the name "ABC" with two colors, A and C get color[0] and
        // B gets color[1]. The color array needs at least one entry whenever the name is
        // non-empty.
        for(int i=0;i<showName.length();i++)
        {
        	ss.setSpan(new ForegroundColorSpan(color[i%color.length]), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tv.setText(ss);
        String fontpath=font.getFont_filepath();
        try{
        	// Loads the typeface from the fontfiles folder in assets; any failure, such as a
        	// missing file, falls back to the default typeface, so one bad entry does not break
        	// the list.
        	holder.tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fontfiles/"+fontpath));
        }
        catch(Exception e){
        	holder.tv.setTypeface(Typeface.DEFAULT);
        }
       
        // Both branches set an image, which a recycled row needs so it does not keep the previous
        // row's indicator.
        if(position==current)
        	holder.iv.setImageResource(R.drawable.font_maker_fg_16_22);
        else
        	holder.iv.setImageResource(R.drawable.font_maker_fg_16_25);
        return convertView;
    }
    class ViewHolder{
    	ImageView iv;
    	TextView tv;
    }
}
