package com.brimetra.ofonsmiscoptimizations.alexsmobs;

/**
 * Spawn roll count for capuchins; non-positive values fall back to 10.
 */
public final class CapuchinSpawnTuning {
    private CapuchinSpawnTuning() {
    }

    /**
     * Zero or negative values fall back to 10; for example 0 or -5 gives 10, and 3 gives 3.
     */
    public static int effectiveSpawnRolls(int configuredRolls) {
        return configuredRolls > 0 ? configuredRolls : 10;
    }
}
