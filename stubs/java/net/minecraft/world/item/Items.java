// Stand-in for Minecraft's Items: the items the console can hold.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;

public class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item COAL = register("coal", new Item(ItemTags.FURNACE_MINECART_FUEL));

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
    }
}
