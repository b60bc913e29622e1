/*
 * A Label subclass that sets font scale, touchability, alignment, position and size in a single
 * constructor call.
 */
package com.garsarix.newyearsgames.uielements;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LRALabel extends Label {
    public LRALabel(CharSequence text, LabelStyle style, float scale, Touchable touchable, int align, float x, float y, float width, float height) {
        super(text, style);
        setFontScale(scale);
        setTouchable(touchable);
        // A width or height of zero or less leaves the size the label took from its text and
        // style.
        if(width > 0){
            setWidth(width);
        }
        if(height > 0){
            setHeight(height);
        }
        setAlignment(align);
        setPosition(x, y);
    }
}
