// Stand-in for Minecraft's KeyMapping: an action bound to a key code.
package net.minecraft.client;

public class KeyMapping {
    private final int keyCode;

    public KeyMapping(int keyCode) {
        this.keyCode = keyCode;
    }

    public boolean matches(int keyCode, int scanCode) {
        // The scan code is ignored. Minecraft matches it when the key code is unknown.
        return keyCode == this.keyCode;
    }
}
