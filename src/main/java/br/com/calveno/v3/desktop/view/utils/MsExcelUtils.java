/*
 * Static helpers for building styled cells, frozen headers and embedded images in an XLSX workbook
 * with Apache POI. The new*Cell methods write a value, attach a freshly created style, and then
 * delegate to the matching set*Cell method. That method changes the number format on whatever
 * style the cell currently holds. newSheetImage encodes a BufferedImage to PNG through
 * convertImageToStream and anchors it at column 0 of a given row.
 */
package br.com.calveno.v3.desktop.view.utils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xssf.usermodel.extensions.XSSFCellBorder;

public class MsExcelUtils {

	/**
	 * getLastCellNum is one past the last cell index, so a row with cells in columns 0 to 3 sizes
	 * columns 0 to 3. Each column is sized from the whole sheet, not just this row.
	 */
	public static void autoWidthRow(XSSFSheet spreadSheet, XSSFRow row) {
		for (int colNum = 0; colNum<row.getLastCellNum(); colNum++) { 
			spreadSheet.autoSizeColumn(colNum);
		}
	}

	public static void freezeFirstRow(XSSFSheet spreadSheet) {
		// Zero frozen columns and one frozen row, so row 0 stays visible while scrolling.
		spreadSheet.createFreezePane(0, 1);
	}

	public static XSSFCell newHeaderCell(XSSFWorkbook wb, XSSFCell hCell, String name) {
		hCell.setCellValue(name);

		// Each call adds a new style and font to the workbook rather than sharing one, so header
		// cells never affect each other's formatting.
		XSSFCellStyle hStyle = wb.createCellStyle();
		hStyle.setBorderLeft(BorderStyle.NONE);
		hStyle.setBorderRight(BorderStyle.NONE);
		hStyle.setBorderTop(BorderStyle.NONE);
		hStyle.setBorderBottom(BorderStyle.MEDIUM);
		hStyle.setBorderColor(XSSFCellBorder.BorderSide.BOTTOM, new XSSFColor(new Color(0x42, 0x72, 0xB2), null));
		hStyle.setFillForegroundColor(new XSSFColor(new Color(0x54, 0x9C, 0xCC), null));
		// The fill colour appears only with a solid foreground pattern.
		hStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		hStyle.setLocked(true);
		hStyle.setVerticalAlignment(VerticalAlignment.CENTER);
		hStyle.setWrapText(true);

		XSSFFont hFont = wb.createFont();
		hFont.setBold(true);
		hFont.setFontHeightInPoints((short)12);
		hFont.setColor(new XSSFColor(new Color(0xFF, 0xFF, 0xFF), null));
		hStyle.setFont(hFont);

		hCell.setCellStyle(hStyle);
		return hCell;
	}

	public static XSSFCell newWraptextCell(XSSFWorkbook wb, XSSFCell hCell, String name) {
		hCell.setCellValue(name);

		// This is a fresh style, so turning on wrapping does not change other cells.
		CellStyle hStyle = wb.createCellStyle();
		hStyle.setWrapText(true);

		hCell.setCellStyle(hStyle);

		return hCell;
	}

	public static XSSFCell newRealCell(XSSFWorkbook wb, XSSFCell hCell, double value) {
		hCell.setCellValue(value);

		// Attaching a fresh style before setRealCell matters. Otherwise setRealCell would modify
		// the cell's existing style, which can be the default style shared by every unstyled cell.
		CellStyle hStyle = wb.createCellStyle();
		hCell.setCellStyle(hStyle);

		setRealCell(wb, hCell);

		return hCell;
	}

	public static XSSFCell newPercentCell(XSSFWorkbook wb, XSSFCell hCell, double value) {
		hCell.setCellValue(value);

		CellStyle hStyle = wb.createCellStyle();
		hCell.setCellStyle(hStyle);

		setPercentCell(wb, hCell);

		return hCell;
	}

	/**
	 * A null date leaves the cell blank but still gives it the date format.
	 */
	public static XSSFCell newDateCell(XSSFWorkbook wb, XSSFCell hCell, Date value) {
		if (value != null)
			hCell.setCellValue(value);

		CellStyle hStyle = wb.createCellStyle();
		hCell.setCellStyle(hStyle);

		setDateCell(wb, hCell);

		return hCell;
	}

	public static XSSFCell newTimeCell(XSSFWorkbook wb, XSSFCell hCell, Date value) {
		if (value != null)
			hCell.setCellValue(value);

		CellStyle hStyle = wb.createCellStyle();
		hCell.setCellStyle(hStyle);

		setTimeCell(wb, hCell);

		return hCell;
	}

	/**
	 * This changes the cell's current style in place, so every cell sharing that style also gets
	 * the format. The positive and negative sections format 1234.5 as R$ 1,234.50 and -3 as R$
	 * -3.00.
	 */
	public static XSSFCell setRealCell(XSSFWorkbook wb, XSSFCell hCell) {
		CellStyle hStyle = hCell.getCellStyle();
		// getFormat returns the index of an already registered format string, or registers it, so
		// repeated calls do not duplicate formats.
		DataFormat hFormat = wb.createDataFormat();
		hStyle.setDataFormat(hFormat.getFormat("R$ #,##0.00;R$ -#,##0.00"));

		return hCell;
	}

	public static XSSFCell setPercentCell(XSSFWorkbook wb, XSSFCell hCell) {
		CellStyle hStyle = hCell.getCellStyle();
		DataFormat hFormat = wb.createDataFormat();
		// The % sign makes Excel multiply by 100, so values must be fractions: 0.125 displays as
		// 12.5 %.
		hStyle.setDataFormat(hFormat.getFormat("#,##0.0 %;-#,##0.0 %"));

		return hCell;
	}

	public static XSSFCell setDateCell(XSSFWorkbook wb, XSSFCell hCell) {
		CellStyle hStyle = hCell.getCellStyle();
		DataFormat hFormat = wb.createDataFormat();
		// Excel reads mm after dd as the month.
		hStyle.setDataFormat(hFormat.getFormat("dd/mm/yyyy"));

		return hCell;
	}

	public static XSSFCell setTimeCell(XSSFWorkbook wb, XSSFCell hCell) {
		CellStyle hStyle = hCell.getCellStyle();
		DataFormat hFormat = wb.createDataFormat();
		// Here mm after HH is read as minutes, so 14:05 displays as 14:05.
		hStyle.setDataFormat(hFormat.getFormat("HH:mm"));

		return hCell;
	}

	/**
	 * Styles the cell without writing a value. The bold flag and the 13-point font are the only
	 * variable formatting.
	 */
	public static XSSFCell newResumoCell(XSSFWorkbook wb, XSSFCell hCell, boolean bold) {
		XSSFCellStyle hStyle = wb.createCellStyle();
		hStyle.setLocked(true);
		hStyle.setVerticalAlignment(VerticalAlignment.CENTER);
		hStyle.setWrapText(true);

		XSSFFont hFont = wb.createFont();
		hFont.setBold(bold);
		hFont.setFontHeightInPoints((short)13);
		hStyle.setFont(hFont);

		hCell.setCellStyle(hStyle);
		return hCell;
	}

	public static void newSheetImage(XSSFWorkbook wb, XSSFSheet spreadSheet, BufferedImage image) {
		newSheetImage(wb, spreadSheet, 0, image);
	}

	/**
	 * The anchor starts at column 0 of the given row. pict.resize afterwards recomputes the far
	 * corner from the image's own size, so the col2 and row2 values only serve as starting points.
	 */
	public static void newSheetImage(XSSFWorkbook wb, XSSFSheet spreadSheet, int row, BufferedImage image) {
		spreadSheet.createRow(row);

		CreationHelper helper = wb.getCreationHelper();
		Drawing drawing = spreadSheet.createDrawingPatriarch();

		ClientAnchor anchor = helper.createClientAnchor();

		// MOVE_AND_RESIZE makes the picture follow and stretch with the cells under it.
		anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
		int pictureIndex = 0;
		try {
			pictureIndex = wb.addPicture(convertImageToStream(image), Workbook.PICTURE_TYPE_PNG);
		} catch (IOException e) {
			e.printStackTrace();
		}

		anchor.setCol1(0);
		anchor.setRow1(row);
		anchor.setRow2(row);
		anchor.setCol2(1);
		Picture pict = drawing.createPicture(anchor, pictureIndex);
		pict.resize();
	}

	/**
	 * The image is written as PNG to match the PICTURE_TYPE_PNG used in newSheetImage, and the
	 * bytes are returned as an in-memory stream.
	 */
	public static InputStream convertImageToStream(BufferedImage buffImage) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ImageIO.write(buffImage, "png", os);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ByteArrayInputStream(os.toByteArray());
	}

}
