/*
 * Abstract base for a report result screen whose content comes from an FXML that this object
 * controls, shown inside a RelatorioResultView frame with a progress overlay. The subclass fills
 * the screen through updateData and supplies report data through overridable hooks, which all
 * default to null. getActions turns the three has* flags into menu buttons. Print and PDF export
 * both run a JasperProcess on a new thread; it fills the compiled template with default parameters
 * merged with the subclass's parameters. Spreadsheet export runs an MsExcelProcess that writes the
 * subclass's workbook. Both tasks show the progress overlay from construction until succeeded or
 * failed hides it.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
import br.com.calveno.v3.desktop.view.utils.QuickLink;
import br.com.calveno.v3.desktop.view.utils.SelectChooserFileCreate;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.concurrent.Task;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

//F -> Filtro Model
//E -> Entidade/Resultado que será utilizado para gerar o relatorio
public abstract class RelatorioResult<F, E> implements MainLoggedAction {

	protected WeakAdapter weak = new WeakAdapter();
	protected Parent root;
	protected int errors = 0;

	private RelatorioResultView view;
	
	protected String filtrosHtml;

	/**
	 * The name is resolved under the relatorio folder. The controller is set before load, so the
	 * subclass's fx:id fields are injected into this instance. The loaded root then becomes the
	 * content of the shared frame.
	 */
	public RelatorioResult(String fxml) {
		try {
			FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader("relatorio/" + fxml);
			fxmlContent.setController(this);
			root = (Parent) fxmlContent.load();
		} catch (IOException e) {
			e.printStackTrace();
		}

		view = new RelatorioResultView();
		view.setCont(root);
	}

	/**
	 * Returns the frame's root, not the subclass content, so the progress overlay is part of what
	 * gets displayed.
	 */
	public Parent getRoot() {
		return view.getRoot();
	}

	public abstract void updateData(F filter, E result);
	
	public void setFiltroHtml(String html) {
		this.filtrosHtml = html;
	}
	
	protected abstract boolean hasExportToPdf();
	protected abstract boolean hasExportToExcel();
	protected abstract boolean hasPrint();
	
	/**
	 * Name of the compiled report template, resolved through Res.getClasspathReportURL. Only the
	 * print and PDF paths read it.
	 */
	protected String getReport() {
		return null;
	}
	
	protected JRBeanCollectionDataSource getPrintData() {
		return null;
	}
	
	protected HashMap<String, Object> getPrintParams() {
		return null;
	}
	
	protected String getTitulo() {
		return null;
	}
	
	protected String getSubtitulo() {
		return null;
	}

	protected void prepareToMsExcel() {
		
	}
	
	protected XSSFWorkbook getMsExcelData() {
		return null;
	}
	
	/**
	 * The constructor runs on the thread that creates the task, which for the menu buttons is the
	 * one handling the click, before the worker thread starts. prepareToMsExcel therefore runs
	 * there, while getMsExcelData runs later inside call() on the worker thread.
	 */
	public class MsExcelProcess extends Task<File> {
		File file;

		public MsExcelProcess(File file) {
			super();
			this.file = file;
			view.setProgress(true);
			prepareToMsExcel();
		}

		@Override
		protected File call() throws Exception {
			FileOutputStream fos = null;
			File saida = file;
		    XSSFWorkbook workbook = getMsExcelData();
			try {
				fos = new FileOutputStream(saida);
				workbook.write(fos);
			} catch (Exception e) {
				e.printStackTrace();
				// Rethrowing makes the task fail, so failed() clears the progress overlay instead
				// of succeeded() trying to open the file.
				throw e;
			} finally {
				// Errors from flush or close are only printed, so a workbook that was written
				// still returns its file.
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return saida;
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			File saida = getValue();
			if (saida != null) {
				Toast.make(Res.getString("relatorio_salvo_abrindo"), Toast.LENGTH_SHORT).show();
				QuickLink.callFile(saida);
			}

			view.setProgress(false);
		}

		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			view.setProgress(false);
		}

	}
	
	/**
	 * Builds the base parameters: resource bundle, site, logo image read from the classpath,
	 * title, subtitle, salon name from Preferences and the logged user's name. The subclass map is
	 * merged last with putAll, so a key it repeats wins. For example, a subclass TITULO replaces
	 * getTitulo().
	 */
	private HashMap<String, Object> getPrintParamsDefault() throws IOException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("REPORT_RESOURCE_BUNDLE", Res.getResBundles());
		params.put("BHAIRAPP_SITE", "http://www.salonapp.example");
		params.put("BHAIRAPP_LOGO", ImageIO.read(getClass().getResourceAsStream("/drawable/logoBubbleHair325x70.png")));
		params.put("TITULO", getTitulo());
		params.put("SUBTITULO", getSubtitulo());
		
		SalaoTO salao = Preferences.loadSalao();
		params.put("SALAO_NOME", salao.getNome());
		
		SalaoUsuarioTO usuario = Main.getMain().getUsuario();
		params.put("USUARIO_NOME", SalaoUsuarioTO.getNomeUsuario(usuario));
		
		HashMap<String, Object> paramsFrom = getPrintParams();
		if (paramsFrom != null && !paramsFrom.isEmpty()) {
			params.putAll(paramsFrom);
		}
		
		return params;
	}

	/**
	 * With a null pdf the filled report is previewed in a viewer; otherwise it is exported to that
	 * file. The parameters are built in the constructor, on the creating thread.
	 */
	public class JasperProcess extends Task<JasperPrint> {
		HashMap<String, Object> params;
		File pdf;

		public JasperProcess() {
			this(null);
		}

		public JasperProcess(File pdf) {
			super();
			this.pdf = pdf;
			view.setProgress(true);
			try {
				params = getPrintParamsDefault();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected JasperPrint call() throws Exception {

			// Abre arquivo com o molde do relatório.
			JasperReport jasperReport = (JasperReport) JRLoader
					.loadObject(Res.getClasspathReportURL(getReport()));

			// getPrintData is called here, on the worker thread, after the template has loaded.
			return JasperFillManager.fillReport(jasperReport, params, getPrintData());		
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			JasperPrint print = getValue();
			if (print != null) {
				if (pdf != null) {
					try {
						// The PDF export runs in succeeded, on the FX thread. An export error is
						// only printed, and the overlay is still hidden below.
						JasperExportManager.exportReportToPdfFile(print, pdf.getAbsolutePath());
						Toast.make(Res.getString("relatorio_salvo_abrindo"), Toast.LENGTH_SHORT).show();
						QuickLink.callFile(pdf);
					} catch (JRException e) {
						e.printStackTrace();
					}

				} else {
					// The false flag keeps the application running when the viewer window is
					// closed.
					JasperViewer jrviewer = new JasperViewer(print, false);
					jrviewer.setVisible(true);
					jrviewer.toFront();
				}
			}

			view.setProgress(false);
		}

		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			view.setProgress(false);
		}

	}

	@Override
	public ArrayList<Node> getActions() {
		ArrayList<Node> actions = new ArrayList<Node>();
		if (hasPrint()) {
			actions.add(new MenuRightActionButton(Res.getString("imprimir"), 
					Res.getClasspathImage("ic_print_white30x30x.png")) {

				@Override
				public void doAction() {
					JasperProcess task = new JasperProcess();
					Thread th = new Thread(task);
					th.start();
				}
			}.getButton());
		}
		
		if (hasExportToPdf()) {
			actions.add(new MenuRightActionButton(Res.getString("exportar_pdf"), 
					Res.getClasspathImage("ic_export_pdf_white30x30x.png")) {

				@Override
				public void doAction() {
					// The suggested file name is the title plus the extension. Cancelling the
					// chooser starts nothing.
					SelectChooserFileCreate.showSingleFileChooser(getTitulo() + ".pdf", "pdf", new SelectChooserFileCreate.OnSelect() {
						
						@Override
						public void onChoose(File file) {
							JasperProcess task = new JasperProcess(file);
							Thread th = new Thread(task);
							th.start();
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}
			}.getButton());
		}
		
		if (hasExportToExcel()) {
			actions.add(new MenuRightActionButton(Res.getString("exportar_planilha"), 
					Res.getClasspathImage("ic_export_planilha_white30x30x.png")) {

				@Override
				public void doAction() {
					SelectChooserFileCreate.showSingleFileChooser(getTitulo() + ".xlsx", "xlsx", new SelectChooserFileCreate.OnSelect() {
						
						@Override
						public void onChoose(File file) {
							MsExcelProcess task = new MsExcelProcess(file);
							Thread th = new Thread(task);
							th.start();
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}
			}.getButton());
		}
		
		return actions;
	}
}
