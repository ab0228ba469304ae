/*
 * Wires hover behaviour and value labels into JavaFX charts and formats numeric axis ticks. Every
 * event handler and change listener goes through the supplied WeakAdapter under the caller's
 * weakKey instead of being attached directly. Line-chart points get a small node that shows its
 * value only while hovered. Pie slices move one shared caption Label under the pointer, showing a
 * percent, a formatted amount or the slice name. Bar data gets a value Text or a tooltip attached
 * once its node exists.
 */
package br.com.calveno.v3.desktop.utils;

import br.com.calveno.v3.desktop.view.utils.BTooltip;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

public class ChartUtils {
		
	/**
	 * Returns a node meant to be used as a line-chart data point's node; indice picks the
	 * default-colorN style class, so the popup label takes that series' color.
	 */
	public static Parent showValueOnMouseEnterLineChart(final WeakAdapter weak, final String weakKey, final String value, final int indice) {
		return new HoveredThresholdNode(weak, weakKey, value, indice);
	}
 
	/**
	 * An empty 15x15 hover target with no children until the pointer enters. On enter it shows the
	 * value label and moves itself to the front so neighbouring points don't cover it; on exit it
	 * removes the label again.
	 */
	static class HoveredThresholdNode extends StackPane {
        HoveredThresholdNode(final WeakAdapter weak, final String weakKey, final String value, final int indice) {
            setPrefSize(15, 15);
            final Label label = createDataThresholdLabel(value, indice);
            setOnMouseEntered(weak.addEventHandler(weakKey, new EventHandler<MouseEvent>() {
                @Override public void handle(MouseEvent mouseEvent) {
                    getChildren().setAll(label);
                    toFront();
                }
            }));
            setOnMouseExited(weak.addEventHandler(weakKey, new EventHandler<MouseEvent>() {
                @Override public void handle(MouseEvent mouseEvent) {
                    getChildren().clear();
                }
            }));
        }
 
        private Label createDataThresholdLabel(String value, int indice) {
            final Label label = new Label(value + "");
            label.getStyleClass().addAll("default-color" + indice, "chart-line-symbol", "chart-series-line");
            label.setStyle("-fx-font-size: 1.2em; -fx-font-style: italic;");
            // Double.NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so the label keeps its full text
            // width instead of being squeezed into the 15x15 pane.
            label.setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
            return label;
        }
    }
	
	/**
	 * Shows each slice's share of the sum of all slices. The total is computed once here, so
	 * slices added or changed later are not reflected. Example: slices 30 and 10 give a total of
	 * 40, and hovering the 30 slice passes 75 to percentToString. If every slice is 0, the
	 * division yields NaN. Each slice's node must already exist, because getNode() is dereferenced
	 * immediately.
	 */
	public static void showValueInPercentPieChart(final WeakAdapter weak, final String weakKey, final PieChart chart, final Label caption) {
		// The caption stays hidden until the pointer first moves over a slice.
		caption.setVisible(false);
		double total = 0;
		for (PieChart.Data d : chart.getData()) {
			total += d.getPieValue();
        }
		final double totalEvent = total;
        for (final PieChart.Data data : chart.getData()) {
        	data.getNode().setOnMouseMoved(weak.addEventHandler(weakKey, new EventHandler<MouseEvent>() {
        		@Override
        		public void handle(MouseEvent e) {
        			// Centers the caption on the pointer position, shifted 5 px up and left. For
        			// example, x=100 with a 40 px wide caption gives 100-20-5=75.
        			caption.setTranslateX(e.getX() - caption.getBoundsInLocal().getWidth() / 2 - 5);
        			caption.setTranslateY(e.getY() - caption.getBoundsInLocal().getHeight() / 2 - 5);
        			caption.setText(NumberUtils.percentToString((100 * data.getPieValue()) / totalEvent));
        			caption.setVisible(true);
        		}
        	}));
        	data.getNode().setOnMouseExited(weak.addEventHandler(weakKey, new EventHandler<MouseEvent>() {
        		@Override
        		public void handle(MouseEvent e) {
        			caption.setVisible(false);
        		}
        	}));
        }
	}
	
	/**
	 * Same hover behaviour as the percent variant, but the caption shows the slice's own value
	 * through NumberUtils.realToString, so no total is needed.
	 */
	public static void showValueInRealPieChart(final WeakAdapter weak, final String weakKey, final PieChart chart, final Label caption) {
		caption.setVisible(false);
        for (final PieChart.Data data : chart.getData()) {
        	data.getNode().setOnMouseMoved(weak.addEventHandler(weakKey, new EventHandler<MouseEvent>() {
        		@Override
        		public void handle(MouseEvent e) {
        			caption.setTranslateX(e.getX() - caption.getBoundsInLocal().getWidth() / 2 - 5);
        			caption.setTranslateY(e.getY() - caption.getBoundsInLocal().getHeight() / 2 - 5);
        			caption.setText(NumberUtils.realToString(data.getPieValue()));
        			caption.setVisible(true);
        		}
        	}));
        	data.getNode().setOnMouseExited(weak.addEventHandler(weakKey, new EventHandler<MouseEvent>() {
        		@Override
        		public void handle(MouseEvent e) {
        			caption.setVisible(false);
        		}
        	}));
        }
	}
	
	/**
	 * Same hover behaviour, showing the slice's name instead of a number.
	 */
	public static void showLabelInMouseInPieChart(final WeakAdapter weak, final String weakKey, final PieChart chart, final Label caption) {
		caption.setVisible(false);
        for (final PieChart.Data data : chart.getData()) {
        	data.getNode().setOnMouseMoved(weak.addEventHandler(weakKey, new EventHandler<MouseEvent>() {
        		@Override
        		public void handle(MouseEvent e) {
        			caption.setTranslateX(e.getX() - caption.getBoundsInLocal().getWidth() / 2 - 5);
        			caption.setTranslateY(e.getY() - caption.getBoundsInLocal().getHeight() / 2 - 5);
        			caption.setText(data.getName());
        			caption.setVisible(true);
        		}
        	}));
        	data.getNode().setOnMouseExited(weak.addEventHandler(weakKey, new EventHandler<MouseEvent>() {
        		@Override
        		public void handle(MouseEvent e) {
        			caption.setVisible(false);
        		}
        	}));
        }
	}
	
	/**
	 * The label is created only when the data's node property changes to a non-null node. Call
	 * this before the data's node is created, because a node that already exists never fires the
	 * listener. The Y value is shown through toString().
	 */
	public static void showLabelForDataBarChart(final WeakAdapter weak, final String weakKey, final XYChart.Data<String, Number> data) {
		weak.addChangeListener(weakKey, data.nodeProperty(), new ChangeListener<Node>() {
            @Override
            public void changed(ObservableValue<? extends Node> ov, Node oldNode, final Node node) {
                if (node != null) {
                	displayLabelForDataBarChart(weak, weakKey, data, false);
                }
            }
        });
	}
	
	/**
	 * Like showLabelForDataBarChart, but formats the Y value with NumberUtils.realToString.
	 */
	public static void showLabelInRealForDataBarChart(final WeakAdapter weak, final String weakKey, final XYChart.Data<String, Number> data) {
		weak.addChangeListener(weakKey, data.nodeProperty(), new ChangeListener<Node>() {
            @Override
            public void changed(ObservableValue<? extends Node> ov, Node oldNode, final Node node) {
                if (node != null) {
                	displayLabelForDataBarChart(weak, weakKey, data, true);
                }
            }
        });
	}
	
	/**
	 * Builds a Text holding the Y value. It is added to the bar node's parent whenever a parent is
	 * set, and repositioned each time the bar's bounds in that parent change.
	 */
	private static void displayLabelForDataBarChart(final WeakAdapter weak, final String weakKey, final XYChart.Data<String, Number> data, boolean real) {
		final Node node = data.getNode();
		final Text dataText = new Text();
		if (real) {
			dataText.setText(NumberUtils.realToString(data.getYValue().doubleValue()));	
		} else {
			dataText.setText(data.getYValue().toString());
		}
		        
		// The parent is cast to Group, so bar nodes must sit inside a Group or this throws
		// ClassCastException. The same Text is added each time the bar gets a non-null parent.
		weak.addChangeListener(weakKey, node.parentProperty(), new ChangeListener<Parent>() {
			@Override
			public void changed(ObservableValue<? extends Parent> ov, Parent oldParent, Parent parent) {
                if (parent != null) {
                	Group parentGroup = (Group) parent;
                	parentGroup.getChildren().add(dataText);
                }
            }
        });
		
		// keeps the value text centered just above the bar
		weak.addChangeListener(weakKey, node.boundsInParentProperty(), new ChangeListener<Bounds>() {
			@Override
			public void changed(ObservableValue<? extends Bounds> ov, Bounds oldBounds, Bounds bounds) {
	            // Example: a bar with minX 50 and width 20, and a text 16 wide, gives layoutX
	            // 50+10-8=52. A minY of 100 and a text height of 14 give layoutY 93.
	            dataText.setLayoutX(Math.round(bounds.getMinX() + bounds.getWidth() / 2 - dataText.prefWidth(-1) / 2));
	            dataText.setLayoutY(Math.round(bounds.getMinY() - dataText.prefHeight(-1) * .5));
            }
        });
	}
	
	/**
	 * As with the bar labels, the tooltip is installed only when the node property changes to
	 * non-null, so call this before the data's node is created.
	 */
	public static void showTooltipForColumnBarChart(final WeakAdapter weak, final String weakKey, final XYChart.Data<String, Number> data, final String text) {
		weak.addChangeListener(weakKey, data.nodeProperty(), new ChangeListener<Node>() {
            @Override public void changed(ObservableValue<? extends Node> ov, Node oldNode, Node node) {
                if (node != null) {
                    Tooltip.install(node, BTooltip.getTooltipText(text));
                }
            }
        });
	}
	
	/**
	 * Tick labels are rendered with NumberUtils.integerToString and parsed back with
	 * NumberUtils.getInteger.
	 */
	public static void setTickLabelFormatterInteger(NumberAxis axis) {
		axis.setTickLabelFormatter(new StringConverter<Number>() {
			@Override
			public Number fromString(String text) {
				return NumberUtils.getInteger(text);
			}
			
			@Override
			public String toString(Number number) {
				return NumberUtils.integerToString(number.doubleValue());
			}
		});
	}
	
	/**
	 * Real-number counterpart, using realToString for display and getDouble for parsing.
	 */
	public static void setTickLabelFormatterReal(NumberAxis axis) {
		axis.setTickLabelFormatter(new StringConverter<Number>() {
			@Override
			public Number fromString(String text) {
				return NumberUtils.getDouble(text);
			}
			
			@Override
			public String toString(Number number) {
				return NumberUtils.realToString(number.doubleValue());
			}
		});
	}
	
}
