/*
 * Base for clickable module tiles. The constructor loads modulo_item.fxml with the tile as
 * controller, and because the class implements Initializable, the loader calls initialize to fill
 * the image and label from the values the constructor stored. Hover handlers on the root scale the
 * image up to 1.1 and back to 1. A click reaches the FXML-bound callModulo, which forwards to the
 * subclass's onSelect.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.Interpolator;
import javafx.animation.ScaleTransition;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

public abstract class ModuloItem implements Initializable, ModuloGo{
	
	private WeakAdapter weak = new WeakAdapter();
	
	@FXML
	private ImageView image;
	
	@FXML
	private Label nome;
	
	private Parent root;
	
	private String fileImage, contentNome;
	
	public static final String HORIZONTAL = "horizontal";
	public static final String VERTICAL = "vertical";
	
	public ModuloItem(String fileImage, String contentNome) {
		this.fileImage = fileImage;
		this.contentNome = contentNome;
		// fileImage and contentNome must be assigned before this call, since initialize runs
		// during load and reads them.
		openNode();
	}

	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("modulos/modulo_item.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
			initEvents();
		} catch (IOException e) {
			// A load failure is rethrown unchecked, so no tile is constructed with a null root,
			// and initEvents always has a root to attach to.
			throw new RuntimeException(e);
		}
	}

	private void initEvents() {
		root.setOnMouseEntered(weak.addEventHandlerTemp("mouseentered", new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent t) {
				// With graphic effects turned off, the scale is set at once. Otherwise a 200 ms
				// eased ScaleTransition with no start value runs from the current scale, so
				// leaving the tile mid-animation reverses it smoothly.
				if ( !PreferencesConfigSistema.loadEfeitosGraficos() ) {
					image.setScaleX(1.1);
					image.setScaleY(1.1);
				} else {
					ScaleTransition scaleTransition = new ScaleTransition(Duration.millis(200), image);
						scaleTransition.setToX(1.1);
						scaleTransition.setToY(1.1);
						scaleTransition.setInterpolator(Interpolator.EASE_BOTH);
						scaleTransition.playFromStart();
				}
			}
		}));
		root.setOnMouseExited(weak.addEventHandlerTemp("mouseexited", new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent t) {
				if ( !PreferencesConfigSistema.loadEfeitosGraficos() ) {
					image.setScaleX(1);
					image.setScaleY(1);
				} else {
					ScaleTransition scaleTransition = new ScaleTransition(Duration.millis(200), image);
						scaleTransition.setToX(1);
						scaleTransition.setToY(1);
						scaleTransition.setInterpolator(Interpolator.EASE_BOTH);
						scaleTransition.playFromStart();
				}
			}
		}));
	}
	
	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		Image imagem = Res.getClasspathImage(fileImage);
		// A missing image leaves whatever the FXML set in place; the name is set regardless.
		if ( imagem != null ) {
			image.setImage(imagem);
		}
		nome.setText(contentNome);
	}
	
	public Parent getRoot() {
		return root;
	}
	
	@FXML
	protected void callModulo(MouseEvent event) {
		onSelect();
	}
}
