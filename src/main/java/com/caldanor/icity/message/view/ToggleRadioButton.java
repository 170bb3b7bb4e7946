/*
 * A checkable compound button whose toggle keeps CompoundButton's behaviour, flipping the checked
 * state on every call.
 */
package com.caldanor.icity.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class ToggleRadioButton extends CompoundButton {

    public ToggleRadioButton(Context context) {
        super(context);
    }

    public ToggleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Defers to CompoundButton.toggle, so a checked button becomes unchecked when toggled again,
     * unlike RadioButton, which only ever checks.
     */
    @Override
    public void toggle() {
        super.toggle();
    }

}
