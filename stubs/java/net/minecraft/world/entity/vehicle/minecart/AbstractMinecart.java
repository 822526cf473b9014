// Stand-in for Minecraft's AbstractMinecart: moves by its delta movement each tick (no friction, no rail
// geometry), is pushed by entities within a block that ride nothing, counts as on rails when a rail is at its position, and
// sets off the block it stands in.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractMinecart extends Entity {
    protected AbstractMinecart(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static boolean useExperimentalMovement(Level level) {
        return level.minecartImprovements;
    }

    public static <T extends AbstractMinecart> T createMinecart(Level level, double x, double y, double z, EntityType<T> type,
                                                                EntitySpawnReason reason, ItemStack stack, Player player) {
        T minecart = type.create(level);
        minecart.setPos(new Vec3(x, y, z));
        return minecart;
    }

    @Override
    public void tick() {
        move();
        for (Entity entity : level().getAllEntities())
            if (entity != this && entity.getVehicle() == null && distanceTo(entity) < 1 && canCollideWith(entity))
                push(entity);
        BlockState state = level().getBlockState(blockPosition());
        state.getBlock().entityInside(state, level(), blockPosition(), this);
    }

    public boolean canCollideWith(Entity entity) {
        return true;
    }

    /** Pushed horizontally away from the entity. */
    public void push(Entity entity) {
        setDeltaMovement(getDeltaMovement().add(position().subtract(entity.position()).horizontal().normalize().scale(0.05)));
    }

    public boolean isOnRails() {
        return level().getBlockState(blockPosition()).getBlock() instanceof BaseRailBlock;
    }

    public BlockPos getCurrentBlockPosOrRailBelow() {
        return blockPosition();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }
}
