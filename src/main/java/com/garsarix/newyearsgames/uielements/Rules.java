/*
 * Builds a full-screen, three-page rules overlay for the catch-toys game and moves between the
 * pages with footer buttons. The constructor creates every page and button once, then shows page
 * one. Each setPage method first calls clearPages to detach all pages and buttons and strip their
 * old listeners, then adds its page, its footer buttons and fresh click listeners. The fromGame
 * flag decides what closing does: when true, leaving from the first or last page removes the
 * overlay and starts the game; otherwise the overlay just removes itself.
 */
package com.garsarix.newyearsgames.uielements;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garsarix.newyearsgames.NYsGame;

/**
 * Sized to the whole screen from NYsGame.width and NYsGame.height, but every child is positioned
 * relative to the background image rather than the screen.
 */
public class Rules extends Group {

    /**
     * True makes skip and play start the game after closing; false puts cancel and ready in their
     * place, which only close the overlay.
     */
    boolean fromGame;

    Image background;

    /**
     * The first three share the left footer slot and the last three share the right one, so each
     * page adds at most one from each group; all six are built once and reused across page
     * changes.
     */
    LRALabel skip, cancel, back, next, play, ready;

    /**
     * Built once and kept while detached, so going back to a page shows the same actors rather
     * than rebuilding them.
     */
    Group page1, page2, page3;

    public Rules(boolean fromGame) {
        this.fromGame = fromGame;
        setBounds(0, 0, NYsGame.width, NYsGame.height);

        //background
        background = new Image(NYsGame.appController.getObjectsAtlas().findRegion("rules_background"));
        // Background spans the middle 80% of the width and 70% of the height; for an 800x480
        // screen that gives x 80, y 72 and a size of 640x336.
        background.setBounds(getWidth() * 0.1f, getHeight() * 0.15f, getWidth() * 0.8f, getHeight() * 0.7f);
        addActor(background);
        // Footer buttons sit in the bottom 10% of the background: back-style buttons fill the left
        // half with text pushed to its right edge, while forward buttons start at 55% of the
        // width, leaving a 5% gap between the two.
        skip = new LRALabel(NYsGame.languagesManager.getString("skip"), NYsGame.appController.getGreyLabelStyle(), 0.2f, Touchable.enabled
                , Align.right, background.getX(), background.getY(), background.getWidth() * 0.5f, background.getHeight() * 0.1f);
        cancel = new LRALabel(NYsGame.languagesManager.getString("cancel"), NYsGame.appController.getGreyLabelStyle(), 0.2f, Touchable.enabled
                , Align.right, background.getX(), background.getY(), background.getWidth() * 0.5f, background.getHeight() * 0.1f);
        back = new LRALabel(NYsGame.languagesManager.getString("back"), NYsGame.appController.getGreyLabelStyle(), 0.2f, Touchable.enabled
                , Align.right, background.getX(), background.getY(), background.getWidth() * 0.5f, background.getHeight() * 0.1f);
        next = new LRALabel(NYsGame.languagesManager.getString("next"), NYsGame.appController.getFirebrickLabelStyle(), 0.2f, Touchable.enabled
                , Align.left, background.getX()+background.getWidth() * 0.55f, background.getY(), background.getWidth() * 0.45f, background.getHeight() * 0.1f);
        play = new LRALabel(NYsGame.languagesManager.getString("play"), NYsGame.appController.getFirebrickLabelStyle(), 0.3f, Touchable.enabled
                , Align.left, background.getX()+background.getWidth() * 0.55f, background.getY(), background.getWidth() * 0.45f, background.getHeight() * 0.1f);
        ready = new LRALabel(NYsGame.languagesManager.getString("OK"), NYsGame.appController.getFirebrickLabelStyle(), 0.2f, Touchable.enabled
                , Align.left, background.getX()+background.getWidth() * 0.55f, background.getY(), background.getWidth() * 0.45f, background.getHeight() * 0.1f);

        // Pages must exist before setPage1, because clearPages calls remove on all three and would
        // throw on a null page.
        createPage1();
        createPage2();
        createPage3();

        setPage1();
    }

    private void createPage1() {
        page1 = new Group();
        // The content area is inset 10% from the background's sides and starts 15% up, above the
        // footer row; being 80% wide and 75% tall, it reaches 90% of the background's height.
        // createPage2 and createPage3 repeat these bounds, so the pages overlap exactly.
        page1.setBounds(background.getX()+background.getWidth() * 0.1f, background.getY()+background.getHeight() * 0.15f,
                background.getWidth() * 0.8f, background.getHeight() * 0.75f);
        // Header text takes the top 30% of the page and wraps within the page width.
        LRALabel label = new LRALabel(NYsGame.languagesManager.getString("rules_page1"), NYsGame.appController.getFirebrickLabelStyle(), 0.25f,
                Touchable.disabled, Align.center, 0, page1.getHeight() * 0.7f, page1.getWidth(), page1.getHeight() * 0.3f);
        label.setWrap(true);
        page1.addActor(label);
        Image box = new Image(NYsGame.appController.getObjectsAtlas().findRegion("cardboard_box"));
        // An Image made from a region starts at the region's size, so multiplying by width over
        // height keeps the aspect: a 100x50 region on a 300-high page becomes 60 high and 120
        // wide.
        box.setSize(page1.getHeight() * 0.2f * box.getWidth() / box.getHeight(), page1.getHeight() * 0.2f);
        box.setPosition((page1.getWidth()-box.getWidth()) * 0.5f, page1.getHeight() * 0.15f);
        page1.addActor(box);
        Image forefinger = new Image(NYsGame.appController.getObjectsAtlas().findRegion("forefinger"));
        // The finger is 1.5 times the box height and starts 65% across the box at the page bottom,
        // so it rises over most of the box's height.
        forefinger.setSize(box.getHeight() * 1.5f * forefinger.getWidth() / forefinger.getHeight(), box.getHeight() * 1.5f);
        forefinger.setPosition(box.getX() + box.getWidth() * 0.65f, 0);
        page1.addActor(forefinger);
        Image left = new Image(NYsGame.appController.getObjectsAtlas().findRegion("left"));
        // Arrow width is the gap on one side of the centred box, so left arrow, box and right
        // arrow together span the page width; the height keeps the arrow region's aspect, and the
        // arrow is vertically centred on the box.
        left.setSize((page1.getWidth()-box.getWidth()) * 0.5f, (page1.getWidth()-box.getWidth()) * 0.5f * left.getHeight() / left.getWidth());
        left.setPosition(0, box.getY() + (box.getHeight()-left.getHeight()) * 0.5f);
        page1.addActor(left);
        Image right = new Image(NYsGame.appController.getObjectsAtlas().findRegion("right"));
        right.setSize((page1.getWidth()-box.getWidth()) * 0.5f, (page1.getWidth()-box.getWidth()) * 0.5f * left.getHeight() / left.getWidth());
        // setBounds replaces the size just set, giving the right arrow exactly the left arrow's
        // size and height, starting at the box's right edge.
        right.setBounds(box.getRight(), left.getY(), left.getWidth(), left.getHeight());
        page1.addActor(right);
        Image toy = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball5"));
        toy.setSize(page1.getHeight() * 0.2f * toy.getWidth() / toy.getHeight(), page1.getHeight() * 0.2f);
        // Toys are staggered: the middle one at 40% of the page height, the right one at 50% and
        // the left one at 55%, each copying the middle one's size.
        toy.setPosition((page1.getWidth()-toy.getWidth()) * 0.5f, page1.getHeight() * 0.4f);
        page1.addActor(toy);
        Image toy1 = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball1"));
        toy1.setSize(toy.getWidth(), toy.getHeight());
        toy1.setPosition(toy.getRight(), page1.getHeight() * 0.5f);
        page1.addActor(toy1);
        Image toy2 = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball4"));
        toy2.setSize(toy.getWidth(), toy.getHeight());
        toy2.setPosition(toy.getX()-toy2.getWidth(), page1.getHeight() * 0.55f);
        page1.addActor(toy2);
    }

    private void createPage2() {
        page2 = new Group();
        page2.setBounds(background.getX()+background.getWidth() * 0.1f, background.getY()+background.getHeight() * 0.15f,
                background.getWidth() * 0.8f, background.getHeight() * 0.75f);
        LRALabel label = new LRALabel(NYsGame.languagesManager.getString("rules_page2"), NYsGame.appController.getFirebrickLabelStyle(), 0.25f,
                Touchable.disabled, Align.center, 0, page2.getHeight() * 0.7f, page2.getWidth(), page2.getHeight() * 0.3f);
        label.setWrap(true);
        page2.addActor(label);
        Image ball1 = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball1"));
        // Each legend row is 14% of the page height, and the rows are placed at 56%, 42%, 28%, 14%
        // and 0%, so they stack edge to edge; the top row ends at 70%, exactly where the header
        // label begins.
        ball1.setSize(page2.getHeight() * 0.14f * ball1.getWidth() / ball1.getHeight(), page2.getHeight() * 0.14f);
        ball1.setPosition(0, page2.getHeight() * 0.56f);
        page2.addActor(ball1);
        // The description fills the rest of the row to the right of the ball, at the same height,
        // so its text lines up with the icon.
        LRALabel ball1Label = new LRALabel(" - " + NYsGame.languagesManager.getString("ball_simple_text"), NYsGame.appController.getFirebrickLabelStyle(), 0.18f,
                Touchable.disabled, Align.left, ball1.getRight(), ball1.getY(), page2.getWidth() - ball1.getWidth(), ball1.getHeight());
        page2.addActor(ball1Label);
        Image ball2 = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball6"));
        ball2.setSize(ball1.getWidth(), ball1.getHeight());
        ball2.setPosition(0, page2.getHeight() * 0.42f);
        page2.addActor(ball2);
        LRALabel ball2Label = new LRALabel(" - " + NYsGame.languagesManager.getString("ball_improved_text"), NYsGame.appController.getFirebrickLabelStyle(), 0.18f,
                Touchable.disabled, Align.left, ball2.getRight(), ball2.getY(), page2.getWidth() - ball2.getWidth(), ball2.getHeight());
        page2.addActor(ball2Label);
        Image ball3 = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball_froze"));
        ball3.setSize(ball1.getWidth(), ball1.getHeight());
        ball3.setPosition(0, page2.getHeight() * 0.28f);
        page2.addActor(ball3);
        LRALabel ball3Label = new LRALabel(" - " + NYsGame.languagesManager.getString("ball_froze_text"), NYsGame.appController.getFirebrickLabelStyle(), 0.18f,
                Touchable.disabled, Align.left, ball3.getRight(), ball3.getY(), page2.getWidth() - ball3.getWidth(), ball3.getHeight());
        page2.addActor(ball3Label);
        Image ball4 = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball_plus_one"));
        ball4.setSize(ball1.getWidth(), ball1.getHeight());
        ball4.setPosition(0, page2.getHeight() * 0.14f);
        page2.addActor(ball4);
        // Text drawn over the ball icon, covering 90% of its width and 80% of its height from its
        // lower-left corner.
        LRALabel ball4X = new LRALabel("X1", NYsGame.appController.getFirebrickLabelStyle(), 0.2f,
                Touchable.disabled, Align.center, ball4.getX(), ball4.getY(), ball4.getWidth() * 0.9f, ball4.getHeight() * 0.8f);
        page2.addActor(ball4X);
        LRALabel ball4Label = new LRALabel(" - " + NYsGame.languagesManager.getString("ball_plus_one_text"), NYsGame.appController.getFirebrickLabelStyle(), 0.18f,
                Touchable.disabled, Align.left, ball4.getRight(), ball4.getY(), page2.getWidth() - ball4.getWidth(), ball4.getHeight());
        page2.addActor(ball4Label);
        Image ball5 = new Image(NYsGame.appController.getObjectsAtlas().findRegion("ch_ball_money"));
        ball5.setSize(ball1.getWidth(), ball1.getHeight());
        ball5.setPosition(0, 0);
        page2.addActor(ball5);
        LRALabel ball5Label = new LRALabel(" - " + NYsGame.languagesManager.getString("ball_money_text"), NYsGame.appController.getFirebrickLabelStyle(), 0.18f,
                Touchable.disabled, Align.left, ball5.getRight(), ball5.getY(), page2.getWidth() - ball5.getWidth(), ball5.getHeight());
        page2.addActor(ball5Label);
    }

    private void createPage3() {
        page3 = new Group();
        page3.setBounds(background.getX()+background.getWidth() * 0.1f, background.getY()+background.getHeight() * 0.15f,
                background.getWidth() * 0.8f, background.getHeight() * 0.75f);
        LRALabel label = new LRALabel(NYsGame.languagesManager.getString("rules_page3"), NYsGame.appController.getFirebrickLabelStyle(), 0.25f,
                Touchable.disabled, Align.center, 0, page3.getHeight() * 0.7f, page3.getWidth(), page3.getHeight() * 0.3f);
        label.setWrap(true);
        page3.addActor(label);
        // createPatch gives a nine-patch, so stretching it to 90% of the page width keeps its
        // edges undistorted; the 5% left offset centres it.
        Image collection = new Image(NYsGame.appController.getObjectsAtlas().createPatch("bt3"));
        collection.setSize(page3.getWidth() * 0.9f, page3.getHeight() * 0.2f);
        collection.setPosition(page3.getWidth() * 0.05f, page3.getHeight() * 0.4f);
        page3.addActor(collection);
        // The caption is built from two localized strings around a literal 10 and placed over the
        // upper 75% of the patch.
        LRALabel collectionLabel = new LRALabel(NYsGame.languagesManager.getString("catch") + " 10 " + NYsGame.languagesManager.getString("balls_s"),
                NYsGame.appController.getYellowLabelStyle(), 0.2f, Touchable.disabled
                , Align.center, collection.getX(), collection.getY() + collection.getHeight() * 0.25f, collection.getWidth(), collection.getHeight() * 0.75f);
        page3.addActor(collectionLabel);
        Image top = new Image(NYsGame.appController.getObjectsAtlas().findRegion("top"));
        top.setSize(page3.getHeight() * 0.3f * top.getWidth() / top.getHeight(), page3.getHeight() * 0.3f);
        // The image is 30% of the page height with its aspect kept, centred horizontally at the
        // page bottom and below the patch, which starts at 40%.
        top.setPosition((page3.getWidth()-top.getWidth()) * 0.5f, 0);
        page3.addActor(top);
    }

    private void setPage1() {
        // Clearing first removes whichever page and buttons were showing, so besides the
        // background only page one and its two buttons are shown.
        clearPages();
        addActor(page1);
        // skip and cancel occupy the same left footer slot, and the flag picks one.
        if (fromGame) {
            addActor(skip);
            skip.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // remove detaches this whole overlay from its parent before the game starts.
                    remove();
                    NYsGame.instance.catchToysGameScreen.startGame();
                }
            });
        } else {
            addActor(cancel);
            cancel.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    remove();
                }
            });
        }
        addActor(next);
        // Adding a listener on each visit does not pile up, because clearPages cleared next before
        // this call.
        next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setPage2();
            }
        });
    }

    private void setPage2() {
        clearPages();
        addActor(page2);
        // back and next are reused on page three; clearPages drops their page-two listeners there,
        // so back on page three goes only to page two.
        addActor(back);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setPage1();
            }
        });
        addActor(next);
        next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setPage3();
            }
        });
    }

    private void setPage3() {
        clearPages();
        addActor(page3);
        addActor(back);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setPage2();
            }
        });
        // The last page swaps next for play or ready, which close the overlay the same way skip
        // and cancel do on page one.
        if (fromGame) {
            addActor(play);
            play.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    remove();
                    NYsGame.instance.catchToysGameScreen.startGame();
                }
            });
        } else {
            addActor(ready);
            ready.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    remove();
                }
            });
        }
    }

    /**
     * Actor.clear removes listeners and actions, and remove detaches the actor from its parent;
     * removing an actor that is not attached does nothing, so this can run whatever page is
     * showing.
     */
    private void clearPages() {
        page1.remove();
        page2.remove();
        page3.remove();
        skip.clear();skip.remove();
        cancel.clear();cancel.remove();
        next.clear();next.remove();
        back.clear();back.remove();
        play.clear();play.remove();
        ready.clear();ready.remove();
    }
}
