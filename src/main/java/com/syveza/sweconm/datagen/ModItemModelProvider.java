/*
 * Generates item models. Most items get a flat model with item/generated as parent and one layer0
 * texture, wallets and wristlets go through wallet so it can pick their texture folder, and the
 * vault item inherits the block model. generated and wallet both name each model by the full
 * registry id and point its texture at ModRef.res of item/ plus the id's path.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.items.WalletItem;
import com.syveza.sweconm.setup.ModItems;

import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

public class ModItemModelProvider extends ItemModelProvider {
    public ModItemModelProvider(DataGenerator generator, ExistingFileHelper existingFileHelper) {
        super(generator, "sweconm", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        generated(ModItems.COPPER_THYM);
        generated(ModItems.IRON_THYM);
        generated(ModItems.EMERALD_THYM);
        generated(ModItems.GOLD_THYM);
        generated(ModItems.DIAMOND_THYM);
        generated(ModItems.NETHERITE_THYM);
        generated(ModItems.AMETHYST_THYM);

        wallet(ModItems.BLACK_WALLET, false);
        wallet(ModItems.BROWN_WALLET, false);

        for (RegistryObject<WalletItem> wristlet : ModItems.WRISTLETS.values()) {
            wallet(wristlet, true);
        }

        for (RegistryObject<Item> token : ModItems.TOKENS.values()) {
            generated(token);
        }

        generated(ModItems.DEPOSIT_BAG);
        generated(ModItems.REFINED_LEATHER);

        // The vault block item takes block/vault_player as its parent instead of a flat texture.
        this.withExistingParent(ModItems.VAULT_PLAYER.getId().m_135815_(), ModRef.res("block/vault_player"));

    }

    private void generated(RegistryObject<? extends Item> item) {
        this.singleTexture(item.getId().toString(), new ResourceLocation("item/generated"), "layer0", itemTexture(item.getId()));
    }

    private void wallet(RegistryObject<WalletItem> wallet, boolean isWristlet) {
        // Wristlets look in an extra wristlet/ folder, so a wristlet with path p uses
        // item/wristlet/p while a wallet uses item/p.
        ResourceLocation texture = itemTexture((isWristlet ? "wristlet/" : "") + wallet.getId().m_135815_());
        this.singleTexture(wallet.getId().toString(), new ResourceLocation("item/generated"), "layer0", texture);
    }

    /**
     * The String overload takes a path that may already include a folder. The ResourceLocation
     * overload below drops the namespace and keeps only the path.
     */
    private static ResourceLocation itemTexture(String path) {
        return ModRef.res("item/" + path);
    }

    private static ResourceLocation itemTexture(ResourceLocation res) {
        return ModRef.res("item/" + res.m_135815_());
    }
}
