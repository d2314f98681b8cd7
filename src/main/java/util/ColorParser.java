package util;

/**
 * Turns the '&' colour and format codes of configured messages into the game's own codes
 *
 */
public class ColorParser {

    /**
     * Replaces '&' before a colour (0-9, a-f) or format (k-o, r) code with the section sign
     * @param text the text to parse
     * @return the text with the game's colour codes
     */
    public static String parseColors(String text) {
        return text.replaceAll("(?i)&([0-9a-fk-or])", "\u00a7$1");
    }
}
