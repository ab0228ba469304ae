/*
 * Image helpers that replace an ImageView's image with a snapshot: one clips it to rounded
 * corners, the other scales it to cover a target size and shows a centered window of that size.
 */
package br.com.calveno.v3.desktop.view.utils;

import javafx.geometry.Rectangle2D;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

public class ImageUtils {

	/**
	 * Works on a copy at the original's fit size, clipped by a rounded rectangle. The transparent
	 * fill leaves the cut corners see-through. Arc width and height are full arc diameters, so a
	 * radius of 5 rounds each corner 5 pixels across.
	 */
	public static void configRoundCorner(ImageView imageOrig, double radius) {
		ImageView imageTemp = new ImageView(imageOrig.getImage());
		imageTemp.setFitWidth(imageOrig.getFitWidth());
		imageTemp.setFitHeight(imageOrig.getFitHeight());
		
		Rectangle clip = new Rectangle(imageTemp.getFitWidth(), imageTemp.getFitHeight());
		clip.setArcWidth(radius);
		clip.setArcHeight(radius);
		imageTemp.setClip(clip);
		
		SnapshotParameters parameters = new SnapshotParameters();
		parameters.setFill(Color.TRANSPARENT);
		WritableImage image = imageTemp.snapshot(parameters, null);
		imageTemp.setClip(null);
		
		imageOrig.setImage(image);
	}
	
	/**
	 * Scales a copy, keeping its ratio, so it covers width x height, then snapshots it and sets a
	 * centering viewport. Example: a 400x300 image and a 200x100 target. Fitting width 200 gives
	 * height 150, which is not below 100, so the copy is fit to width 200. Its height 150 exceeds
	 * 100, so posY = (150-100)/2 = 25 and the viewport is (0, 25, 200, 100).
	 */
	public static void cutToSize(ImageView imageView, int width, int height) {
		int posX = 0;
		int posY = 0;
		imageView.setPreserveRatio(true);
		ImageView imageCuted = new ImageView(imageView.getImage());
		imageCuted.setPreserveRatio(true);
		
		if(width > height) {
			ImageView imageTemp = new ImageView(imageView.getImage());
			imageTemp.setPreserveRatio(true);
			imageTemp.setFitWidth(width);
			if(imageTemp.getBoundsInLocal().getHeight() < height) {
				imageCuted.setFitHeight(height);
			} else {
				imageCuted.setFitWidth(width);
			}
			
			if(imageCuted.getBoundsInLocal().getHeight() > height) {
				posY = (int) ((imageCuted.getBoundsInLocal().getHeight() - height) / 2);
			}
		} else {
			ImageView imageTemp = new ImageView(imageView.getImage());
			imageTemp.setPreserveRatio(true);
			imageTemp.setFitHeight(height);
			if(imageTemp.getBoundsInLocal().getWidth() < width) {
				imageCuted.setFitWidth(width);
			} else {
				imageCuted.setFitHeight(height);
			}
			
			if(imageCuted.getBoundsInLocal().getWidth() > width) {
				posX = (int) ((imageCuted.getBoundsInLocal().getWidth() - width) / 2);
			}
		}
		
		SnapshotParameters parameters = new SnapshotParameters();
		parameters.setFill(Color.TRANSPARENT);
		WritableImage image = imageCuted.snapshot(parameters, null);
		imageView.setImage(image);
		
		Rectangle2D viewportRect = new Rectangle2D(posX, posY, width, height);
		imageView.setViewport(viewportRect);
	}
}
