// Stand-in for the optional chest-tracking mod's MemoryBankAccess: the memory bank of the world the client is in.
package red.jackf.chesttracker.api.memory;

import java.util.Optional;

import net.minecraft.client.Minecraft;

public class MemoryBankAccess {
    public static final MemoryBankAccess INSTANCE = new MemoryBankAccess();

    private final MemoryBank bank = new MemoryBank();

    /**
     * The bank, while a world is loaded on the client.
     */
    public Optional<MemoryBank> getLoaded() {
        return Minecraft.getInstance() != null && Minecraft.getInstance().level != null ? Optional.of(bank) : Optional.empty();
    }
}
