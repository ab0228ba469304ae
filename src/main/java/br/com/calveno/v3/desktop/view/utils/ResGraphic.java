/*
 * Factory methods that build ready-made JavaFX controls for the views: wrapping labels, image
 * buttons, menu buttons, toggle buttons and a small indeterminate spinner. Overloads chain from
 * short forms down to one full method per control type, filling in a default style class, or none
 * for getButton(size, imagem, tooltipText). Sizing sets min, pref and max to the same value, so
 * layouts can neither stretch nor shrink the control. The tooltip text is always installed and,
 * for plain buttons, can also serve as the visible label.
 */
package br.com.calveno.v3.desktop.view.utils;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ResGraphic {

    public static Label getLabelText(String text) {
        Label lbl = new Label(text);
        // Wrapping lets long text break across lines instead of being cut off with an ellipsis
        // when the label is narrower than its text.
        lbl.setWrapText(true);
        return lbl;
    }

    public static MenuButton getMenuButtonOnlyImageTransparent(double size, Image imagem, String tooltipText)
    {
        MenuButton btn = new MenuButton();
        // Equal min, pref and max pin the menu button to a size×size square; for example, 32 gives
        // 32×32 in any pane. Unlike getButton, this method has no size > 0 check.
        btn.setMinHeight(size);
        btn.setMinWidth(size);
        btn.setPrefHeight(size);
        btn.setPrefWidth(size);
        btn.setMaxHeight(size);
        btn.setMaxWidth(size);

        btn.setAlignment(Pos.CENTER);
        btn.getStyleClass().add("btn-only-image-transparent");

        ImageView imgButton = new ImageView(imagem);
        btn.setGraphic(imgButton);

        Tooltip tooltip = new Tooltip(tooltipText);
        btn.setTooltip(tooltip);

        return btn;
    }

    public static Button getButtonOnlyImageTransparent(double size, Image imagem, String tooltipText){
        return getButton(size, imagem, tooltipText, "btn-only-image-transparent");
    }

    public static Button getButtonOnlyImage(double size, Image imagem, String tooltipText){
        return getButton(size, imagem, tooltipText, "btn-only-image");
    }

    public static Button getButton(double size, Image imagem, String tooltipText){
        return getButton(size, imagem, tooltipText, null);
    }

    public static Button getButton(double size, Image imagem, String tooltipText, String style){
        return getButton(size, imagem, tooltipText, style, false);
    }

    public static Button getButton(double size, Image imagem, String tooltipText, String style, boolean withText)
    {
        Button btn = new Button();
        // A size of 0 or less skips all six setters, so the button keeps its content-based size; a
        // caller can pass 0 for a text button.
        if (size > 0) {
            btn.setMinHeight(size);
            btn.setMinWidth(size);
            btn.setPrefHeight(size);
            btn.setPrefWidth(size);
            btn.setMaxHeight(size);
            btn.setMaxWidth(size);
        }
        btn.setAlignment(Pos.CENTER);

        // A null or empty style adds nothing, and the button keeps only JavaFX's default button
        // class.
        if (style != null && !"".equals(style)) {
            btn.getStyleClass().add(style);
        }

        // Without an image the button has no graphic and shows only its text, which is set only
        // when withText is true.
        if (imagem != null) {
            ImageView imgButton = new ImageView(imagem);
            btn.setGraphic(imgButton);
        }

        Tooltip tooltip = new Tooltip(tooltipText);
        btn.setTooltip(tooltip);

        // When withText is true the tooltip text becomes the label too, so both show the same
        // string.
        if (withText) {
            btn.setText(tooltipText);
        }

        return btn;
    }

    public static ProgressIndicator getProgressPesquisa(){
        ProgressIndicator progress = new ProgressIndicator();
        // Indeterminate progress makes the indicator animate continuously. The 50 maximums cap it
        // at 50×50 inside larger panes while still letting it shrink.
        progress.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
        progress.setMaxHeight(50);
        progress.setMaxWidth(50);
        return progress;
    }

    public static ToggleButton getToggleButtonImage(double size, Image imagem, String tooltipText){
        return getToggleButtonImage(size, imagem, tooltipText, "btn-only-image-transparent");
    }

    public static ToggleButton getToggleButtonImage(double size, Image imagem, String tooltipText, String style) {
        // A new ImageView is made on every call because a node can sit in only one place in the
        // scene graph, while one Image can back many views.
        ImageView imgButton = new ImageView(imagem);
        return getToggleButton(size, imgButton, tooltipText, style);
    }

    public static ToggleButton getToggleButton(double size, Node graphics, String tooltipText){
        return getToggleButton(size, graphics, tooltipText, "btn-only-image-transparent");
    }

    public static ToggleButton getToggleButton(double size, Node graphics, String tooltipText, String style) {
        // Passing size as both height and width makes a square toggle.
        return getToggleButton(size, size, graphics, tooltipText, style);
    }

    public static ToggleButton getToggleButton(double height, double width, Node graphics, String tooltipText, String style){
        ToggleButton btn = new ToggleButton();
        btn.setMinHeight(height);
        btn.setMinWidth(width);
        btn.setPrefHeight(height);
        btn.setPrefWidth(width);
        btn.setMaxHeight(height);
        btn.setMaxWidth(width);
        btn.setAlignment(Pos.CENTER);
        if (style != null && !"".equals(style)) {
            btn.getStyleClass().add(style);
        }

        // The graphic node is used directly, not copied, so the same node must not be given to two
        // toggles.
        btn.setGraphic(graphics);

        btn.setCenterShape(true);
        // GRAPHIC_ONLY hides any text, so the toggle shows only its graphic and tooltipText
        // appears only on hover.
        btn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

        Tooltip tooltip = new Tooltip(tooltipText);
        btn.setTooltip(tooltip);
        return btn;
    }
}
