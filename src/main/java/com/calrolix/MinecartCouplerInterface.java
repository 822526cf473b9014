package com.calrolix;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;

/**
 * Parent, child and parent UUID links that minecarts expose when cast to it, used by the coupling
 * handler to link and unlink carts.
 */
public interface MinecartCouplerInterface {

    void better_minecats$setParentMinecart(AbstractMinecart parentMinecart);

    void better_minecats$addChildMinecart(AbstractMinecart childMinecart);

    void better_minecats$removeChildMinecart(AbstractMinecart childMinecart);

    List<AbstractMinecart> better_minecats$getChildMinecarts();

    AbstractMinecart better_minecats$getParentMinecart();

    UUID better_minecats$getParentMinecartUUID();
}
