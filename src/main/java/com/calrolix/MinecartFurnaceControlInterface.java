package com.calrolix;

/**
 * Speed and fuel values that a furnace minecart exposes.
 */
public interface MinecartFurnaceControlInterface {
    void better_minecats$setSpeed(double speed);

    double better_minecats$getSpeed();

    int better_minecats$getFuel();
}
