/*
 * Encodes text as a QR code bit matrix of the requested size, renders it to PNG in memory, and
 * returns those bytes as a readable stream.
 */
package br.com.calveno.v3.desktop.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCodeUtil {

	/** Imagem PNG do QR code do texto, no tamanho pedido, pronta para new Image(InputStream). */
	public static InputStream createAndGetQRCode(String texto, int largura, int altura) throws WriterException, IOException {
		BitMatrix matrix = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, largura, altura);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		MatrixToImageWriter.writeToStream(matrix, "png", png);
		// The whole image is held in memory, so the returned stream needs no file or network
		// resource behind it.
		return new ByteArrayInputStream(png.toByteArray());
	}
}
