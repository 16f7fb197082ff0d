// Stand-in for Minecraft's EditBox: a one-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * The cursor always stands at the end of the value: typing appends, backspace removes the last
 * character.
 */
public class EditBox extends AbstractWidget {
    private static final int BACKSPACE = 259;
    private static final int CURSOR_WIDTH = 6;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * Shown in grey while the box is empty and not focused.
     */
    public void setHint(Component hint) {
        this.hint = hint;
    }

    /**
     * Cuts the value down to the new length if it is longer.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            valueChanged();
        }
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        valueChanged();
    }

    public String getValue() {
        return value;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Called with the new value whenever it is set or edited.
     */
    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /**
     * A printable character (not a section sign, not a control character) is appended while
     * there is room, and consumed even when there is none.
     */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint == ChatFormatting.PREFIX_CODE || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        if (value.length() < maxLength) {
            value += codePoint;
            valueChanged();
        }
        return true;
    }

    /**
     * Backspace removes the character before the cursor; other keys are left to the screen.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled here; Minecraft's EditBox also handles delete, arrows, Home,
        // End and clipboard keys.
        if (!canConsumeInput() || keyCode != BACKSPACE) return false;
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            valueChanged();
        }
        return true;
    }

    /**
     * A black box in a grey frame (white when focused) with the value, or the hint; when focused,
     * a cursor after the value. A value too long for the box shows its end.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // Plain fills here, unlike Minecraft, which draws the box with sprites.
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.renderOutline(x, y, width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = y + (height - 8) / 2;
        if (value.isEmpty() && !isFocused() && hint != null) {
            graphics.drawString(font, hint.getString(), x + 4, textY, 0xFF808080);
            return;
        }
        int room = width - 8 - (isFocused() ? CURSOR_WIDTH : 0);
        String shown = value;
        while (!shown.isEmpty() && font.width(shown) > room) shown = shown.substring(1);
        int color = editable ? 0xFFE0E0E0 : 0xFF707070;
        int end = graphics.drawString(font, shown, x + 4, textY, color);
        // The cursor, drawn as a bar rather than as text so it is not recorded as text.
        if (isFocused()) graphics.fill(end, textY + 7, end + 5, textY + 8, color);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    private boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    private void valueChanged() {
        if (responder != null) responder.accept(value);
    }
}
