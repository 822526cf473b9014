/*
 * Declares a settable speed and a read-only integer fuel count.
 */
package com.calrolix.block;

public interface MinecartFurnaceControlInterface {
    void better_minecats$setSpeed(double speed);
    double better_minecats$getSpeed();
    int better_minecats$getFuel();
}
