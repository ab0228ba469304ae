/*
 * Builds a side menu: a row of icon buttons beside a content pane. Pressing a button asks the
 * subclass for a node through onItemSelect and shows that node in the pane with a small triangular
 * pointer. createButtons must run before any button is pressed, because changeContent walks the
 * stored button array to clear the previous selection. Selecting a new index swaps the content;
 * pressing the button already shown, or passing -1, falls back to the empty node when one is set.
 * Depending on a stored preference, changes are applied at once or through fade and scale
 * animations.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.animation.FadeTransition;
import javafx.animation.ScaleTransition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Polygon;
import javafx.util.Duration;

public abstract class RetangularMenuRightContent extends HBox {

    private WeakAdapter weak = new WeakAdapter();

    @FXML private HBox contentOptions;
    @FXML private StackPane content;

    /**
     * Index of the button whose content is shown, or -1 while nothing or only the empty node is
     * shown; changeContent compares against it to tell a new selection from a repeat press.
     */
    private int displayed = -1;

    /**
     * Kept with its original indexes, null slots included, so that each button's idParent equals
     * its position here.
     */
    private RetangularMenuPaneButton[] buttons;
    private Parent emptyNode;
    /**
     * When true the content pane loses its content style class, and the pointer uses the
     * polygon-empty style instead of polygon.
     */
    private boolean transparent;

    public RetangularMenuRightContent() { this(false); }
    public RetangularMenuRightContent(boolean transparent) {
        this.transparent = transparent;
        openNode();
    }

    private void openNode() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/retangular_menu_right_content.fxml");
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try { fxmlLoader.load(); }
        catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        loadStylesheet();

        // Runs after loading because content is only injected by the FXML load.
        if(transparent)
            ParentUtils.removeStyle(content, "content");
    }

    private void loadStylesheet() {
        Res.addStylesheet(this,"retangular_menu_right_content.css");
    }

    public void setEmptyNode(Parent emptyNode) {
        setEmptyNode(emptyNode, true);
    }

    /**
     * With select true the pane switches to the empty node at once via changeContent(-1, null),
     * which also calls onItemSelect with -1 and a null button; with false the node is only stored
     * for the next time content is cleared.
     */
    public void setEmptyNode(Parent emptyNode, boolean select) {
        this.emptyNode = emptyNode;
        if(select)
            changeContent(-1, null);
    }

    public void createButtons(RetangularMenuPaneButton... buttons) {
        // A null or empty array leaves the previous buttons, their content and the selection
        // untouched.
        if(buttons == null || buttons.length <= 0)
            return;

        this.buttons = buttons;

        // Resetting displayed lets the next press of any button, even the one shown before, count
        // as a new selection.
        displayed = -1;
        contentOptions.getChildren().clear();
        content.getChildren().clear();

        for(int x = 0; x < buttons.length; x++) {
            RetangularMenuPaneButton button = buttons[x];
            if(button == null) continue;
            // The index is assigned before null slots are skipped, so with buttons (a, null, b)
            // the ids are 0 and 2.
            button.idParent = x;
            contentOptions.getChildren().add(button);

            button.hide();
        }
    }

    /**
     * parent is the pressed button and id its index; -1 with a null parent requests the empty
     * state.
     */
    public void changeContent(int id, RetangularMenuPaneButton parent) {
        // The subclass is asked for a node on every call, including repeats and the empty case,
        // but the result is only used when a new index is selected.
        Parent contentItem = onItemSelect(id, parent);

        // A press on the currently displayed button fails this test and, when an empty node
        // exists, deselects it; without an empty node such a press changes nothing on screen.
        if(id != displayed && id >= 0) {
            // Every button is reset to unselected and normal size so only the pressed one ends up
            // highlighted and enlarged.
            for (int x = 0; x < buttons.length; x++) {
                RetangularMenuPaneButton button = buttons[x];
                if (button == null) continue;
                button.hide();

                button.scaleXProperty().set(1);
                button.scaleYProperty().set(1);
            }

            parent.show();
            // A true preference sets the scale directly; otherwise the button grows from its
            // current scale to 1.2 over 500 ms.
            if (PreferencesConfigSistema.loadEfeitosGraficos()) {
                parent.setScaleX(1.2);
                parent.setScaleY(1.2);
            } else {
                ScaleTransition scaleParent = new ScaleTransition(Duration.millis(500), parent);
                scaleParent.setToX(1.2);
                scaleParent.setToY(1.2);
                scaleParent.play();
            }

            // Removing and re-adding moves the button to the end of the children list, so the row
            // places it last and paints it above its siblings.
            contentOptions.getChildren().remove(parent);
            contentOptions.getChildren().add(parent);

            if(PreferencesConfigSistema.loadEfeitosGraficos()) {
                content.setOpacity(1);
                content.getChildren().clear();
                content.getChildren().add(contentItem);

                // The triangle has its tip at (0, 9) and its base at y = -9; turning it 90 degrees
                // points the tip left, and the translation moves it 16 px left and 20 px down from
                // the pane's top-left corner.
                Polygon arrow = new Polygon();
                arrow.getPoints().addAll(new Double[]{0.0, 9.0, -9.0, -9.0, 9.0, -9.0});
                arrow.setRotate(90);
                arrow.setTranslateX(-16);
                arrow.setTranslateY(20);
                StackPane.setAlignment(arrow, Pos.TOP_LEFT);
                if(transparent) arrow.getStyleClass().add("polygon-empty");
                else arrow.getStyleClass().add("polygon");
                content.getChildren().add(arrow);

                // Focus is requested only once the new node is in the scene graph.
                contentItem.requestFocus();
            } else {
                // Content fades out over 250 ms, is swapped in the finish handler, then fades back
                // in over another 250 ms, so the old node stays visible until the swap.
                FadeTransition fadeContentOut = new FadeTransition(Duration.millis(250), content);
                fadeContentOut.setOnFinished(weak.addEventHandlerTemp("animation2", event -> {
                    content.getChildren().clear();
                    content.getChildren().add(contentItem);

                    Polygon arrow = new Polygon();
                    arrow.getPoints().addAll(new Double[]{0.0, 9.0, -9.0, -9.0, 9.0, -9.0});
                    arrow.setRotate(90);
                    arrow.setTranslateX(-16);
                    arrow.setTranslateY(20);
                    StackPane.setAlignment(arrow, Pos.TOP_LEFT);
                    if(transparent) arrow.getStyleClass().add("polygon-empty");
                    else arrow.getStyleClass().add("polygon");
                    content.getChildren().add(arrow);

                    FadeTransition fadeContentIn = new FadeTransition(Duration.millis(250), content);
                    // The focus request is posted to run later on the JavaFX thread, after this
                    // finish handler has returned.
                    fadeContentIn.setOnFinished(weak.addEventHandlerTemp("animation3", finishedEvent -> Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            contentItem.requestFocus();
                        }
                    })));
                    fadeContentIn.setFromValue(0.0);
                    fadeContentIn.setToValue(1.0);
                    fadeContentIn.play();
                }));
                fadeContentOut.setFromValue(1.0);
                fadeContentOut.setToValue(0.0);
                fadeContentOut.play();
            }

            // Set as the animation starts rather than when it ends, so getDisplayed reports the
            // new index during the fade.
            displayed = id;
        } else if(emptyNode != null) {
            // parent is null when the call comes from setEmptyNode, so only a pressed button gets
            // reset.
            if(parent != null) {
                parent.hide();
                parent.scaleXProperty().set(1);
                parent.scaleYProperty().set(1);
            }

            if(PreferencesConfigSistema.loadEfeitosGraficos()) {
                // Opacity drops to 0 while the children are replaced and returns to 1 once the
                // empty node and pointer are in place.
                content.setOpacity(0);
                content.getChildren().clear();
                if (emptyNode != null) {
                    content.getChildren().add(emptyNode);

                    Polygon arrow = new Polygon();
                    arrow.getPoints().addAll(new Double[]{0.0, 9.0, -9.0, -9.0, 9.0, -9.0});
                    arrow.setRotate(90);
                    arrow.setTranslateX(-16);
                    arrow.setTranslateY(20);
                    StackPane.setAlignment(arrow, Pos.TOP_LEFT);
                    if(transparent) arrow.getStyleClass().add("polygon-empty");
                    else arrow.getStyleClass().add("polygon");
                    content.getChildren().add(arrow);

                    content.setOpacity(1);
                }
                displayed = -1;
            } else {
                FadeTransition fadeContentOut = new FadeTransition(Duration.millis(250), content);
                fadeContentOut.setOnFinished(weak.addEventHandlerTemp("animation1", event -> {
                    content.getChildren().clear();
                    if (emptyNode != null) {
                        content.getChildren().add(emptyNode);

                        Polygon arrow = new Polygon();
                        arrow.getPoints().addAll(new Double[]{0.0, 9.0, -9.0, -9.0, 9.0, -9.0});
                        arrow.setRotate(90);
                        arrow.setTranslateX(-16);
                        arrow.setTranslateY(20);
                        StackPane.setAlignment(arrow, Pos.TOP_LEFT);
                        if(transparent) arrow.getStyleClass().add("polygon-empty");
                        else arrow.getStyleClass().add("polygon");
                        content.getChildren().add(arrow);

                        FadeTransition fadeContentIn = new FadeTransition(Duration.millis(250), content);
                        fadeContentIn.setFromValue(0.0);
                        fadeContentIn.setToValue(1.0);
                        fadeContentIn.play();
                    }

                    // Unlike the selection branch, displayed becomes -1 only when the fade-out
                    // finishes, so for 250 ms getDisplayed still reports the previous index.
                    displayed = -1;
                }));
                fadeContentOut.setFromValue(1.0);
                fadeContentOut.setToValue(0.0);
                fadeContentOut.play();
            }
        }
    }

    public int getDisplayed() {
        return displayed;
    }

    /**
     * Called by changeContent with a button index and that button, or with -1 and possibly a null
     * button; when a new index is selected the returned node is added to the content pane, which
     * rejects null children.
     */
    public abstract Parent onItemSelect(int id, RetangularMenuPaneButton parent);

    /**
     * Inner, non-static class, so each button is created through an instance of the menu, and its
     * action calls that menu's changeContent.
     */
    public class RetangularMenuPaneButton extends VBox {

        @FXML private Button btnAction;
        @FXML private ImageView imagem;
        @FXML private Tooltip tooltip;

        /**
         * Set by createButtons to the button's array index; it stays 0 for a button never passed
         * there.
         */
        int idParent;

        public RetangularMenuPaneButton(Image image, String tooltiptext) {
            this(image, tooltiptext, 30);
        }
        /**
         * The image is size by size and the button 10 px larger; with the default 30 the image is
         * 30 px square inside a 40 px button.
         */
        public RetangularMenuPaneButton(Image image, String tooltiptext, int size) {
            // Loading comes first because the image view, button and tooltip are injected by the
            // FXML.
            openNode();

            imagem.setFitHeight(size);
            imagem.setFitWidth(size);
            btnAction.setPrefHeight(size + 10);
            btnAction.setPrefWidth(size + 10);
            imagem.setImage(image);

            tooltip.setText(tooltiptext);
        }

        private void openNode() {
            FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/retangular_menu_button.fxml");
            fxmlLoader.setRoot(this);
            fxmlLoader.setController(this);

            try { fxmlLoader.load();
            } catch (IOException exception) {
                throw new RuntimeException(exception);
            }
        }

        /**
         * Pressing the button hands its own index and itself to the enclosing menu.
         */
        @FXML protected void acao(ActionEvent event) {
            changeContent(idParent, this);
        }

        /**
         * The contains check keeps the style class from being added twice, so repeated show calls
         * leave one copy.
         */
        public void show() {
            if(!btnAction.getStyleClass().contains("option-button-selected"))
                btnAction.getStyleClass().add("option-button-selected");
        }

        public void hide() {
            if(btnAction.getStyleClass().contains("option-button-selected"))
                btnAction.getStyleClass().remove("option-button-selected");
        }

        public int getIdParent() {
            return idParent;
        }
    }
}
