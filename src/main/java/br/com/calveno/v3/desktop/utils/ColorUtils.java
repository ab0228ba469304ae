/*
 * Converts between packed AWT RGB integers and JavaFX Color, using java.awt.Color to unpack and
 * repack the channels.
 */
package br.com.calveno.v3.desktop.utils;

import javafx.scene.paint.Color;

public class ColorUtils {
	
	public static Color getColorFX(int rgb) {
		// new java.awt.Color(int) ignores the top byte, so the resulting color is always fully
		// opaque.
		java.awt.Color cor = new java.awt.Color(rgb);
		return Color.rgb(cor.getRed(), cor.getGreen(), cor.getBlue(), cor.getTransparency());
	}
	
	public static int getColorRGB(Color cor) {
		java.awt.Color corAWT = new java.awt.Color((float) cor.getRed(), (float) cor.getGreen(), (float) cor.getBlue(), (float) cor.getOpacity());
		return corAWT.getRGB();
	}
	
	public static Color getBubbleHair() {
		return Color.rgb(57, 183, 226);
	}
}
