/*
 * Lists the files in the save folder on external storage, newest first, and shows them in a
 * three-column grid. onCreate fills the files array once and sorts it. The adapter's methods all
 * read that same array, and getView decodes each file scaled down to about the size of one cell. A
 * file written after onCreate ran does not appear until the screen is created again.
 */
package garneria.rakshabandhanphotoframe;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.BitmapHolder;

/**
 * Shows the pictures saved in the save folder (BitmapHolder.folderName under external storage) in
 * a three-column grid, newest first, or "No Creation Yet" when there are none.
 */
public class MyCreationActivity extends Activity {

    GridView gridCreation;
    TextView txtEmpty;
    File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        gridCreation = findViewById(R.id.grid_creation);
        txtEmpty = findViewById(R.id.txt_empty);

        File folder = new File(Environment.getExternalStorageDirectory(), BitmapHolder.folderName);
        // listFiles returns null when the folder is missing or cannot be listed. Swapping in an
        // empty array keeps the sort, the empty-label check and getCount working.
        files = folder.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(File a, File b) {
                // The arguments are reversed so that the larger, newer timestamp sorts first.
                // Long.compare also avoids the overflow that subtracting two longs and casting to
                // int could give.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        // The label shows only when the array is empty, either because the folder is missing or
        // because it holds no files.
        txtEmpty.setVisibility(files.length == 0 ? View.VISIBLE : View.GONE);

        // Each cell's side is a third of the screen width in pixels. For example, a screen 1080 px
        // wide gives square cells of 360 px.
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        gridCreation.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return files.length;
            }

            @Override
            public Object getItem(int position) {
                return files[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView;
                // A recycled view already has its size and crop set, so only a new view is
                // configured.
                if (convertView == null) {
                    imageView = new ImageView(MyCreationActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    imageView = (ImageView) convertView;
                }

                String path = files[position].getAbsolutePath();
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // This first pass reads only the width and height, without allocating pixels.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                int sample = 1;
                // Doubles the sample size while halving once more would still cover the cell in
                // both dimensions. For a 4000×3000 photo and a 360 px cell, the sample goes 1 → 2
                // → 4 → 8 and stops there, because 4000/16 = 250 < 360. The decode is then
                // 500×375, still at least cell size.
                while (bounds.outWidth / (sample * 2) >= cellSize
                        && bounds.outHeight / (sample * 2) >= cellSize) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                // BitmapFactory returns null for a file it cannot decode, which leaves the cell
                // empty.
                imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
                return imageView;
            }
        });
    }
}
