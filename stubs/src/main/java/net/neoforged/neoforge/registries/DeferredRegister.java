// Stand-in for NeoForge's DeferredRegister: entries that are created when the mod bus posts RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    /**
     * This host keeps the created entries in their holders only, so the registry named is not looked up.
     */
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registry, String namespace) {
        return new DeferredRegister<>(namespace);
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.put(holder, supplier);
        return holder;
    }

    /**
     * Creates every entry when the given mod bus posts RegisterEvent.
     */
    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        // Binds on any RegisterEvent, and again on each post, while NeoForge binds only for this
        // register's registry.
        bus.addListener(RegisterEvent.class, event -> entries.forEach(
                (holder, supplier) -> ((DeferredHolder<T, T>) holder).bind(supplier.get())));
    }
}
