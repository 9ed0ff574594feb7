/**
 * A fixed table of short month names with one row of twelve per language; index the row by
 * language and the column by month from 0. Entries differ in length, so callers cannot assume
 * three characters.
 */
class MonthNames {
	// Short month names by language (as LocalizedText: English, German, French, Portuguese),
	// indexed by the zero-based calendar month.
	static String[][] names = {
		{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"},
		{"Jan", "Feb", "Mär", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez"},
		{"jan", "fév", "mars", "avr", "mai", "juin", "juil", "août", "sept", "oct", "nov", "déc"},
		{"Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez"}};
}
