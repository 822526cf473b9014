// Stand-in for Minecraft's ItemTags: the item tag the mod checks.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> FURNACE_MINECART_FUEL = new TagKey<>(Identifier.withDefaultNamespace("furnace_minecart_fuel"));
}
