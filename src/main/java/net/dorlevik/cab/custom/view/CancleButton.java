/*
 * Compound view that inflates the style_cancle layout into itself and lets callers set two text
 * labels and the background image of a third TextView. Only the XML constructor inflates the
 * layout and looks up the children, so with the one-argument constructor all three fields stay
 * null.
 */
package net.dorlevik.cab.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorlevik.cab.R;

public class CancleButton extends LinearLayout{

    private TextView img;
    private TextView one;
    private TextView two;

    public CancleButton(Context context) {
        super(context);
    }

    /**
     * Used when the view is declared in XML. Any failure while inflating or finding children is
     * printed, and the fields it had not reached yet stay null.
     */
    public CancleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(R.layout.style_cancle, this);
            img = (TextView) findViewById(R.id.cancle_img);
            one = (TextView) findViewById(R.id.one_txt);
            two = (TextView) findViewById(R.id.two_txt);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each setter catches and prints any exception, so a call before inflation, or with a missing
     * child id, changes nothing on screen.
     */
    public void setOne(String ones) {
        try {
            one.setText(ones);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTwo(String twos) {
        try {
            two.setText(twos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImg(int imgs) {
        try {
            img.setBackgroundResource(imgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
