package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for ElegantNumberButton (com.cepheuen, not served here): a minus button, the number and
 * a plus button. The number starts at 1 and never goes below 1.
 */
public class ElegantNumberButton extends LinearLayout {
    private final TextView number;

    /**
     * The layout's attributes reach only LinearLayout here, while the library reads its own
     * attributes from them, such as the starting number.
     */
    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        number = new TextView(context);
        number.setText("1");
        number.setGravity(Gravity.CENTER);
        addView(step(context, "-", -1));
        addView(number, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(step(context, "+", 1));
    }

    private Button step(Context context, String label, int by) {
        Button button = new Button(context);
        button.setText(label);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(v -> number.setText(String.valueOf(Math.max(1, Integer.parseInt(getNumber()) + by))));
        return button;
    }

    public String getNumber() {
        return number.getText().toString();
    }
}
