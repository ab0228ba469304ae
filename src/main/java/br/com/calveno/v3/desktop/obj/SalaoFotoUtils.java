/*
 * Maps a salon photo to the storage key of its original or of a sized variant, and assigns a fresh
 * set of keys when a photo is stored. setObjectKey draws one identifier from GUUID and derives
 * every variant key from it, so all sizes of a photo share one prefix; the getters read those keys
 * back and return null for a null photo.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.to.SalaoFotoTO;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.util.Date;

public class SalaoFotoUtils {
	
	public static String getOriginal(SalaoFotoTO imagem) {
		if (imagem == null)
			return null;
		
		return imagem.getObjectKey();
	}
	
	public static String get100x100(SalaoFotoTO imagem) {
		if (imagem == null)
			return null;
		
		return imagem.getObjectKey100x100();
	}
	
	public static String get50x50(SalaoFotoTO imagem) {
		if (imagem == null)
			return null;
		
		return imagem.getObjectKey50x50();
	}
	
	public static String get200x150(SalaoFotoTO imagem) {
		if (imagem == null)
			return null;
		
		return imagem.getObjectKey200x200();
	}
	
	public static String get250x110(SalaoFotoTO imagem) {
		if (imagem == null)
			return null;
		
		return imagem.getObjectKey250x110();
	}

	public static String get740x330(SalaoFotoTO imagem) {
		if (imagem == null)
			return null;
		
		return imagem.getObjectKey740x330();
	}
	
	public static String get350x156(SalaoFotoTO imagem) {
		if (imagem == null)
			return null;
		
		return imagem.getObjectKey350x156();
	}
	
	public static String get200x89(SalaoFotoTO imagem) {
		if (imagem == null)
			return null;
		
		return imagem.getObjectKey200x89();
	}
	
	public static String newObjectKey() {
		return GUUID.newUUID();
	}
	
	public static void setObjectKey(SalaoFotoTO foto, BHFileUtils.ImageInformation imginf) {
		if (foto == null)
			return;
		
		// Without image information the keys carry no extension; with extension png, identifier k
		// becomes k.png, k50x50.png and so on.
		String type = "";
		
		if (imginf != null)
			type = "." + imginf.extension;
		
		String ok = newObjectKey();
		foto.setObjectKey(ok + type);
		foto.setObjectKey50x50(ok + "50x50" + type);
		foto.setObjectKey100x100(ok + "100x100" + type);
		foto.setObjectKey200x200(ok + "200x200" + type);
		foto.setObjectKey250x110(ok + "250x110" + type);
		foto.setObjectKey740x330(ok + "740x330" + type);
		foto.setObjectKey350x156(ok + "350x156" + type);
		foto.setObjectKey200x89(ok + "200x89" + type);
		// The photo date comes from the image information when it has one, otherwise now; the
		// upload date is always now.
		if (imginf != null && imginf.data != null)
			foto.setData(imginf.data);
		else
			foto.setData(new Date());
		foto.setDataUpload(new Date());
	}

}
