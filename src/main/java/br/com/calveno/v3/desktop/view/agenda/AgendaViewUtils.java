/*
 * Turns the salon opening hours, read through Preferences, into the agenda grid's time slots and
 * layout numbers. The Date-based overloads look up the opening and closing times for the weekday
 * of the given date and turn a closed day or a missing time into null. They pass these bounds with
 * the slot interval to getHorarios(int, Calendar, Calendar, boolean), which fills any null bound
 * with the 07:00 to 23:00 default and emits one Calendar per slot; the description overloads only
 * format those slots. The grid helpers derive row heights from a zoom level, and row counts and
 * offsets from an interval. The methods that read the salon settings reload them on every call.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javafx.scene.layout.Region;

public class AgendaViewUtils {
    /**
     * Used by setWidthColumn as minimum, preferred and maximum width, so every column it touches
     * gets exactly this size.
     */
    public static final int WIDTH_COLUMN = 200;
    /**
     * Default opening and closing hours, used by getHorarios when a bound is null;
     * HORA_INICIAL_AGENDA is also the grid start assumed by getPositionInGrid, and
     * HORA_FINAL_AGENDA is the fallback of getHorarioFinal.
     */
    public static final int HORA_INICIAL_AGENDA = 7;
    public static final int HORA_FINAL_AGENDA = 23;
    /**
     * Slot length in minutes, used wherever the salon interval is zero or negative.
     */
    public static final int VARIACAO_MINUTOS = 30;
    public static final int ZOOM = 5;
    public static final int ZOOM_MIN = 2;
    /**
     * ZOOM_MAX is both the upper bound for a zoom level and the factor in row heights, where a row
     * is ZOOM_MAX times zoom units high.
     */
    public static final int ZOOM_MAX = 10;

    /**
     * <p>
     * Retornas apenas a descrição dos horários da agenda
     * </p>
     *
     * @param saida adiciona o horário de saida
     * @return lista de descrições dos horários
     */
    public static ArrayList<String> getHorariosDescricao(boolean saida) {
        // With no date there are no weekday hours, so both bounds are passed as null and the full
        // default 07:00 to 23:00 range is used.
        SalaoTO salao = Preferences.loadSalaoHorarioAtendimento();
        int intervalo = salao.getIntervalo();
        // A zero or negative interval would never move the minute loop in getHorarios toward its
        // end, so any value below one falls back to 30.
        if(intervalo <= 0) {
            intervalo = AgendaViewUtils.VARIACAO_MINUTOS;
        }
        return getHorariosDescricao(intervalo, null, null, saida);
    }

    /**
     * <p>
     *     Retorna o horário de atendimento da data informa
     * </p>
     *
     * @param diaSemana data da agenda
     * @param saida adiciona o horário de saida
     * @return lista de descrições dos horários
     */
    public static ArrayList<String> getHorariosDescricao(Date diaSemana, boolean saida) {
        SalaoTO salao = Preferences.loadSalaoHorarioAtendimento();

        // Both bounds start as the current moment; only their hour and minute are read later, and
        // setTime replaces them with the stored time when the day is open.
        Calendar horaInicial = Calendar.getInstance();
        Calendar horaFinal = Calendar.getInstance();
        Calendar dia = Calendar.getInstance();
        dia.setTime(diaSemana);
        // Each weekday reads its own pair of times; a closed day or a missing time makes that
        // bound null, which getHorarios replaces with the default. A closed day therefore still
        // yields the full default range rather than an empty list, and isFechado is the separate
        // closure check.
        switch (dia.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                if(!salao.getDomFechado() && salao.getDomInicio() != null) {
                    horaInicial.setTime(salao.getDomInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getDomFechado() && salao.getDomFim() != null) {
                    horaFinal.setTime(salao.getDomFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.MONDAY:
                if(!salao.getSegFechado() && salao.getSegInicio() != null) {
                    horaInicial.setTime(salao.getSegInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getSegFechado() && salao.getSegFim() != null) {
                    horaFinal.setTime(salao.getSegFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.TUESDAY:
                if(!salao.getTerFechado() && salao.getTerInicio() != null) {
                    horaInicial.setTime(salao.getTerInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getTerFechado() && salao.getTerFim() != null) {
                    horaFinal.setTime(salao.getTerFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.WEDNESDAY:
                if(!salao.getQuaFechado() && salao.getQuaInicio() != null) {
                    horaInicial.setTime(salao.getQuaInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getQuaFechado() && salao.getQuaFim() != null) {
                    horaFinal.setTime(salao.getQuaFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.THURSDAY:
                if(!salao.getQuiFechado() && salao.getQuiInicio() != null) {
                    horaInicial.setTime(salao.getQuiInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getQuiFechado() && salao.getQuiFim() != null) {
                    horaFinal.setTime(salao.getQuiFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.FRIDAY:
                if(!salao.getSexFechado() && salao.getSexInicio() != null) {
                    horaInicial.setTime(salao.getSexInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getSexFechado() && salao.getSexFim() != null) {
                    horaFinal.setTime(salao.getSexFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.SATURDAY:
                if(!salao.getSabFechado() && salao.getSabInicio() != null) {
                    horaInicial.setTime(salao.getSabInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getSabFechado() && salao.getSabFim() != null) {
                    horaFinal.setTime(salao.getSabFim());
                } else {
                    horaFinal = null;
                }
                break;
            // Calendar.DAY_OF_WEEK yields only the seven named days, so this branch is a fallback
            // that treats an unknown day like a closed one.
            default:
                horaInicial = null;
                horaFinal = null;
        }
        int intervalo = salao.getIntervalo();
        if(intervalo <= 0) {
            intervalo = AgendaViewUtils.VARIACAO_MINUTOS;
        }

        // Bounds that stayed non-null carry only the opening and closing times; the date passed in
        // serves just to pick the weekday.
        return getHorariosDescricao(intervalo, horaInicial, horaFinal, saida);
    }

    /**
     * Retorna a descrição do horário Inicial e Final do atendimento
     *
     * @param intervalo Período de timer do atendimento
     * @param horaInicial horário inicio atendimento
     * @param horaFinal horário final atendimento
     * @param saida adiciona o horário de saida
     * @return lista de horários
     */
    public static ArrayList<String> getHorariosDescricao(int intervalo, Calendar horaInicial, Calendar horaFinal, boolean saida) {
        // Each slot is formatted with DataHoraUtils.timeToString, so the strings follow
        // getHorarios one to one, in the same order, including the closing slot when saida is
        // true.
        ArrayList<Calendar> horarios = getHorarios(intervalo, horaInicial, horaFinal, saida);

        ArrayList<String> horariosDescricao = new ArrayList<>();
        for (Calendar horario : horarios) {
            horariosDescricao.add(DataHoraUtils.timeToString(horario.getTime()));
        }

        return horariosDescricao;
    }

    /**
     * <p>
     *     Retorna o horário de atendimento padrão como default no programa
     * </p>
     *
     * @param saida adiciona o horário de saida
     * @return lista de horários
     */
    public static ArrayList<Calendar> getHorarios(boolean saida) {
        // Like getHorariosDescricao(boolean), this yields the default 07:00 to 23:00 day at the
        // salon's interval, but as Calendars instead of strings.
        SalaoTO salao = Preferences.loadSalaoHorarioAtendimento();
        int intervalo = salao.getIntervalo();
        if(intervalo <= 0) {
            intervalo = AgendaViewUtils.VARIACAO_MINUTOS;
        }
        return getHorarios(intervalo, null, null, saida);
    }

    /**
     *  Retorna o horário de atendimento utilzando como base a data da agenda
     *
     * @param diaSemana data da agenda
     * @param saida adiciona o horário de saida
     * @return lista de horários
     */
    public static ArrayList<Calendar> getHorarios(Date diaSemana, boolean saida) {
        SalaoTO salao = Preferences.loadSalaoHorarioAtendimento();

        // This lookup repeats the one in getHorariosDescricao(Date, boolean); a rule changed in
        // one must be changed in the other, or the slot labels and the slot Calendars stop
        // matching.
        Calendar horaInicial = Calendar.getInstance();
        Calendar horaFinal = Calendar.getInstance();
        Calendar dia = Calendar.getInstance();
        dia.setTime(diaSemana);
        switch (dia.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY: // Domingo =======================
                if(!salao.getDomFechado() && salao.getDomInicio() != null) {
                    horaInicial.setTime(salao.getDomInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getDomFechado() && salao.getDomFim() != null) {
                    horaFinal.setTime(salao.getDomFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.MONDAY: // Segunda ========================
                if(!salao.getSegFechado() && salao.getSegInicio() != null) {
                    horaInicial.setTime(salao.getSegInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getSegFechado() && salao.getSegFim() != null) {
                    horaFinal.setTime(salao.getSegFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.TUESDAY: // Terça ======================
                if(!salao.getTerFechado() && salao.getTerInicio() != null) {
                    horaInicial.setTime(salao.getTerInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getTerFechado() && salao.getTerFim() != null) {
                    horaFinal.setTime(salao.getTerFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.WEDNESDAY: // Quarta ====================
                if(!salao.getQuaFechado() && salao.getQuaInicio() != null) {
                    horaInicial.setTime(salao.getQuaInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getQuaFechado() && salao.getQuaFim() != null) {
                    horaFinal.setTime(salao.getQuaFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.THURSDAY: // Quinta ======================
                if(!salao.getQuiFechado() && salao.getQuiInicio() != null) {
                    horaInicial.setTime(salao.getQuiInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getQuiFechado() && salao.getQuiFim() != null) {
                    horaFinal.setTime(salao.getQuiFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.FRIDAY: // Sexta ==========================
                if(!salao.getSexFechado() && salao.getSexInicio() != null) {
                    horaInicial.setTime(salao.getSexInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getSexFechado() && salao.getSexFim() != null) {
                    horaFinal.setTime(salao.getSexFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.SATURDAY: // Sabado ========================
                if(!salao.getSabFechado() && salao.getSabInicio() != null) {
                    horaInicial.setTime(salao.getSabInicio());
                } else {
                    horaInicial = null;
                }
                if(!salao.getSabFechado() && salao.getSabFim() != null) {
                    horaFinal.setTime(salao.getSabFim());
                } else {
                    horaFinal = null;
                }
                break;
            default:
                horaInicial = null;
                horaFinal = null;
        }

        int intervalo = salao.getIntervalo();
        if(intervalo <= 0) {
            intervalo = AgendaViewUtils.VARIACAO_MINUTOS;
        }
        return getHorarios(intervalo, horaInicial, horaFinal, saida);
    }

    /**
     * Retorna o horário Inicial e Final do atendimento
     *
     * @param intervalo Período de timer do atendimento
     * @param horaInicial horário inicio atendimento
     * @param horaFinal horário final atendimento
     * @param saida adiciona o horário de saida
     * @return lista de horários
     */
    public static ArrayList<Calendar> getHorarios(int intervalo, Calendar horaInicial, Calendar horaFinal, boolean saida) {

        ArrayList<Calendar> horarios = new ArrayList<>();
        int horaInicioExpediente = AgendaViewUtils.HORA_INICIAL_AGENDA;
        int minutosInicioExpediente = 0;

        int horaFimExpediente = AgendaViewUtils.HORA_FINAL_AGENDA;
        int minutosFimExpediente = 0;

        // Only the hour and minute of the bounds are read, so their date part plays no role.
        if(horaInicial != null) {
            horaInicioExpediente = horaInicial.get(Calendar.HOUR_OF_DAY);
            minutosInicioExpediente = horaInicial.get(Calendar.MINUTE);
        }
        if(horaFinal != null) {
            horaFimExpediente = horaFinal.get(Calendar.HOUR_OF_DAY);
            minutosFimExpediente = horaFinal.get(Calendar.MINUTE);
        }
        // Hours run from start to end inclusive. The first hour begins at the opening minute, and
        // the last hour stops before the closing minute, so the closing time is never a regular
        // slot. Example with 08:30 to 10:15 and 30 minutes: hour 8 gives 08:30, hour 9 gives 09:00
        // and 09:30, and hour 10 gives only 10:00, since 30 is not below 15. A closing hour
        // earlier than the opening hour gives no slots.
        for (int h = horaInicioExpediente; h <= horaFimExpediente; h++) {
            int minutoIni = 0;
            int minutoFim = 60;

            if(h == horaInicioExpediente) {
                minutoIni = minutosInicioExpediente;
            }
            if(h == horaFimExpediente) {
                minutoFim = minutosFimExpediente;
            }

            // Minutes restart at zero every hour instead of carrying over, so an interval that
            // does not divide 60 leaves a short last step: with 45 minutes, hour 8 gives 08:00 and
            // 08:45, and hour 9 starts again at 09:00.
            for(int m = minutoIni; m < minutoFim; m += intervalo) {
                // Each slot carries today's date, as Calendar.getInstance gives it, with the time
                // replaced and seconds and milliseconds cleared.
                Calendar horario = Calendar.getInstance();
                horario.set(Calendar.HOUR_OF_DAY, h);
                horario.set(Calendar.MINUTE, m);
                horario.set(Calendar.SECOND, 0);
                horario.set(Calendar.MILLISECOND, 0);

                horarios.add(horario);
            }
        }

        // With the defaults and 30 minutes, the regular slots run from 07:00 to 22:30, 32 of them,
        // and saida appends 23:00 as a 33rd.
        if(saida) {
            // horário de corte no final de cada agenda
            Calendar fim = Calendar.getInstance();
            fim.set(Calendar.HOUR_OF_DAY, horaFimExpediente);
            fim.set(Calendar.MINUTE, minutosFimExpediente);
            fim.set(Calendar.SECOND, 0);
            fim.set(Calendar.MILLISECOND, 0);
            horarios.add(fim);
        }

        return horarios;
    }

    /**
     * Retorna horário final do atendimento
     *
     * @param diaSemana data da agenda
     * @return hora final do atendimento
     */
    public static Calendar getHorarioFinal(Date diaSemana) {
        SalaoTO salao = Preferences.loadSalaoHorarioAtendimento();

        // Only the closing time is looked up here; the stored Date is returned with its own date
        // part, not moved to the given day.
        Calendar horaFinal = Calendar.getInstance();
        Calendar dia = Calendar.getInstance();
        dia.setTime(diaSemana);
        switch (dia.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                if(!salao.getDomFechado() && salao.getDomFim() != null) {
                    horaFinal.setTime(salao.getDomFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.MONDAY:
                if(!salao.getSegFechado() && salao.getSegFim() != null) {
                    horaFinal.setTime(salao.getSegFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.TUESDAY:
                if(!salao.getTerFechado() && salao.getTerFim() != null) {
                    horaFinal.setTime(salao.getTerFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.WEDNESDAY:
                if(!salao.getQuaFechado() && salao.getQuaFim() != null) {
                    horaFinal.setTime(salao.getQuaFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.THURSDAY:
                if(!salao.getQuiFechado() && salao.getQuiFim() != null) {
                    horaFinal.setTime(salao.getQuiFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.FRIDAY:
                if(!salao.getSexFechado() && salao.getSexFim() != null) {
                    horaFinal.setTime(salao.getSexFim());
                } else {
                    horaFinal = null;
                }
                break;
            case Calendar.SATURDAY:
                if(!salao.getSabFechado() && salao.getSabFim() != null) {
                    horaFinal.setTime(salao.getSabFim());
                } else {
                    horaFinal = null;
                }
                break;
            default:
                horaFinal = null;
        }

        // A closed day, a missing time or an unknown weekday falls back to 23:00 today, so the
        // result is never null; only hour and minute are set, and the seconds and milliseconds of
        // the current moment remain.
        if(horaFinal == null) {
            horaFinal = Calendar.getInstance();
            horaFinal.set(Calendar.HOUR_OF_DAY, AgendaViewUtils.HORA_FINAL_AGENDA);
            horaFinal.set(Calendar.MINUTE, 0);
        }

        return horaFinal;
    }

    /**
     * Retorna a altura da Grid de acordo com o Zoom e horários expostos na lista
     *
     * @param zoom Zoom da Grid
     * @param faixa lista de horarios
     * @return quantidade de altura do GridPane
     */
    public static double getHorariosHeigth(int zoom, ArrayList<Calendar> faixa) {
        // Zoom is clamped to the range 1 to ZOOM_MAX, so 0 acts as 1 and 15 acts as 10.
        if(zoom < 1) {
            zoom = 1;
        } else if (zoom > AgendaViewUtils.ZOOM_MAX) {
            zoom = AgendaViewUtils.ZOOM_MAX;
        }

        // Each slot row takes ZOOM_MAX times zoom plus one unit: zoom 5 with the 33 default slots
        // gives (10 * 5 + 1) * 33 = 1683.
        return (((AgendaViewUtils.ZOOM_MAX * zoom) + 1) * faixa.size());
    }

    /**
     * <p>
     *     Retorna peso que cada cliente ocupa dentro da Grid
     * </p>
     *
     * @param zoom Zoom da Grid
     * @return altura de cada LinhaGrid
     */
    public static double getHorarioHeigth(int zoom) {
        // Same clamp as getHorariosHeigth, so the two agree for any given zoom.
        if(zoom < 1) {
            zoom = 1;
        } else if (zoom > AgendaViewUtils.ZOOM_MAX) {
            zoom = AgendaViewUtils.ZOOM_MAX;
        }
        // Unlike getHorariosHeigth, this leaves out the extra unit per row: zoom 5 gives 50.
        return (AgendaViewUtils.ZOOM_MAX * zoom);
    }

    /**
     * <p>
     *     Retorna o horário inicial conforme da agenda
     * </p>
     *
     * @param diaSemana do da semana que -> utilizar a função {@link Calendar#get(int)}.
     *                  {@link Calendar#SUNDAY} faz parte dos parâmetros
     * @return hora inicio atendimento
     */
    public static Calendar getHoraInicial(int diaSemana) {
        SalaoTO salao = Preferences.loadSalaoHorarioAtendimento();

        // Takes a Calendar.DAY_OF_WEEK value, not a date, and any value outside SUNDAY to SATURDAY
        // returns null. Unlike getHorarioFinal there is no fallback, so a closed day or a missing
        // time also returns null; getPositionInGrid(Calendar, AgendaTO) turns a null start into
        // 07:00.
        Calendar horaInicial = Calendar.getInstance();
        switch (diaSemana) {
            case Calendar.SUNDAY:
                if(!salao.getDomFechado() && salao.getDomInicio() != null) {
                    horaInicial.setTime(salao.getDomInicio());
                } else {
                    horaInicial = null;
                }
                break;
            case Calendar.MONDAY:
                if(!salao.getSegFechado() && salao.getSegInicio() != null) {
                    horaInicial.setTime(salao.getSegInicio());
                } else {
                    horaInicial = null;
                }
                break;
            case Calendar.TUESDAY:
                if(!salao.getTerFechado() && salao.getTerInicio() != null) {
                    horaInicial.setTime(salao.getTerInicio());
                } else {
                    horaInicial = null;
                }
                break;
            case Calendar.WEDNESDAY:
                if(!salao.getQuaFechado() && salao.getQuaInicio() != null) {
                    horaInicial.setTime(salao.getQuaInicio());
                } else {
                    horaInicial = null;
                }
                break;
            case Calendar.THURSDAY:
                if(!salao.getQuiFechado() && salao.getQuiInicio() != null) {
                    horaInicial.setTime(salao.getQuiInicio());
                } else {
                    horaInicial = null;
                }
                break;
            case Calendar.FRIDAY:
                if(!salao.getSexFechado() && salao.getSexInicio() != null) {
                    horaInicial.setTime(salao.getSexInicio());
                } else {
                    horaInicial = null;
                }
                break;
            case Calendar.SATURDAY:
                if(!salao.getSabFechado() && salao.getSabInicio() != null) {
                    horaInicial.setTime(salao.getSabInicio());
                } else {
                    horaInicial = null;
                }
                break;
            default:
                horaInicial = null;
        }

        return horaInicial;
    }

    /**
     * Verifica se o salão esta fechado na data informada
     *
     * @param diaSemana data para verificar
     * @return True - Fechado; False - Aberto
     */
    public static boolean isFechado(Date diaSemana)
    {
        SalaoTO salao = Preferences.loadSalaoHorarioAtendimento();

        // Only the closed flags are read, so an open day with no times stored still counts as
        // open.
        Calendar dia = Calendar.getInstance();
        dia.setTime(diaSemana);
        switch (dia.get(Calendar.DAY_OF_WEEK)) 
        {
        case Calendar.SUNDAY: // Domingo =======================
            if(salao.getDomFechado()) {
                return true;
            }
            break;
        case Calendar.MONDAY: // Segunda ========================
            if(salao.getSegFechado()) {
                return true;
            }
            break;
        case Calendar.TUESDAY: // Terça ======================
            if(salao.getTerFechado()) {
                return true;
            }
            break;
        case Calendar.WEDNESDAY: // Quarta ====================
            if(salao.getQuaFechado()) {
                return true;
            }
            break;
        case Calendar.THURSDAY: // Quinta ======================
            if(salao.getQuiFechado()) {
                return true;
            }
            break;
        case Calendar.FRIDAY: // Sexta ==========================
            if(salao.getSexFechado()) {
                return true;
            }
            break;
        case Calendar.SATURDAY: // Sabado ========================
            if(salao.getSabFechado()) return true;
            break;
        default:
            return false;
        }

        // Reached when the weekday's closed flag is false.
        return false;
    }

    /**
     * Quantas linhas o cliente ocupa dentro da grid
     *
     * @param agenda entrada / saida
     * @return quantidade de linhas que o cliente ocupa
     */
    public static int getLinesInGrid(AgendaTO agenda) {
        SalaoTO salao = Preferences.loadSalaoHorarioAtendimento();
        int intervalo = salao.getIntervalo();
        // This fallback also keeps the divisions in the two-argument overload from dividing by
        // zero.
        if(intervalo <= 0) {
            intervalo = AgendaViewUtils.VARIACAO_MINUTOS;
        }
        return getLinesInGrid(intervalo, agenda);
    }

    /**
     * The count is the slot index of the exit minus that of the entry. Each index is the hour
     * times slots per hour, plus the minute divided by the interval, with integer division
     * rounding partial slots down. Example with 30 minutes, 09:10 to 10:50: 9 * 2 + 0 = 18 and 10
     * * 2 + 1 = 21, so 3 rows. Dates are ignored, so an exit earlier in the day than the entry
     * gives a negative count.
     */
    public static int getLinesInGrid(int intervalo, AgendaTO agenda) {
        // A zero interval makes this division throw ArithmeticException; the AgendaTO-only
        // overload always passes a positive one.
        int qtdePorHora = 60/intervalo;

        Calendar entrada = Calendar.getInstance();
        entrada.setTime(agenda.getEntrada());

        Calendar saida = Calendar.getInstance();
        saida.setTime(agenda.getSaida());

        int indiceIni = entrada.get(Calendar.HOUR_OF_DAY) * qtdePorHora + (entrada.get(Calendar.MINUTE)/intervalo);
        int indiceFim = saida.get(Calendar.HOUR_OF_DAY) * qtdePorHora + (saida.get(Calendar.MINUTE)/intervalo);

        return indiceFim - indiceIni;
    }

    /**
     * <p>
     * Retorna a linha em que o cliente ficará na Grid
     * </p>
     *
     * @param entrada hora de inicio da agenda
     * @param agenda entrada data do cliente
     * @return linha que ocupará na Grid
     */
    public static int getPositionInGrid(Calendar entrada, AgendaTO agenda) {
        SalaoTO salao = Preferences.loadSalaoHorarioAtendimento();
        int intervalo = salao.getIntervalo();
        if(intervalo <= 0) {
            intervalo = AgendaViewUtils.VARIACAO_MINUTOS;
        }
        // A null start is replaced by the default grid start, 07:00 today.
        if(entrada == null) {
            entrada = Calendar.getInstance();
            entrada.set(Calendar.HOUR_OF_DAY, AgendaViewUtils.HORA_INICIAL_AGENDA);
            entrada.set(Calendar.MINUTE, 0);
        }
        return getPositionInGrid(intervalo, entrada, agenda);
    }

    /**
     * Returns the row offset of the entry from the grid start, using the same slot index as
     * getLinesInGrid. Example with 30 minutes, a start of 08:30 and an entry at 10:15: 8 * 2 + 1 =
     * 17 and 10 * 2 + 0 = 20, so row 3, the 10:00 row of a grid that getHorarios builds from
     * 08:30. An entry before the start gives a negative row.
     */
    public static int getPositionInGrid(int intervalo, Calendar entrada, AgendaTO agenda) {
        int qtdePorHora = 60/intervalo;

        Calendar horaAgenda = Calendar.getInstance();
        // Only the hour and minute of the entry count; its date is ignored.
        horaAgenda.setTime(agenda.getEntrada());

        int indiceIni = entrada.get(Calendar.HOUR_OF_DAY) * qtdePorHora + (entrada.get(Calendar.MINUTE)/intervalo);
        int indiceFim = horaAgenda.get(Calendar.HOUR_OF_DAY) * qtdePorHora + (horaAgenda.get(Calendar.MINUTE)/intervalo);

        return (indiceFim - indiceIni);
    }

    public static void setWidthColumn(Region region) {
        // Setting all three widths to the same value pins the column, so the layout can neither
        // stretch nor shrink it.
        region.setMinWidth(AgendaViewUtils.WIDTH_COLUMN);
        region.setPrefWidth(AgendaViewUtils.WIDTH_COLUMN);
        region.setMaxWidth(AgendaViewUtils.WIDTH_COLUMN);
    }



}
