package org.example.denis.chestorganiser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launcher started on a game folder in a class loader of its own, so that each start is as fresh as a
 * new game process and only the world data and config on disk carry over.
 */
final class Game implements AutoCloseable {
    /**
     * The middle of the first cell of the item grid in the edit and override views.
     */
    static final int FIRST_CELL_X = 410;
    static final int FIRST_CELL_Y = 191;

    private final URLClassLoader loader;
    private final Method run;
    /**
     * What the game logged while starting.
     */
    final String startLog;

    Game(Path folder) throws Exception {
        List<URL> urls = new ArrayList<>();
        // Under Maven Surefire the test classpath can be in this property rather than in
        // java.class.path.
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        for (String entry : classpath.split(File.pathSeparator)) urls.add(Path.of(entry).toUri().toURL());
        // The parent is the platform loader rather than the application loader, so game and mod
        // classes load anew for each Game and no static state is shared between starts.
        loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader());
        Class<?> main = loader.loadClass("net.minecraft.client.main.Main");
        run = main.getMethod("run", String.class);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Start's stderr output is captured for startLog, and the finally block restores the
        // stream even if start throws.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            inGame(() -> main.getMethod("start", Path.class).invoke(null, folder));
        } finally {
            System.setErr(err);
        }
        startLog = log.toString(StandardCharsets.UTF_8);
    }

    /**
     * Plays the lines and returns everything they printed.
     */
    String run(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(inGame(() -> run.invoke(null, line)));
        return out.toString();
    }

    /**
     * Clicks the middle of the first widget of the open screen whose label is the given text.
     */
    String press(String label) throws Exception {
        return click(widget(label, 0));
    }

    /**
     * Clicks the Edit button beside a built-in category, enabled or not.
     */
    String edit(String category) throws Exception {
        // The row is labelled by its current state, and the Edit button is the widget line right
        // after it (after = 1).
        String row = run("widgets").contains("✔ " + category + "\n") ? "✔ " + category : "✘ " + category;
        return click(widget(row, 1));
    }

    /**
     * Clears the named text field of the open screen and types the text into it.
     */
    String fill(String field, String text) throws Exception {
        String[] box = widget(field + " = \"", 0);
        // This is the current text length. For example, `Search = "ab"` has 12 characters, minus 6
        // for "Search" and 4 for ` = ""`, which gives 2 presses of key 259, GLFW's Backspace.
        int length = box[3].length() - field.length() - " = \"\"".length();
        return click(box) + run(Collections.nCopies(length, "key 259").toArray(String[]::new))
                + (text.isEmpty() ? "" : run("type " + text));
    }

    /**
     * In an item grid view: searches for the text, then clicks the first item shown.
     */
    String pick(String search) throws Exception {
        return fill("Search", search) + run("click " + FIRST_CELL_X + " " + FIRST_CELL_Y);
    }

    /**
     * Opens a chest's configuration screen as a sneaking, empty-handed player, presses the labels in
     * turn, and closes the screen.
     */
    void configure(String chest, String... labels) throws Exception {
        run("sneak on", "use " + chest);
        for (String label : labels) press(label);
        run("key 256", "sneak off");
    }

    /**
     * The widget line "[widget] X,Y WxH label" split in four: the one whose label starts with the text
     * (equals it, unless the text ends in a quote), or the one that many lines after it.
     */
    private String[] widget(String label, int after) throws Exception {
        String[] lines = run("widgets").split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] parts = lines[i].split(" ", 4);
            // Text-field labels end with their content, so a label ending in a quote matches by
            // prefix. Every other label has to match exactly.
            if (parts.length == 4 && (label.endsWith("\"") ? parts[3].startsWith(label) : parts[3].equals(label))) {
                return lines[i + after].split(" ", 4);
            }
        }
        throw new AssertionError("No widget labelled " + label + " in\n" + String.join("\n", lines));
    }

    private String click(String[] widget) throws Exception {
        String[] at = widget[1].split(",");
        String[] size = widget[2].split("x");
        // Integer division rounds the middle down. For example, x 400 with width 25 is clicked at
        // 412.
        return run("click " + (Integer.parseInt(at[0]) + Integer.parseInt(size[0]) / 2) + " "
                + (Integer.parseInt(at[1]) + Integer.parseInt(size[1]) / 2));
    }

    /**
     * A static field of a class as the game loaded it.
     */
    Object field(String className, String name) throws Exception {
        return loader.loadClass(className).getField(name).get(null);
    }

    @Override
    public void close() throws Exception {
        // The game has to quit while its classes are still loadable, before the loader closes.
        run("quit");
        loader.close();
    }

    private interface Call {
        Object call() throws Exception;
    }

    /**
     * Game code may load classes through the context loader, so the loader is set for each call
     * and restored afterwards.
     */
    private Object inGame(Call call) throws Exception {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            return call.call();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
