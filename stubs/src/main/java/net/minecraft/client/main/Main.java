// Stand-in for Minecraft's launcher: loads the mods, opens the world with the player "Dev", then plays input lines.
package net.minecraft.client.main;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import red.jackf.chesttracker.api.memory.Memory;
import red.jackf.chesttracker.api.memory.MemoryBankAccess;

/**
 * Unlike Minecraft's client Main, which parses launcher options and opens the game window, this
 * class runs the game without a window and drives it with text lines: start builds the server, the
 * player and the client once, and run plays each line and returns what that line printed.
 */
public class Main {
    private static final StringBuilder printed = new StringBuilder();

    private static MinecraftServer server;
    private static ServerPlayer player;
    private static Minecraft minecraft;
    private static int mouseX;
    private static int mouseY;

    /**
     * Argument: the game folder (default "run"). Reads lines from standard input until "quit" or the end.
     */
    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        // The game folder is the first plain argument here, where Minecraft's launcher takes it
        // from the --gameDir option.
        start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            out.print(run(line));
        }
        out.print(run("quit"));
    }

    /**
     * Adds a line to what the current input line printed.
     */
    public static void print(String text) {
        printed.append(text).append('\n');
    }

    public static void start(Path gameDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ModLoader.load(gameDir.resolve("config"));
        server = new MinecraftServer(gameDir.resolve("saves").resolve("world"));
        // The name is fixed here, where Minecraft's launcher reads it from the --username option;
        // the UUID below is the offline-mode one derived from this name.
        String name = "Dev";
        player = new ServerPlayer(server, server.overworld(), UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        server.getPlayerList().getPlayers().add(player);
        minecraft = new Minecraft();
        minecraft.level = new ClientLevel(server.overworld());
        minecraft.player = new LocalPlayer(minecraft.level, player);
        for (Player p : List.of(player, minecraft.player)) p.setPos(0, 64, 0);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    /**
     * Plays one input line as the player and returns what it printed. Then runs the client's queued tasks
     * and closes a menu that is no longer valid.
     */
    public static String run(String line) {
        printed.setLength(0);
        try {
            play(line.trim());
            minecraft.runTasks();
            if (player.containerMenu != null && !player.containerMenu.stillValid(player)) player.closeContainer();
        } catch (IllegalArgumentException e) {
            print("[error] " + e.getMessage());
        } catch (IndexOutOfBoundsException e) {
            print("[error] Missing arguments: " + line.trim());
        } catch (Exception e) {
            LogUtils.getLogger().error("Line failed: {}", line, e);
            print("[error] " + e);
        }
        return printed.toString();
    }

    private static void play(String line) throws IOException {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(new CommandSourceStack(player), line);
            return;
        }
        String[] w = line.split(" +");
        switch (w[0]) {
            case "tp" -> {
                double x = Double.parseDouble(w[1]), y = Double.parseDouble(w[2]), z = Double.parseDouble(w[3]);
                for (Player p : List.of(player, minecraft.player)) p.setPos(x, y, z);
            }
            case "sneak" -> {
                if (!w[1].equals("on") && !w[1].equals("off")) throw new IllegalArgumentException("sneak takes on or off");
                for (Player p : List.of(player, minecraft.player)) p.setShiftKeyDown(w[1].equals("on"));
            }
            case "give" -> {
                int slot = slot(w[1], player.getInventory());
                player.getInventory().setItem(slot, stack(line, w, 2));
            }
            case "chest" -> placeChest(pos(w, 1), w);
            case "put" -> {
                Container chest = chest(pos(w, 1));
                chest.setItem(slot(w[4], chest), stack(line, w, 5));
            }
            case "look" -> look(pos(w, 1));
            case "inv" -> print(describe("[inv]", player.getInventory()));
            case "use" -> {
                BlockPos pos = pos(w, 1);
                PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos));
                if (!event.isCanceled() && server.overworld().getBlockState(pos).getBlock() instanceof ChestBlock) look(pos);
            }
            case "click" -> {
                Screen screen = screen();
                moveMouse(w);
                screen.mouseClicked(mouseX, mouseY, w.length > 3 ? Integer.parseInt(w[3]) : 0);
            }
            case "drag" -> {
                Screen screen = screen();
                int fromX = mouseX, fromY = mouseY;
                moveMouse(w);
                screen.mouseDragged(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
            }
            case "release" -> {
                Screen screen = screen();
                moveMouse(w);
                screen.mouseReleased(mouseX, mouseY, 0);
            }
            case "scroll" -> {
                Screen screen = screen();
                double amount = Double.parseDouble(w[3]);
                moveMouse(w);
                screen.mouseScrolled(mouseX, mouseY, 0, amount);
            }
            case "type" -> {
                Screen screen = screen();
                if (w.length < 2) throw new IllegalArgumentException("type takes the text to type");
                for (char c : line.substring(line.indexOf(' ') + 1).toCharArray()) screen.charTyped(c, 0);
            }
            case "key" -> screen().keyPressed(Integer.parseInt(w[1]), 0, 0);
            case "widgets" -> {
                for (AbstractWidget widget : screen().children()) {
                    print("[widget] " + widget.getX() + "," + widget.getY() + " " + widget.getWidth() + "x" + widget.getHeight()
                            + " " + label(widget));
                }
            }
            case "shot" -> {
                Screen screen = screen();
                GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
                screen.render(graphics, mouseX, mouseY, 0);
                ImageIO.write(graphics.getImage(), "png", Path.of(w[1]).toFile());
                print("[shot] " + w[1]);
            }
            case "memory" -> MemoryBankAccess.INSTANCE.getLoaded().ifPresent(bank -> bank.getMemories().forEach(
                    (dimension, memories) -> memories.forEach((pos, memory) -> print(describe(
                            "[memory] " + dimension + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ(), memory)))));
            case "save", "quit" -> {
                server.saveAll();
                print("[" + w[0] + "] world data saved");
            }
            default -> throw new IllegalArgumentException("Unknown line: " + line);
        }
    }

    private static Screen screen() {
        if (minecraft.screen == null) throw new IllegalArgumentException("No screen is open");
        return minecraft.screen;
    }

    private static void moveMouse(String[] w) {
        int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]);
        mouseX = x;
        mouseY = y;
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static int slot(String text, Container container) {
        int slot = Integer.parseInt(text);
        if (slot < 0 || slot >= container.getContainerSize()) {
            throw new IllegalArgumentException("Slot " + slot + " is not between 0 and " + (container.getContainerSize() - 1));
        }
        return slot;
    }

    /**
     * ITEM [COUNT] [damage=N] [name=TEXT] from word index "from"; the name runs to the end of the line.
     */
    private static ItemStack stack(String line, String[] w, int from) {
        ResourceLocation id = ResourceLocation.tryParse(w[from]);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + w[from]);
        if (BuiltInRegistries.ITEM.get(id) == Items.AIR) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id));
        for (int i = from + 1; i < w.length; i++) {
            if (w[i].startsWith("damage=")) {
                stack.set(DataComponents.DAMAGE, Integer.parseInt(w[i].substring("damage=".length())));
            } else if (w[i].startsWith("name=")) {
                stack.set(DataComponents.CUSTOM_NAME, Component.literal(line.substring(line.indexOf(" name=") + " name=".length())));
                break;
            } else {
                stack.setCount(Integer.parseInt(w[i]));
            }
        }
        return stack;
    }

    private static Container chest(BlockPos pos) {
        if (!(server.overworld().getBlockEntity(pos) instanceof Container chest)) {
            throw new IllegalArgumentException("No chest at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        }
        return chest;
    }

    /**
     * A chest facing north unless told otherwise; "double" adds the right half on the facing's clockwise side.
     */
    private static void placeChest(BlockPos pos, String[] w) {
        Direction facing = Direction.NORTH;
        boolean isDouble = false;
        for (int i = 4; i < w.length; i++) {
            if (w[i].equals("double")) {
                isDouble = true;
            } else {
                facing = Direction.valueOf(w[i].toUpperCase());
                if (facing.getStepY() != 0) throw new IllegalArgumentException("A chest faces north, south, east or west");
            }
        }
        BlockState state = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing);
        server.overworld().setBlock(pos, state.setValue(ChestBlock.TYPE, isDouble ? ChestType.LEFT : ChestType.SINGLE));
        if (isDouble) server.overworld().setBlock(pos.relative(facing.getClockWise()), state.setValue(ChestBlock.TYPE, ChestType.RIGHT));
    }

    private static void look(BlockPos pos) {
        print(describe("[chest " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + "]", chest(pos)));
    }

    /**
     * "PREFIX SLOT: COUNT Name, ..." for the non-empty slots, or "PREFIX empty".
     */
    private static String describe(String prefix, Container container) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) stacks.add(container.getItem(i));
        return describe(prefix, stacks, true);
    }

    private static String describe(String prefix, Memory memory) {
        return describe(prefix, memory.items(), false);
    }

    private static String describe(String prefix, List<ItemStack> stacks, boolean numbered) {
        StringBuilder text = new StringBuilder(prefix);
        String separator = " ";
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            if (stack.isEmpty()) continue;
            text.append(separator).append(numbered ? i + ": " : "").append(stack.getCount()).append(' ')
                    .append(ChatFormatting.stripFormatting(stack.getHoverName().getString()));
            separator = ", ";
        }
        return separator.equals(" ") ? text + " empty" : text.toString();
    }

    /**
     * The widget's message; for one with none, the text it draws; for an edit box, its value too.
     */
    private static String label(AbstractWidget widget) {
        String label = ChatFormatting.stripFormatting(widget.getMessage().getString());
        if (label.isEmpty()) {
            GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
            widget.render(graphics, -1, -1, 0);
            label = String.join(" ", graphics.drawnText());
        }
        return widget instanceof EditBox box ? label + " = \"" + box.getValue() + "\"" : label;
    }
}
