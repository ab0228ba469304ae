/*
 * Shows a bar chart for one client in which each bar is an employee, labeled with the first name
 * and sized by the entry's value, from at most ten entries. setData keeps the client and calls
 * loadBD; loadBD clears the old bars, cancels the running BuscandoDados and starts a new one on
 * its own thread. The task's constructor puts up progress, call queries EstatisticoCliente in the
 * background, and succeeded or failed chooses between chart, noContent and reload. The overlay
 * nodes share the root StackPane with the chart.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.EstatisticoCliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopFuncionariosTOS;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

public class ClienteDetalheEstatisticoTopFuncionarios
{
	////////////CONTROLE DE THREAD////////////
	private WeakAdapter weak = new WeakAdapter();
	
	////////////JAVAFX////////////
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	
	private StackPane root;
	@FXML
	private BarChart<String, Number> grafico;
	
	////////////FILTROS////////////
	private ClienteTO cliente;
	
	////////////JAVAFX////////////
	public ClienteDetalheEstatisticoTopFuncionarios()
	{
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_estatistico_top_funcionarios.fxml");
		// Registers this object as controller so load injects grafico; init relies on that and so
		// runs after load.
		fxmlLoader.setController(this);
		try
		{
			root = fxmlLoader.load();
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		
		init();
	}
	
	private void init()
	{
		noContent = PanelNoContent.getEstatistico()
				.getRoot();
		progress = ResGraphic.getProgressPesquisa();
		reload = new NoContentRecarregar()
		{
			@Override
			protected void reload(ActionEvent event)
			{
				super.reload(event);
				// Clicking reload repeats the query with the client stored by the last setData
				// call.
				loadBD();
			}
		}
				.getRoot();
		
		ChartUtils.setTickLabelFormatterInteger((NumberAxis)grafico.getYAxis());
	}
	
	public StackPane getRoot()
	{
		return root;
	}
	
	public void setData(ClienteTO cliente)
	{
		this.cliente = cliente;
		loadBD();
	}
	
	private void loadBD()
	{
		for(XYChart.Series<String, Number> series : grafico.getData())
		{
			for(XYChart.Data<String, Number> value : series.getData())
			{
				// The Group holding each bar node is emptied before the series list is cleared; a
				// null parent is skipped.
				Group parentGroup = (Group)value.getNode()
						.getParent();
				if(parentGroup != null)
				{
					parentGroup.getChildren()
							.clear();
				}
			}
		}
		grafico.getData()
				.clear();
		
		if(taskPesquisa != null)
		{
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		
		// A fresh task each time, since a JavaFX Task runs only once; its constructor already
		// shows progress on this thread.
		taskPesquisa = new BuscandoDados();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	
	/**
	 * Per overlay: adds it when it equals the argument and is missing, removes it otherwise if
	 * present. With null all three are removed, so after a non-empty result only the chart stays.
	 */
	private void setPlaceHolder(Node noContent)
	{
		if(noContent == this.noContent && !root.getChildren()
				.contains(this.noContent))
		{
			root.getChildren()
					.add(this.noContent);
		}
		else if(root.getChildren()
				.contains(this.noContent))
		{
			root.getChildren()
					.remove(this.noContent);
		}
		
		if(noContent == this.progress && !root.getChildren()
				.contains(this.progress))
		{
			root.getChildren()
					.add(this.progress);
		}
		else if(root.getChildren()
				.contains(this.progress))
		{
			root.getChildren()
					.remove(this.progress);
		}
		
		if(noContent == this.reload && !root.getChildren()
				.contains(this.reload))
		{
			root.getChildren()
					.add(this.reload);
		}
		else if(root.getChildren()
				.contains(this.reload))
		{
			root.getChildren()
					.remove(this.reload);
		}
	}
	
	////////////INTERFACE////////////
	/////THREAD
	private BuscandoDados taskPesquisa;
	
	class BuscandoDados extends Task<ArrayList<ClienteTopFuncionariosTOS>>
	{
		public boolean cancel = false;
		
		public BuscandoDados()
		{
			setPlaceHolder(progress);
			// Drops what was registered under "chart" for the previous bars before new ones are
			// registered.
			weak.dispose("chart");
		}
		
		@Override
		protected ArrayList<ClienteTopFuncionariosTOS> call() throws Exception
		{
			EstatisticoCliente dao = new EstatisticoCliente();
			return dao.getTopFuncionarios(cliente, 10);
		}
		
		@Override
		protected void succeeded()
		{
			super.succeeded();
			// A task cancelled by loadBD or onClosed ends here without touching the view.
			if(cancel)
			{
				return;
			}
			
			ArrayList<ClienteTopFuncionariosTOS> values = getValue();
			if(values != null)
			{
				if(values.isEmpty())
				{
					setPlaceHolder(noContent);
				}
				else
				{
					setPlaceHolder(null);
					XYChart.Series<String, Number> series = new XYChart.Series<>();
					XYChart.Data<String, Number> data;
					for(ClienteTopFuncionariosTOS tos : values)
					{
						// The bar label uses only the first name; the tooltip added below shows
						// the full name from FuncionarioUtils.getNome.
						data = new XYChart.Data<>(FuncionarioUtils.getNomeFirst(tos.getFuncionario()), Integer.valueOf(tos.getValue()));
						
						ChartUtils.showLabelForDataBarChart(weak, "chart", data);
						ChartUtils.showTooltipForColumnBarChart(weak, "chart", data, FuncionarioUtils.getNome(tos.getFuncionario()));
						
						series.getData()
								.add(data);
					}
					grafico.getData()
							.add(series);
				}
			}
			else
			{
				// A null list counts as a failed load and offers reload.
				setPlaceHolder(reload);
			}
		}
		
		@Override
		protected void failed()
		{
			super.failed();
			getException().printStackTrace();
			if(cancel)
			{
				return;
			}
			
			// The counter spans all loads of this view: a first failure just shows reload, and
			// from the second (errors > 1) ExceptionView.relatar is also called.
			errors++;
			if(errors > 1)
			{
				ExceptionView.relatar(getException(), ClienteDetalheEstatisticoTopFuncionarios.class.getName());
			}
			setPlaceHolder(reload);
		}
	}
	
	private int errors = 0;
	
	public void onShow()
	{
	}
	
	public void onPause()
	{
	}
	
	public void onClosed()
	{
		if(taskPesquisa != null && taskPesquisa.isRunning())
		{
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}
