package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Frame thumbnails for a GridView; each item is a drawable resource id.
 */
public class FrameAdapter extends StickerAdapter {

    public FrameAdapter(Context context, int[] resIds) {
        super(context, resIds, 110);
    }

    @Override
    ViewGroup.LayoutParams layoutParams(int size) {
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
    }
}
