/*
 * Turns typed text into an ImageView for another screen. A caller registers an
 * OnTextCreatedListener through the static setter before this screen is used. The done button
 * trims the input and rejects empty text with a toast. Otherwise it renders the text to a bitmap,
 * wraps it in a new ImageView with a generated id and wrap-content size, passes that view to the
 * listener and finishes.
 */
package garneria.rakshabandhanphotoframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import unnamed.IdGenerator;

/**
 * Types a line of text and renders it into an ImageView that is handed to the listener set through
 * setOnTextCreatedListener, then finishes.
 */
public class TextActivity extends Activity {

    /**
     * The listener is static, so it stays set across instances of this activity until it is
     * replaced. While it is null, the rendered view is dropped.
     */
    private static OnTextCreatedListener listener;

    EditText editText;
    ImageView btnDone;

    public interface OnTextCreatedListener {
        void onTextCreated(ImageView imageView);
    }

    public static void setOnTextCreatedListener(OnTextCreatedListener l) {
        listener = l;
    }

    /**
     * Draws the text in strong red at 64px into a bitmap just large enough for its measured
     * bounds plus 10px padding on each side.
     */
    private Bitmap textToBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(204, 0, 0));
        paint.setTextSize(64f);

        Rect bounds = new Rect();
        // The bounds are measured from the baseline origin, so top is negative for letters that
        // rise above the baseline and left can be non-zero.
        paint.getTextBounds(text, 0, text.length(), bounds);
        int padding = 10;
        // The width and height come from the measured bounds. For example, bounds 300×50 give a
        // 320×70 bitmap.
        int width = bounds.width() + 2 * padding;
        int height = bounds.height() + 2 * padding;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by -left and -top moves the top-left corner of the bounds to (padding,
        // padding). For example, bounds.top = -48 puts the baseline at y = 58.
        canvas.drawText(text, padding - bounds.left, padding - bounds.top, paint);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        editText = findViewById(R.id.edittext);
        btnDone = findViewById(R.id.btn_done);

        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty.
                String text = editText.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(TextActivity.this, "Please Enter Text", Toast.LENGTH_SHORT).show();
                    return;
                }

                ImageView imageView = new ImageView(TextActivity.this);
                imageView.setImageBitmap(textToBitmap(text));
                imageView.setId(IdGenerator.nextId(100, 500000));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Without a registered listener the activity still finishes, and the view is
                // discarded.
                if (listener != null) {
                    listener.onTextCreated(imageView);
                }
                finish();
            }
        });
    }
}
