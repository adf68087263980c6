/*
 * Binds a list of GifFont styles to rows showing the style's name, a thumbnail of its first frame
 * from the assets, and a check mark on the chosen row. Rows are recycled through a ViewHolder kept
 * in the row's tag. setCurrent moves the check mark by storing the position and asking the list to
 * redraw.
 */
package org.zendanex.xuancaiziti.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.zendanex.xuancaiziti.R;
import org.zendanex.xuancaiziti.bean.GifFont;

public class PngAdatper extends BaseAdapter {
    private Context context;
    private List<GifFont> giflist;
    public PngAdatper(Context context,List<GifFont> giflist){
    	this.context=context;
    	this.giflist=giflist;
    }
    /**
     * Position of the checked row; it starts at 0, so the first row is marked until setCurrent is
     * called.
     */
    private int current;
    public void setCurrent(int position){
    	current=position;
    	notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return giflist.size();
    }

    @Override
    public Object getItem(int position) {
        return giflist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so the three findViewById
        // lookups run only when a row is first inflated.
        if (convertView == null) {
        	holder=new ViewHolder();
        	convertView = View.inflate(context,R.layout.listitem_gif, null);
        	holder.bg=convertView.findViewById(R.id.item_gifImage);
        	holder.tv=convertView.findViewById(R.id.item_gifName);
        	holder.iv=convertView.findViewById(R.id.item_gifCheck);
        	convertView.setTag(holder);
        }
        else{
        	holder=(ViewHolder) convertView.getTag();
        }
        GifFont gif=giflist.get(position);
        String name=gif.getName();
        holder.tv.setText(name);
        //第一帧背景图 images/xue/xue_0.png
        try{
        	InputStream is=context.getAssets().open("images/"+name+"/"+name+"_0.png");
        	holder.bg.setImageBitmap(BitmapFactory.decodeStream(is));
        	is.close();
        }
        catch(IOException e){
        	// Clearing the image when the asset is missing keeps a recycled row from showing the
        	// previous style's picture.
        	holder.bg.setImageBitmap(null);
        }

        // Each bound row sets one of the two check images, so a recycled row cannot keep a stale
        // mark.
        if(position==current)
        	holder.iv.setImageResource(R.drawable.font_maker_fg_16_22);
        else
        	holder.iv.setImageResource(R.drawable.font_maker_fg_16_25);
        return convertView;
    }
    class ViewHolder{
    	ImageView bg;
    	TextView tv;
    	ImageView iv;
    }
}
