package com.garsarix.newyearsgames;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;

import java.io.IOException;

/**
 * The game's strings in the chosen language, read from languages/&lt;language&gt;.properties.
 */
public class LanguagesManager {

    private static LanguagesManager instance;

    private final ObjectMap<String, String> strings = new ObjectMap<>();

    public static LanguagesManager getInstance() {
        if (instance == null) {
            instance = new LanguagesManager();
        }
        return instance;
    }

    /**
     * Returns false, keeping the current strings, when there is no file for that language.
     */
    public boolean setLanguage(String language) {
        FileHandle file = Gdx.files.internal("languages/" + language + ".properties");
        if (!file.exists()) {
            return false;
        }
        strings.clear();
        try {
            PropertiesUtils.load(strings, file.reader("UTF-8"));
        } catch (IOException e) {
            throw new GdxRuntimeException(e);
        }
        return true;
    }

    /**
     * A key with no entry is returned as it is, so text composed by the caller shows unchanged.
     */
    public String getString(String key) {
        return strings.get(key, key);
    }
}
