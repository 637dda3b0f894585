package unnamed;

import android.content.Context;

import java.util.ArrayList;

import garneria.rakshabandhanphotoframe.R;

/**
 * Cells of promoted apps: the icon loaded from its URL with the name under it.
 */
public class AppGridAdapter extends AppListAdapter {

    public AppGridAdapter(Context context, ArrayList<AppItem> apps) {
        super(context, apps, R.layout.item_app_grid);
    }
}
