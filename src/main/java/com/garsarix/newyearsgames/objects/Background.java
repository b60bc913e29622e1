/*
 * Builds every scenery layer once from the background atlas, sized to the game's width and height,
 * then lets each screen choose which layers this group shows. The main, game and menu methods
 * first empty the group with clear() and stop leftover actions. They then reset positions that
 * earlier animations may have moved, re-add a subset of the same Image instances and start that
 * screen's actions. setLoadingBackground only adds layers and slides them in on a timed sequence.
 * Add order is draw order, so base is drawn first and later layers cover it.
 */
package com.garsarix.newyearsgames.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.garsarix.newyearsgames.NYsGame;

public class Background extends Group{

    /**
     * Seconds for each fade and each delay step in the light chase; one cycle of every light is
     * four of these steps, 0.4 s.
     */
    float animLight = 0.1f;

    /**
     * Bottom layer, stretched over the whole group and added first on every screen so the others
     * draw over it.
     */
    Image base;

    /**
     * Two copies of one snow region stacked vertically; the main screen scrolls both downward,
     * while the other screens show only snow1.
     */
    Image snow1;
    Image snow2;
    Image wall;
    Image fireplace;
    Image tree;
    /**
     * Four full-screen coloured light layers, shown only on the main screen and faded in turn by
     * animateLighting.
     */
    Image lightBlue;
    Image lightGreen;
    Image lightRed;
    Image lightYellow;
    Image flagsLeft;
    Image flagsRight;
    /**
     * Overlay added on top of the menu scenery only.
     */
    Image fogging;
    /**
     * Fades in over 2 s each time the game screen is built.
     */
    Image lightening;
    /**
     * Kept hidden on the game screen until animateFrosty flashes it.
     */
    Image frosty;
    /**
     * Added last on the loading screen, so it draws above the sliding scenery.
     */
    Image title;

    public Background(){
        // The group covers the whole screen, and the layers below are sized against the same width
        // and height.
        setBounds(0,0, NYsGame.width,NYsGame.height);

        base = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("base"));
        base.setBounds(0,0,
                getWidth(),getHeight());

        snow1 = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("snow"));
        // Scaled to the full screen height with its aspect ratio kept, then right-aligned. For
        // example, a 400x800 region on a 1280x720 screen becomes 360x720 at x = 920.
        snow1.setBounds(NYsGame.width - snow1.getWidth() * NYsGame.height/snow1.getHeight(),
                0,
                snow1.getWidth() * NYsGame.height/snow1.getHeight(),
                NYsGame.height);

        snow2 = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("snow"));
        // Placed directly above snow1 at the same size, so the two tiles form one column twice the
        // screen height.
        snow2.setBounds(snow1.getX(),
                snow1.getY() + snow1.getHeight(),
                snow1.getWidth(),
                snow1.getHeight());


        wall = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("window"));
        // Same height scaling and right alignment as snow1, using the window region's own aspect
        // ratio.
        wall.setBounds(NYsGame.width - wall.getWidth() * NYsGame.height/wall.getHeight(),
                0,
                wall.getWidth() * NYsGame.height/wall.getHeight(),
                NYsGame.height);

        // Nine-patch layers are stretched over the whole screen; the patch decides which parts
        // stretch and which keep their size.
        fireplace = new Image(NYsGame.appController.getBackgroundAtlas().createPatch("fireplace"));
        fireplace.setBounds(0,0,
                NYsGame.width,
                NYsGame.height);

        tree = new Image(NYsGame.appController.getBackgroundAtlas().createPatch("tree"));
        tree.setBounds(0,0,
                NYsGame.width,
                NYsGame.height);

        lightBlue = new Image(NYsGame.appController.getBackgroundAtlas().createPatch("blue"));
        lightBlue.setBounds(0,0,
                NYsGame.width,
                NYsGame.height);

        lightGreen = new Image(NYsGame.appController.getBackgroundAtlas().createPatch("green"));
        lightGreen.setBounds(0,0,
                NYsGame.width,
                NYsGame.height);

        lightRed = new Image(NYsGame.appController.getBackgroundAtlas().createPatch("red"));
        lightRed.setBounds(0,0,
                NYsGame.width,
                NYsGame.height);

        lightYellow = new Image(NYsGame.appController.getBackgroundAtlas().createPatch("yellow"));
        lightYellow.setBounds(0,0,
                NYsGame.width,
                NYsGame.height);

        flagsLeft = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("flags_background"));
        // Full width with aspect ratio kept, then pinned so its top edge meets the top of the
        // screen.
        flagsLeft.setSize(NYsGame.width, NYsGame.width * flagsLeft.getHeight() / flagsLeft.getWidth());
        flagsLeft.setPosition(0, NYsGame.height - flagsLeft.getHeight());

        flagsRight = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("flags_foreground"));
        // Starts at y = 0; setLoadingBackground later drops it from above the screen to the top
        // edge.
        flagsRight.setBounds(0,0,
                NYsGame.width,
                NYsGame.width * flagsRight.getHeight() / flagsRight.getWidth());

        fogging = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("fogging"));
        fogging.setBounds(0,0,
                NYsGame.width,
                NYsGame.height);

        lightening = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("lightening"));
        lightening.setBounds(0,0,
                NYsGame.width,
                NYsGame.height);

        frosty = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("frosty"));
        frosty.setBounds(0,0,
                NYsGame.width,
                NYsGame.height);

        title = new Image(NYsGame.appController.getBackgroundAtlas().findRegion("title"));
        title.setSize(NYsGame.width, NYsGame.width * title.getHeight() / title.getWidth());
        // Full width and centred vertically; a 1280x320 region on a 1280x720 screen gets height
        // 320 and y = 200.
        title.setPosition(0, (NYsGame.height - title.getHeight()) * 0.5f);
    }

    public Background getMainScreenBackground(){
        // clear() removes children only. clearAllActions stops the looping actions left on the
        // shared layers; without it, a second call would stack a second set of loops.
        clear();
        clearAllActions();

        // Resets positions that the loading slide-in or earlier snow scrolling may have left
        // mid-way.
        snow1.setY(0);
        snow2.setY(snow1.getHeight());
        // snow2 is never moved sideways, so its x is the right-aligned place; this pulls snow1
        // back there if the loading slide-in left it off to the right.
        snow1.setX(snow2.getX());
        fireplace.setX(0);
        tree.setX(0);

        addActor(base);
        addActor(snow1);
        addActor(snow2);
        addActor(wall);
        addActor(fireplace);
        addActor(tree);
        addActor(lightBlue);
        addActor(lightGreen);
        addActor(lightRed);
        addActor(lightYellow);
        animateSnow();
        animateLighting();

        return this;
    }

    void animateSnow(){
        // Durations in seconds. Both tiles move at height/15 per second:
        // snow1 goes 0 to -h in 15s, jumps to h, then h to 0 in 15s, while snow2 goes h to -h in
        // 30s. So when snow1 is at 0, snow2 is always at h, and the seam never shows.
        float duration1 = 15;
        float duration2 = 30;


        // snow1 scrolls down to one height below the screen, jumps to the top edge and scrolls
        // back to 0, a 30 s loop.
        snow1.addAction(Actions.forever(Actions.sequence(Actions.moveTo(snow1.getX(), -snow1.getHeight(), duration1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        snow1.setY(NYsGame.height);
                    }
                }),
                Actions.moveTo(snow1.getX(), 0, duration1))));
        // snow2 crosses from above the screen to below it in one 30 s move, then jumps back to the
        // top edge, looping in step with snow1.
        snow2.addAction(Actions.forever(Actions.sequence(Actions.moveTo(snow2.getX(), -snow2.getHeight(), duration2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        snow2.setY(NYsGame.height);
                    }
                }))));
    }

    void animateLighting(){
        // Green, red and yellow start transparent while blue starts lit; these zero-length fades
        // are added before the loops so the loops begin from alpha 0.
        lightGreen.addAction(Actions.fadeOut(0));
        lightRed.addAction(Actions.fadeOut(0));
        lightYellow.addAction(Actions.fadeOut(0));
        // All four sequences last 0.4 s, so their phases stay locked. Red brightens from 0 to 0.1
        // s, yellow from 0.1 to 0.2 s and green from 0.2 to 0.3 s, each dimming over the next 0.1
        // s, while blue is out from 0.1 to 0.3 s.
        lightBlue.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(animLight), Actions.delay(animLight * 2), Actions.fadeIn(animLight))));
        lightGreen.addAction(Actions.forever(Actions.sequence(Actions.delay(animLight*2), Actions.fadeIn(animLight), Actions.fadeOut(animLight))));
        lightRed.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(animLight), Actions.fadeOut(animLight), Actions.delay(animLight*2))));
        lightYellow.addAction(Actions.forever(Actions.sequence(Actions.delay(animLight), Actions.fadeIn(animLight), Actions.fadeOut(animLight), Actions.delay(animLight))));
    }

    public Background getGameScreenBackground(){
        // Same teardown as the main screen; snow2 and the lights are left out, so the snow stays
        // still at y = 0.
        clear();
        clearAllActions();

        snow1.setY(0);
        fireplace.setX(0);
        tree.setX(0);

        addActor(base);
        addActor(snow1);
        addActor(wall);
        addActor(fireplace);
        addActor(tree);

        // Hidden and made fully transparent before being shown, so the first frame cannot show it
        // at full alpha ahead of the 2 s fade-in.
        lightening.setVisible(false);
        addActor(lightening);
        lightening.addAction(Actions.sequence(Actions.fadeOut(0),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        lightening.setVisible(true);
                    }
                }),
                Actions.fadeIn(2)));

        // Added hidden; it stays invisible until animateFrosty runs.
        frosty.setVisible(false);
        addActor(frosty);

        return this;
    }

    public void animateFrosty(){
        // Makes frosty visible at alpha 0, brightens it for 0.5 s, then fades it over 9.5 s, 10 s
        // in all; afterwards it stays visible but transparent.
        frosty.addAction(Actions.sequence(Actions.fadeOut(0),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        frosty.setVisible(true);
                    }
                }),
                Actions.fadeIn(0.5f),
                Actions.fadeOut(9.5f)));
    }

    public void stopFrosty(){
        // The flash still running from animateFrosty would keep driving alpha, so it goes first.
        frosty.clearActions();
        // A zero-length fade drops its alpha to 0 at once.
        frosty.addAction(Actions.fadeOut(0));
    }

    public Background getMenuBackground(){
        // Stops the same actions as clearAllActions, then shows the still scenery with fogging
        // drawn on top.
        clear();
        snow1.clearActions();
        snow2.clearActions();
        fireplace.clearActions();
        tree.clearActions();
        lightBlue.clearActions();
        lightGreen.clearActions();
        lightRed.clearActions();
        lightYellow.clearActions();
        flagsLeft.clearActions();
        flagsRight.clearActions();

        snow1.setY(0);
        fireplace.setX(0);
        tree.setX(0);

        addActor(base);
        addActor(snow1);
        addActor(wall);
        addActor(fireplace);
        addActor(tree);
        addActor(fogging);


        return this;
    }

    public Background setLoadingBackground(){
        // Adds to whatever the group already holds without calling clear(), then slides layers in
        // on a staggered timeline that ends at 2 s.
        addActor(base);

        // The wall starts just past the right edge and snow1 at the same x, so both slide in
        // together.
        wall.setX(NYsGame.width);
        snow1.setX(wall.getX());

        addActor(snow1);
        // Slides snow1 to its right-aligned place over 0.5 s; the final run action snaps it to the
        // exact x.
        snow1.addAction(Actions.sequence(Actions.moveTo(NYsGame.width - snow1.getWidth(), snow1.getY(), 0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        snow1.setX(NYsGame.width - snow1.getWidth());
                    }
                })));
        addActor(wall);
        wall.addAction(Actions.sequence(Actions.moveTo(NYsGame.width - wall.getWidth(), wall.getY(), 0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        wall.setX(NYsGame.width - wall.getWidth());
                    }
                })));

        // Starts one width left of the screen and slides to x = 0 from 0.5 s to 1 s, after the
        // wall has arrived.
        fireplace.setX(-fireplace.getWidth());

        addActor(fireplace);
        fireplace.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(0, fireplace.getY(), 0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        fireplace.setX(0);
                    }
                })));

        // Enters from the right edge from 1 s to 1.5 s.
        tree.setX(NYsGame.width);
        addActor(tree);
        tree.addAction(Actions.sequence(Actions.delay(1f), Actions.moveTo(0, tree.getY(), 0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        tree.setX(0);
                    }
                })));
        // The flags start just above the screen and drop until they touch the top edge: flagsLeft
        // from 1.5 s, flagsRight from 1.75 s, 0.25 s each.
        flagsLeft.setY(NYsGame.height);
        addActor(flagsLeft);
        flagsLeft.addAction(Actions.sequence(Actions.delay(1.5f), Actions.moveTo(flagsLeft.getX(), NYsGame.height - flagsLeft.getHeight(), 0.25f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        flagsLeft.setY(NYsGame.height - flagsLeft.getHeight());
                    }
                })));
        flagsRight.setY(NYsGame.height);
        addActor(flagsRight);
        flagsRight.addAction(Actions.sequence(Actions.delay(1.75f), Actions.moveTo(flagsRight.getX(), NYsGame.height - flagsRight.getHeight(), 0.25f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        flagsRight.setY(NYsGame.height - flagsRight.getHeight());
                    }
                })));

        // Added last so it draws over every sliding layer, and it appears at once without an
        // action.
        addActor(title);

        return this;
    }

    /**
     * Stops actions on the layers that get looping or sliding actions; stopFrosty clears frosty
     * separately.
     */
    void clearAllActions(){
        snow1.clearActions();
        snow2.clearActions();
        fireplace.clearActions();
        tree.clearActions();
        lightBlue.clearActions();
        lightGreen.clearActions();
        lightRed.clearActions();
        lightYellow.clearActions();
        flagsLeft.clearActions();
        flagsRight.clearActions();
    }
}
