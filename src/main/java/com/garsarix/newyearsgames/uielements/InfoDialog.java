/*
 * Builds a modal message box: a full-screen group holding a background panel, the wrapped message,
 * and an OK button whose click removes the whole dialog from its parent.
 */
package com.garsarix.newyearsgames.uielements;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garsarix.newyearsgames.NYsGame;

public class InfoDialog extends Group {
    public InfoDialog(String s){
        // The group covers the whole screen, so touches outside the panel hit this group rather
        // than the actors beneath it.
        setBounds(0,0, NYsGame.width, NYsGame.height);

        Image background = new Image(NYsGame.appController.getObjectsAtlas().createPatch("info_dialog_background"));
        background.setBounds(NYsGame.width*0.1f, NYsGame.height*0.35f, NYsGame.width*0.8f, NYsGame.height*0.3f);
        addActor(background);

        // The text fills the upper 70% of the panel with a margin of 2% of screen width on each
        // side, running from 0.12 to 0.88 of the screen width; the OK button takes the band below.
        LRALabel text = new LRALabel(s, NYsGame.appController.getYellowLabelStyle(), 0.25f, Touchable.disabled, Align.center, background.getX() + NYsGame.width*0.02f, background.getY() + background.getHeight()*0.3f, NYsGame.width*0.76f, background.getHeight()*0.7f);
        text.setWrap(true);
        addActor(text);

        Image ok = new Image(NYsGame.appController.getObjectsAtlas().createPatch("btn_up"));
        ok.setBounds(background.getX() + background.getWidth()*0.35f, background.getY() + background.getHeight()*0.04f, background.getWidth()*0.3f, background.getHeight()*0.26f);
        ok.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
            }
        });
        addActor(ok);

        // This label is not touchable, so clicks on the OK text fall through to the button image
        // under it.
        LRALabel okText = new LRALabel("OK", NYsGame.appController.getRedLabelStyle(), 0.3f, Touchable.disabled, Align.center, ok.getX(), ok.getY(), ok.getWidth(), ok.getHeight());
        addActor(okText);

    }
}
