/*
 * Turns agenda data and codes into display text and icons, and maps descriptions back to codes.
 * The fixed uppercase status codes and lowercase repetition codes map to bundle strings read
 * through Res. getStatusCodigo and getRepeticaoTipoCodigo reverse the mapping by exact comparison
 * with those same strings. Unknown statuses fall back to AGUARDANDO and unknown repetition types
 * to "". Icons are loaded by file name with the requested size built into it, and a recurrence is
 * summed up in one sentence from its type, weekdays and end rule.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javafx.scene.image.Image;

public class ResAgenda {
    
    /**
     * Only the hour counts, in the default time zone. Hours 0 to 12 are morning, so 12:59 is still
     * morning; 13 to 18 are afternoon and 19 to 23 night. A null agenda or entrada gives "".
     */
    public static String getPeriodo(AgendaTO agenda) {
        String periodo = "";
        
        if(agenda != null && agenda.getEntrada() != null) {
            Calendar horario = Calendar.getInstance();
            horario.setTime(agenda.getEntrada());
            int hora = horario.get(Calendar.HOUR_OF_DAY);
            if(hora <= 12) {
                periodo = Res.getString("manha");
            }else if(hora <= 18) {
                periodo = Res.getString("tarde");
            }else {
                periodo = Res.getString("noite");
            }
        }
        
        return periodo;
    }
    
    /**
     * Builds names such as ic_agenda_status_cancelado16x16x.png for status CANCELADO at size 16.
     * An unknown or null status gets the waiting icon, so only sizes with a matching file give a
     * non-null image.
     */
    public static Image getStatusImage(String status, int size) {
        if("AGUARDANDO".equals(status)) {
            return Res.getClasspathImage("ic_agenda_status_aguardando"+size+"x"+size+"x.png");
        }
        if("EM ATENDIMENTO".equals(status)) {
            return Res.getClasspathImage("ic_agenda_status_atendimento"+size+"x"+size+"x.png");
        }
        if("CANCELADO".equals(status)) {
            return Res.getClasspathImage("ic_agenda_status_cancelado"+size+"x"+size+"x.png");
        }
        if("CONFIRMADO".equals(status)) {
            return Res.getClasspathImage("ic_agenda_status_confirmado"+size+"x"+size+"x.png");
        }
        if("CONCLUIDO".equals(status)) {
            return Res.getClasspathImage("ic_agenda_status_concluido"+size+"x"+size+"x.png");
        }
        
        return Res.getClasspathImage("ic_agenda_status_aguardando"+size+"x"+size+"x.png");
    }
    
    /**
     * An unrecognized or null status is described as waiting, matching the icon fallback above.
     */
    public static String getStatusDescricao(String status) {
        if("AGUARDANDO".equals(status)) {
            return Res.getString("agenda_status_aguardando");
        }
        if("EM ATENDIMENTO".equals(status)) {
            return Res.getString("agenda_status_atendimento");
        }
        if("CANCELADO".equals(status)) {
            return Res.getString("agenda_status_cancelado");
        }
        if("CONFIRMADO".equals(status)) {
            return Res.getString("agenda_status_confirmado");
        }
        if("CONCLUIDO".equals(status)) {
            return Res.getString("agenda_status_concluido");
        }
        
        return Res.getString("agenda_status_aguardando");
    }
    
    /**
     * Comparison is with the exact bundle text, so differently cased or trimmed input falls
     * through to AGUARDANDO.
     */
    public static String getStatusCodigo(String descricao) {
        if(Res.getString("agenda_status_aguardando").equals(descricao)) {
            return "AGUARDANDO";
        }
        if(Res.getString("agenda_status_atendimento").equals(descricao)) {
            return "EM ATENDIMENTO";
        }
        if(Res.getString("agenda_status_cancelado").equals(descricao)) {
            return "CANCELADO";
        }
        if(Res.getString("agenda_status_confirmado").equals(descricao)) {
            return "CONFIRMADO";
        }
        if(Res.getString("agenda_status_concluido").equals(descricao)) {
            return "CONCLUIDO";
        }
        
        return "AGUARDANDO";
    }
    
    /**
     * Same order as getListaStatusDescricao, so an index into one list matches the same status in
     * the other.
     */
    public static ArrayList<String> getListaStatusCodigo(){
        ArrayList<String> categorias = new ArrayList<String>();
        categorias.add("AGUARDANDO");
        categorias.add("EM ATENDIMENTO");
        categorias.add("CANCELADO");
        categorias.add("CONFIRMADO");
        categorias.add("CONCLUIDO");
        return categorias;
    }
    
    public static ArrayList<String> getListaStatusDescricao(){
        ArrayList<String> categorias = new ArrayList<String>();
        categorias.add(Res.getString("agenda_status_aguardando"));
        categorias.add(Res.getString("agenda_status_atendimento"));
        categorias.add(Res.getString("agenda_status_cancelado"));
        categorias.add(Res.getString("agenda_status_confirmado"));
        categorias.add(Res.getString("agenda_status_concluido"));
        return categorias;
    }
    
    public static Image getImageRepete(int size) {
        return Res.getClasspathImage("ic_agenda_repeticao"+size+"x"+size+"x.png");
    }
    
    public static Image getImageResposta(int size) {
        return Res.getClasspathImage("ic_agenda_resposta"+size+"x"+size+"x.png");
    }
    
    public static Image getImageExterno(int size){
        return Res.getClasspathImage("ic_agenda_externo"+size+"x"+size+"x.png");
    }
    
    public static Image getImageObservacao(int size) {
        return Res.getClasspathImage("ic_agenda_observacao"+size+"x"+size+"x.png");
    }
    
    /**
     * Service names are joined with ", ". A service with a null name adds the text "null", and the
     * comma check looks at the text built so far, so after an empty first name no comma is added.
     */
    public static String getDescricaoQuick(AgendaTO agenda) {
        if(agenda == null) {
            return "";
        }
        String descricao = "";
        if(agenda.getServicos() == null || agenda.getServicos().isEmpty()) {
            return descricao;
        }
        for(ServicoTO servico : agenda.getServicos()) {
            if(!"".equals(descricao)) {
                descricao += ", ";
            }
            descricao += servico.getNome();
        }
        return descricao;
    }
    
    /**
     * Returns "" for any text that matches none of the four bundle descriptions.
     */
    public static String getRepeticaoTipoCodigo(String descricao) {
        if(Res.getString("agenda_repeticao_tipo_todo_dia").equals(descricao)) {
            return "todos_dia";
        }
        if(Res.getString("agenda_repeticao_tipo_semanal").equals(descricao)) {
            return "semanal";
        }
        if(Res.getString("agenda_repeticao_tipo_quinzenal").equals(descricao)) {
            return "quinzenal";
        }
        if(Res.getString("agenda_repeticao_tipo_mensal").equals(descricao)) {
            return "mensal";
        }
        
        return "";
    }
    
    public static String getRepeticaoTipoDescricao(String codigo) {
        if("todos_dia".equals(codigo)) {
            return Res.getString("agenda_repeticao_tipo_todo_dia");
        }
        if("semanal".equals(codigo)) {
            return Res.getString("agenda_repeticao_tipo_semanal");
        }
        if("quinzenal".equals(codigo)) {
            return Res.getString("agenda_repeticao_tipo_quinzenal");
        }
        if("mensal".equals(codigo)) {
            return Res.getString("agenda_repeticao_tipo_mensal");
        }
        
        return "";
    }
    
    /**
     * Entries pass through TextUtils.toFirstUpperCase. getRepeticaoTipoCodigo compares with the
     * raw bundle text, so it finds them only when that call leaves the text unchanged.
     */
    public static ArrayList<String> getArrayRepeticaoTipos(){
        ArrayList<String> tipos = new ArrayList<String>();
        tipos.add(TextUtils.toFirstUpperCase(Res.getString("agenda_repeticao_tipo_todo_dia")));
        tipos.add(TextUtils.toFirstUpperCase(Res.getString("agenda_repeticao_tipo_semanal")));
        tipos.add(TextUtils.toFirstUpperCase(Res.getString("agenda_repeticao_tipo_quinzenal")));
        tipos.add(TextUtils.toFirstUpperCase(Res.getString("agenda_repeticao_tipo_mensal")));
        return tipos;
    }
    
    /**
     * Unpacks the agenda into the full overload; a null agenda throws NullPointerException.
     */
    public static String getRepeticaoDescricao(AgendaTO agenda) {
        return getRepeticaoDescricao(agenda.getRepete(), 
                                     agenda.getRepeticao(), 
                                     agenda.getRepeteDom(), 
                                     agenda.getRepeteSeg(), 
                                     agenda.getRepeteTer(), 
                                     agenda.getRepeteQua(), 
                                     agenda.getRepeteQui(), 
                                     agenda.getRepeteSex(), 
                                     agenda.getRepeteSab(), 
                                     agenda.getData(), 
                                     agenda.getTermina(), 
                                     agenda.getTerminaData(), 
                                     agenda.getTerminaCiclo());
    }
    
    /**
     * A weekly or fortnightly rule with all seven days uses the every-day text. Some days are
     * listed through getDiasRepeticao, and no days leave just the label and ": ". A monthly rule
     * names the day of month of data. An unknown type gives an empty start, to which the end
     * clause can still be added.
     */
    public static String getRepeticaoDescricao(boolean repete, String repeticao, boolean repeteDom, boolean repeteSeg, boolean repeteTer, boolean repeteQua, boolean repeteQui, boolean repeteSex, boolean repeteSab, Date data, String termina, Date terminaData, int terminaCiclo) {
        if(!repete) {
            return Res.getString("agenda_nao_repete");
        }
        
        String descricao = "";
        
        if("todos_dia".equals(repeticao)) {
            descricao += Res.getString("agenda_repete_todos_dias");
        }else if("semanal".equals(repeticao)) {
            descricao += Res.getString("agenda_repete_semanal")+": ";
            if(repeteDom && repeteSeg && repeteTer && repeteQua && repeteQui && repeteSex && repeteSab) {
                descricao += Res.getString("agenda_repete_todos_dias");
            }else if(repeteDom || repeteSeg || repeteTer || repeteQua || repeteQui || repeteSex || repeteSab) {
                // The day list is passed as a format argument, so for Monday and Wednesday the
                // bundle pattern receives the segunda and quarta texts joined by a comma.
                descricao += Res.getString("agenda_repete_semanal_cada_x", getDiasRepeticao(repeteDom, repeteSeg, repeteTer, repeteQua, repeteQui, repeteSex, repeteSab));
            }
        }else if("quinzenal".equals(repeticao)) {
            descricao += Res.getString("agenda_repete_quinzenal")+": ";
            if(repeteDom && repeteSeg && repeteTer && repeteQua && repeteQui && repeteSex && repeteSab) {
                descricao += Res.getString("agenda_repete_todos_dias");
            }else if(repeteDom || repeteSeg || repeteTer || repeteQua || repeteQui || repeteSex || repeteSab) {
                descricao += Res.getString("agenda_repete_quinzenal_cada_x", getDiasRepeticao(repeteDom, repeteSeg, repeteTer, repeteQua, repeteQui, repeteSex, repeteSab));
            }
        }else if("mensal".equals(repeticao)) {
            // Only the "dd" day of the start date appears, so a start on the 5th reads as day 05.
            descricao += Res.getString("agenda_repete_mensal_dia_x", DataHoraUtils.dateToString(data,"dd"));
        }
        
        // An end date is shown only when termina is "data" and the date is set, and a count only
        // when termina is "ciclo" with more than 0 cycles. For example, weekly on Monday with
        // ciclo 5 ends with ", " and the x_vezes text for 5.
        if("data".equals(termina) && terminaData != null) {
            descricao += ", "+Res.getString("agenda_repete_ate_x", DataHoraUtils.dateToString(terminaData));
        }else if("ciclo".equals(termina) && terminaCiclo > 0) {
            descricao += ", "+Res.getString("agenda_repete_x_vezes", terminaCiclo);
        }

        return descricao;
    }
    
    /**
     * These are separate if blocks, not else-if, so every selected day is added, from Sunday to
     * Saturday, joined by ", "; with none selected it returns "".
     */
    private static String getDiasRepeticao(boolean repeteDom, boolean repeteSeg, boolean repeteTer, boolean repeteQua, boolean repeteQui, boolean repeteSex, boolean repeteSab) {
        String repeticao = "";
        if(repeteDom) {
            repeticao += Res.getString("domingo");
        } if(repeteSeg) {
            if(!"".equals(repeticao)) {
                repeticao += ", ";
            }
            repeticao += Res.getString("segunda");
        } if(repeteTer) {
            if(!"".equals(repeticao)) {
                repeticao += ", ";
            }
            repeticao += Res.getString("terca");
        } if(repeteQua) {
            if(!"".equals(repeticao)) {
                repeticao += ", ";
            }
            repeticao += Res.getString("quarta");
        } if(repeteQui) {
            if(!"".equals(repeticao)) {
                repeticao += ", ";
            }
            repeticao += Res.getString("quinta");
        } if(repeteSex) {
            if(!"".equals(repeticao)) {
                repeticao += ", ";
            }
            repeticao += Res.getString("sexta");
        } if(repeteSab) {
            if(!"".equals(repeticao)) {
                repeticao += ", ";
            }
            repeticao += Res.getString("sabado");
        }
        return repeticao;
    }

}
