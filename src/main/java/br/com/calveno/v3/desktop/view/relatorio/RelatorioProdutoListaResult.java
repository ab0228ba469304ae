/*
 * Shows the product-list rows as a total, a pie chart of stock status and a bar chart of the ten
 * groups with the most products, and exports them to a Jasper print/PDF and an Excel workbook.
 * updateData stores data and total, which getPrintData, getPrintParams and getMsExcelData read
 * later. The Excel export also needs prepareToMsExcel to have captured both charts beforehand. Bar
 * labels and tooltips are registered under the "rel" key of weak, and updateData disposes that key
 * before adding new ones.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioProdutoListaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioProdutoListaTOR;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResGrupoProduto;
import br.com.calveno.v3.desktop.res.ResProduto;
import br.com.calveno.v3.desktop.utils.ChartUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.MsExcelUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RelatorioProdutoListaResult extends RelatorioResult<RelatorioProdutoListaTOP, ArrayList<RelatorioProdutoListaTOR>>
{
	@FXML protected Label txtTotal;
	
	@FXML protected PieChart chartEstoque;
	@FXML protected BarChart<String, Number> chartGrupo;

	public RelatorioProdutoListaResult() {
		super("relatorio_produto_lista_result.fxml");
		this.init();
	}

	private void init() {
		// Bar values are product counts, so the Y axis gets integer tick labels.
		ChartUtils.setTickLabelFormatterInteger((NumberAxis) chartGrupo.getYAxis());
	}	
	
	private ArrayList<RelatorioProdutoListaTOR> data;
	/**
	 * Row count from the last updateData, used by the print parameters and by the Excel summary
	 * sheet.
	 */
	int total = 0;
	
	@Override
	public void updateData(RelatorioProdutoListaTOP filtro, ArrayList<RelatorioProdutoListaTOR> data) 
	{
		this.data = data;
		
		// Drops the label and tooltip listeners that an earlier call registered under "rel".
		weak.dispose("rel");
		
		this.total = 0;
		int semEstoque = 0;
		int estoqueMinimo = 0;
		int comEstoque = 0;
		HashMap<String, Integer> grupos = new HashMap<String, Integer>();
		HashMap<String, GrupoProdutoTO> mapGrupos = new HashMap<String, GrupoProdutoTO>();
		for(RelatorioProdutoListaTOR item : data)
		{
			this.total++;
			
			ProdutoTO produto = item.getProduto();
			
			// Each product falls into exactly one of the three buckets, and the no-stock test
			// takes priority over the minimum-stock test. The three counts therefore always add up
			// to total.
			if(ProdutoTO.isSemEstoque(produto.getEstoqueAtual()))
			{
				semEstoque++;
			}
			else if(ProdutoTO.isEstoqueMinimo(produto.getEstoqueAtual(), produto))
			{
				estoqueMinimo++;
			}
			else
			{
				comEstoque++;
			}
						
			// Products without a group still count in the stock buckets but not in the bar chart.
			// mapGrupos keeps the last GrupoProdutoTO seen for each id so that its code can be
			// read later.
			if(!BHObjectUtils.isNull(produto.getGrupo()))
			{
				int qtdGrupo = grupos.getOrDefault(produto.getGrupo().getId(), 0);
				qtdGrupo++;
				grupos.put(produto.getGrupo().getId(), qtdGrupo);
				mapGrupos.put(produto.getGrupo().getId(), produto.getGrupo());
			}
		}
		
		this.txtTotal.setText(NumberUtils.integerToString(this.total));
		
		ObservableList<PieChart.Data> descontoPieChartData = FXCollections.observableArrayList();
		// Empty slices are left out. The percentage uses integer division, so 1 of 3 gives 100*1/3
		// = 33, and the labels can add up to less than 100. A slice is only added when its count
		// is positive, so total is at least 1 and the division never has a zero divisor.
		if(semEstoque>0)
		{
			PieChart.Data semEstoqueData = new PieChart.Data(Res.getString("rel.sem_estoque") + " ("+NumberUtils.percentPrintToString(100 * semEstoque / this.total)+")", semEstoque);
			descontoPieChartData.add(semEstoqueData);
		}
		if(estoqueMinimo>0)
		{			
			PieChart.Data estoqueMinimoData = new PieChart.Data(Res.getString("rel.estoque_minimo") + " ("+NumberUtils.percentPrintToString(100 * estoqueMinimo / this.total)+")", estoqueMinimo);
			descontoPieChartData.add(estoqueMinimoData);
		}
		if(comEstoque>0)
		{
			PieChart.Data comEstoqueData = new PieChart.Data(Res.getString("rel.com_estoque") + " ("+NumberUtils.percentPrintToString(100 * comEstoque / this.total)+")", comEstoque);
			descontoPieChartData.add(comEstoqueData);
		}
		
		this.chartEstoque.setData(descontoPieChartData);
		
		XYChart.Series<String, Number> gruposData = new XYChart.Series<String, Number>();
		
		// Group ids are sorted by product count, largest first. The order of ties depends on
		// HashMap key order, which is unspecified.
		List<String> gruposOrder = new ArrayList<String>(grupos.keySet());
		Collections.sort(gruposOrder, new Comparator<String>() {
		    @Override 
		    public int compare(String s1, String s2) {
		        // Note that s1 and s2 are switched for descending instead of ascending
		        Integer popularity1 = grupos.get(s2);
		        Integer popularity2 = grupos.get(s1);
		        return popularity1.compareTo(popularity2);
		    }
		});
		
		// The loop stops at ten bars even when there are more groups.
		for(int x=0; x < gruposOrder.size() && x<10; x++)
		{
			String key = gruposOrder.get(x);
			// Every key in grupos was also put into mapGrupos, so the lookup finds a group. The
			// bar label is the code cut to 20 characters by getStringLimit, and the tooltip shows
			// the full code.
			String keyDescricao = mapGrupos.getOrDefault(key, new GrupoProdutoTO()).getCodigo();
			Integer value = grupos.get(key);			
			XYChart.Data<String, Number> dataChart = new XYChart.Data<String, Number>(TextUtils.getStringLimit(keyDescricao, 20), value);
			ChartUtils.showLabelForDataBarChart(weak, "rel", dataChart);
			ChartUtils.showTooltipForColumnBarChart(weak, "rel", dataChart, keyDescricao);
			gruposData.getData().add(dataChart);
		}
		// The series is appended to the chart's existing list, not swapped in for it.
		this.chartGrupo.getData().add(gruposData);
	}	
	
	@Override
	protected boolean hasPrint() {
		return true;
	}
	
	@Override
	protected HashMap<String, Object> getPrintParams() 
	{
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("total", this.total);
		
		// Both charts are captured at print time, so the images show them as currently rendered.
		params.put("chart_estoque", SwingFXUtils.fromFXImage(this.chartEstoque.snapshot(new SnapshotParameters(), null), null));		
		params.put("chart_grupo", SwingFXUtils.fromFXImage(this.chartGrupo.snapshot(new SnapshotParameters(), null), null));
		
		return params;
	}

	@Override
	protected JRBeanCollectionDataSource getPrintData() {
		// Hands Jasper the rows from the last updateData, in list order.
		return new JRBeanCollectionDataSource(this.data);
	}
	
	@Override
	protected String getReport() {
		return "produto/produto_lista.jasper";
	}

	@Override
	protected String getTitulo() {
		return Res.getString("rel_produto_lista");
	}

	@Override
	protected String getSubtitulo() {
		return this.filtrosHtml;
	}

	@Override
	protected boolean hasExportToPdf() {
		return true;
	}
	
	@Override
	protected boolean hasExportToExcel() {
		return true;
	}

	/**
	 * The header, the data rows and the auto-filter all use these column indices, so moving a
	 * column only means changing them here.
	 */
	private final int COL_CODIGO = 0;
	private final int COL_CODIGO_BARRA = 1;
	private final int COL_GRUPO = 2;
	private final int COL_MARCA = 3;
	private final int COL_COR = 4;
	private final int COL_COMPOSICAO = 5;
	private final int COL_VOLUME = 6;
	private final int COL_DESCRICAO = 7;
	private final int COL_PRECO_CUSTO = 8;
	private final int COL_PRECO_VENDA = 9;
	private final int COL_COMISSAO = 10;
	private final int COL_ESTOQUE = 11;
	private final int COL_QUANTIDADE_VENDIDO = 12;
	private final int COL_QUANTIDADE_CONSUMIDO = 13;
	
	@Override
    public XSSFWorkbook getMsExcelData() 
    {
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet firstSheet = workbook.createSheet(this.getTitulo());
        
        int rowIndex = 0;
        
        // HEADER
		XSSFRow cab = firstSheet.createRow(rowIndex);
		cab.setHeightInPoints(30.0F);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CODIGO), 				Res.getString("rel.codigo"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_CODIGO_BARRA), 			Res.getString("rel.codigo_barras"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_GRUPO), 				Res.getString("rel.grupo"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_MARCA), 				Res.getString("rel.marca"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_COR), 					Res.getString("rel.cor"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_COMPOSICAO), 			Res.getString("rel.composicao"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_VOLUME), 				Res.getString("rel.volume"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_DESCRICAO), 			Res.getString("rel.descricao"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PRECO_CUSTO),			Res.getString("rel.preco_custo")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_PRECO_VENDA),			Res.getString("rel.preco_venda")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_COMISSAO),				Res.getString("rel.comissao")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_ESTOQUE),				Res.getString("rel.estoque"));
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_QUANTIDADE_VENDIDO),	Res.getString("rel.quantidade_vendido")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        MsExcelUtils.newHeaderCell(workbook, cab.createCell(COL_QUANTIDADE_CONSUMIDO),	Res.getString("rel.quantidade_consumido")).getCellStyle().setAlignment(HorizontalAlignment.RIGHT);
        
		
        // Data rows start at 1, under the header. After the loop rowIndex is the last data row, or
        // 0 when data is empty.
        for(RelatorioProdutoListaTOR value : this.data)
        {
        	rowIndex++;
        	XSSFRow row = firstSheet.createRow(rowIndex);
            
        	ProdutoTO data = value.getProduto();

	        row.createCell(COL_CODIGO).setCellValue(data.getCodigo());
	        row.createCell(COL_CODIGO_BARRA).setCellValue(data.getCodigoBarras());
	        row.createCell(COL_GRUPO).setCellValue(ResGrupoProduto.getCodigo(data.getGrupo()));
	        row.createCell(COL_MARCA).setCellValue(data.getMarca());
	        row.createCell(COL_COR).setCellValue(data.getCor());
	        row.createCell(COL_COMPOSICAO).setCellValue(data.getComposicao());
	        row.createCell(COL_VOLUME).setCellValue(data.getVolume());
	        row.createCell(COL_DESCRICAO).setCellValue(data.getDescricao());
	        MsExcelUtils.newRealCell(workbook, row.createCell(COL_PRECO_CUSTO),data.getPrecoCusto());
	        MsExcelUtils.newRealCell(workbook, row.createCell(COL_PRECO_VENDA),data.getPrecoVenda());
	        // getComissao is divided by 100 for the percent cell, so a commission of 5 is stored
	        // as 0.05.
	        MsExcelUtils.newPercentCell(workbook, row.createCell(COL_COMISSAO), data.getComissao() / 100.0);
	        row.createCell(COL_ESTOQUE).setCellValue(ResProduto.descricaoEstoque(data.getEstoqueAtual()));
	        row.createCell(COL_QUANTIDADE_VENDIDO).setCellValue(value.getQuantidadeVenda());
	        row.createCell(COL_QUANTIDADE_CONSUMIDO).setCellValue(value.getQuantidadeConsumo());
        }
		
        // The filter runs from the header to the last row and over columns 0 through COL_ESTOQUE
        // (11), so the two quantity columns fall outside it.
        firstSheet.setAutoFilter(new CellRangeAddress(0, rowIndex, 0, (COL_ESTOQUE)));
        MsExcelUtils.autoWidthRow(firstSheet, cab);
        MsExcelUtils.freezeFirstRow(firstSheet);
        
        // RESUMO
        XSSFSheet resumoSheet = workbook.createSheet(Res.getString("resumo"));
        XSSFRow totalRow = resumoSheet.createRow(0);
        totalRow.setHeightInPoints(25.0F);
        // The total goes in the first cell and its label in the second, both on the first row of
        // the summary sheet.
        MsExcelUtils.newResumoCell(workbook, totalRow.createCell(0), true).setCellValue(this.total);
        MsExcelUtils.newResumoCell(workbook, totalRow.createCell(1), false).setCellValue(Res.getString("total"));
        MsExcelUtils.autoWidthRow(resumoSheet, totalRow);
        
        // ESTOQUE
        MsExcelUtils.newSheetImage(workbook, resumoSheet, 2, this.chartEstoqueMsExcel);
   
        // GRUPOS
        XSSFSheet profissoesSheet = workbook.createSheet(Res.getString("top_grupos"));
        // The group chart goes on its own sheet as the image captured by prepareToMsExcel.
        MsExcelUtils.newSheetImage(workbook, profissoesSheet, this.chartGruposMsExcel);
        
        return workbook;
    }
	
	/**
	 * Set by prepareToMsExcel and read by getMsExcelData; both stay null until the first call.
	 */
	BufferedImage chartEstoqueMsExcel = null;
	BufferedImage chartGruposMsExcel = null;
	
	@Override
	protected void prepareToMsExcel() 
	{
		// Node.snapshot must be called on the JavaFX Application Thread. Capturing the charts here
		// leaves getMsExcelData working only with plain BufferedImages.
		this.chartEstoqueMsExcel = SwingFXUtils.fromFXImage(this.chartEstoque.snapshot(new SnapshotParameters(), null), null);		
		this.chartGruposMsExcel = SwingFXUtils.fromFXImage(this.chartGrupo.snapshot(new SnapshotParameters(), null), null);
	}

}
