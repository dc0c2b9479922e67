/*
 * Feeds a grid with one ImageView per JsonImage. Each cell is sized to the thumbnail width and
 * height given at construction and shows the cached thumbnail file, or a blank placeholder when
 * that file gives no Bitmap.
 */
package jp.co.brimeren.smile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.db.JsonImage;
import jp.co.brimeren.smile.utils.IOUtil;

/**
 * ギャラリーのサムネイル一覧のAdapter
 */
public class GridImageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<JsonImage> list;
    private final int thumbWidth;
    private final int thumbHeight;

    public GridImageAdapter(Context context, List<JsonImage> list, int thumbWidth, int thumbHeight) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not image ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and only a fresh inflate gets the fixed size, so
        // list_item's root must be an ImageView for this cast.
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = (ImageView) inflater.inflate(R.layout.list_item, parent, false);
            view.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
        }
        // getFileName(true) picks the thumbnail file, which is App_Define.FILE_THUMB_HEAD followed
        // by the image id.
        Bitmap thumb = IOUtil.getImageBitmap(list.get(position).getFileName(true));
        if (thumb != null) {
            view.setImageBitmap(thumb);
        } else {
            // Set explicitly so a recycled view does not keep the previous item's thumbnail.
            view.setImageResource(R.drawable.thumb_blank);
        }
        return view;
    }
}
