// Stand-in for Minecraft's NarrationElementOutput: where a widget tells the narrator about itself (none here).
package net.minecraft.client.gui.narration;

/**
 * Empty here; Minecraft's defines add and nest.
 */
public interface NarrationElementOutput {
}
