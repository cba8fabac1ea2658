/*
 * Supplies rows for an Android list from a list of ItemInfo records, each holding a leading icon,
 * a title, a right-hand text and a trailing image. getView inflates the myinfo_item layout only
 * when no reusable tagged row is offered. It caches the four child views in a ViewHolder stored as
 * the row's tag, then copies the record at that position into them. The list is kept by reference,
 * so changes the caller makes show up the next time the list is redrawn.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hf.mkqdkt.R;
import com.sina.weibo.sdk.call.Position;

import java.util.List;

public class Myinfo_item_adapter extends BaseAdapter {
    /**
     * Set only by the constructor and read by getCount and getItem on every call, so it must be
     * non-null before the adapter is attached to a list.
     */
    public List<ItemInfo> Itemlist = null;

    LayoutInflater infater = null;

    public Myinfo_item_adapter(Context context,List<ItemInfo> itemlist) {
        infater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.Itemlist = itemlist;
    }

    @Override
    public int getCount() {
        int count = Itemlist.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return Itemlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder vh = null;
        // A recycled view with no tag carries no holder to reuse, so it is treated like a missing
        // view and a fresh row is inflated.
        if(convertView == null || convertView.getTag() == null) {
            // Inflated with a null parent, so the layout params of the XML root are not resolved
            // against the list.
            v = infater.inflate(R.layout.myinfo_item, null);
            vh = new ViewHolder(v);
            v.setTag(vh);
        } else {
            v = convertView;
            vh = (ViewHolder) v.getTag();
        }
        // All four views are set on every call, so a recycled row never keeps the previous row's
        // values; a null drawable clears its image view.
        ItemInfo itemInfo = (ItemInfo) getItem(position);
        vh.itemIcon.setImageDrawable(itemInfo.getItemIcon());
        vh.itemTitle.setText(itemInfo.getItemTitle());
        vh.itemText.setText(itemInfo.getItemtext());
        vh.itemImag.setImageDrawable(itemInfo.getItemImg());
        return v;
    }

    class ViewHolder {
        ImageView itemIcon;//标题的前面的图片
        TextView itemTitle;//标题
        TextView itemText;//右边的text


        ImageView itemImag;//文本右边的图片指向

        public ViewHolder(View v) {
            itemIcon =(ImageView)v.findViewById(R.id.myinfo_title_img);
            itemTitle=(TextView)v.findViewById(R.id.myinfo_title);
            itemText=(TextView)v.findViewById(R.id.myinfo_text);
            itemImag=(ImageView)v.findViewById(R.id.myinfo_img);
        }
    }
    public static void setRed(Position position){

    }

    /**
     * Plain mutable record; each field stays null until its setter is called.
     */
    public static class ItemInfo {
        private Drawable itemIcon;//标题的前面的图片
        private String itemTitle;//标题
        private String itemtext;//右边的text
        private Drawable itemImg;//文本右边的图片指向

        public ItemInfo() {
        }

        public void setItemIcon(Drawable itemIcon) {
            this.itemIcon = itemIcon;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public void setItemtext(String itemtext) {
            this.itemtext = itemtext;
        }

        public void setItemImg(Drawable itemImg) {
            this.itemImg = itemImg;
        }

        public Drawable getItemIcon() {
            return itemIcon;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public String getItemtext() {
            return itemtext;
        }

        public Drawable getItemImg() {
            return itemImg;
        }
    }

}
