// Stand-in for Minecraft's FormattedCharSequence: one line of text together with its formatting.
package net.minecraft.util;

/**
 * A line of text as Font.split makes it: the characters with their section-sign codes, starting
 * with the codes in force where the line begins, so its colour carries over from the line before.
 */
public record FormattedCharSequence(String text) {
}
