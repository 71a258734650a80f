package com.brimetra.ofonsmiscoptimizations.mixin.alexscaves;

import com.github.alexmodguy.alexscaves.server.block.poi.ACPOIRegistry;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Finds attracting and repelling magnets through the POI manager instead of
 * scanning the surrounding cube block by block.
 */
@Mixin(targets = "com.github.alexmodguy.alexscaves.server.entity.util.MagnetUtil",
        remap = false)
public abstract class MagnetUtilPoiFastMixin {
    @Unique
    private static final AtomicBoolean OFON$ANNOUNCED = new AtomicBoolean(false);

    @Inject(method = "getNearbyAttractingMagnets", at = @At("HEAD"), cancellable = true)
    private static void ofon$useAttractingMagnetPoiIndex(BlockPos source,
            ServerLevel level, int distance,
            CallbackInfoReturnable<Stream<BlockPos>> cir) {
        // Occupancy ANY includes every magnet POI, whatever its ticket state. The index searches a
        // sphere, so twice the range covers the corners of the original cube, and the position test
        // keeps the cube. Duplicate positions are removed with distinct.
        Stream<BlockPos> positions = level.getPoiManager()
                .findAll(holder -> holder.is(ACPOIRegistry.ATTRACTING_MAGNETS.getKey()),
                        ofon$withinCube(source, distance), source, distance * 2,
                        PoiManager.Occupancy.ANY)
                .distinct();
        announce();
        // Setting the return value replaces the original block scan with this stream.
        cir.setReturnValue(positions);
    }

    /**
     * Works the same as the attracting lookup, but with the repelling-magnet POI type.
     */
    @Inject(method = "getNearbyRepellingMagnets", at = @At("HEAD"), cancellable = true)
    private static void ofon$useRepellingMagnetPoiIndex(BlockPos source,
            ServerLevel level, int distance,
            CallbackInfoReturnable<Stream<BlockPos>> cir) {
        Stream<BlockPos> positions = level.getPoiManager()
                .findAll(holder -> holder.is(ACPOIRegistry.REPELLING_MAGNETS.getKey()),
                        ofon$withinCube(source, distance), source, distance * 2,
                        PoiManager.Occupancy.ANY)
                .distinct();
        announce();
        cir.setReturnValue(positions);
    }

    /**
     * Keeps the positions inside the +-distance cube that the original block scan covers.
     */
    @Unique
    private static Predicate<BlockPos> ofon$withinCube(BlockPos source, int distance) {
        return pos -> Math.abs(pos.getX() - source.getX()) <= distance
                && Math.abs(pos.getY() - source.getY()) <= distance
                && Math.abs(pos.getZ() - source.getZ()) <= distance;
    }

    /**
     * The compareAndSet prints the message once, shared by both lookups.
     */
    private static void announce() {
        if (OFON$ANNOUNCED.compareAndSet(false, true)) {
            System.out.println(
                    "[Ofon's Miscellaneous Optimizations] Alex's Caves magnet POI "
                            + "fast-path active: redundant 11x11x11 attraction/repulsion "
                            + "cube scans are being skipped.");
        }
    }
}
