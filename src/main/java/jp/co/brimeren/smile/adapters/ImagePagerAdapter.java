/*
 * Builds one full-size page per JsonImage for a ViewPager. instantiateItem inflates the page,
 * shows the cached full image and adds the page to the container, and destroyItem removes that
 * same view. isViewFromObject matches them because the page view itself is the key object.
 */
package jp.co.brimeren.smile.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import jp.co.brimeren.smile.R;
import jp.co.brimeren.smile.db.JsonImage;
import jp.co.brimeren.smile.utils.IOUtil;

/**
 * 拡大画面の画像を1ページずつ表示するAdapter
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final List<JsonImage> list;
    private View.OnClickListener onClickListener;

    public ImagePagerAdapter(Context context, List<JsonImage> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Pages that were already built keep the listener they were given, so set it before the pager
     * creates pages.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public JsonImage getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.pgr_image, container, false);
        ImageView image = page.findViewById(R.id.imgImageSmile);
        // getFileName(false) is the full-size cached file, and a null Bitmap leaves the image
        // empty.
        image.setImageBitmap(IOUtil.getImageBitmap(getItem(position).getFileName(false)));
        // The click goes on the whole page, not only on the image.
        page.setOnClickListener(onClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
