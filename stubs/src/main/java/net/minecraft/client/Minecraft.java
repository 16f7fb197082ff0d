// Stand-in for Minecraft's client: the local player, its view of the world, the open screen and queued tasks.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    /**
     * The GUI size in scaled pixels.
     */
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;

    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Queues a task for the client thread; the host runs it once the current input line is done.
     */
    public void tell(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /**
     * Closes the open screen, if any, then opens the given one (null opens none).
     */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        if (old != null) old.removed();
        screen = newScreen;
        if (newScreen != null) {
            // A fixed size. The real client passes the window's scaled width and height.
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
            Main.print("[screen] " + ChatFormatting.stripFormatting(newScreen.getTitle().getString()));
        } else if (old != null) {
            Main.print("[screen] closed");
        }
    }
}
