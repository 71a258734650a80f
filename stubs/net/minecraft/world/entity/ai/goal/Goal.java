// Stand-in for Minecraft's Goal (the game cannot be had here): one AI behaviour of a mob.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    /**
     * Whether the goal should start now.
     */
    public abstract boolean canUse();
}
