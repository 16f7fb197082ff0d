/*
 * Feeds chest contents into the Chest Tracker mod by reflection, so that mod is needed only at run
 * time. spoofInteraction records a position as the tracker's last interacted block source through
 * a dynamic proxy. injectMemory builds a memory from a list of stacks and adds it to the loaded
 * memory bank under the current dimension. Both methods share the static hasFailed flag: a missing
 * class or a reflective error sets it, and after that every call to either method returns at once.
 */
package org.example.denis.chestorganiser.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

public class ChestTrackerCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Nothing in this class clears the flag, so one failure disables both methods until the class
     * is reloaded.
     */
    private static boolean hasFailed = false;

    public static void spoofInteraction(BlockPos pos) {
        if (hasFailed) return;
        try {
            Class<?> trackerImplClass = Class.forName("red.jackf.chesttracker.impl.providers.InteractionTrackerImpl");
            Field instanceField = trackerImplClass.getDeclaredField("INSTANCE");
            // INSTANCE is a static field, so it is read with a null receiver.
            Object instance = instanceField.get(null);

            Class<?> clientBlockSourceClass = Class.forName("red.jackf.chesttracker.api.ClientBlockSource");

            // The proxy implements the tracker's block source interface and answers each call by
            // method name, using the captured pos and the current client level.
            Object sourceProxy = Proxy.newProxyInstance(
                    clientBlockSourceClass.getClassLoader(),
                    new Class<?>[] { clientBlockSourceClass },
                    (proxy, method, args) -> {
                        // Matching is by name only, so both the short names and the get-prefixed
                        // names are answered; any other method returns null.
                        String name = method.getName();
                        if (name.equals("x")) return pos.getX();
                        if (name.equals("y")) return pos.getY();
                        if (name.equals("z")) return pos.getZ();
                        if (name.equals("pos")) return pos;
                        if (name.equals("level")) return net.minecraft.client.Minecraft.getInstance().level;
                        if (name.equals("blockState")) {
                            // The client level is null when no world is loaded, and then block
                            // state and block entity come back null.
                            if (net.minecraft.client.Minecraft.getInstance().level != null) {
                                return net.minecraft.client.Minecraft.getInstance().level.getBlockState(pos);
                            }
                            return null;
                        }
                        if (name.equals("blockEntity")) {
                            if (net.minecraft.client.Minecraft.getInstance().level != null) {
                                return net.minecraft.client.Minecraft.getInstance().level.getBlockEntity(pos);
                            }
                            return null;
                        }
                        if (name.equals("getPos")) return pos;
                        if (name.equals("getLevel")) return net.minecraft.client.Minecraft.getInstance().level;
                        if (name.equals("getBlockState")) {
                            if (net.minecraft.client.Minecraft.getInstance().level != null) {
                                return net.minecraft.client.Minecraft.getInstance().level.getBlockState(pos);
                            }
                            return null;
                        }
                        if (name.equals("getBlockEntity")) {
                            if (net.minecraft.client.Minecraft.getInstance().level != null) {
                                return net.minecraft.client.Minecraft.getInstance().level.getBlockEntity(pos);
                            }
                            return null;
                        }
                        // Equality and hash code both use identity, so they stay consistent with
                        // each other for this proxy.
                        if (name.equals("equals")) {
                            return proxy == args[0];
                        }
                        if (name.equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        if (name.equals("toString")) {
                            return "SpoofedClientBlockSource[" + pos + "]";
                        }
                        return null;
                    }
            );

            // getMethod finds only a public method whose single parameter is exactly the interface
            // type.
            Method setLastBlockSource = trackerImplClass.getMethod("setLastBlockSource", clientBlockSourceClass);
            setLastBlockSource.invoke(instance, sourceProxy);
            LOGGER.debug("Successfully spoofed ChestTracker last block source at {}", pos);
            
        } catch (ClassNotFoundException e) {
            // A missing class means the mod is absent, which is expected, so it is logged only at
            // debug level.
            LOGGER.debug("ChestTracker not installed or InteractionTrackerImpl not found; skipping compatibility injection.");
            hasFailed = true;
        } catch (Exception e) {
            LOGGER.error("Failed to spoof ChestTracker interaction properly via reflection", e);
            hasFailed = true;
        }
    }

    public static void injectMemory(BlockPos pos, List<ItemStack> items) {
        if (hasFailed) return;
        try {
            ClientLevel level = net.minecraft.client.Minecraft.getInstance().level;
            // This returns without setting hasFailed, so a later call made once a world is loaded
            // can still inject.
            if (level == null) return;

            Class<?> accessClass = Class.forName("red.jackf.chesttracker.api.memory.MemoryBankAccess");
            Field instanceField = accessClass.getDeclaredField("INSTANCE");
            Object accessInstance = instanceField.get(null);
            Method getLoaded = accessClass.getMethod("getLoaded");
            Optional<?> optionalBank = (Optional<?>) getLoaded.invoke(accessInstance);
            // When no bank is loaded, the method also returns quietly rather than counting it as a
            // failure.
            if (optionalBank.isEmpty()) return;
            Object bank = optionalBank.get();

            Class<?> builderClass = Class.forName("red.jackf.chesttracker.api.providers.MemoryBuilder");
            Method createMethod = builderClass.getMethod("create", List.class);
            // create is static, so it is invoked with a null receiver on the list of stacks.
            Object memoryBuilder = createMethod.invoke(null, items);

            Method buildMethod = builderClass.getMethod("build");
            Object memory = buildMethod.invoke(memoryBuilder);

            Class<?> grabberClass = Class.forName("red.jackf.whereisit.api.search.ConnectedBlocksGrabber");
            Method getConnected = grabberClass.getMethod("getConnected", net.minecraft.world.level.Level.class, net.minecraft.world.level.block.state.BlockState.class, net.minecraft.core.BlockPos.class);
            
            // getConnected returns the positions that form the container at pos, given its current
            // block state.
            @SuppressWarnings("unchecked")
            List<BlockPos> connected = (List<BlockPos>) getConnected.invoke(null, level, level.getBlockState(pos), pos);

            // The first connected position becomes the key, and a null or empty list falls back to
            // pos. For example, clicking A when the list is [B, A] stores the memory at B.
            BlockPos rootPos = (connected != null && !connected.isEmpty()) ? connected.get(0) : pos;

            // Memories are keyed by dimension id, so the same coordinates in different dimensions
            // stay separate.
            net.minecraft.resources.ResourceLocation key = level.dimension().location();
            
            Class<?> bankClass = Class.forName("red.jackf.chesttracker.api.memory.MemoryBank");
            Method addMemory = bankClass.getMethod("addMemory", net.minecraft.resources.ResourceLocation.class, BlockPos.class, Class.forName("red.jackf.chesttracker.api.memory.Memory"));
            addMemory.invoke(bank, key, rootPos, memory);

            LOGGER.debug("Directly injected {} items into Chest Tracker memory for pos {}", items.size(), rootPos);
            
        } catch (ClassNotFoundException e) {
            // Unlike spoofInteraction, this method does not log a missing class before disabling
            // itself.
            hasFailed = true;
        } catch (Exception e) {
            LOGGER.error("Failed to inject items directly into ChestTracker via reflection", e);
            hasFailed = true;
        }
    }
}
