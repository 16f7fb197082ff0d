// Stand-in for Minecraft's AbstractButton: a widget that does something when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    /**
     * A grey box in a black frame, lighter with a white frame when hovered or focused, with the
     * message centred on it.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        boolean lit = active && isHoveredOrFocused();
        // Plain colour fills here, unlike Minecraft, which draws the button sprites.
        int face = !active ? 0xFF2C2C2C : lit ? 0xFF8C8CA8 : 0xFF6C6C6C;
        graphics.fill(x, y, x + width, y + height, face);
        graphics.renderOutline(x, y, width, height, lit ? 0xFFFFFFFF : 0xFF000000);
        Font font = Minecraft.getInstance().font;
        graphics.drawCenteredString(font, getMessage().getString(), x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
