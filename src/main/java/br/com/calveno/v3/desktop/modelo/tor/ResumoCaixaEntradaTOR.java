package br.com.calveno.v3.desktop.modelo.tor;

/**
 * Row type of one ResumoCaixaTOR list. No code in the tree reads or writes its rows yet, so it
 * holds no members.
 */
public class ResumoCaixaEntradaTOR {

}
