// Stand-in for Minecraft's chat Component: literal or translated text.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final boolean translate;

    private Component(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public static Component empty() {
        return literal("");
    }

    /**
     * The text as shown, formatting codes included.
     */
    public String getString() {
        return translate ? Language.get(text) : text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component other && text.equals(other.text) && translate == other.translate;
    }

    @Override
    public int hashCode() {
        return text.hashCode() * 2 + (translate ? 1 : 0);
    }
}
