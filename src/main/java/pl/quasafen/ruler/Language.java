/*
 * String constants for three language codes and a default choice.
 */
package pl.quasafen.ruler;

public class Language {
	public static String LANGUAGE_PL = "pl";
	public static String LANGUAGE_DE = "de";
	public static String LANGUAGE_EN = "en";
	public static String LANGUAGE_DEFAULT = "default";
}
