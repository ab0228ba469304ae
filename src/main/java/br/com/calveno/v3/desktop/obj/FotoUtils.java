/*
 * Reads and assigns the storage keys of a FotoTO's original image and its four sized variants,
 * returning null for a null photo. setObjectKey draws one fresh key from GUUID and derives every
 * variant name from it, so all five keys share a prefix.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.utils.GUUID;

public class FotoUtils {

	public static String getOriginal(FotoTO imagem){
		if(imagem == null) return null;
		return imagem.getObjectKey();
	}
	
	public static String get100x100(FotoTO imagem){
		if(imagem == null) return null;
		return imagem.getObjectKey100x100();
	}
	
	public static String get50x50(FotoTO imagem){
		if(imagem == null) return null;
		return imagem.getObjectKey50x50();
	}
	
	public static String get200x150(FotoTO imagem){
		if(imagem == null) return null;
		return imagem.getObjectKey200x150();
	}
	
	public static String get250x110(FotoTO imagem){
		if(imagem == null) return null;
		return imagem.getObjectKey250x110();
	}
	
	public static String newObjectKey(){
		return GUUID.newUUID();
	}
	
	public static void setObjectKey(FotoTO foto, BHFileUtils.ImageInformation imginf){
		
		if(foto == null) return;
		
		String type = "";
		
		// Without image information the keys carry no extension. Example: key K with extension png
		// gives K.png, K50x50.png, K100x100.png, K200x150.png and K250x110.png.
		if(imginf != null){
			type = "."+imginf.extension;
		}
		
		String ok = newObjectKey();
		
		foto.setObjectKey(ok+type);
		foto.setObjectKey50x50(ok+"50x50"+type);
		foto.setObjectKey100x100(ok+"100x100"+type);
		foto.setObjectKey200x150(ok+"200x150"+type);
		foto.setObjectKey250x110(ok+"250x110"+type);
		
	}
	
}
