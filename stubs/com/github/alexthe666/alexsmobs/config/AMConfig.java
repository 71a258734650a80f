// Stand-in for Alex's Mobs' AMConfig (the mod cannot be had here): the configured settings.
package com.github.alexthe666.alexsmobs.config;

public final class AMConfig {
    public static int capuchinMonkeySpawnRolls = 0;

    private AMConfig() {
    }
}
