/*
 * Compound view that inflates style_lift_img into itself and exposes setters for a text label,
 * that label's size, and a background image shown on a second TextView. Only the XML constructor
 * inflates the layout. With the one-argument constructor every setter hits a null child and just
 * prints the exception.
 */
package net.dorlevik.cab.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorlevik.cab.R;

public class LiftImgButton extends LinearLayout{

    private TextView img;
    private TextView txt;

    public LiftImgButton(Context context) {
        super(context);
    }

    public LiftImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(R.layout.style_lift_img, this);
            img = (TextView) findViewById(R.id.lift_img);
            txt = (TextView) findViewById(R.id.lift_txt);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setTxt(String ones) {
        try {
            txt.setText(ones);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The size goes to TextView.setTextSize, which reads it as scaled pixels.
     */
    public void setOneTextSize(float size){
        try{
            txt.setTextSize(size);
        }catch (Exception e){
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
