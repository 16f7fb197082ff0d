/*
 * Registers a serializable data attachment type named chest_config under the chestorganiser
 * namespace, so a ChestConfigData can be held per attachment holder and saved as NBT.
 */
package org.example.denis.chestorganiser.data;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data attachment for per-chest configurations using NeoForge's data attachments.
 */
public class ChestConfigAttachment {
    
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = 
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "chestorganiser");
    
    /**
     * Maps through CompoundTag via NBTSerializer, so the saved form is exactly the NBT that
     * serializer produces.
     */
    private static final Codec<ChestConfigData> CODEC = CompoundTag.CODEC.xmap(
        NBTSerializer::deserialize,
        NBTSerializer::serialize
    );
    
    /**
     * Each holder defaults to a fresh, empty ChestConfigData.
     */
    public static final Supplier<AttachmentType<ChestConfigData>> CHEST_CONFIG = ATTACHMENT_TYPES.register(
        "chest_config",
        () -> AttachmentType.builder(() -> new ChestConfigData())
            .serialize(CODEC)
            .build()
    );
}
