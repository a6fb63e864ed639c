/*
 * A TextView subclass with no added behaviour. Both constructors forward to TextView, and the one
 * taking an attribute set lets layouts inflate it from XML.
 */
package com.elrolio.portuguesebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProximaNovaText extends TextView {

    public ProximaNovaText(Context context) {
        super(context);
    }

    public ProximaNovaText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
