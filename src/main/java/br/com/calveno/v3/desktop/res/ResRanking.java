/*
 * Maps customer ranking scores, visit-frequency codes and leaderboard positions to star images,
 * localized labels and medal images loaded from the classpath.
 */
package br.com.calveno.v3.desktop.res;

import javafx.scene.image.Image;

public class ResRanking {

	public static Image getClienteStarsImage(double ranking) {
		// Bands are tested from the top, so the score is effectively floored: 4.7 gives the 4-star
		// image, 5.0 or more gives 5, and anything below 1.0, negatives included, gives the 0-star
		// image.
		if (ranking >= 5.0) {
			return Res.getClasspathImage("rotulo_5_stars.png");
		} else if (ranking >= 4.0) {
			return Res.getClasspathImage("rotulo_4_stars.png");
		} else if (ranking >= 3.0) {
			return Res.getClasspathImage("rotulo_3_stars.png");
		} else if (ranking >= 2.0) {
			return Res.getClasspathImage("rotulo_2_stars.png");
		} else if (ranking >= 1.0) {
			return Res.getClasspathImage("rotulo_1_stars.png");
		}
		return Res.getClasspathImage("rotulo_0_stars.png");
	}

	public static String getFrequenciaDescricao(String frequencia) {
		if (frequencia == null || "".equals(frequencia)) {
			return "";
		}

		// Codes must match exactly, with no trimming or case folding, unlike the product helpers.
		if ("raramente".equals(frequencia)) {
			return Res.getString("raramente");
		} else if ("frequentemente".equals(frequencia)) {
			return Res.getString("frequentemente");
		} else if ("uma vez por semana".equals(frequencia)) {
			return Res.getString("uma_vez_semana");
		} else if ("uma vez por mes".equals(frequencia)) {
			return Res.getString("uma_vez_mes");
		}
		
		return "";
	}

	public static Image getPosicaoImage(int posicao) {
		if (posicao == 1) {
			return Res.getClasspathImage("rotulo_medal_gold.png");
		} else if (posicao == 2) {
			return Res.getClasspathImage("rotulo_medal_silver.png");
		} else if (posicao == 3) {
			return Res.getClasspathImage("rotulo_medal_bronze.png");
		}
		// Positions other than 1, 2 and 3 yield null, so callers must cope with having no image.
		return null;
	}

}
