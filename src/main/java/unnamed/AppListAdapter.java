/*
 * Binds a list of AppItem to views inflated from a layout id. The public constructor uses the
 * list-row layout. The package constructor lets a subclass pass its own layout, which must contain
 * the app_icon and app_name views. getView reuses a recycled row when it is given one and fills it
 * from the item at that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import garneria.rakshabandhanphotoframe.R;

/**
 * Rows of promoted apps: the icon loaded from its URL and the app's name.
 */
public class AppListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppItem> apps;
    private int rowLayout;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this(context, apps, R.layout.item_app_list);
    }

    AppListAdapter(Context context, ArrayList<AppItem> apps, int rowLayout) {
        this.context = context;
        this.apps = apps;
        this.rowLayout = rowLayout;
    }

    @Override
    public int getCount() {
        // Reads the list on every call, so later changes to the same list show up after the
        // adapter view refreshes.
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but with attachToRoot false gives the row the parent's
            // layout params without adding it; the adapter view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        AppItem app = apps.get(position);
        ImageView icon = convertView.findViewById(R.id.app_icon);
        TextView name = convertView.findViewById(R.id.app_name);
        // Picasso loads the icon asynchronously and cancels any pending load into the same
        // ImageView, so a reused row does not end up showing the previous app's icon.
        Picasso.with(context).load(app.getIcon()).into(icon);
        name.setText(app.getName());
        return convertView;
    }
}
