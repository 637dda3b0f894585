/*
 * A TextView that lowercases its text and puts a no-break space between each pair of characters,
 * shrinking each such space horizontally by a factor taken from letterSpacing. It keeps the
 * caller's text in its own field and hands only the spaced, spanned copy to the parent, so getText
 * returns the unspaced text.
 */
package garneria.rakshabandhanphotoframe;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {



    // No initializer: the text that the parent constructor sets must stay.
    private CharSequence text;
    /**
     * The default 0.2 gives each spacer a horizontal scale of (0.2 + 1) / 10 = 0.12.
     */
    private float letterSpacing=0.2f;


    /**
     * The parent constructor spaces the text set from XML while letterSpacing is still 0, so the
     * layout constructors re-apply spacing to it.
     */
    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySpacing();
        invalidate();
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySpacing();
    }

    /**
     * A view built from code stays unspaced until setText or setLetterSpacing is called.
     */
    public LetterSpacingTextView(Context context) {
        super(context);

    }


    @Override
    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing=letterSpacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text=text;
        applySpacing();
    }

    private void applySpacing(){
        if(this == null || this.text == null)return;
        StringBuilder builder  = new StringBuilder();
        // Example: "Ab" becomes a, no-break space, b, which has length 3.
        for(int i = 0; i < this.text.length(); i++){
            builder.append(String.valueOf(this.text.charAt(i)).toLowerCase());
            if(i+1 < this.text.length()){
                builder.append("\u00A0");
            }
        }
        SpannableString finalText=new SpannableString(builder.toString());
        if(builder.toString().length() > 1){
            // The odd indices are exactly the spacers, because the characters sit at the even
            // indices.
            for(int i = 1; i < builder.toString().length(); i+=2){
                finalText.setSpan(new ScaleXSpan((letterSpacing+1)/10), i,i+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Calls the parent directly, so this class's setText override is skipped and the spaced
        // text is not spaced a second time.
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
