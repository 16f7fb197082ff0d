/*
 * Converts a ChestConfigData to a CompoundTag and back. serialize writes enabled built-in
 * categories by enum name, enabled custom category names, per-category blacklists and whitelists
 * as compounds keyed by category name, and a flat override list, with item IDs as strings.
 * deserialize starts from a fresh ChestConfigData and replays each saved value through its enable
 * and add methods, skipping names and IDs it cannot resolve. Data saved with the combined
 * categories ORES_INGOTS and ARMOR_TOOLS is expanded on read into both split categories, for
 * enabled categories and for both item lists.
 */
package org.example.denis.chestorganiser.data;

import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

import org.example.denis.chestorganiser.category.ItemCategory;

public class NBTSerializer {

    private static final String KEY_ENABLED_CATEGORIES="EnabledCategories";
    private static final String KEY_ENABLED_CUSTOM_CATEGORIES="EnabledCustomCategories";
    private static final String KEY_BLACKLISTED_ITEMS="BlacklistedItems";
    private static final String KEY_WHITELISTED_ITEMS="WhitelistedItems";
    private static final String KEY_OVERRIDE_ITEMS="OverrideItems";
    /**
     * Combined category names are recognised only when reading; serialize never writes them.
     */
    private static final String LEGACY_ORES_INGOTS="ORES_INGOTS";
    private static final String LEGACY_ARMOR_TOOLS="ARMOR_TOOLS";

    public static CompoundTag serialize(ChestConfigData data){
        CompoundTag tag=new CompoundTag();

        ListTag categoriesTag=new ListTag();
        // Stored by enum constant name, the same key the per-category list lookup in deserialize
        // uses.
        for(ItemCategory cat:data.getEnabledCategories()){
            categoriesTag.add(StringTag.valueOf(cat.name()));
        }
        tag.put(KEY_ENABLED_CATEGORIES, categoriesTag);

        ListTag customCatsTag = new ListTag();
        for(String name: data.getEnabledCustomCategories()){
            customCatsTag.add(StringTag.valueOf(name));
        }
        tag.put(KEY_ENABLED_CUSTOM_CATEGORIES, customCatsTag);

        CompoundTag blacklistTag=new CompoundTag();
        for(Map.Entry<ItemCategory,Set<ResourceLocation>> entry:data.getAllBlacklistedItems().entrySet()){
            ListTag itemList=resourceLocationSetToListTag(entry.getValue());
            // Categories with an empty list are omitted, so reading back leaves those categories
            // as a new ChestConfigData starts them.
            if(!itemList.isEmpty()) {
                blacklistTag.put(entry.getKey().name(), itemList);
            }
        }
        tag.put(KEY_BLACKLISTED_ITEMS,blacklistTag);

        CompoundTag whitelistTag=new CompoundTag();
        for(Map.Entry<ItemCategory,Set<ResourceLocation>> entry:data.getAllWhitelistedItems().entrySet()){
            ListTag itemList=resourceLocationSetToListTag(entry.getValue());
            if(!itemList.isEmpty()) {
                whitelistTag.put(entry.getKey().name(), itemList);
            }
        }
        tag.put(KEY_WHITELISTED_ITEMS,whitelistTag);

        // The override list is always written, even when empty.
        ListTag overrideTag=resourceLocationSetToListTag(data.getOverrideItems());
        tag.put(KEY_OVERRIDE_ITEMS,overrideTag);

        return tag;
    }

    public static ChestConfigData deserialize(CompoundTag tag){
        ChestConfigData data=new ChestConfigData();
        // A null tag yields default-constructed data instead of an exception.
        if(tag==null) return data;

        if(tag.contains(KEY_ENABLED_CATEGORIES, Tag.TAG_LIST)){
            // A list whose elements are not strings reads back as empty here.
            ListTag categoriesTag=tag.getList(KEY_ENABLED_CATEGORIES,Tag.TAG_STRING);
            for(int i=0;i<categoriesTag.size();i++){
                String catName=categoriesTag.getString(i);
                // Legacy names are compared ignoring case and enable both split categories; for
                // example "ores_ingots" enables ORES and INGOTS.
                if(LEGACY_ORES_INGOTS.equalsIgnoreCase(catName)){
                    data.enableCategory(ItemCategory.ORES);
                    data.enableCategory(ItemCategory.INGOTS);
                } else if(LEGACY_ARMOR_TOOLS.equalsIgnoreCase(catName)){
                    data.enableCategory(ItemCategory.ARMOR);
                    data.enableCategory(ItemCategory.TOOLS);
                } else {
                    // A null from fromName means an unrecognised name, which is skipped.
                    ItemCategory category=ItemCategory.fromName(catName);
                    if(category!=null){
                        data.enableCategory(category);
                    }
                }
            }
        }

        if(tag.contains(KEY_ENABLED_CUSTOM_CATEGORIES, Tag.TAG_LIST)){
            ListTag customCatsTag=tag.getList(KEY_ENABLED_CUSTOM_CATEGORIES, Tag.TAG_STRING);
            for(int i=0;i< customCatsTag.size();i++){
                data.enableCustomCategory(customCatsTag.getString(i));
            }
        }

        if(tag.contains(KEY_BLACKLISTED_ITEMS,Tag.TAG_COMPOUND)){
            CompoundTag blacklistTag=tag.getCompound(KEY_BLACKLISTED_ITEMS);

            // Legacy keys are migrated first and the current per-category keys are then read into
            // the same data. A tag holding both ORES_INGOTS and ORES therefore contributes items
            // from each to ORES. Legacy keys here must match exactly, unlike the enabled-category
            // names.
            migrateLegacyListItems(blacklistTag, LEGACY_ORES_INGOTS, ItemCategory.ORES, ItemCategory.INGOTS, data, true);
            migrateLegacyListItems(blacklistTag, LEGACY_ARMOR_TOOLS, ItemCategory.ARMOR, ItemCategory.TOOLS, data, true);

            // Keys that match no category name, other than the two legacy ones, are ignored.
            for(ItemCategory category:ItemCategory.values()){
                if(blacklistTag.contains(category.name(),Tag.TAG_LIST)){
                    ListTag itemList=blacklistTag.getList(category.name(),Tag.TAG_STRING);
                    for(int i=0;i<itemList.size();i++){
                        ResourceLocation itemId=ResourceLocation.tryParse(itemList.getString(i));
                        if(itemId!=null){
                            data.addToBlacklist(category,itemId);
                        }
                    }
                }
            }
        }

        if(tag.contains(KEY_WHITELISTED_ITEMS,Tag.TAG_COMPOUND)){
            CompoundTag whitelistTag=tag.getCompound(KEY_WHITELISTED_ITEMS);

            // Same migration as for the blacklist, directed into the whitelists by passing false.
            migrateLegacyListItems(whitelistTag, LEGACY_ORES_INGOTS, ItemCategory.ORES, ItemCategory.INGOTS, data, false);
            migrateLegacyListItems(whitelistTag, LEGACY_ARMOR_TOOLS, ItemCategory.ARMOR, ItemCategory.TOOLS, data, false);

            for(ItemCategory category:ItemCategory.values()){
                if(whitelistTag.contains(category.name(),Tag.TAG_LIST)){
                    ListTag itemList=whitelistTag.getList(category.name(),Tag.TAG_STRING);
                    for(int i=0;i<itemList.size();i++){
                        ResourceLocation itemId=ResourceLocation.tryParse(itemList.getString(i));
                        if(itemId!=null){
                            data.addToWhitelist(category,itemId);
                        }
                    }
                }
            }
        }

        if(tag.contains(KEY_OVERRIDE_ITEMS,Tag.TAG_LIST)){
            ListTag overrideTag=tag.getList(KEY_OVERRIDE_ITEMS,Tag.TAG_STRING);
            for(int i=0;i<overrideTag.size();i++){
                // Unparseable override IDs are dropped, as in the category lists.
                ResourceLocation itemId=ResourceLocation.tryParse(overrideTag.getString(i));
                if(itemId!=null){
                    data.addOverride(itemId);
                }
            }
        }
        return data;
    }

    // Copies items stored under a legacy combined category key into both of its split categories
    private static void migrateLegacyListItems(CompoundTag parentTag, String legacyKey,
                                               ItemCategory newCat1, ItemCategory newCat2,
                                               ChestConfigData data, boolean isBlacklist){
        // For example, minecraft:iron_ingot under ORES_INGOTS ends up in both the ORES and the
        // INGOTS list, with isBlacklist choosing which kind of list.
        if(parentTag.contains(legacyKey,Tag.TAG_LIST)){
            ListTag itemList=parentTag.getList(legacyKey,Tag.TAG_STRING);
            for(int i=0;i<itemList.size();i++){
                ResourceLocation itemId=ResourceLocation.tryParse(itemList.getString(i));
                if(itemId!=null){
                    if (isBlacklist) {
                        data.addToBlacklist(newCat1, itemId);
                        data.addToBlacklist(newCat2, itemId);
                    } else {
                        data.addToWhitelist(newCat1, itemId);
                        data.addToWhitelist(newCat2, itemId);
                    }
                }
            }
        }
    }

    /**
     * Element order follows the set's iteration order.
     */
    private static ListTag resourceLocationSetToListTag(Set<ResourceLocation> set){
        ListTag listTag=new ListTag();
        for(ResourceLocation rl:set){
            listTag.add(StringTag.valueOf(rl.toString()));
        }
        return listTag;
    }
}
