// Stand-in for Minecraft's MinecartFurnace: fuel burns one a tick; while it lasts the furnace is pushed
// along its push direction at its maximum speed. Using it with fuel in hand adds 3600.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class MinecartFurnace extends AbstractMinecart {
    private static final Vec3 DEFAULT_PUSH = Vec3.ZERO;
    private int fuel;
    public Vec3 push = DEFAULT_PUSH;

    public MinecartFurnace(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        if (fuel > 0)
            fuel--;
        // With fuel, the speed is set outright to the maximum each tick; Minecraft's furnace adds
        // its push to the motion along the track, so it gathers speed.
        if (fuel <= 0)
            push = Vec3.ZERO;
        else if (push.length() > 0)
            setDeltaMovement(push.normalize().scale(getMaxSpeed((ServerLevel) level())));
        super.tick();
    }

    protected boolean hasFuel() {
        return fuel > 0;
    }

    protected double getMaxSpeed(ServerLevel level) {
        return (isInWater() ? 3.0 : 4.0) / 20.0;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        // The held fuel is never used up here, while Minecraft's furnace takes one item from the
        // stack.
        if (player.getItemInHand(hand).is(ItemTags.FURNACE_MINECART_FUEL) && fuel + 3600 <= 32000)
            fuel += 3600;
        if (fuel > 0)
            push = position().subtract(location).horizontal();
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Fuel", fuel);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        fuel = input.getIntOr("Fuel", 0);
    }
}
