// Own class, missing from the tree: the A-Z (and #) index bar beside the contact list; touching a
// letter reports it and shows it in the given TextView.
package com.crm.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条。手指按下或滑过某个字母时回调 onTouchingLetterChanged，并在 setTextView 给的
 * TextView 里显示该字母；抬起后隐藏那个 TextView。
 */
public class SideBar extends View {
    /**
     * Index letters top to bottom; onDraw and the touch maths both split the height evenly among
     * these 27 entries.
     */
    private static final String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** 当前按着的字母，-1 表示没有 */
    private int choose = -1;
    private Paint paint = new Paint();
    /**
     * Optional overlay set by setTextView; it shows the touched letter and is hidden on release.
     */
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度没有定值时用 30dp
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : dp(30);
        // With no height limit the bar asks 18dp per letter, 486dp for the 27 entries; otherwise
        // it takes the size it is given.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? dp(18) * b.length : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so a 540px bar gives each letter 20px and any remainder stays blank at
        // the bottom.
        int singleHeight = height / b.length;

        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(dp(12));
            float xPos = width / 2 - paint.measureText(b[i]) / 2;
            // The text baseline sits at the bottom of each slot: letter 0 at 20px, letter 1 at
            // 40px for 20px slots.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(b[i], xPos, yPos, paint);
            // reset clears colour, typeface, size and anti-aliasing, which is why every pass sets
            // them again.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // 按下位置占总高度的比例乘以字母个数，就是按到的字母
        final int c = (int) (y / getHeight() * b.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel clears the highlight and background and hides the overlay, and
                // choose goes back to -1 so the next press reports even the same letter again.
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundColor(0x22000000);
                // The listener fires only when the letter changes, so sliding inside one letter
                // reports it once. Example: y 250 on a 540px bar gives 250/540*27 = 12.5, cut to
                // 12, the letter M; touches below the bottom give 27 or more and are ignored.
                if (oldChoose != c && c >= 0 && c < b.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(b[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true takes every touch event, including moves after the press, whether or not
        // a listener is set.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
