package com.brimetra.ofonsmiscoptimizations;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A server level that counts the entity searches and block reads made through it, so a test can
 * tell whether an original query ran.
 */
class CountingLevel extends ServerLevel {
    int entitySearches;
    int blockReads;

    /**
     * Loads every chunk within the given chunk radius of the origin.
     */
    CountingLevel load(int chunkRadius) {
        for (int x = -chunkRadius; x <= chunkRadius; x++) {
            for (int z = -chunkRadius; z <= chunkRadius; z++) {
                getChunk(x, z);
            }
        }
        return this;
    }

    <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        addFreshEntity(entity);
        return entity;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        entitySearches++;
        return super.getEntitiesOfClass(type, box, predicate);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        blockReads++;
        return super.getBlockState(pos);
    }

    /**
     * What the action prints.
     */
    static String stdout(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return printed.toString();
    }
}
