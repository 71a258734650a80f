// Stand-in for Alex's Mobs' VineLassoUtil (the mod cannot be had here): which entity holds each
// lassoed entity.
package com.github.alexthe666.alexsmobs.entity.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class VineLassoUtil {
    private static final Map<LivingEntity, LivingEntity> LASSOERS = Collections.synchronizedMap(new WeakHashMap<>());

    private VineLassoUtil() {
    }

    /**
     * True while the entity's lasso owner is set and not removed.
     */
    public static boolean hasLassoData(LivingEntity lassoed) {
        LivingEntity lassoer = LASSOERS.get(lassoed);
        return lassoer != null && !lassoer.isRemoved();
    }

    /**
     * A null lassoer detaches the lasso.
     */
    public static void lassoTo(LivingEntity lassoer, LivingEntity lassoed) {
        if (lassoer == null) {
            LASSOERS.remove(lassoed);
        } else {
            LASSOERS.put(lassoed, lassoer);
        }
    }
}
