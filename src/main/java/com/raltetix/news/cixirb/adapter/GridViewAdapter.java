/*
 * Builds the square image cells of a grid, one for each entry of the URL array, and fills them
 * through a shared ImageLoader. getView reuses views through a ViewHolder and tags each image with
 * a key made from the outer and inner positions. A reused view showing another cell goes back to a
 * placeholder. A load starts only while the cell is being added in order; the loader's callback
 * then sets the bitmap.
 */
package com.raltetix.news.cixirb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.common.FileUtil;
import com.raltetix.news.cixirb.common.ImageLoader;
import com.raltetix.news.cixirb.common.ImageLoaderHolder;

public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private String[] surl;
    private ImageLoader mImageLoader;
    /**
     * Position of this grid within an outer list; the cell key is this times ten plus the cell
     * position, so outer 3 and cell 4 give 34.
     */
    private int mOutPosition;
    private int mItemWidth;

    public GridViewAdapter(Context context, String[] surl, ImageLoader mImageLoader, int outPosition, int itemWidth) {
        this.context = context;
        this.surl = surl;
        this.mImageLoader = mImageLoader;
        this.mOutPosition = outPosition;
        this.mItemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return surl.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.post_image_item, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.post_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // True when a reused view already carries this cell's key, so its current picture can
        // stay; outer 2 and cell 5 compare the tag against 25.
        boolean sameCell = Integer.valueOf(mOutPosition * 10 + position).equals(holder.image.getTag());
        holder.image.setTag(mOutPosition * 10 + position);

        // A recycled view may still show another cell's bitmap, so it is reset to the placeholder
        // before any load starts, unless it already shows this cell.
        if (!sameCell) {
            holder.image.setImageResource(R.drawable.folder);
        }

        /***
         * 此处是设置图片布局
         *
         */
        if (parent.getChildCount() == position) {

            // Only reached when the parent's child count equals this position, so calls for cells
            // that are already laid out start no new load.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, mItemWidth);
            holder.image.setLayoutParams(params);
            ImageLoaderHolder holder_img = new ImageLoaderHolder();
            // A path without "http" gets a fixed host prefix and is stored back into surl, so
            // later calls find a full URL and add no second prefix.
            if (!surl[position].contains("http")) {
                surl[position] = "http://upimage.newsapp.example".concat("/").concat(
                    surl[position]);
            }
            final String filanamne = FileUtil.getFileFullNameByUrl(surl[position]);
            holder_img.setImageUrl(surl[position]);
            holder_img.setImageName(filanamne);
            holder_img.setImageView(holder.image);
            holder_img.setPosition(mOutPosition * 10 + position);
            mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {
                @Override
                public void onLoad(ImageView imageView, Bitmap bmp) {
                    // A null bitmap leaves the placeholder showing.
                    if (bmp != null) {

                        imageView.setImageBitmap(bmp);
                    }
                }

            });
        }
        return convertView;
    }

    /**
     * Kept as the view's tag so a reused view skips findViewById.
     */
    class ViewHolder {
        public ImageView image;

    }

}
