/*
 * Holds one player market: a stock of up to 26 slots of one item kind, a single-slot "trade"
 * bundle sold per purchase, a single-slot "price" bundle charged per purchase, a sales counter,
 * ownership and trust, and the market's placed position. Buying takes currency from the buyer,
 * removes trade-sized amounts from stock and adds to sales. Withdrawing later pays the owner one
 * copy of the price per recorded sale. Every mutation ends in onChanged, which runs the optional
 * save listener, and the codec rebuilds a market from saved fields through create.
 */
package com.syveza.sweconm.economy.market;

import com.syveza.sweconm.logging.EconomyLogger;
import com.syveza.sweconm.utils.InventoryHelper;
import com.syveza.sweconm.utils.PlayerUtils;
import com.syveza.sweconm.utils.StringUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.PlayerMainInvWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MarketData {
    public static final int DEFAULT_MARKET_SIZE = 26;
    /**
     * Built per registry provider because stock serialization needs registries. Price and trade
     * fall back to empty stacks, market_pos to null, and a missing token to a fresh random UUID.
     */
    private static final Function<HolderLookup.Provider, Codec<MarketData>> CODEC = (registries) -> RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("owner_id").forGetter(MarketData::ownerId),
            ComponentSerialization.CODEC.fieldOf("owner_name").forGetter(MarketData::ownerName),
            Codec.INT.fieldOf("market_id").forGetter(MarketData::marketId),
            CompoundTag.CODEC.fieldOf("stock").forGetter(market -> market.stock.serializeNBT(registries)),
            ItemStack.OPTIONAL_CODEC.lenientOptionalFieldOf("price", ItemStack.EMPTY).forGetter(MarketData::price),
            ItemStack.OPTIONAL_CODEC.lenientOptionalFieldOf("trade", ItemStack.EMPTY).forGetter(MarketData::trade),
            Codec.INT.fieldOf("sales").forGetter(MarketData::sales),
            GlobalPos.CODEC.optionalFieldOf("market_pos").forGetter(MarketData::marketPos),
            UUIDUtil.CODEC.listOf().fieldOf("trusted_players").forGetter(MarketData::trustedPlayers),
            Codec.BOOL.fieldOf("infinite_stock").forGetter(MarketData::hasInfiniteStock),
            UUIDUtil.CODEC.optionalFieldOf("token").forGetter(market -> Optional.of(market.token))
            ).apply(i, (ownerId, ownerName, marketId, stockData, price, trade, sales, marketPos, trustedPlayers, infiniteStock, token) -> create(
                    registries, ownerId, ownerName, marketId, stockData, price, trade, sales, marketPos, trustedPlayers, infiniteStock, token.orElseGet(UUID::randomUUID)
    )));

    private UUID ownerId;
    private Component ownerName;
    private final int marketId;
    private UUID token = UUID.randomUUID();
    private final List<UUID> trustedPlayers = new ArrayList<>();
    /**
     * Each slot change may adopt the first non-empty stack as the trade template (full-count copy)
     * when none is set. Insertion is limited to items matching trade, or anything while trade is
     * empty.
     */
    private final ItemStackHandler stock = new ItemStackHandler(DEFAULT_MARKET_SIZE) {
        @Override
        protected void onContentsChanged(int slot) {
            var stack = this.getStackInSlot(slot);
            if (trade().isEmpty() && !stack.isEmpty()) {
                MarketData.this.setTrade(stack.copy());
            }
            MarketData.this.onChanged();
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return trade().isEmpty() || ItemStack.isSameItemSameComponents(MarketData.this.trade(), stack);
        }
    };
    // Items that are selling.
    private final ItemStackHandler trade = new ItemStackHandler(1) {
        @Override
        @NotNull
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (simulate) return ItemStack.EMPTY;
            // Unable to extract until stock is fully empty
            if (!InventoryHelper.isEmpty(MarketData.this.stock())) return ItemStack.EMPTY;
            this.getStackInSlot(0).shrink(amount);
            this.onContentsChanged(slot);
            return ItemStack.EMPTY;
        }

        @Override
        protected void onContentsChanged(int slot) {
            super.onContentsChanged(slot);
            MarketData.this.onChanged();
        }
    };
    private final ItemStackHandler price = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            super.onContentsChanged(slot);
            MarketData.this.onChanged();
        }
    };
    private int sales;
    private GlobalPos marketPos;
    private boolean infiniteStock;
    private Runnable saveListener;

    public static Codec<MarketData> codec(HolderLookup.Provider registries) {
        return CODEC.apply(registries);
    }

    public MarketData(UUID ownerId, Component ownerName, int marketId) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.marketId = marketId;
    }

    /**
     * The stock is deserialized after price and trade are set, so its change callbacks see the
     * loaded trade. No save listener is attached yet, so these writes trigger no save.
     */
    private static MarketData create(HolderLookup.Provider registries, UUID ownerId, Component ownerName, int marketId, CompoundTag stockData, ItemStack price, ItemStack trade, int sales, Optional<GlobalPos> marketPos, List<UUID> trustedPlayers, boolean infiniteStock, UUID token) {
        MarketData data = new MarketData(ownerId, ownerName, marketId);
        data.price.setStackInSlot(0, price);
        data.trade.setStackInSlot(0, trade);
        data.sales = sales;
        data.marketPos = marketPos.orElse(null);
        data.stock.deserializeNBT(registries, stockData);
        data.trustedPlayers.clear();
        data.trustedPlayers.addAll(trustedPlayers);
        data.infiniteStock = infiniteStock;
        data.token = token;
        return data;
    }

    public void setOwner(UUID newOwnerId, Component newOwnerName) {
        this.ownerId = newOwnerId;
        this.ownerName = newOwnerName;
        // Trust is per owner, so a new owner starts with nobody trusted.
        this.trustedPlayers.clear(); // Removes options for previous owner
        this.onChanged();
    }

    public boolean isOwner(Player player) {
        return player.getUUID().equals(this.ownerId);
    }

    /**
     * Owner or deputy; canManage widens this with the trusted list.
     */
    public boolean canAdmin(Player player) {
        return isOwner(player) || PlayerUtils.isDeputy(player);
    }

    public boolean canManage(Player player) {
        return canAdmin(player) || this.trustedPlayers.contains(player.getUUID());
    }

    /**
     * Returns false for a UUID already trusted, without calling the save listener.
     */
    public boolean addTrusted(UUID trustedId) {
        if (this.trustedPlayers.contains(trustedId)) return false;
        this.trustedPlayers.add(trustedId);
        this.onChanged();
        return true;
    }

    public boolean removeTrusted(UUID untrustedId) {
        if (!this.trustedPlayers.contains(untrustedId)) return false;
        this.trustedPlayers.remove(untrustedId);
        this.onChanged();
        return true;
    }

    public void clearTrusts() {
        this.trustedPlayers.clear();
        this.onChanged();
    }

    /**
     * Read-only view of the live list, so it reflects later trust changes.
     */
    public List<UUID> getAllTrusted() {
        return Collections.unmodifiableList(this.trustedPlayers);
    }

    public boolean hasInfiniteStock() { return this.infiniteStock; }

    public void setInfiniteStock(boolean infiniteStock) {
        this.infiniteStock = infiniteStock;
        this.onChanged();
    }

    public ItemStackHandler stock() { return this.stock; }

    public ItemStack price() {
        return this.price.getStackInSlot(0);
    }

    public ItemStack trade() {
        return this.trade.getStackInSlot(0);
    }

    public int sales() {
        return this.sales;
    }

    public UUID ownerId() {
        return this.ownerId;
    }

    public Component ownerName() {
        return this.ownerName;
    }

    public int marketId() {
        return this.marketId;
    }

    public Optional<GlobalPos> marketPos() {
        return Optional.ofNullable(this.marketPos);
    }

    private List<UUID> trustedPlayers() {
        return this.trustedPlayers;
    }

    public void setSaveListener(Runnable saveListener) {
        this.saveListener = saveListener;
    }

    public void onPlaced(Player player, GlobalPos pos) {
        this.marketPos = pos;
        EconomyLogger.log("Market", String.format("%s placed market #%s at %s (%s)",
                player.getDisplayName().getString(), this.marketId, pos.dimension().location(), StringUtils.posStr(pos.pos())));
        this.onChanged();
    }

    public UUID token() {
        return this.token;
    }

    /**
     * A null token is accepted as a match.
     */
    public boolean matchesToken(@Nullable UUID token) {
        return token == null || token.equals(this.token);
    }

    /**
     * False whenever the market is unplaced, since marketPos is then null.
     */
    public boolean isPlacedAt(GlobalPos pos) {
        return pos.equals(this.marketPos);
    }

    public void relink(GlobalPos pos) {
        this.marketPos = pos;
        EconomyLogger.log("Market", String.format("Re-linked market #%s to its block at %s (%s)",
                this.marketId, pos.dimension().location(), StringUtils.posStr(pos.pos())));
        this.onChanged();
    }

    public void onBroken() {
        this.marketPos = null;
        this.onChanged();
    }

    public void onChanged() {
        if (this.saveListener != null) this.saveListener.run();
    }

    /**
     * The template only changes while it is unset or the stock is empty, so stocked items always
     * match it.
     */
    public void setTrade(ItemStack trade) {
        if (trade().isEmpty() || InventoryHelper.isEmpty(this.stock))
            this.trade.setStackInSlot(0, trade);
    }

    /**
     * Refuses while sales are pending or a price is already set, because withdraw pays one copy of
     * the current price per sale.
     */
    public boolean setPrice(@NotNull ItemStack stack) {
        if (this.sales() > 0 || !this.price().isEmpty())
            return false;

        this.price.setStackInSlot(0, stack.copy());
        return true;
    }

    public boolean clearPrice() {
        if (this.sales() > 0)
            return false;

        this.price.setStackInSlot(0, ItemStack.EMPTY);
        return true;
    }

    public ItemStackHandler priceHandler() {
        return this.price;
    }

    public ItemStackHandler tradeHandler() {
        return this.trade;
    }

    /**
     * Sums item counts across all stock slots, not just occupied-slot count.
     */
    public int countStock() {
        int stock = 0;
        for (int slot = 0; slot < this.stock.getSlots(); slot++) {
            stock += this.stock.getStackInSlot(slot).getCount();
        }
        return stock;
    }

    /**
     * Example: trade of 4 and price of 2, bought 3 times, gives itemCount 12 and cost 6; currency
     * must be the same item and components as price with at least 6 items.
     */
    public boolean buy(Player player, ItemStack currency, int amount) {
        if (this.price().isEmpty() || this.trade().isEmpty() || currency.isEmpty()) {
            return false;
        }

        int itemCount = this.trade().getCount() * amount;
        // With infinite stock the stock count is not checked.
        if (!this.infiniteStock && itemCount > this.countStock()) {
            return false;
        }

        int cost = this.price().getCount() * amount;
        if (!ItemStack.isSameItemSameComponents(currency, this.price()) || currency.getCount() < cost) {
            return false;
        }

        int toAdd = itemCount;
        Inventory inv = player.getInventory();
        var invItems = inv.items;

        // Make sure the purchased items fit into the player's inventory
        for (int slot = 0; slot < invItems.size() && toAdd > 0; slot++) {
            ItemStack invItem = invItems.get(slot);
            if (invItem.isEmpty() || (invItem == currency && currency.getCount() == cost)) {
                toAdd -= this.trade().getMaxStackSize();
                continue;
            }
            if (!ItemStack.isSameItemSameComponents(invItem, this.trade())) {
                continue;
            }

            int fill = invItem.getMaxStackSize() - invItem.getCount();
            toAdd -= fill;
        }
        if (toAdd > 0) {
            return false;
        }

        // Currency is taken and items are given before stock removal, so with infinite stock the
        // buyer still gets all itemCount items.
        currency.shrink(cost);
        var result = this.trade().copyWithCount(itemCount);
        ItemHandlerHelper.giveItemToPlayer(player, result);

        // Removes itemCount from stock slots in order; with infinite stock this takes whatever is
        // present and may leave a shortfall.
        for (int slot = 0, toExtract = itemCount; slot < this.stock.getSlots() && toExtract > 0; slot++) {
            result = this.stock.extractItem(slot, toExtract, false);
            toExtract -= result.getCount();
        }
        // Sales count purchases, not items; withdraw turns each one into one price stack.
        this.sales += amount;
        this.onChanged();
        EconomyLogger.log("Market", String.format("%s%s purchased %s x %s = %s for %s x %s = %s at #%s",
                this.infiniteStock ? "[Infinite] " : "", player.getDisplayName().getString(), amount,
                this.trade().getCount(), this.trade().copyWithCount(itemCount), amount,
                this.price().getCount(), this.price().copyWithCount(cost), this.marketId()));
        return true;
    }

    /**
     * Pays out one price copy per sale, simulating each insert first and stopping at the first
     * that would not fit entirely. Example: 3 sales at price 2 with room for two stacks returns 4
     * and leaves 1 sale.
     */
    public int withdraw(Player player) {
        var playerInv = new PlayerMainInvWrapper(player.getInventory());

        int count = 0;
        while (this.sales > 0) {
            ItemStack stack = this.price().copy();

            ItemStack remaining = ItemHandlerHelper.insertItemStacked(playerInv, stack, true);
            if (!remaining.isEmpty()) {
                break;
            }
            ItemHandlerHelper.insertItemStacked(playerInv, stack, false);
            count += stack.getCount();
            this.sales--;
        }
        return count;
    }

    public boolean tryWithdraw(Player player) {
        var count = this.withdraw(player);
        Component message;

        // Messages distinguish nothing owed, all paid, partly paid and nothing paid; the partial
        // case reports the unpaid items, e.g. 2 remaining sales at price 2 gives 4.
        if (this.sales() == 0) {
            if (count == 0) {
                message = Component.translatable("economy.sweconm.market.withdraw.no_sales").withStyle(ChatFormatting.GRAY);
            } else {
                message = Component.translatable("economy.sweconm.market.withdraw").withStyle(ChatFormatting.GREEN);
            }
        } else if (count > 0) {
            message = Component.translatable("economy.sweconm.market.withdraw.not_enough_space", this.sales() * this.price().getCount()).withStyle(ChatFormatting.RED);
        } else {
            message = Component.translatable("economy.sweconm.market.withdraw.no_space").withStyle(ChatFormatting.DARK_RED);
        }

        player.displayClientMessage(message, false);
        EconomyLogger.log("Market", String.format("%s tried to withdraw %s from #%s: \"%s\"",
                player.getDisplayName().getString(), count, this.marketId, message.getString()));
        // True only when nothing is left owed.
        return this.sales() == 0;
    }

    /**
     * Moves each stock slot into the player's inventory. The simulated extract yields a separate
     * copy, so addItem may shrink it without touching the slot until the real extract.
     */
    public boolean clearStock(Player player) {
        boolean emptied = false;

        for (int slot = 0; slot < this.stock.getSlots(); slot++) {
            ItemStack item = this.stock.getStackInSlot(slot);
            if (item.isEmpty()) {
                continue;
            }
            ItemStack result = this.stock.extractItem(slot, item.getCount(), true);
            if (result.isEmpty()) {
                continue;
            }

            if (player.addItem(result)) {
                emptied = true;
                // After a reported success the slot is extracted by the template's max stack size.
                this.stock.extractItem(slot, this.trade().getMaxStackSize(), false);
                continue;
            }
            // On failure, ends with false, first removing from the slot whatever portion addItem
            // did take.
            if (result.getCount() == item.getCount()) {
                return false;
            }
            this.stock.extractItem(slot, item.getCount() - result.getCount(), false);
            return false;
        }
        // Reached only when no slot failed; true only when no slot was handed over.
        return !emptied;
    }

    /**
     * Clears the template directly, bypassing setTrade's stock-empty rule.
     */
    public void clearSelling() {
        this.trade.setStackInSlot(0, ItemStack.EMPTY);
    }
}
