/*
 * Reads and writes single keys of the properties file at LocalFile.versao(), and maps the five
 * fields of the local version record to keys prefixed with "versao.". Every call reopens the file.
 */
package br.com.calveno.v3.bin.utils;

import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.bin.modelo.to.BinVersaoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class VersaoLocalFile{
	
	/**
	 * Returns null both when the key is absent and when the file cannot be read.
	 */
	public static String load(String key) {
        Properties properties = new Properties();
        try (InputStream propertiesStream = new FileInputStream(LocalFile.versao())) {
             properties.load(propertiesStream);
             return properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static void save(String key,String value) {
        if(value == null){
            // Properties cannot hold null values, so null is stored as an empty string.
            value = "";
        }
        Properties properties = new Properties();
        try (InputStream propertiesStream = new FileInputStream(LocalFile.versao())) {
            // The whole file is loaded first so the other keys survive the rewrite; if it cannot
            // be read, nothing is saved.
            properties.load(propertiesStream);
            properties.setProperty(key, value);
            try (OutputStream out = new FileOutputStream(LocalFile.versao())) {
                properties.store(out, "");
            }
       }catch  (IOException e) {
            e.printStackTrace();
       }
    }	
    
    /**
     * A missing key gives null, and Boolean.parseBoolean(null) yields false, so an absent
     * versao.obrigatorio reads as not mandatory.
     */
    public static BinVersaoTO getVersao(){
        BinVersaoTO versao = new BinVersaoTO();
        versao.setId(NumberUtils.getInteger(load("versao.id")));
        versao.setApelido(load("versao.apelido"));
        versao.setVersao(load("versao.versao"));
        versao.setData(DataHoraUtils.stringToDate(load("versao.data")));
        versao.setObrigatorio(Boolean.parseBoolean(load("versao.obrigatorio")));
        return versao;
    }
    
    /**
     * Each field is a separate save that rewrites the whole file, so an error partway leaves the
     * earlier keys already updated.
     */
    public static void save(BinVersaoTO versao){
        save("versao.id", ""+versao.getId());
        save("versao.apelido", versao.getApelido());
        save("versao.versao", versao.getVersao());
        save("versao.data", DataHoraUtils.dateToString(versao.getData()));
        save("versao.obrigatorio", Boolean.toString(versao.getObrigatorio()));
    }

}
