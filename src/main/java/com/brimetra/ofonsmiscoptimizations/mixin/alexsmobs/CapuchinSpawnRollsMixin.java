package com.brimetra.ofonsmiscoptimizations.mixin.alexsmobs;

import com.brimetra.ofonsmiscoptimizations.alexsmobs.CapuchinSpawnTuning;
import com.github.alexthe666.alexsmobs.config.AMConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Capuchin spawn rolls read through {@link CapuchinSpawnTuning}, so a non-positive setting rolls
 * one spawn in ten instead of letting every natural spawn through.
 */
@Mixin(targets = "com.github.alexthe666.alexsmobs.entity.EntityCapuchinMonkey", remap = false)
public abstract class CapuchinSpawnRollsMixin {

    @Redirect(
            method = "checkSpawnRules",
            at = @At(
                    value = "FIELD",
                    target = "Lcom/github/alexthe666/alexsmobs/config/AMConfig;capuchinMonkeySpawnRolls:I"
            )
    )
    private int ofon$effectiveSpawnRolls() {
        return CapuchinSpawnTuning.effectiveSpawnRolls(AMConfig.capuchinMonkeySpawnRolls);
    }
}
