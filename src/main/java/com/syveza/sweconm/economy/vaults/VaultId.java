/*
 * Pairs an owner UUID with a vault UUID as an immutable record. CODEC maps the fields to the keys
 * owner_id and vault_id for saved data, and STREAM_CODEC writes the same two UUIDs for network
 * use.
 */
package com.syveza.sweconm.economy.vaults;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record VaultId(UUID ownerId, UUID vaultId) {

    public static final Codec<VaultId> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                    UUIDUtil.CODEC.fieldOf("owner_id").forGetter(VaultId::ownerId),
                    UUIDUtil.CODEC.fieldOf("vault_id").forGetter(VaultId::vaultId)
            ).apply(instance, VaultId::new)
    );

    /**
     * The field order here sets the order on the wire: owner first, then vault, and reading uses
     * the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VaultId> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, VaultId::ownerId,
            UUIDUtil.STREAM_CODEC, VaultId::vaultId,
            VaultId::new
    );
}
