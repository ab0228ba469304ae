/*
 * Provides static builders for common ErrorValidator rules: empty text in a TextField or TextArea,
 * a numeric field equal to zero, an empty DatePicker, and a DatePicker date compared with the
 * current moment. Each builds an InfoPopup from the given messages and wraps a rule that reads the
 * control's contents at every check, so one validator keeps working as the user edits. The
 * two-argument overloads pass no info message.
 */
package br.com.calveno.v3.desktop.view.validate;

import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.Date;

import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class ErrorValidatorFactory {

	public static ErrorValidator newEmptyTextField(final TextField txt, String mensagemError) {
		return newEmptyTextField(txt, mensagemError, null);
	}

	public static ErrorValidator newEmptyTextField(final TextField txt, String mensagemError, String mensagemInfo) {
		InfoPopup info = new InfoPopup(mensagemInfo, mensagemError);
		ErrorValidator validator = new ErrorValidator(txt, info, new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// Emptiness is whatever TextUtils.isEmpty reports for the current text.
				return TextUtils.isEmpty(txt.getText());
			}
		});

		return validator;
	}

	public static ErrorValidator newEmptyTextField(final TextArea txt, String mensagemError) {
		return newEmptyTextField(txt, mensagemError, null);
	}

	public static ErrorValidator newEmptyTextField(final TextArea txt, String mensagemError, String mensagemInfo) {
		InfoPopup info = new InfoPopup(mensagemInfo, mensagemError);
		ErrorValidator validator = new ErrorValidator(txt, info, new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				return TextUtils.isEmpty(txt.getText());
			}
		});

		return validator;
	}

	public static ErrorValidator newEmptyNumericTextField(final TextField txt, String mensagemError) {
		return newEmptyNumericTextField(txt, mensagemError, null);
	}

	public static ErrorValidator newEmptyNumericTextField(final TextField txt, String mensagemError, String mensagemInfo) {
		InfoPopup info = new InfoPopup(mensagemInfo, mensagemError);
		ErrorValidator validator = new ErrorValidator(txt, info, new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// Any text that NumberUtils.getDouble turns into 0 is an error, so a typed zero
				// fails the same way as a blank field.
				if (NumberUtils.getDouble(txt.getText()) == 0) {
					return true;
				}
				return false;
			}
		});

		return validator;
	}

	public static ErrorValidator newEmptyDatePicker(final DatePicker txt, String mensagemError) {
		return newEmptyDatePicker(txt, mensagemError, null);
	}

	public static ErrorValidator newEmptyDatePicker(final DatePicker txt, String mensagemError, String mensagemInfo) {
		InfoPopup info = new InfoPopup(mensagemInfo, mensagemError);
		ErrorValidator validator = new ErrorValidator(txt, info, new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// Either a null value or a value that DataHoraUtils.dateToString returns null for
				// counts as empty.
				if ((txt.getValue() == null) || (DataHoraUtils.dateToString(txt.getValue()) == null)) {
					return true;
				}

				return false;
			}
		});

		return validator;
	}

	public static ErrorValidator newDateLessTodayDatePicker(final DatePicker txt, String mensagemError) {
		return newDateLessTodayDatePicker(txt, mensagemError, null);
	}

	public static ErrorValidator newDateLessTodayDatePicker(final DatePicker txt, String mensagemError, String mensagemInfo) {
		InfoPopup info = new InfoPopup(mensagemInfo, mensagemError);
		ErrorValidator validator = new ErrorValidator(txt, info, new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// Reads the editor text rather than getValue, so a typed date is checked before
				// the picker commits it.
				Date date = DataHoraUtils.stringToDate(txt.getEditor().getText());
				// Text that does not parse gives no error here, which leaves emptiness to a
				// separate validator.
				if (date == null) {
					return false;
				}

				// The comparison uses new Date(), which includes the current time of day. Only a
				// result of exactly -1 from compareDatas is an error.
				if (DataHoraUtils.compareDatas(date, new Date()) == -1) {
					return true;
				}

				return false;
			}
		});

		return validator;
	}
}
