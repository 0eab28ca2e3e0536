/*
 * Extends the platform KeyboardView to change what a long press does for particular key codes and
 * to draw a faint black layer over a fixed set of keys after the normal key drawing. Long presses
 * on most keys post the key's label on the default EventBus, while a few codes are turned into
 * other key events for the listener.
 */
package com.ralrovex.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.ralrovex.models.KeyEvents;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A {@link KeyboardView} that draws a dimmed background behind special keys and routes long presses.
 */
public class CustomKeyboardView extends KeyboardView {

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {

        // Every branch but the last reports the press as handled.
        boolean longPressHandled = true;

        // Cancel becomes key -100 with no codes, -17000 becomes positive 17000, and -101 is sent
        // on as -101. Codes 10, 32, 44, 46 and DELETE go to the platform's long press.
        if (popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(-100, null);
        } else if (popupKey.codes[0] == -17000) {
            getOnKeyboardActionListener().onKey(17000, new int[]{17000});
        } else if (popupKey.codes[0] == -101) {
            getOnKeyboardActionListener().onKey(-101, new int[]{-101});
        } else if (popupKey.codes[0] != 10 && popupKey.codes[0] != Keyboard.KEYCODE_DELETE && popupKey.codes[0] != 32 && popupKey.codes[0] != 46 && popupKey.codes[0] != 44) {
            // Other keys publish their label as an event
            EventBus.getDefault().post(new KeyEvents.KeyLabelEvent(popupKey.label));

        } else {
            longPressHandled = super.onLongPress(popupKey);
        }

        return longPressHandled;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        List<Keyboard.Key> keys = getKeyboard().getKeys();

        for (Keyboard.Key key : keys) {

            // This set is wider than the long-press set: it also includes 101 and -17001.
            if (key.codes[0] == -101 || key.codes[0] == 10 || key.codes[0] == 101 || key.codes[0] == -17000 || key
                    .codes[0] == -17001 || key.codes[0] == 32 || key.codes[0] == Keyboard.KEYCODE_DELETE
                    || key.codes[0] == 46 || key.codes[0] == 44) {

                Drawable keyBackground = ContextCompat.getDrawable(getContext(),
                        android.R.color.black);


                // Alpha 20 of 255 gives about 8% opacity, drawn after super.onDraw so it sits on
                // top of the keys.
                keyBackground.setAlpha(20);
                keyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                keyBackground.draw(canvas);

            } else {

                // Other keys get a transparent layer, which leaves them as already drawn.
                Drawable keyBackground = ContextCompat.getDrawable(getContext(), android.R.color.transparent);
                keyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                keyBackground.draw(canvas);
            }


        }
    }


}
