package br.com.calveno.v3.desktop.view.utils;

import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.util.Duration;

/**
 * Builds the app's tooltips. The timings given to setupCustomTooltipBehavior apply to every
 * tooltip made here; tooltips made elsewhere keep JavaFX's defaults.
 */
public class BTooltip {

	private static final Duration INICIO_RAPIDO = Duration.millis(250);

	private static Duration showDelay = Duration.millis(1000);
	private static Duration showDuration = Duration.millis(5000);
	private static Duration hideDelay = Duration.millis(200);

	/**
	 * Times in milliseconds: before showing, while shown, before hiding once the mouse leaves.
	 */
	public static void setupCustomTooltipBehavior(int openDelay, int visibleDuration, int closeDelay) {
		showDelay = Duration.millis(openDelay);
		showDuration = Duration.millis(visibleDuration);
		hideDelay = Duration.millis(closeDelay);
	}

	public static Tooltip getTooltipText(String text) {
		return configura(new Tooltip(text));
	}

	/**
	 * A tooltip whose content is the given node (a detail view), with no text.
	 */
	public static Tooltip getTooltipDetalhe(Node node) {
		Tooltip tooltip = configura(new Tooltip());
		tooltip.setGraphic(node);
		return tooltip;
	}

	/**
	 * Makes this tooltip appear after a short delay.
	 */
	public static void hackTooltipStartTiming(Tooltip tooltip) {
		tooltip.setShowDelay(INICIO_RAPIDO);
	}

	private static Tooltip configura(Tooltip tooltip) {
		tooltip.setShowDelay(showDelay);
		tooltip.setShowDuration(showDuration);
		tooltip.setHideDelay(hideDelay);
		return tooltip;
	}
}
