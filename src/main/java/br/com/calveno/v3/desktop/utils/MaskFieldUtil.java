package br.com.calveno.v3.desktop.utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

/**
 * Utilizada para formatar campos de texto digitados pelo usuário de acordo com mascaras pre definidas.<br/>
 * Os Listener e EventHandler são registrados através de um adaptador Weak.<br/><br/>
 * Exemplo: {@code cpfCnpjField(weakAdapter, txtCpf)}
 * @see WeakAdapter
 */
public abstract class MaskFieldUtil {

    /**
     * Conjunto de KeyCode que serão ignorados durante a digitação do usuário em campos de texto.
     */
    private static List<KeyCode> ignoreKeyCodes = new ArrayList<>();
    static {
        // A single static list shared by every field passed to ignoreKeys; it is only read after
        // this block.
        Collections.addAll(ignoreKeyCodes, KeyCode.F1, KeyCode.F2, KeyCode.F3, KeyCode.F4, KeyCode.F5, KeyCode.F6, KeyCode.F7,
                KeyCode.F8, KeyCode.F9, KeyCode.F10, KeyCode.F11, KeyCode.F12);
    }

    /**
     * Ignora teclas F1 à F12 durante a digitação.
     * @param textField Campo a ser ignorado
     */
    public static void ignoreKeys(TextField textField){
        // A filter, so the function keys are consumed before the field's own handlers and any
        // bubbling handlers see them. It is registered directly, not through the WeakAdapter, so
        // it stays for the field's lifetime.
        textField.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent keyEvent) {
                if (ignoreKeyCodes.contains(keyEvent.getCode())){
                    keyEvent.consume();
                }
            }
        });
    }

    /**
     * Formata um {@link DatePicker} para campo data, mantendo apenas este formato e bloqueando qualquer tentativa de digitação para
     * caracteres não permitidos.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param dateField Campo onde será aplicado
     */
    public static void dateField(WeakAdapter weak, final DatePicker dateField){
        // Deve haver um Conversor para que o valor seja inserido no campo data.
        StringConverter<LocalDate> converter = new StringConverter<LocalDate>() {
            // A null date is shown as empty text, and empty or null text is read back as a null
            // date, so clearing the editor clears the value.
            @Override public String toString(LocalDate date) {
                if(date != null) return DataHoraUtils.dateToString(date);
                else return "";
            }
            @Override public LocalDate fromString(String string) {
                if(string != null && !string.isEmpty()) return DataHoraUtils.stringToLocalDate(string);
                else return null;
            }
        };
        dateField.setConverter(converter);
        // Each '_' is a digit slot (8 in all); every other character is a separator inserted by
        // the text listener.
        final String mask_data = "__/__/____";
        final TextField textField = dateField.getEditor();

        // Ao receber o foco seleciona o texto ou exibe a máscara vazia; ao perder, limpa o campo sem dígitos.
        weak.addChangeListener(textField.focusedProperty(), new ChangeListener<Boolean>() {
            @Override public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                String value = textField.getText();
                value = value.replaceAll("[^0-9]","");
                // On focus gain, a field holding digits gets its text selected, deferred until the
                // focus handling is done. An empty field shows the blank mask instead.
                if(newValue){
                    if(!TextUtils.isEmpty(value)){
                        // Seleciona o texto depois que o evento de foco tiver sido processado.
                        Platform.runLater(new Runnable() {
                            @Override public void run() {
                                textField.selectAll();
                            }
                        });
                    }else{
                        // This setText goes through the text listener, which re-masks the blank
                        // mask to itself with the caret at 0.
                        textField.setText(mask_data);
                    }
                }else{
                    // A field holding only the mask is emptied on focus loss, so an untouched
                    // field keeps no placeholder as its text.
                    if(TextUtils.isEmpty(value)){
                        textField.setText("");
                    }
                }
            }
        });

        // Formatar a máscara com nova mudança de valor.
        weak.addChangeListener(textField.textProperty(), new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                // An empty text is left alone, so clearing the field, or the reset on focus loss,
                // is never refilled with the mask.
                if(!TextUtils.isEmpty(newValue)) {
                    String value = newValue;
                    value = value.replaceAll("[^0-9]","");
                    String valueOld = oldValue.replaceAll("[^0-9]","");
                    // When digits were removed, the caret stops in front of a separator that
                    // directly follows the last digit instead of jumping past it, so the next
                    // backspace hits a digit. Example: going from "123" to "12" gives "12/__/____"
                    // with the caret at 2, not 3. At 3, backspace would delete only the '/', the
                    // digits would stay "12", and the mask would put the '/' back.
                    boolean removeu = value.length() < valueOld.length();
                    String mask = mask_data;
                    String valueMask = "";
                    int indiceValue = 0;
                    int indiceCaret = 0;
                    // Walks the whole mask, so the result always has the mask's length. Each '_'
                    // slot takes the next digit, unfilled slots keep '_', and digits beyond the
                    // last slot are dropped (a ninth date digit is lost). Example: digits "1234"
                    // become "12/34/____" with the caret at 6, just after the second '/'.
                    for(int x = 0; x < mask.length(); x++){
                        char c = mask.charAt(x);
                        if(("_".equals(String.valueOf(c))) && (indiceValue < value.length())){
                            valueMask += value.charAt(indiceValue);
                            indiceValue++;
                            indiceCaret = x + 1;
                        }else if((!"_".equals(String.valueOf(c))) && (indiceCaret == x)){
                            valueMask += c;
                            if(removeu) indiceCaret = x;
                            else indiceCaret = x + 1;
                        }else{
                            valueMask += c;
                        }
                    }
                    // setText re-enters this listener with the masked text. Its digits and mask
                    // are unchanged, so it yields the same string, the property reports no further
                    // change, and the recursion ends after one nested pass.
                    textField.setText(valueMask);
                    if(indiceCaret < 0 || indiceCaret > textField.getLength()) indiceCaret = textField.getLength();
                    // The nested pass queues its own caret first. This one is queued after it, so
                    // this caret is the one that remains.
                    final int caret = indiceCaret;
                    /* Jeito para atualizar o caret da posição anterior para a nova, depois de alterado o conteúdo do campo texto.
                    Este comando deve ser dado depois que o conteúdo do campo tenha sido alterado, então é usado Platform.runLater
                    para só então ser executar este evento assim que puder. */
                    Platform.runLater(new Runnable() {
                        @Override public void run() {
                            textField.positionCaret(caret); // Define o cursor no texto na posição anterior a digitação.
                        }
                    });
                }
            }
        });
    }

    /**
     * Bloqueia qualquer tentativa de digitação para caracteres não numéricos.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     */
    public static void numericField(WeakAdapter weak, final TextField textField){
        weak.addChangeListener(textField.lengthProperty(), new ChangeListener<Number>() {
            @Override public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if(newValue.intValue() > oldValue.intValue()){
                    // On growth the whole text is tested, and every character that is not a digit
                    // is dropped. The shortening setText calls this listener again, and that call is
                    // ignored because the length shrank.
                    String digits = textField.getText().replaceAll("[^0-9]", "");
                    /*Check if the text holds characters other than numbers */
                    if(!digits.equals(textField.getText())){
                        /*if so, keep only the numbers */
                        textField.setText(digits);
                    }
                }
            }
        });
    }

    /**
     * Bloqueia qualquer tentativa de digitação para caracteres não numéricos.
     * Será alinhando o conteúdo do campo à direita, como é usual em valores monetários.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     */
    public static void integerField(WeakAdapter weak, final TextField textField) {
        // Defaults to not accepting negative values; any '-' typed is discarded.
        integerField(weak, textField, false);
    }

    /**
     * Bloqueia qualquer tentativa de digitação para caracteres não numéricos.
     * Será alinhando o conteúdo do campo à direita, como é usual em valores monetários.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     * @param aceitaNegativo Indica se o campo também aceita números negativos
     */
    public static void integerField(WeakAdapter weak, final TextField textField, final boolean aceitaNegativo){

        textField.setAlignment(Pos.CENTER_RIGHT);
        // Set before the listeners are registered, so this initial text is not run through the
        // text listener.
        textField.setText(NumberUtils.integerToString(0.0));
        // Quando houver eventos de teclado, posicionar o Caret sempre no final do texto, assim a digitação ocorrerá à direita.
        textField.addEventHandler(KeyEvent.KEY_RELEASED, weak.addEventHandler(new EventHandler<KeyEvent>() {
            // After every key the caret returns to the end, so new digits are always appended at
            // the right of the value.
            @Override public void handle(KeyEvent event) {
                MaskFieldUtil.positionCaret(textField);
            }
        }));
        // Formatar a máscara com nova mudança de valor.
        weak.addChangeListener(textField.textProperty(), new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                String valor = newValue.replaceAll("[^0-9]", "");
                // Se possuir '-' mas não possuir o '+' juntos.
                boolean negativo = newValue.contains("-") && !newValue.contains("+");
                int value = NumberUtils.getInteger(valor);
                // Se o campo aceitar valores negativos.
                if(aceitaNegativo && negativo){
                    // Insere a classe css de valor negativo ao campo.
                    if(!textField.getStyleClass().contains("text-valor-negativo")) textField.getStyleClass().add("text-valor-negativo");
                    // This setText re-enters the listener with the formatted text. The contains
                    // check keeps the style class from being added twice.
                    textField.setText("-" + NumberUtils.integerToString(value) );
                }else {
                    if(textField.getStyleClass().contains("text-valor-negativo")) textField.getStyleClass().remove("text-valor-negativo");
                    textField.setText(NumberUtils.integerToString(value));
                }
            }
        });
        // Ao clicar no campo o cursor deve ser posicionado no final do texto.
        weak.addChangeListener(textField.focusedProperty(), new ChangeListener<Boolean>() {
            // The caret is moved after the focus change so it ends at the end of the text,
            // wherever the click placed it.
            @Override public void changed(ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean fieldChange) {
                if(fieldChange){
                    MaskFieldUtil.positionCaret(textField);
                }
            }
        });
    }

    /**
     * Bloqueia qualquer tentativa de digitação para caracteres não numéricos.
     * Os dois últimos dígitos digitados serão tratados como casas decimais.
     * Será alinhando o conteúdo do campo à direita, como é usual em valores monetários.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     */
    public static void monetaryField(WeakAdapter weak, final TextField textField) {
        // Defaults to not accepting negative values; any '-' typed is discarded.
        monetaryField(weak, textField, false);
    }

    /**
     * Bloqueia qualquer tentativa de digitação para caracteres não numéricos.
     * Os dois últimos dígitos digitados serão tratados como casas decimais.
     * Será alinhando o conteúdo do campo à direita, como é usual em valores monetários.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     * @param aceitaNegativo Indica se o campo também aceita números negativos
     */
    public static void monetaryField(WeakAdapter weak, final TextField textField, final boolean aceitaNegativo){

        textField.setAlignment(Pos.CENTER_RIGHT);
        textField.setText(NumberUtils.realToString(0.0));
        // Quando houver eventos de teclado, posicionar o Caret sempre no final do texto, assim a digitação ocorrerá à direita.
        textField.addEventHandler(KeyEvent.KEY_RELEASED, weak.addEventHandler(new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent event) {
                MaskFieldUtil.positionCaret(textField);
            }
        }));
        // Formatar a máscara com nova mudança de valor.
        weak.addChangeListener(textField.textProperty(), new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                String valor = newValue.replaceAll("[^0-9]", "");
                // Se possuir '-' mas não possuir o '+' juntos.
                boolean negativo = newValue.contains("-") && !newValue.contains("+");
                // When every digit is gone the field is emptied rather than showing zero.
                if(valor.length() == 0){
                    textField.setText("");
                    return;
                }
                // Garante ao menos os dois dígitos das casas decimais.
                while(valor.length() < 2) valor = "0" + valor;
                String left = valor.substring(0, valor.length()-2);
                String right = valor.substring(valor.length()-2);
                // The integer and decimal parts are joined with a comma before
                // NumberUtils.getDouble parses them.
                double value = NumberUtils.getDouble(left + "," + right);
                // Se o campo aceitar valores negativos.
                if(aceitaNegativo && negativo){
                    if(!textField.getStyleClass().contains("text-valor-negativo")) textField.getStyleClass().add("text-valor-negativo");
                    textField.setText("-" + NumberUtils.realToString(value));
                }else {
                    // Remove a classe css de valor negativo.
                    if(textField.getStyleClass().contains("text-valor-negativo")) textField.getStyleClass().remove("text-valor-negativo");
                    textField.setText(NumberUtils.realToString(value));
                }
            }
        });
        // Ao clicar no campo o cursor deve ser posicionado no final do texto.
        weak.addChangeListener(textField.focusedProperty(), new ChangeListener<Boolean>() {
            @Override public void changed(ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean fieldChange) {
                if(fieldChange){
                    MaskFieldUtil.positionCaret(textField);
                }
            }
        });
    }

    /**
     * Bloqueia qualquer tentativa de digitação para caracteres não numéricos.
     * Os dois últimos dígitos digitados serão tratados como casas decimais.
     * Será alinhando o conteúdo do campo à direita, como é usual em valores monetários.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     */
    public static void percentField(WeakAdapter weak, final TextField textField) {
        // Defaults to not accepting negative values; any '-' typed is discarded.
        percentField(weak, textField, false);
    }

    /**
     * Bloqueia qualquer tentativa de digitação para caracteres não numéricos.
     * Os dois últimos dígitos digitados serão tratados como casas decimais.
     * Será alinhando o conteúdo do campo à direita, como é usual em valores monetários.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     * @param aceitaNegativo Indica se o campo também aceita números negativos
     */
    public static void percentField(WeakAdapter weak, final TextField textField, final boolean aceitaNegativo){

        textField.setAlignment(Pos.CENTER_RIGHT);
        textField.setText(NumberUtils.percentToString(0.0));
        // Quando houver eventos de teclado, posicionar o Caret no final do texto, antes do último caractere.
        textField.addEventHandler(KeyEvent.KEY_RELEASED, weak.addEventHandler(new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent event) {
                // The caret is kept one character before the end, in front of the final character
                // of the formatted percentage.
                MaskFieldUtil.positionCaret(textField, 1);
            }
        }));
        // Formatar a máscara com nova mudança de valor.
        weak.addChangeListener(textField.textProperty(), new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                String valor = newValue.replaceAll("[^0-9]", "");
                // Se possuir '-' mas não possuir o '+' juntos.
                boolean negativo = newValue.contains("-") && !newValue.contains("+");
                // Same rules as monetaryField: no digits empties the field, and the last two
                // digits are the decimals.
                if(valor.length() == 0){
                    textField.setText("");
                    return;
                }
                // Garante ao menos os dois dígitos das casas decimais.
                while(valor.length() < 2) valor = "0" + valor;
                String left = valor.substring(0, valor.length()-2);
                String right = valor.substring(valor.length()-2);
                double value = NumberUtils.getDouble(left + "," + right);
                // Se o campo aceitar valores negativos.
                if(aceitaNegativo && negativo){
                    if(!textField.getStyleClass().contains("text-valor-negativo")) textField.getStyleClass().add("text-valor-negativo");
                    textField.setText("-" + NumberUtils.percentToString(value));
                }else {
                    if(textField.getStyleClass().contains("text-valor-negativo")) textField.getStyleClass().remove("text-valor-negativo");
                    textField.setText(NumberUtils.percentToString(value));
                }
            }
        });
        // Ao clicar no campo o cursor deve ser posicionado no final do texto, antes do último caractere.
        weak.addChangeListener(textField.focusedProperty(), new ChangeListener<Boolean>() {
            @Override public void changed(ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean fieldChange) {
                if(fieldChange){
                    MaskFieldUtil.positionCaret(textField, 1);
                }
            }
        });
    }

    /**
     * Formata um campo para aceitar cpf ou cnpj de acordo com a quantidade de digitos, manter o cursor na posição correta do campo e 
     * ajustar a máscara caso o usuário tenha removido/acresentado algum dígito.<br/>
     * Os ponto, barra, traço separavam cada bloco de dados são adicionados automaticamente.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     */
    public static void cpfCnpjField(WeakAdapter weak, final TextField textField) {

        final String mask_cpf = "___.___.___-__";
        final String mask_cnpj = "__.___.___/____-__";

        weak.addChangeListener(textField.textProperty(), new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                if(TextUtils.isEmpty(newValue)) return;

                String value = newValue;
                value = value.replaceAll("[^0-9]","");
                String valueOld = oldValue.replaceAll("[^0-9]","");
                boolean removeu = value.length() < valueOld.length();
                String mask = "";
                // Up to 11 digits use the CPF mask. The 12th digit switches to the CNPJ mask,
                // which holds 14 digits, and further digits are dropped. The mask loop follows the
                // same caret rules as in dateField.
                if(value.length() <= 11) mask = mask_cpf;
                else mask = mask_cnpj;
                String valueMask = "";
                int indiceValue = 0;
                int indiceCaret = 0;
                for(int x = 0; x < mask.length(); x++){
                    char c = mask.charAt(x);
                    if(("_".equals(String.valueOf(c))) && (indiceValue < value.length())){
                        valueMask += value.charAt(indiceValue);
                        indiceValue++;
                        indiceCaret = x + 1;
                    }else if((!"_".equals(String.valueOf(c))) && (indiceCaret == x)){
                        valueMask += c;
                        if(removeu) indiceCaret = x;
                        else indiceCaret = x + 1;
                    }else{
                        valueMask += c;
                    }
                }
                textField.setText(valueMask);
                if(indiceCaret < 0 || indiceCaret > textField.getLength()) indiceCaret = textField.getLength();
                final int caret = indiceCaret;
                /* Jeito para atualizar o caret da posição anterior para a nova, depois de alterado o conteúdo do campo texto.
                Este comando deve ser dado depois que o conteúdo do campo tenha sido alterado, então é usado Platform.runLater
                para só então ser executar este evento assim que puder. */
                Platform.runLater(new Runnable() {
                    @Override public void run() {
                        textField.positionCaret(caret); // Define o cursor no texto na posição anterior a digitação.
                    }
                });
            }
        });

        weak.addChangeListener(textField.focusedProperty(), new ChangeListener<Boolean>() {
            @Override public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                String value = textField.getText();
                value = value.replaceAll("[^0-9]","");
                // Unlike the date, day/month, CEP and phone fields, no blank mask is shown here on
                // focus gain; the field just stays empty.
                if(newValue){
                    if(!TextUtils.isEmpty(value)){
                        Platform.runLater(new Runnable() {
                            @Override public void run() {
                                textField.selectAll();
                            }
                        });
                    }
                }else{
                    if(TextUtils.isEmpty(value)){
                        textField.setText("");
                    }
                }
            }
        });

    }

    /**
     * Formata um campo para aceitar dia e mês de acordo com a quantidade de digitos, manter o cursor na posição correta do campo e
     * ajustar a máscara caso o usuário tenha removido/acresentado algum dígito.<br/>
     * Os ponto, barra, traço separavam cada bloco de dados são adicionados automaticamente.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     */
    public static void diaMes(WeakAdapter weak, final TextField textField) {

        // Four digit slots; a fifth digit is dropped. The caret rules are the same as in
        // dateField.
        final String mask_cep = "__/__";

        weak.addChangeListener(textField.textProperty(), new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                if(TextUtils.isEmpty(newValue)) return;

                String value = newValue;
                value = value.replaceAll("[^0-9]","");
                String valueOld = oldValue.replaceAll("[^0-9]","");
                boolean removeu = value.length() < valueOld.length();
                String mask = mask_cep;
                String valueMask = "";
                int indiceValue = 0;
                int indiceCaret = 0;
                for(int x = 0; x < mask.length(); x++){
                    char c = mask.charAt(x);
                    if(("_".equals(String.valueOf(c))) && (indiceValue < value.length())){
                        valueMask += value.charAt(indiceValue);
                        indiceValue++;
                        indiceCaret = x + 1;
                    }else if((!"_".equals(String.valueOf(c))) && (indiceCaret == x)){
                        valueMask += c;
                        if(removeu) indiceCaret = x;
                        else indiceCaret = x + 1;
                    }else{
                        valueMask += c;
                    }
                }
                textField.setText(valueMask);
                if(indiceCaret < 0 || indiceCaret > textField.getLength()) indiceCaret = textField.getLength();
                final int caret = indiceCaret;
                /* Jeito para atualizar o caret da posição anterior para a nova, depois de alterado o conteúdo do campo texto.
                Este comando deve ser dado depois que o conteúdo do campo tenha sido alterado, então é usado Platform.runLater
                para só então ser executar este evento assim que puder. */
                Platform.runLater(new Runnable() {
                    @Override public void run() {
                        textField.positionCaret(caret); // Define o cursor no texto na posição anterior a digitação.
                    }
                });
            }
        });

        weak.addChangeListener(textField.focusedProperty(), new ChangeListener<Boolean>() {
            @Override public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                String value = textField.getText();
                value = value.replaceAll("[^0-9]","");
                if(newValue){
                    if(!TextUtils.isEmpty(value)){
                        Platform.runLater(new Runnable() {
                            @Override public void run() {
                                textField.selectAll();
                            }
                        });
                    }else{
                        textField.setText(mask_cep);
                    }
                }else{
                    if(TextUtils.isEmpty(value)){
                        textField.setText("");
                    }
                }
            }
        });

    }

    /**
     * Formata um campo para aceitar número de cep de acordo com a quantidade de digitos, manter o cursor na posição correta do campo
     * e ajustar a máscara caso o usuário tenha removido/acresentado algum dígito.<br/>
     * Os ponto, barra, traço separavam cada bloco de dados são adicionados automaticamente.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     */
    public static void cepField(WeakAdapter weak, final TextField textField) {

        // Eight digit slots; a ninth digit is dropped. The caret rules are the same as in
        // dateField.
        final String mask_cep = "_____-___";

        weak.addChangeListener(textField.textProperty(), new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                if(TextUtils.isEmpty(newValue)) return;

                String value = newValue;
                value = value.replaceAll("[^0-9]","");
                String valueOld = oldValue.replaceAll("[^0-9]","");
                boolean removeu = value.length() < valueOld.length();
                String mask = mask_cep;
                String valueMask = "";
                int indiceValue = 0;
                int indiceCaret = 0;
                for(int x = 0; x < mask.length(); x++){
                    char c = mask.charAt(x);
                    if(("_".equals(String.valueOf(c))) && (indiceValue < value.length())){
                        valueMask += value.charAt(indiceValue);
                        indiceValue++;
                        indiceCaret = x + 1;
                    }else if((!"_".equals(String.valueOf(c))) && (indiceCaret == x)){
                        valueMask += c;
                        if(removeu) indiceCaret = x;
                        else indiceCaret = x + 1;
                    }else{
                        valueMask += c;
                    }
                }
                textField.setText(valueMask);
                if(indiceCaret < 0 || indiceCaret > textField.getLength()) indiceCaret = textField.getLength();
                final int caret = indiceCaret;
            /* Jeito para atualizar o caret da posição anterior para a nova, depois de alterado o conteúdo do campo texto.
                Este comando deve ser dado depois que o conteúdo do campo tenha sido alterado, então é usado Platform.runLater
                para só então ser executar este evento assim que puder. */
                Platform.runLater(new Runnable() {
                    @Override public void run() {
                        textField.positionCaret(caret); // Define o cursor no texto na posição anterior a digitação.
                    }
                });
            }
        });

        weak.addChangeListener(textField.focusedProperty(), new ChangeListener<Boolean>() {
            @Override public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                String value = textField.getText();
                value = value.replaceAll("[^0-9]","");
                if(newValue){
                    if(!TextUtils.isEmpty(value)){
                        Platform.runLater(new Runnable() {
                            @Override public void run() {
                                textField.selectAll();
                            }
                        });
                    }else{
                        textField.setText(mask_cep);
                    }
                }else{
                    if(TextUtils.isEmpty(value)){
                        textField.setText("");
                    }
                }
            }
        });


    }

    /**
     * Formata um campo para aceitar números de telefones de acordo com a quantidade de digitos, manter o cursor na posição correta do
     * campo e ajustar a máscara caso o usuário tenha removido/acresentado algum dígito.<br/>
     * Os ponto, barra, traço separavam cada bloco de dados são adicionados automaticamente.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     */
    public static void telefoneField(WeakAdapter weak, final TextField textField) {

        // Adiciona o formatador do número de acordo com a quantidade de números digitadas.
        weak.addChangeListener(textField.textProperty(), telefoneFieldListener(textField));

        weak.addChangeListener(textField.focusedProperty(), telefoneFieldListenerFocus(textField));

    }

    /**
     * Listener de foco do campo telefone: seleciona o texto ou exibe a máscara vazia.
     * @param textField Campo onde será aplicado
     */
    public static ChangeListener<Boolean> telefoneFieldListenerFocus(final TextField textField) {
        return new ChangeListener<Boolean>() {
            @Override public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                String value = textField.getText();
                value = value.replaceAll("[^0-9]","");
                if(newValue){
                    if(!TextUtils.isEmpty(value)){
                        Platform.runLater(new Runnable() {
                            @Override public void run() {
                                textField.selectAll();
                            }
                        });
                    }else{
                        // Through the text listener registered by telefoneField, this blank mask
                        // is re-masked to itself with the caret at 1, after the '('.
                        textField.setText("(__)____-____");
                    }
                }else{
                    if(TextUtils.isEmpty(value)){
                        textField.setText("");
                    }
                }
            }
        };
    }

    /**
     * Formata o campo "telefone" com a máscara de telefone fixo ou celular.
     * @param textField Campo onde será aplicado
     */
    public static ChangeListener<String> telefoneFieldListener(final TextField textField) {
        return new ChangeListener<String>() {

            // The masks are fields of each returned listener, and every call returns a new
            // listener, so listeners are never shared between fields.
            String mask_telefone = "(__)____-____";
            String mask_celular = "(__)_____-____";

            @Override public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                if(TextUtils.isEmpty(newValue)) return;

                String value = newValue;
                value = value.replaceAll("[^0-9]","");
                String valueOld = oldValue.replaceAll("[^0-9]","");
                boolean removeu = value.length() < valueOld.length();
                String mask = "";
                // Up to 10 digits use the landline mask. The 11th digit switches to the 11-slot
                // mobile mask, and further digits are dropped. Because the mask starts with '(',
                // the caret skips past it while typing, since a separator at position 0 matches
                // the initial caret of 0.
                if(value.length() <= 10) mask = mask_telefone;
                else mask = mask_celular;
                String valueMask = "";
                int indiceValue = 0;
                int indiceCaret = 0;
                for(int x = 0; x < mask.length(); x++){
                    char c = mask.charAt(x);
                    if(("_".equals(String.valueOf(c))) && (indiceValue < value.length())){
                        valueMask += value.charAt(indiceValue);
                        indiceValue++;
                        indiceCaret = x + 1;
                    }else if((!"_".equals(String.valueOf(c))) && (indiceCaret == x)){
                        valueMask += c;
                        if(removeu) indiceCaret = x;
                        else indiceCaret = x + 1;
                    }else{
                        valueMask += c;
                    }
                }
                textField.setText(valueMask);
                if(indiceCaret < 0 || indiceCaret > textField.getLength()) indiceCaret = textField.getLength();
                final int caret = indiceCaret;
                /* Jeito para atualizar o caret da posição anterior para a nova, depois de alterado o conteúdo do campo texto.
                Este comando deve ser dado depois que o conteúdo do campo tenha sido alterado, então é usado Platform.runLater
                para só então ser executar este evento assim que puder. */
                Platform.runLater(new Runnable() {
                    @Override public void run() {
                        textField.positionCaret(caret); // Define o cursor no texto na posição anterior a digitação.
                    }
                });
            }
        };
    }

    /**
     * Formata um campo para aceitar apenas letras, números, barra, ponto e sublinhado, retirando qualquer outro caractere.
     *
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     */
    public static void usuarioField(WeakAdapter weak, final TextField textField) {
        weak.addChangeListener(textField.lengthProperty(), new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observableValue, Number number, Number number2) {
                String value = textField.getText();
                // Keeps only A–Z, a–z, digits, '/', '.' and '_'. If this setText changes the
                // length it re-enters the listener once with already filtered text, which leaves
                // the text as it is. The caret is then forced to the end, even after an edit in
                // the middle.
                value = value.replaceAll("[^A-Za-z0-9/./_]","");
                textField.setText(value);
                MaskFieldUtil.positionCaret(textField);
            }
        });
    }

    /**
     * Formata um campo prefixado pelo usuário do salão seguido de '-', aceitando depois dele apenas letras, números, barra, ponto e
     * sublinhado.
     *
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     * @param usuarioSalao Nome do usuario do Salão
     */
    public static void salaoUsuarioField(WeakAdapter weak, final TextField textField, final String usuarioSalao) {
        // The prefix is the given user name followed by '-'. It is written before the listener is
        // registered, so it is not filtered.
        final String usuario = usuarioSalao + "-";
        textField.setText(usuario);
        weak.addChangeListener(textField.textProperty(), new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String number, String number2) {
                String value = textField.getText();
                // Deleting into the prefix resets the field to the prefix alone, dropping anything
                // after it. Otherwise everything past the prefix's length is filtered and the
                // prefix is written back. With usuarioSalao "abc", the text "ab" becomes "abc-".
                if(value.length() < usuario.length()){
                    value = "";
                }else{
                    value = value.substring(usuario.length());
                    value = value.replaceAll("[^A-Za-z0-9/./_]","");
                }
                textField.setText(usuario + value);
                MaskFieldUtil.positionCaret(textField);
            }
        });
    }

    /**
     * Posiciona o cursor do texto sempre no final do texto
     * @param textField Campo de onde o cursor será posicionado
     */
    public static void positionCaret(final TextField textField){
        MaskFieldUtil.positionCaret(textField, 0);
    }

    /**
     * Posiciona o cursor do texto no final do texto, recuado pela quantidade de caracteres informada
     * @param textField Campo de onde o cursor será posicionado
     * @param offset Quantidade de caracteres a recuar a partir do final
     */
    public static void positionCaret(final TextField textField, final int offset){
        Platform.runLater(new Runnable() {
            @Override public void run() {
                // The offset counts back from the end; 0 puts the caret after the last character.
                // This is deferred so it runs after the pending key or focus handling, which would
                // otherwise move the caret again.
                textField.positionCaret(textField.getText().length() - offset);
            }
        });
    }

    /**
     * Limita a quantidade de caracteres digitados
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textField Campo onde será aplicado
     * @param length Tamanho máximo de digitação
     */
    public static void maxField(WeakAdapter weak, final TextField textField, final Integer length) {
        weak.addChangeListener(textField.textProperty(), new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                // An over-long change is rejected whole, so a paste is reverted, not truncated.
                // Writing oldValue back re-enters the listener with text that fits.
                if(newValue.length() > length) textField.setText(oldValue);
            }
        });
    }

    /**
     * Limita a quantidade de caracteres digitados.
     * Muito útil para TextArea.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param textArea Campo onde será aplicado
     * @param length Tamanho máximo de digitação
     */
    public static void maxField(WeakAdapter weak, final TextArea textArea, final Integer length) {
        weak.addChangeListener(textArea.textProperty(), new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                // Same rule as the TextField version: a change past length restores the previous
                // text in full.
                if(newValue.length() > length) textArea.setText(oldValue);
            }
        });
    }

    /**
     * Trata a tecla TAB no TextArea: TAB muda o foco para o próximo campo, SHIFT + TAB para o anterior
     * e CTRL + TAB insere uma tabulação.
     * @param weak Adaptador Weak para os Listener e EventHandler
     * @param area Campo onde será aplicado
     */
    public static void changeFocusOnTabTextArea(WeakAdapter weak, final TextArea area) {
        // A filter, so it runs before the TextArea's own key handling, which would otherwise
        // insert a tab on a plain TAB. Control is checked before Shift, so Ctrl+Shift+TAB inserts
        // a tab.
        area.addEventFilter(KeyEvent.KEY_PRESSED, weak.addEventHandler((KeyEvent ke) -> {
            // The TextArea's own key map inserts a tab on TAB and moves the focus on Ctrl+TAB and
            // Ctrl+Shift+TAB, so TAB and Shift+TAB are handed on to it as their Ctrl forms.
            if (ke.getCode() == KeyCode.TAB && !area.getProperties().containsKey("traverseTab")) {
                if (ke.isControlDown()) {
                    area.replaceSelection("\t");
                } else {
                    area.getProperties().put("traverseTab", true);
                    area.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, ke.isShiftDown(), true, false, false));
                    area.getProperties().remove("traverseTab");
                }
                ke.consume();
            }
        }));
    }

}
