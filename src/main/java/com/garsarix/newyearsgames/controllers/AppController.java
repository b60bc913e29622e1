/*
 * Shared holder for the texture atlases, the game preferences and six coloured label styles that
 * other classes set and read. Nothing is loaded here: callers pass in finished atlases and
 * preferences. setLabelStyles may only run after NYsGame.instance has a FontsController, since
 * every style takes its TangakFont. Until it runs, every style getter returns null.
 */
package com.garsarix.newyearsgames.controllers;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.garsarix.newyearsgames.NYsGame;

public class AppController {

    TextureAtlas backgroundAtlas;
    TextureAtlas objectsAtlas;

    /**
     * The single store that PlayerInfo and SoundController read in their constructors, so it must
     * be assigned before either is created.
     */
    Preferences gamePreferenses;

    /**
     * All six share one font and differ only in colour.
     */
    Label.LabelStyle redLabelStyle, yellowLabelStyle, blackLabelStyle, firebrickLabelStyle, skyLabelStyle, greyLabelStyle;

    public AppController(){

    }

    public void setBackgroundAtlas(TextureAtlas assetBackground){
        backgroundAtlas = assetBackground;
    }

    public TextureAtlas getBackgroundAtlas(){
        return backgroundAtlas;
    }

    public void setObjectsAtlas(TextureAtlas assetObjects){
        objectsAtlas = assetObjects;
    }

    public TextureAtlas getObjectsAtlas(){
        return objectsAtlas;
    }

    public void setGamePreferenses(Preferences preferences){
        gamePreferenses = preferences;
    }

    public Preferences getGamePreferenses(){
        return gamePreferenses;
    }

    /**
     * Each style keeps the font object it was given, so call this again if the FontsController's
     * font is replaced.
     */
    public void setLabelStyles(){
        redLabelStyle = new Label.LabelStyle(NYsGame.instance.getFontsController().TangakFont, Color.RED);
        yellowLabelStyle = new Label.LabelStyle(NYsGame.instance.getFontsController().TangakFont, Color.YELLOW);
        blackLabelStyle = new Label.LabelStyle(NYsGame.instance.getFontsController().TangakFont, Color.BLACK);
        firebrickLabelStyle = new Label.LabelStyle(NYsGame.instance.getFontsController().TangakFont, Color.FIREBRICK);
        skyLabelStyle = new Label.LabelStyle(NYsGame.instance.getFontsController().TangakFont, Color.SKY);
        greyLabelStyle = new Label.LabelStyle(NYsGame.instance.getFontsController().TangakFont, Color.GRAY);
    }

    public Label.LabelStyle getRedLabelStyle(){
        return redLabelStyle;
    }

    public Label.LabelStyle getYellowLabelStyle(){
        return yellowLabelStyle;
    }

    public Label.LabelStyle getBlackLabelStyle(){
        return blackLabelStyle;
    }

    public Label.LabelStyle getFirebrickLabelStyle(){
        return firebrickLabelStyle;
    }

    public Label.LabelStyle getSkyLabelStyle(){
        return skyLabelStyle;
    }

    public Label.LabelStyle getGreyLabelStyle(){
        return greyLabelStyle;
    }
}
