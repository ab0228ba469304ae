package br.com.calveno.v3.desktop.files;

import br.com.calveno.v3.bin.files.LocalFile;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class BHFileUtils {

	/**
	 * What readImageInformation finds in an image file: the extension of its format ("png",
	 * "jpeg", ...) and the date the photo was taken, null when unknown.
	 */
	public static class ImageInformation {
		public String extension;
		public Date data;
	}

	/**
	 * Closes quietly; null is skipped.
	 */
	public static void close(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when an ImageIO reader knows the file's format.
	 */
	public static boolean isImage(File file) {
		return getFormato(file) != null;
	}

	/**
	 * Null when the file is not an image. The photo date is not read (no EXIF reader), so data
	 * stays null and the callers use the current time.
	 */
	public static ImageInformation readImageInformation(File file) {
		String formato = getFormato(file);
		if (formato == null)
			return null;
		ImageInformation info = new ImageInformation();
		info.extension = formato.toLowerCase();
		return info;
	}

	private static String getFormato(File file) {
		ImageInputStream iis = null;
		try {
			iis = ImageIO.createImageInputStream(file);
			if (iis == null)
				return null;
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
			if (!readers.hasNext())
				return null;
			return readers.next().getFormatName();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(iis);
		}
	}

	/**
	 * The file's bytes in memory, so no file handle stays open after the Image reads them. Null
	 * when the file cannot be read.
	 */
	public static InputStream getImagemInput(File file) {
		try {
			return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Scales the image to cover width x height, cuts the centre to exactly that size and writes it
	 * to LocalFile.arquivo(objectKey), in the format of the key's extension (png without one).
	 */
	public static File createThumbnail(File original, String objectKey, int width, int height) throws IOException {
		BufferedImage imagem = ImageIO.read(original);
		if (imagem == null)
			throw new IOException("Arquivo não é imagem: " + original);
		String formato = "png";
		int ponto = objectKey.lastIndexOf('.');
		if (ponto >= 0)
			formato = objectKey.substring(ponto + 1).toLowerCase();
		boolean semAlfa = formato.equals("jpeg") || formato.equals("jpg") || formato.equals("bmp");

		double escala = Math.max((double) width / imagem.getWidth(), (double) height / imagem.getHeight());
		int w = (int) Math.round(imagem.getWidth() * escala);
		int h = (int) Math.round(imagem.getHeight() * escala);

		BufferedImage thumb = new BufferedImage(width, height, semAlfa ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = thumb.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.drawImage(imagem, (width - w) / 2, (height - h) / 2, w, h, null);
		g.dispose();

		File arquivo = LocalFile.arquivo(objectKey);
		if (!ImageIO.write(thumb, formato, arquivo))
			throw new IOException("Formato sem escritor: " + formato);
		return arquivo;
	}

	/**
	 * Turns the image 90 degrees clockwise (width and height swap).
	 */
	public static BufferedImage rotateImage90graus(BufferedImage imagem) {
		int w = imagem.getWidth();
		int h = imagem.getHeight();
		BufferedImage rotacionada = new BufferedImage(h, w, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = rotacionada.createGraphics();
		g.translate(h, 0);
		g.rotate(Math.PI / 2);
		g.drawImage(imagem, 0, 0, null);
		g.dispose();
		return rotacionada;
	}
}
