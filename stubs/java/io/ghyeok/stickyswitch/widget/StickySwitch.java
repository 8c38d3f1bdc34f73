// Stand-in for the StickySwitch widget (not served by a registry): a two-sided switch shown as a
// label with the left icon; a tap moves it to the other side and tells the listener.
package io.ghyeok.stickyswitch.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class StickySwitch extends TextView {

    public enum Direction { LEFT, RIGHT }

    public interface OnSelectedChangeListener {
        void onSelectedChange(Direction direction, String text);
    }

    private Direction direction = Direction.LEFT;
    private OnSelectedChangeListener listener;

    public StickySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(direction.name());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setDirection(direction == Direction.LEFT ? Direction.RIGHT : Direction.LEFT, true);
            }
        });
    }

    public void setTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }

    public void setLeftIcon(Drawable icon) {
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setDirection(Direction direction, boolean notify) {
        this.direction = direction;
        setText(direction.name());
        if (notify && listener != null) {
            listener.onSelectedChange(direction, direction.name());
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }
}
