// Stand-in for Minecraft's GuiGraphics: draws the GUI into an image and records the text it draws.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /**
     * A 10 px monospaced face advances 6 px per character, as Font measures.
     */
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    /**
     * From the top of a 9 px line to the baseline.
     */
    private static final int BASELINE = 7;

    private final BufferedImage image;
    private final Graphics2D g;
    private final List<String> drawnText = new ArrayList<>();

    /**
     * A canvas of the given GUI size, opaque black to start with (no world is drawn behind).
     */
    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(AWT_FONT);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width, height);
    }

    /**
     * For the host: the picture drawn so far.
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * For the host: every non-empty string drawn so far, in order, without its formatting codes.
     */
    public List<String> drawnText() {
        return drawnText;
    }

    /**
     * Moves the origin of everything drawn after this; AbstractContainerScreen draws its labels
     * relative to its top-left corner with it.
     */
    public void translate(int dx, int dy) {
        g.translate(dx, dy);
    }

    /**
     * Fills the rectangle from (x1, y1) up to but not including (x2, y2), blending by the
     * colour's alpha.
     */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * A one-pixel frame just inside the rectangle.
     */
    public void renderOutline(int x, int y, int width, int height, int argb) {
        fill(x, y, x + width, y + 1, argb);
        fill(x, y + height - 1, x + width, y + height, argb);
        fill(x, y + 1, x + 1, y + height - 1, argb);
        fill(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    /**
     * Draws the text with a shadow; returns the x just after it.
     */
    public int drawString(Font font, String text, int x, int y, int color) {
        return drawText(text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawText(text.text(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawText(text, centerX - font.width(text) / 2, y, color, true);
    }

    /**
     * A flat 16x16 square in a colour made from the item's registry id.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        // Minecraft renders the item's model. Here only a coloured square stands for it.
        if (stack.isEmpty()) return;
        int hash = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().hashCode();
        hash = (hash ^ (hash >>> 16)) * 0x45D9F3B;
        hash ^= hash >>> 16;
        // Each channel kept in 0x40..0xFF, so no item is lost on a dark background.
        fill(x, y, x + 16, y + 16, 0xFF000000 | (hash & 0xBFBFBF) | 0x404040);
    }

    /**
     * The stack's count at the square's bottom-right corner when it is above one.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn. Minecraft also draws the durability bar and the cooldown
        // overlay.
        if (stack.getCount() <= 1) return;
        String count = String.valueOf(stack.getCount());
        drawText(count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
    }

    /**
     * A dark box with the lines, right of and above the pointer, moved to stay inside the GUI.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<?> unusedImage, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int width = 0;
        for (Component line : lines) width = Math.max(width, font.width(line.getString()));
        // The first line (the name) stands 2 px apart from the rest.
        int height = lines.size() * 10 - 1 + (lines.size() > 1 ? 2 : 0);
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width + 4 > image.getWidth()) x = mouseX - 16 - width;
        x = Math.max(4, Math.min(x, image.getWidth() - width - 4));
        y = Math.max(4, Math.min(y, image.getHeight() - height - 4));
        fill(x - 3, y - 3, x + width + 3, y + height + 3, 0xF0100010);
        renderOutline(x - 3, y - 3, width + 6, height + 6, 0xFF5028A0);
        for (int i = 0; i < lines.size(); i++) {
            drawText(lines.get(i).getString(), x, y, 0xFFFFFFFF, true);
            y += i == 0 ? 12 : 10;
        }
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the hover name is shown. Minecraft shows the item's full tooltip lines and its
        // tooltip image.
        renderTooltip(font, List.of(stack.getHoverName()), Optional.empty(), mouseX, mouseY);
    }

    /**
     * Draws the characters 6 px apart, colour codes switching the colour (a reset goes back to
     * the given one) and style codes ignored; the shadow, a quarter as bright, goes under it one
     * pixel down and right. A colour with no alpha counts as opaque. Returns the x after the
     * text.
     */
    private int drawText(String text, int x, int y, int color, boolean shadow) {
        String plain = ChatFormatting.stripFormatting(text);
        if (!plain.isEmpty()) drawnText.add(plain);
        // Only alpha 0 counts as opaque here. Minecraft also makes alpha 1 to 3 opaque.
        if ((color >>> 24) == 0) color |= 0xFF000000;
        if (shadow) drawGlyphs(text, x + 1, y + 1, color, true);
        return drawGlyphs(text, x, y, color, false);
    }

    private int drawGlyphs(String text, int x, int y, int baseColor, boolean shadow) {
        int color = baseColor;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ChatFormatting.PREFIX_CODE) {
                if (i + 1 < text.length()) {
                    ChatFormatting formatting = ChatFormatting.getByCode(text.charAt(++i));
                    if (formatting == ChatFormatting.RESET) color = baseColor;
                    else if (formatting != null && formatting.getColor() != null)
                        color = (baseColor & 0xFF000000) | formatting.getColor();
                }
                continue;
            }
            int shown = shadow ? (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2) : color;
            g.setColor(new Color(shown, true));
            if (AWT_FONT.canDisplay(c)) {
                g.drawString(String.valueOf(c), x, y + BASELINE);
            } else if (c != ' ') {
                // No glyph for it in the face: a filled square stands in.
                g.fillRect(x, y + 1, 5, 5);
            }
            x += Font.CHAR_WIDTH;
        }
        return x;
    }
}
