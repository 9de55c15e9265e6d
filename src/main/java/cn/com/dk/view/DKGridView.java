/*
 * GridView subclass that adds no behavior; both constructors only pass through, so creating it in
 * code and inflating it from XML both work.
 */
package cn.com.dk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView used in the app's layouts.
 */
public class DKGridView extends GridView {

    public DKGridView(Context context) {
        super(context);
    }

    public DKGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
