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
import java.util.List;

/**
 * The launcher started on a game folder in a class loader of its own, so that each start is as fresh as a
 * new game process and only the world data and config on disk carry over.
 */
final class Game implements AutoCloseable {
    private final URLClassLoader loader;
    private final Method run;
    /**
     * What the game logged while starting.
     */
    final String startLog;

    Game(Path folder) throws Exception {
        List<URL> urls = new ArrayList<>();
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        for (String entry : classpath.split(File.pathSeparator)) urls.add(Path.of(entry).toUri().toURL());
        loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader());
        Class<?> main = loader.loadClass("net.minecraft.client.main.Main");
        run = main.getMethod("run", String.class);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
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
     * A static field of a class as the game loaded it.
     */
    Object field(String className, String name) throws Exception {
        return loader.loadClass(className).getField(name).get(null);
    }

    @Override
    public void close() throws Exception {
        run("quit");
        loader.close();
    }

    private interface Call {
        Object call() throws Exception;
    }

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
