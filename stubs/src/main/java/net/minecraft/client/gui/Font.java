// Stand-in for Minecraft's Font: text metrics (6 px per character, 9 px lines) and line wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /**
     * Every character is this wide; section-sign codes take no room.
     */
    static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    /**
     * Every character counts 6 px. Minecraft's font gives each glyph its own width, so real text
     * measures differently.
     */
    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ChatFormatting.PREFIX_CODE) i++;
            else width += CHAR_WIDTH;
        }
        return width;
    }

    /**
     * Wraps the text into lines no wider than maxWidth: at the last space that fits (the space
     * itself is dropped), or inside a word that alone is too long. Each new line starts with the
     * colour and style codes in force where it begins.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        String s = text.getString();
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int lineWidth = 0;
        // The codes in force: the last colour code (or none after a reset) and the styles after it.
        String codes = "";
        // Where the last space on this line is, the width before it and the codes in force there.
        int spaceIndex = -1;
        int widthBeforeSpace = 0;
        String codesAtSpace = "";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ChatFormatting.PREFIX_CODE) {
                if (i + 1 < s.length()) {
                    char code = s.charAt(++i);
                    ChatFormatting formatting = ChatFormatting.getByCode(code);
                    String pair = "" + c + code;
                    if (formatting == ChatFormatting.RESET) codes = "";
                    else if (formatting != null && formatting.getColor() != null) codes = pair;
                    else if (formatting != null) codes += pair;
                    line.append(pair);
                }
                continue;
            }
            if (lineWidth + CHAR_WIDTH > maxWidth && lineWidth > 0) {
                if (c == ' ') {
                    // The line ends here and the space falls between the lines.
                    lines.add(new FormattedCharSequence(line.toString()));
                    line = new StringBuilder(codes);
                    lineWidth = 0;
                    spaceIndex = -1;
                    continue;
                }
                if (spaceIndex >= 0) {
                    String rest = line.substring(spaceIndex + 1);
                    lines.add(new FormattedCharSequence(line.substring(0, spaceIndex)));
                    line = new StringBuilder(codesAtSpace).append(rest);
                    lineWidth -= widthBeforeSpace + CHAR_WIDTH;
                } else {
                    lines.add(new FormattedCharSequence(line.toString()));
                    line = new StringBuilder(codes);
                    lineWidth = 0;
                }
                spaceIndex = -1;
            }
            if (c == ' ') {
                spaceIndex = line.length();
                widthBeforeSpace = lineWidth;
                codesAtSpace = codes;
            }
            line.append(c);
            lineWidth += CHAR_WIDTH;
        }
        if (lineWidth > 0 || lines.isEmpty()) lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
