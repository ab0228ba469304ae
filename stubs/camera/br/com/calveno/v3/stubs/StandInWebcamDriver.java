package br.com.calveno.v3.stubs;

import com.github.sarxos.webcam.WebcamDevice;
import com.github.sarxos.webcam.WebcamDriver;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stands in for a real webcam (webcam-capture driver): one camera whose every frame is the
 * picture file named by the setting calveno.webcam.image. The desktop's CameraCapture uses it
 * when the setting calveno.webcam.driver holds this class name.
 */
public class StandInWebcamDriver implements WebcamDriver {

	@Override
	public List<WebcamDevice> getDevices() {
		return Collections.singletonList(new Camera(new File(System.getProperty("calveno.webcam.image"))));
	}

	@Override
	public boolean isThreadSafe() {
		return true;
	}

	static class Camera implements WebcamDevice {

		private final File arquivo;
		private BufferedImage imagem;
		private volatile boolean aberta;

		Camera(File arquivo) {
			this.arquivo = arquivo;
		}

		@Override
		public String getName() {
			return "stand-in " + arquivo.getName();
		}

		@Override
		public Dimension[] getResolutions() {
			return new Dimension[] { getResolution() };
		}

		@Override
		public Dimension getResolution() {
			BufferedImage img = ler();
			return new Dimension(img.getWidth(), img.getHeight());
		}

		@Override
		public void setResolution(Dimension size) {
		}

		@Override
		public BufferedImage getImage() {
			try {
				// Paced like a camera at about 10 frames a second.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			BufferedImage img = ler();
			BufferedImage copia = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
			copia.getGraphics().drawImage(img, 0, 0, null);
			return copia;
		}

		private synchronized BufferedImage ler() {
			if (imagem == null) {
				try {
					imagem = ImageIO.read(arquivo);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
			return imagem;
		}

		@Override
		public void open() {
			aberta = true;
		}

		@Override
		public void close() {
			aberta = false;
		}

		@Override
		public void dispose() {
			aberta = false;
		}

		@Override
		public boolean isOpen() {
			return aberta;
		}
	}
}
