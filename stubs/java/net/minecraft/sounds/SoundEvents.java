// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final SoundEvent LEAD_TIED = new SoundEvent(Identifier.withDefaultNamespace("entity.lead.tied"));
    public static final SoundEvent LEAD_UNTIED = new SoundEvent(Identifier.withDefaultNamespace("entity.lead.untied"));
    public static final SoundEvent LEAD_BREAK = new SoundEvent(Identifier.withDefaultNamespace("entity.lead.break"));
}
