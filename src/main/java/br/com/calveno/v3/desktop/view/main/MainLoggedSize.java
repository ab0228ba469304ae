/*
 * Contract for a view that reports its preferred width and height.
 */
package br.com.calveno.v3.desktop.view.main;

public interface MainLoggedSize {
	public abstract double getPrefWidth();
	public abstract double getPrefHeight();
}
