/*
 * A LinearLayout that builds its whole passcode pad in code: one row of dot images, then rows of
 * keys. Each tap goes through onKey, which edits the entered text, redraws the dots through
 * showDots and passes the new text to the listener. The view never judges an entry itself. The
 * host reads the text from the callback and answers with setError or reset. The dot images are
 * resource ids that the host supplies through setEmptyDrawable and setFilledDrawable.
 */
package creative.photo.video.tool.gallerylock.Passcode;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Four dots over a keypad of the digits and a delete key. Each key reports the digits so far to
 * the TextChangeListener; after an error the next key starts a new entry.
 */
public class PassCodeView extends LinearLayout {

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private static final int LENGTH = 4;
    private static final String DELETE = "Del";
    /**
     * One dot per passcode digit, all in the first row of this layout.
     */
    private final ImageView[] dots = new ImageView[LENGTH];
    /**
     * Only labelled keys are kept here, so setKeyTextColor leaves the blank cell alone.
     */
    private final ArrayList<TextView> keys = new ArrayList<>();
    private TextChangeListener listener;
    /**
     * The digits entered so far; onKey keeps it at most LENGTH characters long.
     */
    private String text = "";
    private int emptyDrawable, filledDrawable;
    /**
     * While true, the dots are tinted red and the next key clears the entry before it is applied.
     */
    private boolean error;

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        addView(row);
        for (int i = 0; i < LENGTH; i++) {
            dots[i] = new ImageView(context);
            dots[i].setPadding(12, 24, 12, 24);
            row.addView(dots[i]);
        }
        // Twelve labels fill a three-wide grid: 1 to 9, a blank cell under 7, 0, then the delete
        // key.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        for (int i = 0; i < labels.length; i++) {
            // Indices 0, 3, 6 and 9 each open a new row, giving four key rows under the dot row.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            final TextView key = new TextView(context);
            key.setText(labels[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(28);
            key.setPadding(0, 20, 0, 20);
            // Width 0 with weight 1 makes the three keys of a row share its width equally.
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // The blank cell gets no click listener and is not added to keys.
            if (labels[i].length() > 0) {
                keys.add(key);
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key.getText().toString());
                    }
                });
            }
        }
    }

    private void onKey(String key) {
        // reset also clears the red tint. The key is then applied to empty text, so a digit
        // becomes the first of the new entry and the delete key does nothing.
        if (error) {
            reset();
        }
        if (key.equals(DELETE)) {
            // Delete on an empty entry returns early, so the listener is not called.
            if (text.length() == 0) {
                return;
            }
            text = text.substring(0, text.length() - 1);
        } else if (text.length() < LENGTH) {
            text += key;
        } else {
            return;
        }
        showDots();
        if (listener != null) {
            listener.onTextChanged(text);
        }
    }

    private void showDots() {
        for (int i = 0; i < LENGTH; i++) {
            // Dots below the text length are filled: with text "12", dots 0 and 1 are filled and
            // dots 2 and 3 are empty.
            dots[i].setImageResource(i < text.length() ? filledDrawable : emptyDrawable);
            if (error) {
                dots[i].setColorFilter(Color.RED);
            } else {
                dots[i].clearColorFilter();
            }
        }
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * colorRes is a color resource id, which is resolved against the context for each key.
     */
    public void setKeyTextColor(int colorRes) {
        for (TextView key : keys) {
            key.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    public void setEmptyDrawable(int drawableRes) {
        emptyDrawable = drawableRes;
        showDots();
    }

    public void setFilledDrawable(int drawableRes) {
        filledDrawable = drawableRes;
        showDots();
    }

    /**
     * Clears the entry and the error without calling the listener.
     */
    public void reset() {
        text = "";
        error = false;
        showDots();
    }

    /**
     * Marks the dots red while true.
     */
    public void setError(boolean error) {
        this.error = error;
        showDots();
    }
}
