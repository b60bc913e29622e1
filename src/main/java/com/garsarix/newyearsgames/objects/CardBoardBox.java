/*
 * Shows a box image that pointer 0 can drag sideways, and tests whether an x value lies within the
 * box's horizontal span.
 */
package com.garsarix.newyearsgames.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.garsarix.newyearsgames.NYsGame;

public class CardBoardBox extends Group {

    Image background;

    public CardBoardBox(float x, float y, float width, float height){
        setBounds(x, y, width, height);
        background = new Image(NYsGame.appController.getObjectsAtlas().findRegion("cardboard_box"));
        // Full group width with the aspect ratio kept, resting on the group's bottom edge.
        background.setSize(getWidth(),
                getWidth() * background.getHeight() / background.getWidth());
        background.setPosition((getWidth() - background.getWidth()) * 0.5f, 0);
        addActor(background);
        // A capture listener sees touches on the box and its image before the image does;
        // returning true from touchDown makes it receive the following drags.
        addCaptureListener(new InputListener(){

            float old_dx, old_dy;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(pointer == 0) {

                    // Screen-pixel pointer position, the reference for the next drag step.
                    old_dx = Gdx.input.getX();
                    old_dy = Gdx.input.getY();
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer == 0) {
                    // Adds the screen-pixel x change since the last event directly to the box's x,
                    // and y never changes. A drag from 300 to 340 moves the box 40 to the right.
                    setPosition(getX() + (Gdx.input.getX() - old_dx), getY());
                    old_dx = Gdx.input.getX();
                    old_dy = Gdx.input.getY();
                }
            }
        });
    }

    public boolean isCatching(float x){
        // Inclusive on both edges, measured in the same parent coordinates as getX.
        return x >= getX() && x <= getRight();
    }
}
