/*
 * Backs the wallpaper grid. Each cell is a grid_wallpaper view whose grid_image shows the
 * WallPaper's button drawable, while the full wallpaper resource and file name stay in the item
 * that getItem returns.
 */
package jp.co.brimeren.smile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.model.WallPaper;

/**
 * 壁紙一覧のAdapter
 */
public class WallPaperGridAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<WallPaper> list;

    public WallPaperGridAdapter(Context context, List<WallPaper> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its image is replaced, so every cell must come from
        // the same layout.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.grid_wallpaper, parent, false);
        }
        ((ImageView) view.findViewById(R.id.grid_image)).setImageResource(list.get(position).getButtonResourceId());
        return view;
    }
}
