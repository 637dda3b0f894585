/*
 * Serves one ImageView per drawable resource id. Each cell is sizeDp converted to pixels with the
 * screen density, and the layoutParams hook decides its shape; FrameAdapter overrides it for
 * full-width rows. getItem returns the resource id as a boxed Integer, and getItemId returns the
 * position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Image cells (sticker thumbnails for a Gallery by default); each item is a drawable resource id.
 */
public class StickerAdapter extends BaseAdapter {

    private Context context;
    private int[] resIds;
    private int sizeDp;

    /**
     * The public default is 80 dp cells.
     */
    public StickerAdapter(Context context, int[] resIds) {
        this(context, resIds, 80);
    }

    StickerAdapter(Context context, int[] resIds, int sizeDp) {
        this.context = context;
        this.resIds = resIds;
        this.sizeDp = sizeDp;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        return resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view keeps the layout params and scale type it was built with; only its image
        // is replaced.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            // For example, 80 dp at density 2.0 gives 160 px; the cast truncates a fractional
            // size.
            int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams(size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(resIds[position]);
        return imageView;
    }

    /**
     * Called only when a new cell is created, never for recycled ones.
     */
    ViewGroup.LayoutParams layoutParams(int size) {
        return new Gallery.LayoutParams(size, size);
    }
}
