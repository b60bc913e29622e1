package com.garsarix.newyearsgames.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.garsarix.newyearsgames.NYsGame;

/**
 * Builds the one font behind every label style. Labels scale it from 0.18 to 2.5, so it is made
 * large, a tenth of the screen height, with Latin and Cyrillic glyphs.
 */
public class FontsController {

    static final String CYRILLIC = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя";

    public BitmapFont TangakFont;

    public FontsController() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/DejaVuSans-Bold.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = Math.round(NYsGame.height * 0.1f);
        parameter.characters = FreeTypeFontGenerator.DEFAULT_CHARS + CYRILLIC;
        parameter.genMipMaps = true;
        parameter.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        TangakFont = generator.generateFont(parameter);
        generator.dispose();
    }
}
