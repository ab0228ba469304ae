/*
 * Builds a two-part panel: a ring of icon buttons on the left and a content area on the right,
 * whose node comes from the subclass's onItemSelect. createButtons must run before any selection.
 * It puts each button on the CircularPane and records the button's array index, which the button
 * passes back to changeContent when clicked. changeContent swaps the right-hand node, highlights
 * the chosen button and draws a pointer triangle. Depending on a stored preference, it either
 * switches at once or rotates the ring and fades the content. The displayed field is shared by all
 * paths and holds the shown index, or -1 for the empty node.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.CacheHint;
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

import jfxtras.scene.layout.CircularPane;

public abstract class CircularMenuRightContent extends HBox {

	/**
	 * Holds the animation finish handlers, each registered under its own key.
	 */
	private WeakAdapter weak = new WeakAdapter();
	private CircularPane contentOptions;
	@FXML
	private StackPane content;
	/**
	 * -1 means no button is selected. changeContent compares against it to decide between showing
	 * an item and falling back to the empty node.
	 */
	private int displayed = -1;

	/**
	 * Indexed by idParent. Null slots are allowed and skipped everywhere, so the indices of the
	 * remaining buttons stay aligned with the array.
	 */
	private CircularMenuPaneButton[] buttons;
	private Parent emptyNode;
	/**
	 * When true, the panel drops the content style class and the pointer triangle uses
	 * polygon-empty instead of polygon.
	 */
	private boolean transparent;

	public CircularMenuRightContent(){
		this(false);
	}
	
	public CircularMenuRightContent(boolean transparent){
		this.transparent = transparent;
		openNode();
	}
	
	private void openNode() {
		// The FXML root and controller are this object, so load injects the content field before
		// the code below touches it.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/circular_menu_right_content.fxml");
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);
		try {
			fxmlLoader.load();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		// The stylesheet is added before the transparent check, so removing the content style
		// class works on the loaded FXML node.
		loadStylesheet();
		if (transparent)
			ParentUtils.removeStyle(content,"content");

		contentOptions = new CircularPane();
		contentOptions.setAnimationDuration(Duration.millis(500));
		contentOptions.setGap(5.0);
		contentOptions.setChildrenAreCircular(true);
		// Inserted at index 0 so the ring sits before, that is left of, the content area from the
		// FXML in this HBox.
		this.getChildren().add(0,contentOptions);
		contentOptions.setCache(true);
		contentOptions.setCacheHint(CacheHint.QUALITY);
	}

	private void loadStylesheet() {
		Res.addStylesheet(this, "circular_menu_right_content.css");
	}

	public void setEmptyNode(Parent emptyNode){
		setEmptyNode(emptyNode,true);
	}

	/**
	 * With select true, this calls changeContent(-1, null), which goes straight to the empty-node
	 * branch because -1 is never a button id. onItemSelect still receives -1 and a null button.
	 */
	public void setEmptyNode(Parent emptyNode,boolean select){
		this.emptyNode = emptyNode;
		if (select)
			changeContent(-1, null);
	}

	/**
	 * Resets selection to -1 and clears both the ring and the content, so nothing shows on the
	 * right until the next changeContent. Passing null or no buttons leaves the ring empty.
	 */
	public void createButtons(CircularMenuPaneButton ... buttons){
		this.buttons = buttons;
		displayed = -1;
		contentOptions.getChildren().clear();
		content.getChildren().clear();
		if (buttons != null && buttons.length > 0){
			for (int x = 0; x < buttons.length; x++){
				CircularMenuPaneButton button = buttons[x];
				if (button != null){
					// The button's index is its array position, counting any null gaps, and is
					// what acao passes back to changeContent.
					button.idParent = x;
					contentOptions.getChildren().add(button);
					button.hide();
				}
			}
		}
	}

	/**
	 * onItemSelect runs on every entry, even when its result goes unused. A new non-negative id
	 * shows the item. Re-selecting the displayed id, or any negative id, shows the empty node and
	 * un-highlights parent, so clicking the active button toggles it off. Example: with item 2
	 * shown, clicking button 2 again shows emptyNode and sets displayed to -1. If emptyNode is
	 * null, that case does nothing.
	 */
	public void changeContent(int id,final CircularMenuPaneButton parent){
		final Parent contentItem = onItemSelect(id, parent);
		if (id != displayed && id >= 0){
			final int qtdBotoes = buttons.length;
			// When this preference returns true, the swap happens immediately with no transitions;
			// otherwise the else branch animates it.
			if (PreferencesConfigSistema.loadEfeitosGraficos()){

				// Clears highlight and scale from every button so only parent ends up enlarged.
				for (int x = 0; x < buttons.length; x++){
					CircularMenuPaneButton button = buttons[x];
					if (button != null){
						button.hide();
						button.scaleXProperty().set(1);
						button.scaleYProperty().set(1);
					}
				}//for

				parent.show();
				parent.setScaleX(1.2);
				parent.setScaleY(1.2);

				content.setOpacity(1);
				content.getChildren().clear();
				content.getChildren().add(contentItem);

				// A triangle pointing down. Rotated 90 degrees it points left, and the negative X
				// shift moves it past the content's left edge toward the ring.
				final Polygon arrow = new Polygon();
				arrow.getPoints().addAll(
						0.0, 9.0,
						-9.0, -9.0,
						9.0, -9.0);
				arrow.setRotate(90);
				arrow.setTranslateX(-16);
				arrow.setTranslateY(20);
				StackPane.setAlignment(arrow, Pos.TOP_LEFT);
				if (transparent)
					arrow.getStyleClass().add("polygon-empty");
				else
					arrow.getStyleClass().add("polygon");
				content.getChildren().add(arrow);
				contentItem.requestFocus();
			}else{
				// Uses SPEED caching while rotating; the finish handler restores QUALITY.
				contentOptions.setCacheHint(CacheHint.SPEED);
				final ParallelTransition rotacoes = new ParallelTransition();
				rotacoes.setOnFinished(weak.addEventHandlerTemp("animation2",e -> contentOptions.setCacheHint(CacheHint.QUALITY)));

				final RotateTransition rotateRoot = new RotateTransition(Duration.millis(400), contentOptions);
				// Integer arithmetic: with 4 buttons and id 1, the ring turns to (360 - 90) * 1 =
				// 270 degrees, and id 2 gives 540. With 7 buttons, 360/7 truncates to 51, so each
				// step is 309.
				rotateRoot.setToAngle((360 - (360/qtdBotoes)) * id);
				rotacoes.getChildren().add(rotateRoot);

				for (int x = 0; x < buttons.length; x++){
					CircularMenuPaneButton button = buttons[x];
					if (button != null){
						button.hide();
						button.scaleXProperty().set(1);
						button.scaleYProperty().set(1);
						RotateTransition rotateBtn = new RotateTransition(Duration.millis(400), button);
						// Each button turns by the opposite angle, so its icon stays upright while
						// the ring rotates.
						rotateBtn.setToAngle(-((360 - (360/qtdBotoes) )* id ));
						rotacoes.getChildren().add(rotateBtn);
					}
				}//for

				rotacoes.play();

				parent.show();
				final ScaleTransition scaleParent = new ScaleTransition(Duration.millis(500), parent);
				scaleParent.setToX(1.2);
				scaleParent.setToY(1.2);
				scaleParent.play();


				// The new item and arrow are added only after the old content has faded to 0, and
				// then faded back in. Focus is requested through runLater once the fade-in ends.
				final FadeTransition fadeContentOut = new FadeTransition(Duration.millis(250), content);
				fadeContentOut.setOnFinished(weak.addEventHandlerTemp("animation3",(z) -> {
					content.getChildren().clear();
					content.getChildren().add(contentItem);

					final Polygon arrow = new Polygon();
					arrow.getPoints().addAll(
							0.0, 9.0,
							-9.0, -9.0,
							9.0, -9.0);
					arrow.setRotate(90);
					arrow.setTranslateX(-16);
					arrow.setTranslateY(20);
					StackPane.setAlignment(arrow, Pos.TOP_LEFT);
					if (transparent)
						arrow.getStyleClass().add("polygon-empty");
					else
						arrow.getStyleClass().add("polygon");
					content.getChildren().add(arrow);
					final FadeTransition fadeContentIn = new FadeTransition(Duration.millis(250), content);
					fadeContentIn.setOnFinished(weak.addEventHandlerTemp("animation4",(z2)-> Platform.runLater(new Runnable() {

						@Override
						public void run() {
							contentItem.requestFocus();
						}
					})));
					fadeContentIn.setFromValue(0);
					fadeContentIn.setToValue(1);
					fadeContentIn.play();

				}));
				fadeContentOut.setFromValue(1);
				fadeContentOut.setToValue(0);
				fadeContentOut.play();
			}//else: is not effects
			// Set immediately, while any transitions are still running.
			displayed = id;
		}else if (emptyNode != null){

			// parent is null when the call comes from setEmptyNode.
			if (parent != null){
				parent.hide();
				parent.scaleXProperty().set(1);
				parent.scaleYProperty().set(1);
			}

			if (PreferencesConfigSistema.loadEfeitosGraficos()){
				content.setOpacity(0);
				content.getChildren().clear();

				if (emptyNode != null){
					content.getChildren().add(emptyNode);

					final Polygon arrow = new Polygon();
					arrow.getPoints().addAll(
							0.0, 9.0,
							-9.0, -9.0,
							9.0, -9.0);
					arrow.setRotate(90);
					arrow.setTranslateX(-16);
					arrow.setTranslateY(20);
					StackPane.setAlignment(arrow, Pos.TOP_LEFT);
					if (transparent)
						arrow.getStyleClass().add("polygon-empty");
					else
						arrow.getStyleClass().add("polygon");
					content.getChildren().add(arrow);
					content.setOpacity(1);
				}
				displayed = -1;

			}else{
				// On this animated path, displayed becomes -1 only when the fade-out finishes, so
				// getDisplayed still returns the old id for those 250 ms.
				final FadeTransition fadeContentOut1 = new FadeTransition(Duration.millis(250), content);
				fadeContentOut1.setOnFinished(weak.addEventHandlerTemp("animation1",(f) -> {
					content.getChildren().clear();
					if (emptyNode != null){
						content.getChildren().add(emptyNode);

						final Polygon arrow = new Polygon();
						arrow.getPoints().addAll(
								0.0, 9.0,
								-9.0, -9.0,
								9.0, -9.0);
						arrow.setRotate(90);
						arrow.setTranslateX(-16);
						arrow.setTranslateY(20);
						StackPane.setAlignment(arrow, Pos.TOP_LEFT);
						if (transparent)
							arrow.getStyleClass().add("polygon-empty");
						else
							arrow.getStyleClass().add("polygon");
						content.getChildren().add(arrow);

						final FadeTransition fadeContentIn1 = new FadeTransition(Duration.millis(250), content);
						fadeContentIn1.setFromValue(0);
						fadeContentIn1.setToValue(1);
						fadeContentIn1.play();
					}
					displayed = -1;
				}));
				fadeContentOut1.setFromValue(1);
				fadeContentOut1.setToValue(0);
				fadeContentOut1.play();
			}
		}
	}

	public int getDisplayed() {
		return displayed;
	}

	/**
	 * A non-static inner class: each button belongs to its enclosing menu, and its click calls
	 * that menu's changeContent.
	 */
	public class CircularMenuPaneButton extends VBox{
		int idParent;
		@FXML
		private Button btnAction;
		@FXML
		private ImageView imagem;
		@FXML
		private Tooltip tooltip;

		public CircularMenuPaneButton(Image image,String tooltiptext){
			this(image, tooltiptext,30);
		}

		/**
		 * The image is size by size and the button is 10 larger. For example, 30 gives a 30 px
		 * icon on a 40 px button.
		 */
		public CircularMenuPaneButton(Image image,String tooltiptext,int size){
			openNode();
			imagem.setFitHeight(size);
			imagem.setFitWidth(size);
			btnAction.setPrefHeight(size + 10);
			btnAction.setPrefWidth(size + 10);
			imagem.setImage(image);
			tooltip.setText(tooltiptext);
		}

		private void openNode() {
			FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/circular_menu_button.fxml");
			fxmlLoader.setRoot(this);
			fxmlLoader.setController(this);
			try {
				fxmlLoader.load();
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}

		@FXML
		protected void acao(final ActionEvent event) {
			changeContent(idParent,this);
		}

		public void show(){
			// Checks first so the style class is never added twice.
			if (!btnAction.getStyleClass().contains("option-button-selected")){
				btnAction.getStyleClass().add("option-button-selected");
			}
		}

		public void hide(){
			if (btnAction.getStyleClass().contains("option-button-selected")){
				btnAction.getStyleClass().remove("option-button-selected");
			}
		}

		public int getIdParent() {
			return idParent;
		}
	}

	/**
	 * Supplies the node for the chosen button. It is also called with id -1 and a null button when
	 * the empty node is selected through setEmptyNode.
	 */
	public abstract Parent onItemSelect(int id,CircularMenuPaneButton parent);
}
