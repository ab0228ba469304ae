/*
 * Formats Brazilian phone numbers, CPF/CNPJ, CEP, addresses and birthdays for display, and splits
 * a formatted birthday back into its parts. Every mask is filled by toMask, which first strips the
 * input down to letters and digits. telefoneCelular and cpfCnpj choose a mask from that stripped
 * length, and endereco applies the CEP mask. Birthday text is built from a day, a zero-based month
 * and an optional year, and the String getters read the same "dd/mm/yyyy" shape back by splitting
 * on slashes.
 */
package br.com.calveno.v3.desktop.utils;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;

/**
 * Utilitário para operação com máscaras.
 */
public abstract class Mask {

    /**
     * Each '#' takes the next letter or digit of the input in order; every other character is
     * copied as it is.
     */
    public static final String TELEFONE = "(##)####-####";
    public static final String CELULAR = "(##)#####-####";
    public static final String CEP = "#####-###";
    public static final String CPF = "###.###.###-##";
    public static final String CNPJ = "##.###.###/####-##";

    /**
     * Removes everything but ASCII letters and digits, so "123.456.789-09" becomes "12345678909";
     * accented letters are removed too.
     */
    public static String unmask(String s) {
        return s.replaceAll("[^a-zA-Z0-9]", "");
    }

    public static String telefoneCelular(String telefone) {
        if (TextUtils.isEmpty(telefone)) {
            return "";
        }
        // Ten letters or digits or fewer pick the landline mask. "11912345678" gives "(11)91234-5678".
        if (unmask(telefone).length() <= 10) {
            return toMask(TELEFONE, telefone);
        } else {
            return toMask(CELULAR, telefone);
        }
    }

    public static String cpfCnpj(String cpfCnpj) {
        if (TextUtils.isEmpty(cpfCnpj)) {
            return "";
        }
        // Eleven or fewer letters or digits use the CPF mask, anything longer the CNPJ mask;
        // "11222333000181" gives "11.222.333/0001-81".
        if (unmask(cpfCnpj).length() <= 11) {
            return toMask(CPF, cpfCnpj);
        } else {
            return toMask(CNPJ, cpfCnpj);
        }
    }

    public static String toMask(String mask, String texto) {
        if (texto == null || "".equals(texto)) {
            return "";
        }
        String maskered = "";
        // Stripping first means text that is already masked is masked again cleanly rather than
        // with doubled separators.
        texto = unmask(texto.toString());
        int index = 0;
        char[] charArray;
        for (int aux1 = 0, len = (charArray = mask.toCharArray()).length; aux1 < len; ++aux1) {
            char m = charArray[aux1];
            if (m != '#') {
                maskered += m;
            } else {
                try {
                    // When the input runs out, charAt throws and the partial result is returned,
                    // keeping any literals already added before this '#': toMask(CPF, "123") gives
                    // "123.". Input longer than the mask's '#' count is dropped.
                    maskered += texto.charAt(index++);
                } catch (Exception e) {
                    return maskered;
                }
            }
        }
        return maskered;
    }

    /**
     * One display line of an address: "logradouro, numero - complemento - bairro - cidade/UF - CEP
     * 00000-000", leaving out the empty parts.
     */
    public static String endereco(String logradouro, String numero, String complemento, String bairro, String cidade, String uf, String cep) {
        // A separator is added only when the line already holds something, so a missing street
        // never leaves a leading " - ".
        String endereco = "";
        if (!TextUtils.isEmpty(logradouro)) {
            endereco += logradouro;
            // The number is shown only when there is a street to attach it to.
            if (!TextUtils.isEmpty(numero))
                endereco += ", " + numero;
        }
        if (!TextUtils.isEmpty(complemento))
            endereco += ("".equals(endereco) ? "" : " - ") + complemento;
        if (!TextUtils.isEmpty(bairro))
            endereco += ("".equals(endereco) ? "" : " - ") + bairro;
        String cidadeUf = TextUtils.isEmpty(cidade) ? "" : cidade;
        if (!TextUtils.isEmpty(uf))
            cidadeUf += ("".equals(cidadeUf) ? "" : "/") + uf;
        if (!"".equals(cidadeUf))
            endereco += ("".equals(endereco) ? "" : " - ") + cidadeUf;
        if (!TextUtils.isEmpty(cep))
            endereco += ("".equals(endereco) ? "" : " - ") + "CEP " + toMask(CEP, cep);
        return endereco;
    }

    /**
     * Returns null for a null client, while the int overload returns an empty string for
     * out-of-range values.
     */
    public static String getAniversario(ClienteTO cliente) {
        if (cliente == null) {
            return null;
        }
        return getAniversario(cliente.getAniversarioDia(), cliente.getAniversarioMes(), cliente.getAniversarioAno());
    }

    public static String getAniversario(FuncionarioTO funcionario) {
        if (funcionario == null) {
            return null;
        }
        return getAniversario(funcionario.getAniversarioDia(), funcionario.getAniversarioMes(), funcionario.getAniversarioAno());
    }

    public static String getAniversario(int dia, int mes, int ano) {

        String data = "";
        // Day must be 1 to 31 and month 0 to 11, otherwise the result is empty; the day is not
        // checked against the month's length. (5, 2, 1990) gives "05/03/1990", and (5, 2, 0) gives
        // "05/03" because the year is optional.
        if ((dia > 0 && dia <= 31) && (mes >= 0 && mes < 12)) {

            String aniversarioAno, aniversarioMes, aniversarioDia;

            aniversarioDia = getAniversarioDia(dia);
            if (aniversarioDia != null) {
                data += aniversarioDia;
            }

            // O mês recebido começa em zero.
            aniversarioMes = getAniversarioMes(mes + 1);
            if (aniversarioMes != null) {
                if (!"".equals(data)) {
                    data += "/";
                }
                data += getAniversarioMes(mes + 1);
            }

            aniversarioAno = getAniversarioAno(ano);
            if (aniversarioAno != null) {
                if (!"".equals(data)) {
                    data += "/";
                }
                data += aniversarioAno;
            }
        }
        return data;
    }

    public static String getAniversarioDia(int dia) {
        String aniversarioDia = null;
        if (dia > 0 && dia <= 31) {
            aniversarioDia = String.format("%02d", dia);
        }
        return aniversarioDia;
    }

    public static String getAniversarioMes(int mes) {
        String aniversarioMes = null;
        if (mes > 0 && mes <= 12) {
            aniversarioMes = String.format("%02d", mes);
        }
        return aniversarioMes;
    }

    public static String getAniversarioAno(int ano) {

        String aniversarioAno = null;
        // A year of zero or less is treated as unknown and left out.
        if (ano <= 0) {
            return null;
        } else if (ano > 0 && ano <= 99) {
            // Two-digit years are read as the 1900s: 85 gives "1985".
            aniversarioAno = "19" + String.format("%02d", ano);
        } else if (ano > 0 && ano <= 999) {
            aniversarioAno = String.format("%03d", ano);
        } else if (ano > 0) {
            aniversarioAno = String.format("%04d", ano);
        }
        return aniversarioAno;
    }

    public static String getAniversarioDia(String aniversario) {

        if (TextUtils.isEmpty(aniversario)) {
            return null;
        }
        // Takes the text before the first slash: "05/03/1990" gives "05". Text without a slash is
        // returned whole.
        String[] parts = aniversario.split("/");
        if (parts == null || parts.length < 1) {
            return null;
        }
        return parts[0];
    }

    public static String getAniversarioMes(String aniversario) {

        if (TextUtils.isEmpty(aniversario)) {
            return null;
        }
        String[] parts = aniversario.split("/");
        // At least two parts are needed, so "05" alone gives null.
        if (parts == null || parts.length < 2) {
            return null;
        }

        return parts[1];
    }

    public static String getAniversarioAno(String aniversario) {

        if (TextUtils.isEmpty(aniversario)) {
            return null;
        }
        String[] parts = aniversario.split("/");
        // Only a third part counts as a year, so "05/03" gives null.
        if (parts == null || parts.length < 3) {
            return null;
        }

        return parts[2];
    }
}
