/*
 * Builds a tab-like panel from an FXML layout: a row of option buttons above two stacked areas.
 * contentDefault holds the first button's content and contentOthers holds every later button's
 * content. createButtons must run after construction and before any button press, because
 * changeContent walks the array it stores. Each press calls changeContent, which first asks the
 * subclass's onItemSelect for the node to show, then resizes and rescales the two areas so only
 * one stays open. The displayed field remembers the last id, so the first switch sets sizes at
 * once and later switches may animate.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public abstract class OptionPane {

	@FXML
	private StackPane contentDefault;
	@FXML
	private HBox contentOptions;
	@FXML
	private StackPane contentOthers;
	
	private VBox root;
	/**
	 * Id of the button whose content is shown. -1 means nothing has been shown yet, and the next
	 * changeContent then sets sizes directly instead of animating.
	 */
	private int displayed = -1;
	
	/**
	 * Kept exactly as passed to createButtons, null slots included, because each array index is
	 * also that button's id.
	 */
	private OptionPaneButton[] buttons;

	public OptionPane() {
		openNode();
	}
	
	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/option_pane.fxml");
		// The pane itself is the controller, so the loader injects contentDefault, contentOptions
		// and contentOthers into this instance.
		fxmlLoader.setController(this);
		try {
			root = (VBox) fxmlLoader.load();
		} catch (IOException e) {
			// A missing or broken layout fails construction instead of leaving root null.
			throw new RuntimeException(e);
		}
		loadStylesheet();

		// Both areas stay cached with a QUALITY hint. changeContent drops them to SPEED only while
		// an animation runs, and its key frames set QUALITY back at the end.
		contentDefault.setCache(true);
		contentDefault.setCacheHint(CacheHint.QUALITY);
		contentOthers.setCache(true);
		contentOthers.setCacheHint(CacheHint.QUALITY);
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(root, "option_pane.css");
	}
	
	public void createButtons(OptionPaneButton... buttons) {
		// A null array is ignored and leaves buttons unset.
		if (buttons == null) return;
		this.buttons = buttons;
		
		OptionPaneButton button;
		for (int x = 0; x < buttons.length; x++) {
			button = buttons[x];
			// Null entries keep their slot, so ids still match array positions; with buttons (a,
			// null, c), c gets id 2.
			if (button == null) continue;

			button.id = x;
			
			contentOptions.getChildren().add(button.getRoot());

			// The first button starts selected, and its content goes into contentDefault at
			// computed size (-1 is Region.USE_COMPUTED_SIZE). Every later button's content goes
			// into contentOthers, collapsed to zero height and scale and hidden.
			if (x == 0) {
				
				button.show();
				if (button.getContent() != null) {
					// Content must be a Region, or this cast throws ClassCastException.
					Region node = (Region) button.getContent();
					node.setMinHeight(-1);
					node.setPrefHeight(-1);
					node.setMaxHeight(-1);
					node.setScaleX(1);
					node.setScaleY(1);
					node.setVisible(true);
					contentDefault.getChildren().add(button.getContent());
				}
			} else {
				
				button.hide();
				if (button.getContent() != null) {
					Region node = (Region) button.getContent();
					node.setMinHeight(0);
					node.setPrefHeight(0);
					node.setMaxHeight(0);
					node.setScaleX(0);
					node.setScaleY(0);
					node.setVisible(false);
					contentOthers.getChildren().add(button.getContent());
				}
			}
		}
	}
	
	/**
	 * Fallback used by changeContent when root has not been laid out yet.
	 */
	private double heightRoot = 0;
	public void setHeightRoot(double heightRoot) {
		this.heightRoot = heightRoot;
	}
	
	/**
	 * onItemSelect runs on every press, even a repeat of the shown id. For ids other than 0, the
	 * node it returns is matched by identity against the children createButtons put in
	 * contentOthers.
	 */
	public void changeContent(int id, OptionPaneButton parent) {
		Parent content = onItemSelect(id, parent);
		// Re-selecting the shown button stops here, after the subclass callback has already run.
		if (id == displayed) {
			return;
		}
		
		// Space left under the button row. Before the first layout this is zero or less, so
		// heightRoot minus 120 is used instead; for example, heightRoot 600 gives 480.
		double height = root.getLayoutBounds().getHeight() - contentOptions.getLayoutBounds().getHeight();
		if (height <= 0) {
			height = heightRoot - 120;
		}
		
		OptionPaneButton button;
		// Every button goes back to its unselected image and scale 1 before the chosen one is
		// marked.
		for (int x = 0; x < buttons.length; x++) {
			button = buttons[x];
			if (button == null) continue;
			
			button.hide();
			button.getRoot().scaleXProperty().set(1);
			button.getRoot().scaleYProperty().set(1);
		}
		parent.show();
		
		// When loadEfeitosGraficos returns true, the chosen button jumps straight to scale 1.3.
		// When it returns false, the button grows to 1.3 over 500 ms.
		if (PreferencesConfigSistema.loadEfeitosGraficos()) {
			parent.getRoot().setScaleX(1.3d);
			parent.getRoot().setScaleY(1.3d);
		} else {
			ScaleTransition scaleParent = new ScaleTransition(Duration.millis(500), parent.getRoot());
			scaleParent.setToX(1.3d);
			scaleParent.setToY(1.3d);
			scaleParent.play();
		}
		
		// Id 0 opens contentDefault and collapses contentOthers. The children are sized first, so
		// the area's own size change only reveals the right nodes.
		if (id == 0) {

			for (Node child : contentDefault.getChildren()) {
				Region node = (Region) child;
				node.setMinHeight(-1);
				node.setPrefHeight(-1);
				node.setMaxHeight(-1);
				node.setScaleX(1);
				node.setScaleY(1);
				node.setVisible(true);
			}
			
			for (Node child : contentOthers.getChildren()) {
				Region node = (Region) child;
				node.setMinHeight(0);
				node.setPrefHeight(0);
				node.setMaxHeight(0);
				node.setScaleX(0);
				node.setScaleY(0);
				node.setVisible(false);
			}

			// The first call has no earlier state to animate from, so sizes are set at once.
			if (displayed < 0) {
				contentDefault.setMinHeight(height);
				contentDefault.setPrefHeight(height);
				contentDefault.setMaxHeight(height);
				contentDefault.setScaleX(1);
				contentDefault.setScaleY(1);
				contentOthers.setMinHeight(0);
				contentOthers.setPrefHeight(0);
				contentOthers.setMaxHeight(0);
				contentOthers.setScaleX(0);
				contentOthers.setScaleY(0);
			} else if (PreferencesConfigSistema.loadEfeitosGraficos()) {

				contentDefault.setMinHeight(height);
				contentDefault.setPrefHeight(height);
				contentDefault.setMaxHeight(height);
				contentDefault.setScaleX(1);
				contentDefault.setScaleY(1);
				contentOthers.setMinHeight(0);
				contentOthers.setPrefHeight(0);
				contentOthers.setMaxHeight(0);
				contentOthers.setScaleX(0);
				contentOthers.setScaleY(0);

			} else {
				// Caches switch to SPEED while animating. The cacheHint key values are not
				// numeric, so they take QUALITY only when the 500 ms frame completes.
				contentDefault.setCacheHint(CacheHint.SPEED);
				contentOthers.setCacheHint(CacheHint.SPEED);
				
				KeyValue heightValueInMin = new KeyValue(contentDefault.minHeightProperty(), height);
				KeyValue heightValueInPref = new KeyValue(contentDefault.prefHeightProperty(), height);
				KeyValue heightValueInMax = new KeyValue(contentDefault.maxHeightProperty(), height);
				KeyValue scaleXIn = new KeyValue(contentDefault.scaleXProperty(), 1);
				KeyValue scaleYIn = new KeyValue(contentDefault.scaleYProperty(), 1);
				KeyValue cacheIn = new KeyValue(contentDefault.cacheHintProperty(), CacheHint.QUALITY);
				
				KeyFrame keyrameIn = new KeyFrame(Duration.millis(500), heightValueInMin, heightValueInPref, heightValueInMax,
						scaleXIn, scaleYIn, cacheIn);
				Timeline timelineIn = new Timeline(keyrameIn);
				KeyValue heightValueOutMin = new KeyValue(contentOthers.minHeightProperty(), 0);
				KeyValue heightValueOutPref = new KeyValue(contentOthers.prefHeightProperty(), 0);
				KeyValue heightValueOutMax = new KeyValue(contentOthers.maxHeightProperty(), 0);
				KeyValue scaleXOut = new KeyValue(contentOthers.scaleXProperty(), 0);
				KeyValue scaleYOut = new KeyValue(contentOthers.scaleYProperty(), 0);
				KeyValue cacheOut = new KeyValue(contentOthers.cacheHintProperty(), CacheHint.QUALITY);
	
				KeyFrame keyrameOut = new KeyFrame(Duration.millis(500), heightValueOutMin, heightValueOutPref, heightValueOutMax,
						scaleXOut, scaleYOut, cacheOut);
				Timeline timelineOut = new Timeline(keyrameOut);
				// Both timelines run together, so one area grows while the other shrinks over the
				// same 500 ms.
				ParallelTransition animation = new ParallelTransition(new Animation[]{timelineIn, timelineOut});
				animation.play();
			}
		} else {

			// Any other id hides the default content and shows only the contentOthers child
			// returned by onItemSelect. A null or foreign return leaves all of them hidden.
			for (Node child : contentDefault.getChildren()) {
				Region node = (Region) child;
				node.setMinHeight(0);
				node.setPrefHeight(0);
				node.setMaxHeight(0);
				node.setScaleX(0);
				node.setScaleY(0);
				node.setVisible(false);
			}

			for (Node child : contentOthers.getChildren()) {
				Region node = (Region) child;
				if (node != content) {
					node.setMinHeight(0);
					node.setPrefHeight(0);
					node.setMaxHeight(0);
					node.setScaleX(0);
					node.setScaleY(0);
					node.setVisible(false);
				} else {
					node.setMinHeight(-1);
					node.setPrefHeight(-1);
					node.setMaxHeight(-1);
					node.setScaleX(1);
					node.setScaleY(1);
					node.setVisible(true);
				}
			}

			// First call: contentOthers takes the full height at once.
			if (displayed < 0) {
				contentOthers.setMinHeight(height);
				contentOthers.setPrefHeight(height);
				contentOthers.setMaxHeight(height);
				contentOthers.setScaleX(1);
				contentOthers.setScaleY(1);
				contentDefault.setMinHeight(0);
				contentDefault.setPrefHeight(0);
				contentDefault.setMaxHeight(0);
				contentDefault.setScaleX(0);
				contentDefault.setScaleY(0);
				
			} else if (displayed == 0) {
				if (PreferencesConfigSistema.loadEfeitosGraficos()) {

					contentOthers.setMinHeight(height);
					contentOthers.setPrefHeight(height);
					contentOthers.setMaxHeight(height);
					contentOthers.setScaleX(1);
					contentOthers.setScaleY(1);
					contentDefault.setMinHeight(0);
					contentDefault.setPrefHeight(0);
					contentDefault.setMaxHeight(0);
					contentDefault.setScaleX(0);
					contentDefault.setScaleY(0);

				} else {
					// contentOthers is zeroed first, so the animation grows it from nothing to the
					// full height.
					contentOthers.setMinHeight(0);
					contentOthers.setPrefHeight(0);
					contentOthers.setMaxHeight(0);
					contentOthers.setScaleX(0);
					contentOthers.setScaleY(0);
					contentDefault.setCacheHint(CacheHint.SPEED);
					contentOthers.setCacheHint(CacheHint.SPEED);
					
					KeyValue heightValueInMin = new KeyValue(contentOthers.minHeightProperty(), height);
					KeyValue heightValueInPref = new KeyValue(contentOthers.prefHeightProperty(), height);
					KeyValue heightValueInMax = new KeyValue(contentOthers.maxHeightProperty(), height);
					KeyValue scaleXIn = new KeyValue(contentOthers.scaleXProperty(), 1);
					KeyValue scaleYIn = new KeyValue(contentOthers.scaleYProperty(), 1);
					KeyValue cacheIn = new KeyValue(contentOthers.cacheHintProperty(), CacheHint.QUALITY);
	
					KeyFrame keyrameIn = new KeyFrame(Duration.millis(500), heightValueInMin, heightValueInPref, heightValueInMax,
							scaleXIn, scaleYIn, cacheIn);
					Timeline timelineIn = new Timeline(keyrameIn);
					KeyValue heightValueOutMin = new KeyValue(contentDefault.minHeightProperty(), 0);
					KeyValue heightValueOutPref = new KeyValue(contentDefault.prefHeightProperty(), 0);
					KeyValue heightValueOutMax = new KeyValue(contentDefault.maxHeightProperty(), 0);
					KeyValue scaleXOut = new KeyValue(contentDefault.scaleXProperty(), 0);
					KeyValue scaleYOut = new KeyValue(contentDefault.scaleYProperty(), 0);
					KeyValue cacheOut = new KeyValue(contentDefault.cacheHintProperty(), CacheHint.QUALITY);
	
					KeyFrame keyrameOut = new KeyFrame(Duration.millis(500), heightValueOutMin, heightValueOutPref, heightValueOutMax,
							scaleXOut, scaleYOut, cacheOut);
					Timeline timelineOut = new Timeline(keyrameOut);
					ParallelTransition animation = new ParallelTransition(new Animation[]{timelineIn, timelineOut});
					animation.play();
				}
			}
		}
		// Recorded last, so every check above compares against the previous selection.
		displayed = id;
	}
	
	/**
	 * An inner instance, so its action handler can reach the enclosing pane's changeContent. It
	 * loads its own FXML with itself as controller.
	 */
	public class OptionPaneButton {
		private Image imageSelect;
		private Image imageNoSelect;
		
		/**
		 * Assigned by createButtons from the array index; package-visible so the outer class can
		 * set it.
		 */
		int id;
		
		private Parent root;
		private Parent content;
		@FXML
		private Label txtTexto;
		@FXML
		private Button btnAction;
		@FXML
		private ImageView imagem;
		@FXML
		private Tooltip tooltip;
		
		public OptionPaneButton(Image imageSelect, Image imageNoSelect, String text, String tooltiptext) {
			this.imageSelect = imageSelect;
			this.imageNoSelect = imageNoSelect;
			// The layout must load before the texts are set, since txtTexto and tooltip are
			// injected by it.
			openNode();
			
			txtTexto.setText(text);
			tooltip.setText(tooltiptext);
		}
		
		private void openNode() {
			FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/option_pane_button.fxml");
			fxmlLoader.setController(this);
			try {
				root = (Parent) fxmlLoader.load();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
		@FXML
		protected void acao(ActionEvent event) {
			changeContent(id, this);
		}
		
		public Parent getRoot() {
			return root;
		}
		
		/**
		 * Only swaps the image; the 1.3 scale of the selected button is applied by changeContent.
		 */
		public void show() {
			imagem.setImage(imageSelect);
		}
		public void hide() {
			imagem.setImage(imageNoSelect);
		}
		
		public int getId() {
			return id;
		}
		
		/**
		 * Disables the whole loaded node, so the label and image grey out along with the button.
		 */
		public void disable() {
			root.setDisable(true);
		}
		
		public void enable() {
			root.setDisable(false);
		}
		
		/**
		 * Content must be set before createButtons to be placed in a content area; setting it
		 * afterwards adds nothing to the layout.
		 */
		public void setContent(Parent content) {
			this.content = content;
		}
		public Parent getContent() {
			return content;
		}
	}
	
	/**
	 * Called on every press, before any visibility change. The returned node is used only when id
	 * is not 0.
	 */
	public abstract Parent onItemSelect(int id, OptionPaneButton parent);

	public VBox getRoot() {
		return root;
	}
}
