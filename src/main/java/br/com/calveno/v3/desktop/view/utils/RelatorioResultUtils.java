/*
 * Builds zero-filled buckets for report charts: one key per month, formatted MM/yyyy, between two
 * dates, or one key per weekday index 0 to 6, each in an integer and a double variant. getIndice
 * then finds where a month's data point belongs in a chart series. Because HashMap keys have no
 * order, the month builders can also fill an optional posicao map with each month's ordinal, and
 * getIndice uses that map to keep series data sorted. The month range normally runs from the start
 * month to the end month. It switches to the twelve months before the end, plus the end month,
 * when the span exceeds a positive limite or the two dates are equal.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javafx.collections.ObservableList;
import javafx.scene.chart.XYChart;

public class RelatorioResultUtils {

    /**
     * Returns the index of the first series item whose month ordinal is greater than the key's
     * ordinal. For example, with positions 01/2024→0, 02/2024→1 and 03/2024→2 and data [01, 03],
     * key 02 (ordinal 1) meets 03 (ordinal 2) at x=1, so the result is 1, which is the slot
     * between the two. If no item is greater, the key's own ordinal is used, capped at
     * data.size(). A key or x value missing from mapPosicao throws NullPointerException when it is
     * unboxed.
     */
    public static int getIndice(HashMap<String, Integer> mapPosicao, ObservableList<XYChart.Data<String, Number>> data, String key){
        int indice = mapPosicao.get(key);
        for (int x = 0; x < data.size(); x++) {
            XYChart.Data<String, Number> dataTemp = data.get(x);
            int indiceTemp = mapPosicao.get(dataTemp.getXValue());
            if (indiceTemp > indice) {
                indice = x;
                break;
            }
        }
        if (indice > data.size()) {
            indice = data.size();
        }
        return indice;
    }

    public static HashMap<String, Integer> getMapMesAno(Date dataDe, Date dataAte){
        return getMapMesAno(dataDe, dataAte, 0, null);
    }

    public static HashMap<String, Integer> getMapMesAno(Date dataDe, Date dataAte, int limite, HashMap<String, Integer> posicao){
        // A null date falls back to the current moment, so two nulls fall into the "equal dates"
        // case below.
        if (dataDe == null) {
            dataDe = new Date();
        }
        if (dataAte == null) {
            dataAte = new Date();
        }

        HashMap<String, Integer> map = new HashMap<>();

        Calendar mesInit = Calendar.getInstance();
        mesInit.setTime(dataDe);
        // Both calendars are moved to day 1 so that month stepping starts from the first of each
        // month. Without this, the day of dataDe would carry into the later months.
        mesInit.set(Calendar.DAY_OF_MONTH, 1);

        Calendar mesFim = Calendar.getInstance();
        mesFim.setTime(dataAte);
        mesFim.set(Calendar.DAY_OF_MONTH, 1);

        int diffMes = DataHoraUtils.monthDiff(dataDe, dataAte);

        // A limite of 0 disables the cap. With limite 6 and a span that monthDiff reports as 11,
        // the start moves to twelve months before the end month, so the loop yields 13 keys.
        if ((diffMes > limite && limite > 0) || DataHoraUtils.isEquals(dataDe, dataAte)) {
            mesInit.setTime(dataAte);
            mesInit.add(Calendar.MONTH, -12);
            mesInit.set(Calendar.DAY_OF_MONTH, 1);
        }

        int posicaoIndice = 0;
        // Each pass adds one month key with a zero count and records its ordinal. For example, Nov
        // 2023 to Feb 2024 gives 11/2023→0, 12/2023→1, 01/2024→2 and 02/2024→3.
        while (DataHoraUtils.compareDatas(mesInit, mesFim) <= 0) {
            String mesAno = DataHoraUtils.dateToString(mesInit.getTime(), "MM/yyyy");
            map.put(mesAno, 0);

            mesInit.add(Calendar.MONTH, 1);
            // posicao is optional and filled in place. The caller supplies and keeps it, usually
            // to pass it to getIndice later.
            if (posicao != null) {
                posicao.put(mesAno, posicaoIndice);
            }
            posicaoIndice++;

        }

        return map;
    }

    /**
     * Keys 0 to 6, each starting at zero, ready for per-weekday totals.
     */
    public static HashMap<Integer, Integer> getMapDiaSemana(){
        HashMap<Integer, Integer> map = new HashMap<>();
        for (int x = 0; x < 7; x++) {
            map.put(x, 0);
        }
        return map;
    }

    public static HashMap<String, Double> getMapMesAnoDouble(Date dataDe, Date dataAte){
        return getMapMesAnoDouble(dataDe, dataAte, 0, null);
    }

    /**
     * Same range and position rules as getMapMesAno; only the zero value is a double. A change to
     * one builder must be copied to the other, or int and double reports will disagree on their
     * months.
     */
    public static HashMap<String, Double> getMapMesAnoDouble(Date dataDe, Date dataAte, int limite, HashMap<String, Integer> posicao){
        if (dataDe == null) {
            dataDe = new Date();
        }
        if (dataAte == null) {
            dataAte = new Date();
        }

        HashMap<String, Double> map = new HashMap<>();

        Calendar mesInit = Calendar.getInstance();
        mesInit.setTime(dataDe);
        mesInit.set(Calendar.DAY_OF_MONTH, 1);

        Calendar mesFim = Calendar.getInstance();
        mesFim.setTime(dataAte);
        mesFim.set(Calendar.DAY_OF_MONTH, 1);

        int diffMes = DataHoraUtils.monthDiff(dataDe, dataAte);

        if ((diffMes > limite && limite > 0) || DataHoraUtils.isEquals(dataDe, dataAte)) {
            mesInit.setTime(dataAte);
            mesInit.add(Calendar.MONTH, -12);
            mesInit.set(Calendar.DAY_OF_MONTH, 1);
        }

        int posicaoIndice = 0;
        while (DataHoraUtils.compareDatas(mesInit, mesFim) <= 0) {
            String mesAno = DataHoraUtils.dateToString(mesInit.getTime(), "MM/yyyy");
            map.put(mesAno, 0.0d);

            mesInit.add(Calendar.MONTH, 1);
            if (posicao != null) {
                posicao.put(mesAno, posicaoIndice);
            }
            posicaoIndice++;
        }

        return map;
    }

    /**
     * Double counterpart of getMapDiaSemana: keys 0 to 6, each mapped to 0.0.
     */
    public static HashMap<Integer, Double> getMapDiaSemanaDouble(){
        HashMap<Integer, Double> map = new HashMap<>();
        for (int x = 0; x < 7; x++) {
            map.put(x, 0d);
        }
        return map;
    }
}
