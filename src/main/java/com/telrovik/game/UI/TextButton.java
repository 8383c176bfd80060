package com.telrovik.game.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.telrovik.game.Main;
import com.telrovik.game.Screens.MainMenuScreen;

/**
 * A menu button: button.png, button_down.png while pressed, with its text in the label font,
 * centred across the screen.
 */
public class TextButton {
    private Button button;
    private Label label;

    /**
     * @param y bottom edge in screen pixels.
     * @param text text on the button.
     */
    public TextButton(float y, String text, Main game) {
        button = new Button(
                new TextureRegionDrawable(new TextureRegion(game.assetManager.get("button.png", Texture.class))),
                new TextureRegionDrawable(new TextureRegion(game.assetManager.get("button_down.png", Texture.class))));
        // Three rows high, so menu rows four rows apart keep a row between them.
        button.setSize(Gdx.graphics.getWidth() - 2 * MainMenuScreen.col_width, 3 * MainMenuScreen.row_height);
        button.setPosition((Gdx.graphics.getWidth() - button.getWidth()) / 2, y);

        label = new Label(text, new Label.LabelStyle(game.labelFont, Color.WHITE));
        button.add(label);
    }

    public Button getButton() {
        return button;
    }

    public Label getLabel() {
        return label;
    }
}
