/*
 * Draws a client-side panel of the local player's armour, offhand, main inventory and hotbar
 * slots, marks each stack that the shared filter state excludes from /organise, and turns left
 * clicks into toggle packets for the server. receiveFilterSync replaces the static filter state
 * and, when asked, queues the screen to open on the client thread. render and getHoveredStack walk
 * the same fixed layout, so the cell drawn at a point is the cell that a click or tooltip there
 * resolves to. A static mode flag picks whether a click toggles the item's registry id or the
 * exact stack.
 */
package org.example.denis.chestorganiser.screen;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.example.denis.chestorganiser.network.ToggleExactFilteredItemPacket;
import org.example.denis.chestorganiser.network.ToggleFilteredItemPacket;

/**
 * The fields are static so that filter data received before any screen exists, and the chosen
 * mode, outlive each instance; only panelX and panelY belong to one instance.
 */
public class InventoryFilterScreen extends Screen {

    // ── Static shared state ─────────────────────────────────────
    private static Set<ResourceLocation> filteredItems = new java.util.HashSet<>();
    /**
     * Only receiveFilterSync replaces this list, and nothing here edits it in place, so in unique
     * mode a click changes what is shown only after a new sync arrives.
     */
    private static java.util.List<net.minecraft.world.item.ItemStack> exactFilteredItems = new java.util.ArrayList<>();
    /**
     * This is set before the open task is queued and cleared by the first task that runs, so
     * several syncs that ask to open before the client thread catches up open one screen rather
     * than several in turn.
     */
    private static boolean pendingOpen = false;
    /**
     * Because it is static, the chosen mode survives closing and reopening the screen.
     */
    private static boolean uniqueMode = false; // false = Type mode, true = Unique mode

    /**
     * Overwrites both filter sets from a sync; ids that ResourceLocation.tryParse rejects are
     * dropped without error, and a null exact list becomes an empty one.
     */
    public static void receiveFilterSync(
            java.util.List<String> itemIds,
            java.util.List<net.minecraft.world.item.ItemStack> exactItems,
            boolean openScreen) {
        filteredItems.clear();
        for (String id : itemIds) {
            net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.tryParse(id);
            if (rl != null)
                filteredItems.add(rl);
        }
        // The list is copied into a new one, so later changes to the caller's list do not alter
        // what is drawn.
        exactFilteredItems = exactItems != null ? new java.util.ArrayList<>(exactItems) : new java.util.ArrayList<>();

        if (openScreen) {
            pendingOpen = true;
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            // Minecraft.tell runs the task on the client main thread, so the screen is changed
            // there rather than on whichever thread delivered the sync.
            mc.tell(() -> {
                if (pendingOpen) {
                    pendingOpen = false;
                    mc.setScreen(new InventoryFilterScreen());
                }
            });
        }
    }

    // ── Layout ───────────────────────────────────────────────────
    private static final int CELL_SIZE = 22;
    private static final int ICON_SIZE = 16;
    /**
     * With a 22-pixel cell and a 16-pixel icon this is 3, which centres the icon with a 3-pixel
     * margin on each side.
     */
    private static final int ICON_OFFSET = (CELL_SIZE - ICON_SIZE) / 2;
    private static final int COLS = 9;
    /**
     * 22 * 9 + 24 = 222: nine cells plus 12 pixels of padding on either side, matching contentX =
     * panelX + 12.
     */
    private static final int PANEL_W = CELL_SIZE * COLS + 24;
    private static final int PANEL_H = 280;

    private int panelX;
    private int panelY;

    // ── Colours ──────────────────────────────────────────────────
    private static final int COLOR_BG = 0xE61A1A2E;
    private static final int COLOR_HEADER = 0xFF6C63FF;
    private static final int COLOR_CELL_BG = 0xFF2A2A3E;
    private static final int COLOR_CELL_HOVER = 0xFF3A3A5E;
    private static final int COLOR_FILTERED = 0x99FF3333;
    private static final int COLOR_NORMAL = 0xFF555566;
    private static final int COLOR_FILTERED_BORDER = 0xFFFF4444;
    private static final int COLOR_UNFILTERED_BORDER = 0xFF00CC44;
    private static final int COLOR_SECTION_LABEL = 0xFFAAAAAA;

    public InventoryFilterScreen() {
        super(Component.literal("Inventory Filter"));
    }

    @Override
    protected void init() {
        super.init();
        // Centres the panel; on a 480-wide screen, (480 - 222) / 2 = 129. This is recomputed on
        // every init, which runs again when the window is resized.
        panelX = (width - PANEL_W) / 2;
        panelY = (height - PANEL_H) / 2;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running while the panel is open.
        return false;
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // The base screen is drawn first, so the panel and cells paint over it.
        super.render(gfx, mouseX, mouseY, partialTick);

        LocalPlayer player = Minecraft.getInstance().player;
        // Without a player there is no inventory to read, so nothing past the base screen is
        // drawn.
        if (player == null)
            return;

        gfx.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, COLOR_BG);

        // Four one-pixel strips trace the panel outline in the header colour.
        gfx.fill(panelX, panelY, panelX + PANEL_W, panelY + 1, COLOR_HEADER);
        gfx.fill(panelX, panelY + PANEL_H - 1, panelX + PANEL_W, panelY + PANEL_H, COLOR_HEADER);
        gfx.fill(panelX, panelY, panelX + 1, panelY + PANEL_H, COLOR_HEADER);
        gfx.fill(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + PANEL_H, COLOR_HEADER);

        int titleY = panelY + 8;
        gfx.drawCenteredString(font, "§l⚙ Inventory Filter", panelX + PANEL_W / 2, titleY, COLOR_HEADER);
        gfx.drawCenteredString(font, "§7Click items to exclude from /organise", panelX + PANEL_W / 2, titleY + 12,
                0xFF888888);

        // ── Unique Mode Toggle ──────────────────────────────────
        int btnW = 100;
        int btnH = 16;
        int btnX = panelX + 12;
        // The toggle sits 40 pixels above the panel's bottom edge; mouseClicked repeats these four
        // numbers for its hit test, so a change here must be made there too.
        int btnY = panelY + PANEL_H - 40;
        boolean hoverBtn = mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
        gfx.fill(btnX, btnY, btnX + btnW, btnY + btnH, hoverBtn ? COLOR_CELL_HOVER : COLOR_CELL_BG);
        drawBorder(gfx, btnX, btnY, btnW, btnH, uniqueMode ? 0xFFAAAA00 : COLOR_HEADER);
        gfx.drawCenteredString(font, uniqueMode ? "Mode: §eUnique" : "Mode: §bType", btnX + btnW / 2, btnY + 4,
                0xFFFFFFFF);

        int contentX = panelX + 12;
        // Every offset from here on is repeated step by step in getHoveredStack; with panelY = 0,
        // the armour row lands at y = 50, the inventory rows at 92, 114 and 136, and the hotbar at
        // 178.
        int curY = titleY + 30;

        gfx.drawString(font, "§7Armor & Offhand", contentX, curY, COLOR_SECTION_LABEL);
        curY += 12;

        // Inventory indices 39 down to 36 are the armour slots, drawn left to right in that order,
        // each with its single-letter placeholder for when it is empty.
        int[] armorSlots = { 39, 38, 37, 36 };
        String[] armorLabels = { "H", "C", "L", "B" };
        for (int i = 0; i < armorSlots.length; i++) {
            ItemStack stack = player.getInventory().getItem(armorSlots[i]);
            int cellX = contentX + i * CELL_SIZE;
            renderSlotCell(gfx, cellX, curY, stack, mouseX, mouseY, armorLabels[i]);
        }

        // Column 5 rather than 4 leaves one blank cell between the armour row and the offhand
        // cell; index 40 is the offhand slot.
        int offhandX = contentX + 5 * CELL_SIZE;
        ItemStack offhand = player.getInventory().getItem(40);
        gfx.drawString(font, "§7Off", offhandX, curY - 10, COLOR_SECTION_LABEL);
        renderSlotCell(gfx, offhandX, curY, offhand, mouseX, mouseY, "O");
        curY += CELL_SIZE + 8;

        gfx.drawString(font, "§7Inventory", contentX, curY, COLOR_SECTION_LABEL);
        curY += 12;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The main inventory occupies indices 9 to 35, so row 0 col 0 is slot 9 and row 2
                // col 8 is slot 9 + 18 + 8 = 35.
                int slot = 9 + row * 9 + col;
                ItemStack stack = player.getInventory().getItem(slot);
                int cellX = contentX + col * CELL_SIZE;
                int cellY = curY + row * CELL_SIZE;
                renderSlotCell(gfx, cellX, cellY, stack, mouseX, mouseY, null);
            }
        }
        curY += CELL_SIZE * 3 + 8;

        gfx.drawString(font, "§7Hotbar", contentX, curY, COLOR_SECTION_LABEL);
        curY += 12;

        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 map straight onto columns.
            ItemStack stack = player.getInventory().getItem(col);
            int cellX = contentX + col * CELL_SIZE;
            renderSlotCell(gfx, cellX, curY, stack, mouseX, mouseY, null);
        }

        // The legend sits 12 pixels below the hotbar, at y = 212 and 222 when panelY = 0, clear of
        // the mode button at 240.
        curY += CELL_SIZE + 12;
        gfx.drawString(font, "§c■ §7= Filtered (won't sort)", contentX, curY, COLOR_SECTION_LABEL);
        gfx.drawString(font, "§a■ §7= Normal (will sort)", contentX, curY + 10, COLOR_SECTION_LABEL);

        // The tooltip is drawn last so that it overlays every cell.
        renderHoveredTooltip(gfx, mouseX, mouseY, player);
    }

    /**
     * Draws one 22-pixel cell; only the armour and offhand cells pass emptyLabel, so empty
     * inventory and hotbar cells stay blank.
     */
    private void renderSlotCell(GuiGraphics gfx, int x, int y,
            ItemStack stack, int mouseX, int mouseY, String emptyLabel) {
        boolean hovered = mouseX >= x && mouseX < x + CELL_SIZE
                && mouseY >= y && mouseY < y + CELL_SIZE;

        // Empty stacks skip the filter lookup and never show the hover or filtered colours.
        if (stack.isEmpty()) {
            gfx.fill(x, y, x + CELL_SIZE, y + CELL_SIZE, COLOR_CELL_BG);
            drawBorder(gfx, x, y, CELL_SIZE, CELL_SIZE, COLOR_NORMAL);
            if (emptyLabel != null) {
                gfx.drawCenteredString(font, "§8" + emptyLabel,
                        x + CELL_SIZE / 2, y + CELL_SIZE / 2 - 4, 0xFF444444);
            }
            return;
        }

        net.minecraft.resources.ResourceLocation itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(stack.getItem());
        // A stack counts as filtered if its registry id is in the type set or if any exact entry
        // matches it under InventoryFilterStorage's comparison; the scan stops at the first match.
        boolean filteredType = filteredItems.contains(itemId);
        boolean filteredExact = false;
        for (ItemStack exact : exactFilteredItems) {
            if (org.example.denis.chestorganiser.data.InventoryFilterStorage.isSameItemSameComponentsIgnoreDamage(exact,
                    stack)) {
                filteredExact = true;
                break;
            }
        }
        boolean filtered = filteredType || filteredExact;

        gfx.fill(x, y, x + CELL_SIZE, y + CELL_SIZE,
                hovered ? COLOR_CELL_HOVER : COLOR_CELL_BG);

        // The filtered red border wins over hover; otherwise a hovered cell shows green and an
        // idle one grey.
        int borderColor = filtered
                ? COLOR_FILTERED_BORDER
                : (hovered ? COLOR_UNFILTERED_BORDER : COLOR_NORMAL);
        drawBorder(gfx, x, y, CELL_SIZE, CELL_SIZE, borderColor);

        gfx.renderItem(stack, x + ICON_OFFSET, y + ICON_OFFSET);
        // Decorations show the count of a stack of two or more and the durability bar of a worn item.
        gfx.renderItemDecorations(font, stack, x + ICON_OFFSET, y + ICON_OFFSET);

        if (filtered) {
            // The translucent red fill is drawn after the icon, so the item stays visible through
            // it; the corner marker is * for an exact match and ✘ otherwise, so a stack that
            // matches both kinds shows *.
            gfx.fill(x + 1, y + 1, x + CELL_SIZE - 1, y + CELL_SIZE - 1, COLOR_FILTERED);
            gfx.drawString(font, filteredExact ? "§e*" : "§c✘", x + CELL_SIZE - 9, y + 1,
                    filteredExact ? 0xFFFFDD33 : COLOR_FILTERED_BORDER);
        }
    }

    /**
     * Outlines a w-by-h box with four one-pixel fills and leaves the interior untouched.
     */
    private void drawBorder(GuiGraphics gfx, int x, int y, int w, int h, int color) {
        gfx.fill(x, y, x + w, y + 1, color);
        gfx.fill(x, y + h - 1, x + w, y + h, color);
        gfx.fill(x, y, x + 1, y + h, color);
        gfx.fill(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Re-resolves the cell under the cursor and repeats renderSlotCell's filter test; an exact
     * match is reported before a type match, unfiltered stacks get a hint that depends on the
     * current mode, and no tooltip is drawn outside the cells.
     */
    private void renderHoveredTooltip(GuiGraphics gfx, int mouseX, int mouseY, Player player) {
        net.minecraft.world.item.ItemStack hoveredStack = getHoveredStack(mouseX, mouseY, player);
        if (hoveredStack != null && !hoveredStack.isEmpty()) {
            net.minecraft.resources.ResourceLocation itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM
                    .getKey(hoveredStack.getItem());
            boolean filteredType = filteredItems.contains(itemId);
            boolean filteredExact = false;
            for (ItemStack exact : exactFilteredItems) {
                if (org.example.denis.chestorganiser.data.InventoryFilterStorage.isSameItemSameComponentsIgnoreDamage(
                        exact, hoveredStack)) {
                    filteredExact = true;
                    break;
                }
            }
            java.util.List<net.minecraft.network.chat.Component> tooltip = new java.util.ArrayList<>();
            tooltip.add(hoveredStack.getHoverName());
            if (filteredExact) {
                tooltip.add(net.minecraft.network.chat.Component.literal("§e* Unique Match Filtered"));
                tooltip.add(net.minecraft.network.chat.Component.literal("§7Click to remove exact filter"));
            } else if (filteredType) {
                tooltip.add(net.minecraft.network.chat.Component.literal("§c✘ Item Type Filtered"));
                tooltip.add(net.minecraft.network.chat.Component.literal("§7Click to remove type filter"));
            } else {
                if (uniqueMode) {
                    tooltip.add(
                            net.minecraft.network.chat.Component.literal("§eClick to filter EXACTLY this specific item"));
                } else {
                    tooltip.add(net.minecraft.network.chat.Component.literal("§aClick to filter ALL items of this type"));
                }
                tooltip.add(net.minecraft.network.chat.Component.literal("§7Filtered items won't be moved by /organise"));
            }
            gfx.renderTooltip(font, tooltip, java.util.Optional.empty(), mouseX, mouseY);
            return;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled; other buttons, and clicks that hit neither the toggle
        // nor a filled cell, fall through to the base screen.
        if (button == 0) {
            LocalPlayer player = Minecraft.getInstance().player;
            if (player == null)
                return super.mouseClicked(mouseX, mouseY, button);

            // Mode toggle button click
            int btnW = 100;
            int btnH = 16;
            int btnX = panelX + 12;
            int btnY = panelY + PANEL_H - 40;
            if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                // Flips the shared mode; the new label and tooltip hint appear on the next frame.
                uniqueMode = !uniqueMode;
                return true;
            }

            ItemStack clicked = getHoveredStack((int) mouseX, (int) mouseY, player);
            if (clicked != null && !clicked.isEmpty()) {
                net.minecraft.resources.ResourceLocation itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .getKey(clicked.getItem());
                // In unique mode the whole stack is sent and local state is left alone; the cell
                // changes once receiveFilterSync replaces exactFilteredItems.
                if (uniqueMode) {
                    // Exact/Unique filter
                    PacketDistributor.sendToServer(new ToggleExactFilteredItemPacket(clicked));
                } else {
                    // Type filter
                    if (filteredItems.contains(itemId)) {
                        filteredItems.remove(itemId);
                    } else {
                        filteredItems.add(itemId);
                    }
                    // The local set was already flipped above, so the cell recolours at once; the
                    // server receives the same toggle as the id's string form, and a later
                    // receiveFilterSync overwrites the local set.
                    PacketDistributor.sendToServer(new ToggleFilteredItemPacket(itemId.toString()));
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's key code for Escape.
        if (keyCode == 256) {
            onClose();
            return true;
        }
        // The key bound to the inventory closes the panel as well as Escape.
        if (Minecraft.getInstance().options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Replays render's offsets without drawing and returns the stack in the first cell that
     * contains the point, or null for a point in no cell, such as the gap between the armour and
     * offhand cells or a label row.
     */
    private ItemStack getHoveredStack(int mouseX, int mouseY, Player player) {
        int contentX = panelX + 12;
        int curY = panelY + 8 + 30;

        curY += 12;
        int[] armorSlots = { 39, 38, 37, 36 };
        for (int i = 0; i < armorSlots.length; i++) {
            int cellX = contentX + i * CELL_SIZE;
            if (isInCell(mouseX, mouseY, cellX, curY))
                return player.getInventory().getItem(armorSlots[i]);
        }
        int offhandX = contentX + 5 * CELL_SIZE;
        if (isInCell(mouseX, mouseY, offhandX, curY))
            return player.getInventory().getItem(40);
        curY += CELL_SIZE + 8;

        curY += 12;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int cellX = contentX + col * CELL_SIZE;
                int cellY = curY + row * CELL_SIZE;
                if (isInCell(mouseX, mouseY, cellX, cellY))
                    return player.getInventory().getItem(9 + row * 9 + col);
            }
        }
        curY += CELL_SIZE * 3 + 8;

        curY += 12;
        for (int col = 0; col < 9; col++) {
            int cellX = contentX + col * CELL_SIZE;
            if (isInCell(mouseX, mouseY, cellX, curY))
                return player.getInventory().getItem(col);
        }
        return null;
    }

    /**
     * Half-open test: a cell covers x from cellX to cellX + 21, so adjacent cells never both claim
     * the same pixel.
     */
    private boolean isInCell(int mx, int my, int cellX, int cellY) {
        return mx >= cellX && mx < cellX + CELL_SIZE
                && my >= cellY && my < cellY + CELL_SIZE;
    }
}
