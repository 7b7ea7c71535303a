/*
 * Writes the item model files. Most items get a flat model with item/generated as its parent and
 * one layer0 texture at item/<path>. Wallet items use the same model, except that wristlet
 * textures come from a subfolder. The vault's item model inherits the block model that
 * BlockStateGen creates under the same path.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.item.WalletItem;
import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.registry.ItemSetup;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.model.generators.ItemModelProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.registries.DeferredItem;

public class ItemModelGen extends ItemModelProvider {
    public ItemModelGen(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "sweconm", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        generated(ItemSetup.COPPER_THYM);
        generated(ItemSetup.IRON_THYM);
        generated(ItemSetup.EMERALD_THYM);
        generated(ItemSetup.GOLD_THYM);
        generated(ItemSetup.DIAMOND_THYM);
        generated(ItemSetup.NETHERITE_THYM);
        generated(ItemSetup.AMETHYST_THYM);

        wallet(ItemSetup.BLACK_WALLET, false);
        wallet(ItemSetup.BROWN_WALLET, false);
        // Each wristlet in the map gets a model, so adding a color to WRISTLETS needs only a
        // texture file.
        for (var wristletEntry : ItemSetup.WRISTLETS.values()) {
            wallet(wristletEntry, true);
        }

        for (var tokenEntry : ItemSetup.TOKENS.values()) {
            generated(tokenEntry);
        }

        generated(ItemSetup.DEPOSIT_BAG);
        generated(ItemSetup.REFINED_LEATHER);

        // Inherits block/vault_player, the orientable model that BlockStateGen names by the same
        // registry path.
        this.withExistingParent(BlockSetup.VAULT_PLAYER.getId().getPath(), ModRef.res("block/vault_player"));
    }

    private void generated(DeferredItem<? extends Item> item) {
        // The model name is the full id, for example sweconm:copper_thym, and its texture is
        // item/copper_thym.
        this.singleTexture(item.getId().toString(), ResourceLocation.withDefaultNamespace("item/generated"), "layer0", itemTexture(item.getId()));
    }

    // Wristlet textures live in their own subfolder.
    private void wallet(DeferredItem<WalletItem> wallet, boolean isWristlet) {
        // For a path p, a wristlet reads item/wristlet/p while a plain wallet reads item/p.
        var texture = itemTexture((isWristlet ? "wristlet/" : "") + wallet.getId().getPath());
        this.singleTexture(wallet.getId().toString(), ResourceLocation.withDefaultNamespace("item/generated"), "layer0", texture);
    }

    private static ResourceLocation itemTexture(String path) {
        return ModRef.res("item/" + path);
    }

    /**
     * Only the path of the given id is kept.
     */
    private static ResourceLocation itemTexture(ResourceLocation res) {
        return ModRef.res("item/" + res.getPath());
    }
}
