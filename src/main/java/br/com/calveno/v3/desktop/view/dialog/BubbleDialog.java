/*
 * A borderless, application-modal stage whose content sits under a translucent white overlay
 * whenever the stage loses focus or stops showing. The overlay is cleared again when focus or
 * showing returns. The focus and showing listeners are registered through a WeakAdapter, and
 * dispose() calls dispose on that adapter before swapping in an empty scene. The overlay only
 * works once a GlassPane has been handed over through newRoot or setGlass. Size and position are
 * derived from Main.getStage().
 */
package br.com.calveno.v3.desktop.view.dialog;

import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.Main;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

public class BubbleDialog extends Stage {
	
	/**
	 * Null until newRoot or setGlass is called; both listeners check for null, so a dialog without
	 * a glass pane simply shows no overlay.
	 */
	private GlassPane glass;
	
	protected WeakAdapter weak = new WeakAdapter();
	
	public BubbleDialog() {
		this(null);
	}
	
	public BubbleDialog(Window owner) {
		
		initStyle(StageStyle.UNDECORATED);
		initModality(Modality.APPLICATION_MODAL);
		
		// The init* calls must run before the stage is first shown, which is why they sit in the
		// constructor; a null owner leaves the stage ownerless.
		if(owner != null)
			initOwner(owner);
		
		weak.addChangeListener(focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if(newValue) {
					if(glass != null)
						glass.focus();
				} else {
					if(glass != null) 
						glass.unfocus();
				}
			}
		});
		
		// When the dialog appears, Main.unfocus() runs before this dialog's own overlay is hidden.
		weak.addChangeListener(showingProperty(), new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    if(newValue) {
                            Main.unfocus();
                            if(glass != null) 
                                    glass.focus();
                    } else {
                            if(glass != null) 
                                    glass.unfocus();
                    }
            }
	    });
		
	}
	
	public WeakAdapter getWeak() {
		return this.weak;
	}
	
	public void setGlass(GlassPane glass) {
		this.glass = glass;
	}

	@Override
	public void close() {
		super.close();
	}
	
	/**
	 * After the adapter is disposed, the scene is replaced by a GlassPane around an empty Label,
	 * so the stage drops the scene it was showing.
	 */
	public void dispose() {
		
		this.weak.dispose();
		
		GlassPane glass = new GlassPane(new Label());
		
		setGlass(glass);
		
		setScene(new Scene(glass));
		
	}
	
	/**
	 * Wraps the content and registers the wrapper with the dialog in one step; the caller still
	 * has to put the returned pane into a Scene.
	 */
	public static StackPane newRoot(BubbleDialog dialog, Parent node) {
		
		GlassPane glass = new GlassPane(node);
		
		dialog.setGlass(glass);
		
		return glass;
		
	}
	
	/**
	 * Centres on the main stage using this dialog's current size, so it must run after sizing or
	 * showing: main x=100, width=1000, dialog width=400 gives x = 100 + 500 - 200 = 400.
	 */
	public void centraliza() {
		double x = Main.getStage().getX();
		double y = Main.getStage().getY();
		double width = Main.getStage().getWidth();
		double height = Main.getStage().getHeight();
		this.setX( x + ((width) / 2) - (this.getWidth() / 2)   );
		this.setY(y +  ((height ) / 2) - (this.getHeight() / 2));
	}
	
	public void configSize() {
		this.configHeight();
		this.configWidth();
	}
	
	public void configWidth() {
		double width = Main.getStage().getWidth();
		this.setWidth(width * 0.85);
	}
	
	public void configHeight() {
		double height = Main.getStage().getHeight();
		this.setHeight(height * 0.9);
	}
	
	/**
	 * Each non-positive value falls back to its main-relative default on its own, e.g. (600, 0)
	 * sets width 600 and height 0.9 of the main stage.
	 */
	public void configSize(double width, double height) {
		if(width > 0)
			this.setWidth(width);
		else configWidth();
		if(height > 0)
			this.setHeight(height);
		else this.configHeight();
	}
	
	/**
	 * Uses the same 0.9 factor as configHeight but computes the value without needing a dialog
	 * instance.
	 */
	public static double getPrefHeight() {
		double height = Main.getStage().getHeight();
		return height * 0.9;
	}
	
	/**
	 * The child is added first and the overlay Pane second, so the StackPane draws the overlay on
	 * top and stretches it over the child; a visible overlay means unfocused.
	 */
	public static class GlassPane extends StackPane {
		
		private Pane glass;
		
		public GlassPane(Parent child) {
			
			getChildren().add(child);
			
			glass = new Pane();
			glass.setStyle("-fx-background-color:#ffffffaa");
			getChildren().add(glass);
			
		}
		
		public void focus() {
			glass.setVisible(false);
		}
		
		public void unfocus() {
			glass.setVisible(true);
		}
		
	}
	
}
