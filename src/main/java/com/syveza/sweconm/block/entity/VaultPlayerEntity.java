/*
 * Ties a vault block to one vault in the vault manager through an owner UUID and a vault UUID. The
 * first player who opens an unowned block becomes its owner and gets a new vault. Later opens
 * recreate the vault under the stored id when its data is missing, and only the owner or a deputy
 * passes canOpen. Both ids are saved to NBT and sent to clients through the update tag and packet.
 * They go onto the dropped item through the VAULT_ID component only when the vault has contents,
 * and the menu wraps the vault inventory with stillValid and the manager's change callback.
 */
package com.syveza.sweconm.block.entity;

import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.economy.vaults.VaultId;
import com.syveza.sweconm.economy.vaults.VaultInventory;
import com.syveza.sweconm.economy.vaults.VaultManager;
import com.syveza.sweconm.menu.VaultMenu;
import com.syveza.sweconm.registry.BlockEntitySetup;
import com.syveza.sweconm.registry.DataComponentSetup;
import com.syveza.sweconm.utils.PlayerUtils;
import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class VaultPlayerEntity extends BlockEntity implements MenuProvider {

    /**
     * Both ids stay null until initializeWithOwner, a load or an item component sets them;
     * hasOwner and hasVaultId test for that.
     */
    private UUID vaultId;
    private UUID ownerId;

    public VaultPlayerEntity(BlockPos pWorldPosition, BlockState pBlockState) {
        super(BlockEntitySetup.VAULT_PLAYER.get(), pWorldPosition, pBlockState);
    }

    /**
     * Looks up the manager from the current level on each call, so level must already be set.
     */
    private VaultManager vaults() {
        return IEconomy.get(this.level).getBank().vaults();
    }

    public Optional<VaultInventory> getInventory() {
        if (!this.hasOwner() || !this.hasVaultId()) {
            return Optional.empty();
        }

        // Empty also when the owner's vault data holds no vault under this id.
        return Optional.ofNullable(this.vaults().getPlayerVaultData(this.ownerId).getVault(this.vaultId));
    }

    public void open(Player inPlayer) {
        if (!this.hasOwner()) {
            // The first player to open an unowned block claims it.
            this.initializeWithOwner(inPlayer.getUUID());
        }

        if (!this.canOpen(inPlayer)) {
            return;
        }

        if (this.getInventory().isEmpty()) {
            // The block knows an owner, but the matching vault data doesn't exist.
            if (!this.hasVaultId()) {
                // No id yet, so make a new one.
                this.vaultId = UUID.randomUUID();
            }

            // Recreates the vault under the id the block already holds, so the saved id stays
            // valid.
            this.vaults().createVaultWithId(this.ownerId, this.vaultId);
            this.setChanged();
        }

        // openMenu builds the menu through createMenu.
        inPlayer.openMenu(this);
    }

    public boolean canOpen(Player inPlayer) {
        return inPlayer.getUUID().equals(this.ownerId) || PlayerUtils.isDeputy(inPlayer);
    }

    public void initializeWithOwner(UUID inPlayerId) {
        this.ownerId = inPlayerId;

        VaultManager manager = this.vaults();
        // The manager picks the new vault's id, which the block stores.
        this.vaultId = manager.createVault(inPlayerId);
        this.setChanged();
    }

    public boolean isEmpty() {
        // A vault that cannot be found counts as empty.
        return this.getInventory().map(VaultInventory::isEmpty).orElse(true);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
        // Client updates go through the same reader as saved data.
        this.loadTag(pkt.getTag(), lookupProvider);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        this.loadTag(tag, lookupProvider);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookupProvider) {
        return this.saveTag(new CompoundTag(), lookupProvider);
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput componentInput) {
        super.applyImplicitComponents(componentInput);

        // When a block is placed from an item that carries VAULT_ID, the block takes over both
        // ids, and with them the same vault.
        VaultId ids = componentInput.get(DataComponentSetup.VAULT_ID);
        if (ids != null) {
            this.ownerId = ids.ownerId();
            this.vaultId = ids.vaultId();
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);

        // Empty vaults put no VAULT_ID on the item, so a block placed from it starts unowned.
        if (this.hasOwner() && this.hasVaultId() && !this.isEmpty()) {
            components.set(DataComponentSetup.VAULT_ID, new VaultId(this.ownerId, this.vaultId));
        }
    }

    public boolean stillValid(Player inPlayer) {
        // The menu is only valid while this block entity is still the one at this position.
        if (this.level.getBlockEntity(this.worldPosition) != this) {
            return false;
        }

        // 64 is 8 squared, measured from the block centre; a player exactly 8 blocks away gives
        // 64, which fails the test.
        return this.canOpen(inPlayer) && inPlayer.distanceToSqr(this.worldPosition.getX() + 0.5, this.worldPosition.getY() + 0.5, this.worldPosition.getZ() + 0.5) < 64.0;
    }

    public CompoundTag saveTag(CompoundTag nbt, HolderLookup.Provider provider) {
        if (this.ownerId != null) {
            nbt.putUUID("OwnerId", this.ownerId);
        }

        if (this.vaultId != null) {
            nbt.putUUID("VaultId", this.vaultId);
        }

        return nbt;
    }

    public void loadTag(CompoundTag nbt, HolderLookup.Provider provider) {
        // The "Owner" key takes precedence over "OwnerId", though saveTag writes only "OwnerId";
        // absent keys keep the current values.
        if (nbt.contains("Owner")) {
            this.ownerId = nbt.getUUID("Owner");
        } else if (nbt.contains("OwnerId")) {
            this.ownerId = nbt.getUUID("OwnerId");
        }
        if (nbt.contains("VaultId")) {
            this.vaultId = nbt.getUUID("VaultId");
        }
    }

    @Override
    public void saveAdditional(CompoundTag nbt, HolderLookup.Provider provider) {
        super.saveAdditional(nbt, provider);

        this.saveTag(nbt, provider);
    }

    @Override
    public void loadAdditional(CompoundTag nbt, HolderLookup.Provider provider) {
        super.loadAdditional(nbt, provider);

        this.loadTag(nbt, provider);
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player inPlayer) {
        // No menu when the vault cannot be found; each change to the container is reported to the
        // manager.
        return this.getInventory().map(inventory -> new VaultMenu(containerId, playerInventory, new VaultMenu.VaultContainer(inventory, this::stillValid, vaults()::onVaultChanged))).orElse(null);
    }

    @Override
    public Component getDisplayName() {
        // The owner's name comes from the server's profile cache and falls back to "Vault" when it
        // is unknown; clients always get the generic title.
        if (!this.level.isClientSide() && this.ownerId != null) {
            return Component.translatable("screen.sweconm.vault.title.player",
                    (this.level.getServer().getProfileCache().get(this.ownerId).map(GameProfile::getName).orElse("Vault")));
        }

        return Component.translatable("screen.sweconm.vault.title");
    }

    public boolean hasOwner() {
        return this.ownerId != null;
    }
    public boolean hasVaultId() {
        return this.vaultId != null;
    }

    public UUID getOwnerId() {
        return this.ownerId;
    }

    public UUID getVaultId() {
        return vaultId;
    }
}
