/*
 * A falling ball actor: an image scaled to a given height, plus a hidden pair of "X1" labels shown
 * only for the extra-attempt type. setBallStyle picks the intact look and setBallType may replace
 * it. falling starts a timed drop to a target y. pauseFalling, resumeFalling and changeSpeed
 * recompute the position from a wall-clock start time, so the drop can be stopped or retimed
 * mid-way. crash swaps in the broken image that matches the type.
 */
package com.garsarix.newyearsgames.objects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.newyearsgames.NYsGame;
import com.garsarix.newyearsgames.uielements.LRALabel;

import java.util.Random;

public class ChristmasBall extends Group {

    public enum BALL_TYPE{
        SIMPLE,
        IMPROVED,
        PLUS_ATTEMPT,
        FROSE_TIME,
        MONEY
    }

    Image image;
    /**
     * Scale from atlas pixels to the requested height; width and height, and widthCr and heightCr,
     * are the intact and broken sizes at that scale.
     */
    float coef;
    float height, width;
    float widthCr, heightCr;

    LRALabel attemptSh;
    LRALabel attempt;


    int ballStyle;
    BALL_TYPE ballType;

    public ChristmasBall(float width, float height){
        setSize(width, height);

        image = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball0"));
        // A 100-pixel-tall region and height 50 give coef 0.5, so a 90-pixel-wide region becomes
        // 45 wide.
        coef = height / image.getHeight();
        this.height = height;
        this.width = coef * image.getWidth();

        Image tmp = new Image(NYsGame.appController.getObjectsAtlas().findRegion("br_ch_ball0"));
        this.widthCr = coef * tmp.getWidth();
        this.heightCr = coef * tmp.getHeight();

        NYsGame.instance.logger.info(coef + " " + this.width + " " + getHeight() + " " + this.widthCr + " " + this.heightCr);

        image.setSize(height * image.getWidth() / image.getHeight(), height);
        image.setPosition((getWidth() - image.getWidth())*0.5f,
                (getHeight() - image.getHeight()) * 0.5f);
        addActor(image);
        // Shadow copy shifted 3 right and 3 down, drawn beneath the main label added after it.
        attemptSh = new LRALabel("X1", NYsGame.appController.getRedLabelStyle(), 0.25f, Touchable.disabled, Align.center,
                image.getX() + 3, image.getY() - 3, image.getWidth() * 0.9f, image.getHeight() * 0.8f);
        addActor(attemptSh);
        attempt = new LRALabel("X1", NYsGame.appController.getFirebrickLabelStyle(), 0.25f, Touchable.disabled, Align.center,
                image.getX(), image.getY(), image.getWidth() * 0.9f, image.getHeight() * 0.8f);
        addActor(attempt);
        attemptSh.setVisible(false);
        attempt.setVisible(false);

        rnd = new Random();
    }

    public void crash(){
        // Picks the broken region for the type. Simple and improved reuse the style number, so an
        // improved ball of style 7 shows br_ch_ball7, while the plus-attempt type takes the
        // default.
        switch (ballType) {
            case SIMPLE:
            case IMPROVED:
                image.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("br_ch_ball" + ballStyle)));
                break;
            case FROSE_TIME:
                image.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("br_ch_ball_froze")));
                break;
            case MONEY:
                image.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("br_ch_ball_money")));
                break;
            default:
                image.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("br_ch_ball0")));
                break;
        }
        // Broken regions keep their own proportions at the intact scale.
        image.setSize(widthCr, heightCr);
        setOrigin(Align.center);
        setRotation(0);
    }

    public void catched(){
        setVisible(false);
    }

    /**
     * Restores the intact size after a crash; setBallType builds on this style, so it is called
     * after this one.
     */
    public void setBallStyle(int style){
        this.ballStyle = style;
        image.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball" + style)));
        image.setSize(width, height);
    }

    Random rnd;
    float startY;
    float endY;
    float animTime;
    float fullAnimTime;
    long startTime;

    /**
     * Resets the rotation, adds a random tilt of 0 to 59 degrees, and waits a random 0 to 199 ms
     * before the move starts.
     */
    public void falling(float e_height, float time){
        setOrigin(Align.center);
        setRotation(0);

        rotateBy(rnd.nextInt(60));
        startY = getY();
        endY = e_height;
        animTime = time;
        // fullAnimTime keeps the full-fall duration that changeSpeed scales against.
        fullAnimTime = time;
        int delay = rnd.nextInt(200);
        // The fall starts once the delay is over.
        startTime = System.currentTimeMillis() + delay;
        addAction(Actions.sequence(Actions.delay(delay/1000f), Actions.moveTo(getX(), e_height, animTime)));
    }

    public void stopFalling(){
        clearActions();
    }
    public void pauseFalling(){
        // Held between the start and the end of the fall, so a ball still waiting or already down
        // does not move past them.
        long pauseTime = MathUtils.clamp(System.currentTimeMillis(), startTime, startTime + (long) (animTime * 1000));
        clearActions();
        // Linear position at the clamped moment. With startY 800, endY 0 and animTime 4 s, pausing
        // 1 s in gives y = 800 + 0.25 * -800 = 600, and animTime becomes the 3 s left.
        setY(startY + (pauseTime - startTime)/(animTime*1000f) * (endY - startY));
        animTime = animTime - (pauseTime - startTime)/1000f;
    }
    public void resumeFalling(){
        // Restarts the clock from the paused spot with the remaining time, so a later pause or
        // speed change interpolates from here.
        startY = getY();
        startTime = System.currentTimeMillis();
        addAction(Actions.moveTo(getX(), endY, animTime));
    }

    public void setBallType(BALL_TYPE type){
        ballType = type;
        // The X1 labels show only for the plus-attempt type.
        attemptSh.setVisible(type.equals(BALL_TYPE.PLUS_ATTEMPT));
        attempt.setVisible(type.equals(BALL_TYPE.PLUS_ATTEMPT));
        switch(type){
            case SIMPLE:
                break;
            case IMPROVED:
                // Adds 5 to the style set by setBallStyle, so style 2 becomes 7 and shows
                // ch_ball7; the other special types set fixed styles 10 to 12.
                ballStyle += 5;
                image.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball" + ballStyle)));
                break;
            case PLUS_ATTEMPT:
                ballStyle = 10;
                image.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball_plus_one")));
                break;
            case FROSE_TIME:
                ballStyle = 11;
                image.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball_froze")));
                break;
            case MONEY:
                ballStyle = 12;
                image.setDrawable(new TextureRegionDrawable(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball_money")));
                break;
        }
    }

    public BALL_TYPE getBallType(){
        return ballType;
    }

    public int getBallStyle(){
        return ballStyle;
    }

    /**
     * time is a full-fall duration at the new speed, scaled by the fraction of the whole fall still
     * left, which is the time left at the old speed over its full-fall duration fullAnimTime. For
     * example, with full 4s, 1s elapsed and time 2, the ball gets 2 * 0.75 = 1.5s for the rest of
     * the fall, and fullAnimTime becomes 2 for the next change.
     */
    public void changeSpeed(float time){

        // Same clamped position update as pauseFalling, done before the rest of the fall is
        // retimed.
        long pauseTime = MathUtils.clamp(System.currentTimeMillis(), startTime, startTime + (long) (animTime * 1000));
        clearActions();
        setY(startY + (pauseTime - startTime)/(animTime*1000f) * (endY - startY));
        startY = getY();
        animTime = time * (animTime - (pauseTime - startTime)/1000f) / fullAnimTime;
        fullAnimTime = time;

        startTime = System.currentTimeMillis();
        addAction(Actions.moveTo(getX(), endY, animTime));
    }
}
