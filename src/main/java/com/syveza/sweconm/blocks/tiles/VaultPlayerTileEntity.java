/*
 * Block entity that stores only an owner id and a vault id, and acts as a 27-slot container whose
 * contents live in the shared saved data. It looks those contents up on every call through
 * getInventory. The container methods delegate to that VaultInventory, and without one they fall
 * back to ItemStack.f_41583_, true, or doing nothing. open claims an unfound vault for the user
 * before the canOpen check and then hands itself to the player as menu provider. The two ids pass
 * through saveTag and loadTag for both world saves and client updates.
 */
package com.syveza.sweconm.blocks.tiles;

import com.syveza.sweconm.container.VaultMenu;
import com.syveza.sweconm.data.SWEconMSavedData;
import com.syveza.sweconm.economy.vaults.VaultInventory;
import com.syveza.sweconm.setup.ModBlockEntities;
import com.syveza.sweconm.setup.ModItems;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class VaultPlayerTileEntity extends BlockEntity implements MenuProvider, Container {

    /**
     * Both ids stay null until initializeWithOwner or loadTag sets them; hasOwner and hasVaultId
     * test exactly these fields.
     */
    private UUID vaultId;
    private UUID ownerId;
    // Set when the chunk unloads, so the setRemoved that follows keeps the vault record.
    private boolean unloaded;

    public VaultPlayerTileEntity(BlockPos pPos, BlockState pState) {
        super(ModBlockEntities.VAULT_PLAYER.get(), pPos, pState);
    }

    /**
     * Without an owner this returns empty. Otherwise it looks up vaultId in the owner's vault
     * data, and ofNullable turns a missing vault into empty as well.
     */
    public Optional<VaultInventory> getInventory() {
        if (!this.hasOwner()) {
            return Optional.empty();
        }

        return Optional.ofNullable(SWEconMSavedData.get(this.f_58857_).getBank().vaults().getPlayerVaultData(this.ownerId).getVault(this.vaultId));
    }

    /**
     * A block whose vault cannot be found is claimed by whoever opens it, so the following canOpen
     * passes for that player as the new owner.
     */
    public void open(Player player) {
        // Initialize vault inventory if it doesn't exist.
        if (this.getInventory().isEmpty()) {
            this.initializeWithOwner(player.m_142081_());
        }

        if (!this.canOpen(player)) {
            return;
        }

        // Open GUI with container.
        player.m_5893_(this);
    }

    /**
     * Passes for the owner, or for a ServerPlayer that satisfies both m_11303_ on its profile and
     * m_7500_.
     */
    public boolean canOpen(Player player) {
        return player.m_142081_().equals(this.ownerId) || player instanceof ServerPlayer serverPlayer && serverPlayer.m_20194_().m_6846_().m_11303_(serverPlayer.m_36316_()) && serverPlayer.m_7500_();
    }

    /**
     * Any previous ids are replaced: a new vault is created in the bank for ownerId and its
     * returned id is stored before m_6596_ is called.
     */
    public void initializeWithOwner(UUID ownerId) {
        this.ownerId = ownerId;
        this.vaultId = SWEconMSavedData.get(this.f_58857_).getBank().vaults().createVault(ownerId);

        this.m_6596_();
    }

    // Method from Container
    public int m_6643_() {
        // The slot count stays fixed even when no inventory is present.
        return 27;
    }

    /**
     * A block entity with no inventory counts as empty.
     */
    @Override
    public boolean m_7983_() {
        return this.getInventory().map(VaultInventory::isEmpty).orElse(true);
    }

    @Override
    public ItemStack m_8020_(int pIndex) {
        return this.getInventory().map(inv -> inv.getStackInSlot(pIndex)).orElse(ItemStack.f_41583_);
    }

    @Override
    public ItemStack m_7407_(int pIndex, int pCount) {
        // m_6596_ runs only when the extracted stack is not empty.
        ItemStack itemstack = this.getInventory().map(inv -> inv.extractItem(pIndex, pCount, false)).orElse(ItemStack.f_41583_);
        if (!itemstack.m_41619_()) {
            this.m_6596_();
        }
        return itemstack;
    }

    @Override
    public ItemStack m_8016_(int pIndex) {
        // Returns the stack that was in the slot and leaves ItemStack.f_41583_ in its place.
        return this.getInventory().map(inv -> {
            var s = inv.getStackInSlot(pIndex);
            inv.setStackInSlot(pIndex, ItemStack.f_41583_);
            return s;
        }).orElse(ItemStack.f_41583_);
    }

    @Override
    public boolean m_7013_(int pIndex, ItemStack pStack) {
        // Rejects only stacks matched against ModItems.VAULT_PLAYER, and treats every slot index
        // alike.
        return !pStack.m_150930_(ModItems.VAULT_PLAYER.get());
    }

    @Override
    public void m_6836_(int pIndex, ItemStack pStack) {
        // A rejected stack is ignored without any signal, and nothing is written when the vault
        // cannot be found.
        if (!this.m_7013_(pIndex, pStack)) {
            return;
        }

        this.getInventory().ifPresent(inv -> {
            inv.setStackInSlot(pIndex, pStack);
            if (pStack.m_41613_() > this.m_6893_()) {
                pStack.m_41764_(this.m_6893_());
            }

            this.m_6596_();
        });
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // Packets and update tags go through the same loadTag used for saved data, so all three
        // read the two ids identically.
        this.loadTag(pkt.m_131708_());
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        this.loadTag(tag);
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries only the owner and vault ids.
        return this.saveTag(new CompoundTag());
    }

    @Override
    public boolean m_6542_(Player pPlayer) {
        // Fails once another block entity, or none, sits at this position, for example after the
        // block is replaced while a menu is open.
        if (this.f_58857_.m_7702_(this.f_58858_) != this) {
            return false;
        }
        // Besides canOpen, the player must be under the 64.0 limit measured from the block's
        // center, which is why 0.5 is added on each axis.
        return this.canOpen(pPlayer) && pPlayer.m_20275_(this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 0.5D, this.f_58858_.m_123343_() + 0.5D) < 64.0D;
    }

    @Override
    public void m_6211_() {
        this.getInventory().ifPresent(VaultInventory::clear);
    }

    public CompoundTag saveTag(CompoundTag nbt) {
        // Null ids are left out, so loading such a tag leaves the fields as they were.
        if (this.ownerId != null) {
            nbt.m_128362_("OwnerId", this.ownerId);
        }
        if (this.vaultId != null) {
            nbt.m_128362_("VaultId", this.vaultId);
        }

        return nbt;
    }

    public void loadTag(CompoundTag nbt) {
        // The owner is accepted under either "Owner" or "OwnerId", and "Owner" wins when both are
        // present. saveTag writes only "OwnerId", and missing keys leave current values untouched.
        if (nbt.m_128441_("Owner")) {
            this.ownerId = nbt.m_128342_("Owner");
        } else if (nbt.m_128441_("OwnerId")) {
            this.ownerId = nbt.m_128342_("OwnerId");
        }

        if (nbt.m_128441_("VaultId")) {
            this.vaultId = nbt.m_128342_("VaultId");
        }
    }

    @Override
    public void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        this.saveTag(nbt);
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        super.m_142466_(nbt);
        this.loadTag(nbt);
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) {
        return new VaultMenu(id, playerInv, this);
    }

    @Override
    public Component m_5446_() {
        // On the server the owner's profile name, or "Vault" when no profile is found, fills the
        // title. The client, or an ownerless vault, gets a separate key with no argument.
        if (!this.f_58857_.m_5776_() && this.ownerId != null) {
            return new TranslatableComponent("screen.vault.title", this.f_58857_.m_142572_().m_129927_().m_11002_(this.ownerId).map(profile -> profile.getName()).orElse("Vault"));
        }

        return new TranslatableComponent("screen.vault.title.client");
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
        return this.vaultId;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_7651_() {
        super.m_7651_();
        // The flag set by onChunkUnloaded skips cleanup, so only removals outside an unload reach
        // removeVaultIfEmpty.
        if (this.f_58857_.m_5776_() || this.unloaded) {
            return;
        }

        // Remove vault if it is empty and the block itself is gone.
        SWEconMSavedData.get(this.f_58857_).getBank().vaults().removeVaultIfEmpty(this.getOwnerId(), this.getVaultId());
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        this.unloaded = true;
    }

    @Override
    public void m_6339_() {
        super.m_6339_();
        // Reset here so that a later real removal of this loaded block entity runs the cleanup
        // again.
        this.unloaded = false;
        if (this.f_58857_.m_5776_()) {
            return;
        }
    }
}
