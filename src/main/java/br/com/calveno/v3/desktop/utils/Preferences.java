/*
 * Persists the salon account, its two photos, its opening hours and the API token as keys of one
 * local properties file, and rebuilds transfer objects from those keys. Every write goes through
 * save(key, value) and every read through load(key, default), so each key costs a full parse of
 * the file and each write a full rewrite. saveAuth and savePrivado write the "salao.*" keys that
 * loadSalao, loadSalaoFoto, loadSalaoHorarioAtendimento and loadExpiracao read back under the same
 * names. The plan is kept in a static field instead, so loadSalao's plan depends on savePlano or
 * savePrivado having run earlier in the same process.
 */
package br.com.calveno.v3.desktop.utils;

import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.desktop.modelo.to.SalaoFotoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Properties;

/**
 * Reads and writes settings in the local properties file, one key per call. The plan value lives
 * only in memory.
 */
public class Preferences {

    /**
     * Held only for the life of the process and never written to the file, so loadSalao returns a
     * null plan until savePlano has run.
     */
    private static String PLANO;

    /**
     * With a null default, a missing key and an unreadable file both give null, and the caller
     * cannot tell which case happened.
     */
    public static String load(String key) {
        return load(key, null);
    }

    /**
     * Every call reopens and parses the whole file. The default applies only to a missing key. If
     * the file cannot be read, the result is null even when a default is given.
     */
    public static String load(String key, String defaultValue) {
        // A new Properties object is built on every call and nothing is cached, so the next load
        // sees the result of any save that finished before it.
        Properties properties = new Properties();
        // The path is asked of LocalFile.properties() on each call, and try-with-resources closes
        // the stream on both success and failure.
        try (InputStream input = new FileInputStream(LocalFile.properties())) {
            // Wrapping the stream in a Reader makes Properties.load decode the bytes as UTF-8
            // rather than as ISO-8859-1, which it uses when given a bare InputStream.
            Reader reader = new InputStreamReader(input, Charset.forName("UTF8"));
            properties.load(reader);
            // A key that is present with an empty value returns "", not the default. Because save
            // stores null as "", a value saved as null comes back as "".
            return properties.getProperty(key, defaultValue);
        } catch (IOException e) {
            // The IOException is printed and swallowed, and control falls through to the null
            // return.
            e.printStackTrace();
        }
        // Reached only when opening or parsing the file failed.
        return null;
    }

    /**
     * Each call reads the whole file, changes one key and writes it all back, so a method saving
     * many keys rewrites the file once per key. The file must already exist: if it cannot be read,
     * nothing is written. A null value is stored as the empty string.
     */
    public static void save(String key, String value) {
        // Properties.setProperty rejects a null value with NullPointerException, so null is turned
        // into the empty string before it gets there.
        if (value == null) {
            value = "";
        }

        // The whole file is loaded first so that the rewrite below carries every other key along.
        // Writing only the new key would drop all the rest.
        Properties properties = new Properties();
        try (InputStream input = new FileInputStream(LocalFile.properties())) {
            Reader reader = new InputStreamReader(input, Charset.forName("UTF8"));
            properties.load(reader);
            properties.setProperty(key, value);

            // FileOutputStream truncates the file as soon as it opens, so it must open only after
            // properties.load has read everything. Here the read has already finished.
            try (OutputStream output = new FileOutputStream(LocalFile.properties())) {
                // store writes a comment line and a timestamp line ahead of the entries. Entry
                // order follows the hash table, not the order of the save calls.
                properties.store(output, "");
            }
        } catch (IOException e) {
            // A failure in either the read or the write ends here. The key is not saved, and the
            // caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * The field is static, so the value is shared by every caller in the process and the last call
     * wins.
     */
    public static void savePlano(String plano) {
        PLANO = plano;
    }

    /**
     * Returns null until savePlano has run in this process, even when the file holds the rest of
     * the account.
     */
    public static String loadPlano() {
        return PLANO;
    }

    /**
     * Saves the account and address keys but not expiracao, the contact fields or the schedule.
     * quantidadeUsuario is written here and not in savePrivado.
     */
    public static void saveAuth(SalaoTO usuario) {
        // The id is stored as its decimal text and parsed back with NumberUtils.getInteger in
        // loadSalao.
        save("salao.id", usuario.getId() + "");
        save("salao.usuario", usuario.getUsuario());
        // A null photo leaves any keys saved earlier for that photo in place, and loadSalaoFoto
        // still reads them.
        if (usuario.getFotoPerfil() != null) {
            // Photo keys are named "salao.fotoPerfil.*" and "salao.fotoCapa.*", so the two photos
            // never overwrite each other.
            saveSalaoFoto(usuario.getFotoPerfil(), "fotoPerfil");
        }
        if (usuario.getFotoCapa() != null) {
            saveSalaoFoto(usuario.getFotoCapa(), "fotoCapa");
        }
        // Each of these calls rewrites the whole file, so saveAuth rewrites it once per key, and
        // once per key of each photo.
        save("salao.nome", usuario.getNome());
        save("salao.tipo", usuario.getTipo());

        save("salao.cep", usuario.getCep());
        save("salao.logradouro", usuario.getLogradouro());
        save("salao.numero", usuario.getNumero());
        save("salao.complemento", usuario.getComplemento());
        save("salao.bairro", usuario.getBairro());
        save("salao.cidade", usuario.getCidade());
        save("salao.uf", usuario.getUf());
        // loadSalao reads this key back with NumberUtils.getInteger.
        save("salao.quantidadeUsuario", usuario.getQuantidadeUsuario() + "");
    }

    /**
     * Writes twelve keys per photo under the prefix "salao.<tipoFoto>.", which means twelve full
     * rewrites of the file for each photo.
     */
    private static void saveSalaoFoto(SalaoFotoTO fotoTO, String tipoFoto) {
        // Each key written here must match the one read in loadSalaoFoto. datetimeToString pairs
        // with stringToDatetime.
        save("salao." + tipoFoto + ".id", fotoTO.getId() + "");
        // The name and every objectKey variant are strings, so a null becomes "" through save.
        save("salao." + tipoFoto + ".nome", fotoTO.getNome());
        save("salao." + tipoFoto + ".data", DataHoraUtils.datetimeToString(fotoTO.getData()));
        save("salao." + tipoFoto + ".dataUpload", DataHoraUtils.datetimeToString(fotoTO.getDataUpload()));
        save("salao." + tipoFoto + ".objectKey", fotoTO.getObjectKey());
        save("salao." + tipoFoto + ".objectKey50x50", fotoTO.getObjectKey50x50());
        save("salao." + tipoFoto + ".objectKey100x100", fotoTO.getObjectKey100x100());
        save("salao." + tipoFoto + ".objectKey200x200", fotoTO.getObjectKey200x200());
        save("salao." + tipoFoto + ".objectKey250x110", fotoTO.getObjectKey250x110());
        save("salao." + tipoFoto + ".objectKey740x330", fotoTO.getObjectKey740x330());
        save("salao." + tipoFoto + ".objectKey350x156", fotoTO.getObjectKey350x156());
        save("salao." + tipoFoto + ".objectKey200x89", fotoTO.getObjectKey200x89());
    }

    /**
     * Writes the same account, address and photo keys as saveAuth, plus expiracao, contact,
     * category, schedule, payment, site and link keys. It also sets the in-memory plan.
     */
    public static void savePrivado(SalaoTO usuario) {
        // Each key here is its own read-modify-write cycle, so a failure partway through leaves
        // the earlier keys saved and the later ones at their old values.
        save("salao.id", usuario.getId() + "");
        save("salao.usuario", usuario.getUsuario());
        // Written with dateToString and read back with stringToDate in loadSalao and
        // loadExpiracao.
        save("salao.expiracao", DataHoraUtils.dateToString(usuario.getExpiracao()));
        if (usuario.getFotoPerfil() != null) {
            saveSalaoFoto(usuario.getFotoPerfil(), "fotoPerfil");
        }
        if (usuario.getFotoCapa() != null) {
            saveSalaoFoto(usuario.getFotoCapa(), "fotoCapa");
        }
        // The name, type and address keys match those of saveAuth, so the method that ran last
        // decides their values.
        save("salao.nome", usuario.getNome());
        save("salao.tipo", usuario.getTipo());

        save("salao.cep", usuario.getCep());
        save("salao.logradouro", usuario.getLogradouro());
        save("salao.numero", usuario.getNumero());
        save("salao.complemento", usuario.getComplemento());
        save("salao.bairro", usuario.getBairro());
        save("salao.cidade", usuario.getCidade());
        save("salao.uf", usuario.getUf());
        save("salao.email", usuario.getEmail());
        save("salao.email2", usuario.getEmail2());
        save("salao.telefone", usuario.getTelefone());
        save("salao.telefone2", usuario.getTelefone2());
        save("salao.responsavel", usuario.getResponsavel());

        // Outras informações
        save("salao.CpfCnpj", usuario.getCpfCnpj());
        // publico is kept as the string it arrives as, unlike the flags below.
        save("salao.publico", usuario.getPublico());
        // Boolean.toString gives "true" or "false", and loadSalao turns these back with
        // Boolean.parseBoolean.
        save("salao.catBarbearia", Boolean.toString(usuario.getCatBarbearia()));
        save("salao.catCabelo", Boolean.toString(usuario.getCatCabelo()));
        save("salao.catDepilacao", Boolean.toString(usuario.getCatDepilacao()));
        save("salao.catEsteticaFacial", Boolean.toString(usuario.getCatEsteticaFacial()));
        save("salao.catEsteticaCorporal", Boolean.toString(usuario.getCatEsteticaCorporal()));
        save("salao.catManicurePedicure", Boolean.toString(usuario.getCatManicurePedicure()));
        save("salao.catMaquiagem", Boolean.toString(usuario.getCatMaquiagem()));
        save("salao.catMassagemRelaxamento", Boolean.toString(usuario.getCatMassagemRelaxamento()));
        save("salao.catPodologia", Boolean.toString(usuario.getCatPodologia()));
        save("salao.catSobrancelha", Boolean.toString(usuario.getCatSobrancelha()));
        save("salao.catSpa", Boolean.toString(usuario.getCatSpa()));
        save("salao.catOutros", Boolean.toString(usuario.getCatOutros()));
        save("salao.atendimentoLocal", Boolean.toString(usuario.getAtendimentoLocal()));
        save("salao.atendimentoDomicilio", Boolean.toString(usuario.getAtendimentoDomicilio()));

        // Horário de atendimento
        save("salao.intervalo", usuario.getIntervalo() + "");
        // Each weekday has a closed flag plus a start time and an end time.
        save("salao.domFechado", Boolean.toString(usuario.getDomFechado()));
        // Times go through timeToString and come back through stringToTime in
        // loadSalaoHorarioAtendimento.
        save("salao.domInicio", DataHoraUtils.timeToString(usuario.getDomInicio()));
        save("salao.domFim", DataHoraUtils.timeToString(usuario.getDomFim()));
        // The day prefixes dom, seg, ter, qua, qui, sex and sab must match the keys read in
        // loadSalaoHorarioAtendimento.
        save("salao.segFechado", Boolean.toString(usuario.getSegFechado()));
        save("salao.segInicio", DataHoraUtils.timeToString(usuario.getSegInicio()));
        save("salao.segFim", DataHoraUtils.timeToString(usuario.getSegFim()));
        save("salao.terFechado", Boolean.toString(usuario.getTerFechado()));
        save("salao.terInicio", DataHoraUtils.timeToString(usuario.getTerInicio()));
        save("salao.terFim", DataHoraUtils.timeToString(usuario.getTerFim()));
        save("salao.quaFechado", Boolean.toString(usuario.getQuaFechado()));
        save("salao.quaInicio", DataHoraUtils.timeToString(usuario.getQuaInicio()));
        save("salao.quaFim", DataHoraUtils.timeToString(usuario.getQuaFim()));
        save("salao.quiFechado", Boolean.toString(usuario.getQuiFechado()));
        save("salao.quiInicio", DataHoraUtils.timeToString(usuario.getQuiInicio()));
        save("salao.quiFim", DataHoraUtils.timeToString(usuario.getQuiFim()));
        save("salao.sexFechado", Boolean.toString(usuario.getSexFechado()));
        save("salao.sexInicio", DataHoraUtils.timeToString(usuario.getSexInicio()));
        save("salao.sexFim", DataHoraUtils.timeToString(usuario.getSexFim()));
        save("salao.sabFechado", Boolean.toString(usuario.getSabFechado()));
        save("salao.sabInicio", DataHoraUtils.timeToString(usuario.getSabInicio()));
        save("salao.sabFim", DataHoraUtils.timeToString(usuario.getSabFim()));

        // Formas de pagamento
        save("salao.fpDinheiro", Boolean.toString(usuario.getFpDinheiro()));
        // Stored as "true" or "false". A missing key reads back as false.
        save("salao.fpCartao", Boolean.toString(usuario.getFpCartao()));
        save("salao.fpCheque", Boolean.toString(usuario.getFpCheque()));

        // Disponibilidades
        save("salao.possuiWifi", Boolean.toString(usuario.getPossuiWifi()));
        save("salao.possuiEstacionamento", Boolean.toString(usuario.getPossuiEstacionamento()));

        // Descricao
        save("salao.descricao", usuario.getDescricao());

        // Configurações do site
        save("salao.visibilidade", usuario.getVisibilidade());
        // These site settings are plain strings, so a null becomes "" and comes back as "", not
        // null.
        save("salao.tipoPreco", usuario.getTipoPreco());
        save("salao.url", usuario.getUrl());
        save("salao.site", usuario.getSite());

        // Redes Sociais
        save("salao.linkWhatsapp", usuario.getLinkWhatsapp());
        // Every link key goes through save, so a null link reads back as "".
        save("salao.linkTwitter", usuario.getLinkTwitter());
        save("salao.linkFacebook", usuario.getLinkFacebook());
        save("salao.linkInstagram", usuario.getLinkInstagram());
        save("salao.linkGplus", usuario.getLinkGplus());
        save("salao.linkYoutube", usuario.getLinkYoutube());
        save("salao.linkSkype", usuario.getLinkSkype());
        save("salao.linkLinkedin", usuario.getLinkLinkedin());

        // Plano
        savePlano(usuario.getPlano());
    }

    /**
     * An overload of save that writes the token keys "usuario.token.*", kept apart from the
     * "salao.*" keys. loadToken reads them back.
     */
    public static void save(SalaoUsuarioTokenTO usuario) {
        // A null token is stored as "", so loadToken then returns "" rather than null.
        save("usuario.token.id", usuario.getIdToken());
        save("usuario.token.access", usuario.getAccessToken());
    }

    /**
     * Always returns a new object. Missing keys give null strings and false flags. Both photo
     * objects are always created, even when no photo was saved.
     */
    public static SalaoTO loadSalao() {
        // Each setter call below triggers its own load, so building one object parses the file
        // once per field.
        SalaoTO salaoTO = new SalaoTO();
        salaoTO.setId(NumberUtils.getInteger(load("salao.id")));
        salaoTO.setUsuario(load("salao.usuario"));
        // expiracao is written only by savePrivado. After saveAuth alone, this holds whatever an
        // earlier savePrivado stored, or stringToDate's result for a missing key.
        salaoTO.setExpiracao(DataHoraUtils.stringToDate(load("salao.expiracao")));
        // The photo keys are read whether or not any photo was ever saved.
        salaoTO.setFotoPerfil(loadSalaoFoto("fotoPerfil"));
        salaoTO.setFotoCapa(loadSalaoFoto("fotoCapa"));
        salaoTO.setNome(load("salao.nome"));
        salaoTO.setTipo(load("salao.tipo"));

        salaoTO.setCep(load("salao.cep"));
        salaoTO.setLogradouro(load("salao.logradouro"));
        salaoTO.setNumero(load("salao.numero"));
        salaoTO.setComplemento(load("salao.complemento"));
        salaoTO.setBairro(load("salao.bairro"));
        salaoTO.setCidade(load("salao.cidade"));
        salaoTO.setUf(load("salao.uf"));
        // quantidadeUsuario is written only by saveAuth, so after savePrivado alone this holds its
        // older value.
        salaoTO.setQuantidadeUsuario(NumberUtils.getInteger(load("salao.quantidadeUsuario")));
        // The contact fields come only from savePrivado.
        salaoTO.setEmail(load("salao.email"));
        salaoTO.setEmail2(load("salao.email2"));
        salaoTO.setTelefone(load("salao.telefone"));
        salaoTO.setTelefone2(load("salao.telefone2"));
        salaoTO.setResponsavel(load("salao.responsavel"));

        // Outras informações
        salaoTO.setCpfCnpj(load("salao.CpfCnpj"));
        // Read back as the stored string, with no conversion.
        salaoTO.setPublico(load("salao.publico"));
        // parseBoolean gives true only for "true" in any letter case. A missing key gives false.
        salaoTO.setCatBarbearia(Boolean.parseBoolean(load("salao.catBarbearia")));
        salaoTO.setCatCabelo(Boolean.parseBoolean(load("salao.catCabelo")));
        salaoTO.setCatDepilacao(Boolean.parseBoolean(load("salao.catDepilacao")));
        salaoTO.setCatEsteticaFacial(Boolean.parseBoolean(load("salao.catEsteticaFacial")));
        salaoTO.setCatEsteticaCorporal(Boolean.parseBoolean(load("salao.catEsteticaCorporal")));
        salaoTO.setCatManicurePedicure(Boolean.parseBoolean(load("salao.catManicurePedicure")));
        salaoTO.setCatMaquiagem(Boolean.parseBoolean(load("salao.catMaquiagem")));
        salaoTO.setCatMassagemRelaxamento(Boolean.parseBoolean(load("salao.catMassagemRelaxamento")));
        salaoTO.setCatPodologia(Boolean.parseBoolean(load("salao.catPodologia")));
        salaoTO.setCatSobrancelha(Boolean.parseBoolean(load("salao.catSobrancelha")));
        salaoTO.setCatSpa(Boolean.parseBoolean(load("salao.catSpa")));
        salaoTO.setCatOutros(Boolean.parseBoolean(load("salao.catOutros")));
        salaoTO.setAtendimentoLocal(Boolean.parseBoolean(load("salao.atendimentoLocal")));
        salaoTO.setAtendimentoDomicilio(Boolean.parseBoolean(load("salao.atendimentoDomicilio")));

        // Formas de pagamento
        salaoTO.setFpDinheiro(Boolean.parseBoolean(load("salao.fpDinheiro")));
        // Like every flag here, any stored text other than "true" (ignoring case) reads as false.
        salaoTO.setFpCartao(Boolean.parseBoolean(load("salao.fpCartao")));
        salaoTO.setFpCheque(Boolean.parseBoolean(load("salao.fpCheque")));

        // Disponibilidades
        salaoTO.setPossuiWifi(Boolean.parseBoolean(load("salao.possuiWifi")));
        salaoTO.setPossuiEstacionamento(Boolean.parseBoolean(load("salao.possuiEstacionamento")));

        // Descricao
        salaoTO.setDescricao(load("salao.descricao"));

        // Configurações do site
        salaoTO.setVisibilidade(load("salao.visibilidade"));
        // A field saved as null reads back as "", while a key that was never saved reads back as
        // null.
        salaoTO.setTipoPreco(load("salao.tipoPreco"));
        salaoTO.setUrl(load("salao.url"));
        salaoTO.setSite(load("salao.site"));

        // Redes Sociais
        salaoTO.setLinkWhatsapp(load("salao.linkWhatsapp"));
        // Link keys are read in the same set that savePrivado writes.
        salaoTO.setLinkTwitter(load("salao.linkTwitter"));
        salaoTO.setLinkFacebook(load("salao.linkFacebook"));
        salaoTO.setLinkInstagram(load("salao.linkInstagram"));
        salaoTO.setLinkGplus(load("salao.linkGplus"));
        salaoTO.setLinkYoutube(load("salao.linkYoutube"));
        salaoTO.setLinkSkype(load("salao.linkSkype"));
        salaoTO.setLinkLinkedin(load("salao.linkLinkedin"));

        // Horário de atendimento
        loadSalaoHorarioAtendimento(salaoTO);

        // Plano
        salaoTO.setPlano(loadPlano());
        // The plan comes from memory, not from the file, so it is null in a fresh process until
        // savePlano runs.
        return salaoTO;
    }

    /**
     * Mirrors saveSalaoFoto key for key. Twelve separate loads, each of which parses the file
     * again.
     */
    private static SalaoFotoTO loadSalaoFoto(String tipoFoto) {
        SalaoFotoTO fotoTO = new SalaoFotoTO();
        // A missing id key passes null to NumberUtils.getInteger.
        fotoTO.setId(NumberUtils.getInteger(load("salao." + tipoFoto + ".id")));
        fotoTO.setNome(load("salao." + tipoFoto + ".nome"));
        fotoTO.setData(DataHoraUtils.stringToDatetime(load("salao." + tipoFoto + ".data")));
        fotoTO.setDataUpload(DataHoraUtils.stringToDatetime(load("salao." + tipoFoto + ".dataUpload")));
        fotoTO.setObjectKey(load("salao." + tipoFoto + ".objectKey"));
        fotoTO.setObjectKey50x50(load("salao." + tipoFoto + ".objectKey50x50"));
        fotoTO.setObjectKey100x100(load("salao." + tipoFoto + ".objectKey100x100"));
        fotoTO.setObjectKey200x200(load("salao." + tipoFoto + ".objectKey200x200"));
        fotoTO.setObjectKey250x110(load("salao." + tipoFoto + ".objectKey250x110"));
        fotoTO.setObjectKey740x330(load("salao." + tipoFoto + ".objectKey740x330"));
        fotoTO.setObjectKey350x156(load("salao." + tipoFoto + ".objectKey350x156"));
        fotoTO.setObjectKey200x89(load("salao." + tipoFoto + ".objectKey200x89"));
        return fotoTO;
    }

    /**
     * Reads only the expiracao key, so it parses the file once instead of once per field as
     * loadSalao does.
     */
    public static Date loadExpiracao() {
        return DataHoraUtils.stringToDate(load("salao.expiracao"));
    }

    /**
     * Returns a new object with only the interval and schedule fields set, leaving the rest at the
     * object's defaults.
     */
    public static SalaoTO loadSalaoHorarioAtendimento() {
        SalaoTO salaoTO = new SalaoTO();
        return loadSalaoHorarioAtendimento(salaoTO);
    }

    /**
     * Fills the given object in place and returns it, so the argument must not be null.
     */
    public static SalaoTO loadSalaoHorarioAtendimento(SalaoTO salaoTO) {
        // The interval is parsed with NumberUtils.getInteger, the counterpart of the "+ ''" used
        // when saving.
        salaoTO.setIntervalo(NumberUtils.getInteger(load("salao.intervalo")));
        // A missing closed flag reads as false, so a day with no saved keys counts as open, with
        // times from stringToTime of null.
        salaoTO.setDomFechado(Boolean.parseBoolean(load("salao.domFechado")));
        salaoTO.setDomInicio(DataHoraUtils.stringToTime(load("salao.domInicio")));
        salaoTO.setDomFim(DataHoraUtils.stringToTime(load("salao.domFim")));
        salaoTO.setSegFechado(Boolean.parseBoolean(load("salao.segFechado")));
        salaoTO.setSegInicio(DataHoraUtils.stringToTime(load("salao.segInicio")));
        salaoTO.setSegFim(DataHoraUtils.stringToTime(load("salao.segFim")));
        salaoTO.setTerFechado(Boolean.parseBoolean(load("salao.terFechado")));
        salaoTO.setTerInicio(DataHoraUtils.stringToTime(load("salao.terInicio")));
        salaoTO.setTerFim(DataHoraUtils.stringToTime(load("salao.terFim")));
        salaoTO.setQuaFechado(Boolean.parseBoolean(load("salao.quaFechado")));
        salaoTO.setQuaInicio(DataHoraUtils.stringToTime(load("salao.quaInicio")));
        salaoTO.setQuaFim(DataHoraUtils.stringToTime(load("salao.quaFim")));
        salaoTO.setQuiFechado(Boolean.parseBoolean(load("salao.quiFechado")));
        salaoTO.setQuiInicio(DataHoraUtils.stringToTime(load("salao.quiInicio")));
        salaoTO.setQuiFim(DataHoraUtils.stringToTime(load("salao.quiFim")));
        salaoTO.setSexFechado(Boolean.parseBoolean(load("salao.sexFechado")));
        salaoTO.setSexInicio(DataHoraUtils.stringToTime(load("salao.sexInicio")));
        salaoTO.setSexFim(DataHoraUtils.stringToTime(load("salao.sexFim")));
        salaoTO.setSabFechado(Boolean.parseBoolean(load("salao.sabFechado")));
        salaoTO.setSabInicio(DataHoraUtils.stringToTime(load("salao.sabInicio")));
        salaoTO.setSabFim(DataHoraUtils.stringToTime(load("salao.sabFim")));
        // Returns the same instance it received, which lets loadSalao ignore the return value.
        return salaoTO;
    }

    /**
     * Always returns an object. Its fields are null when the keys are absent.
     */
    public static SalaoUsuarioTokenTO loadToken() {
        // A new object every call. Both token strings are read separately, each with its own parse
        // of the file.
        SalaoUsuarioTokenTO usuarioTO = new SalaoUsuarioTokenTO();
        usuarioTO.setIdToken(load("usuario.token.id"));
        usuarioTO.setAccessToken(load("usuario.token.access"));
        return usuarioTO;
    }
}
