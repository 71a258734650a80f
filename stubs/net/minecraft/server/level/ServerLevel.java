// Stand-in for Minecraft's ServerLevel (the game cannot be had here): keeps its POI index in step
// with the blocks it sets, and ticks its entities, posting NeoForge's EntityTickEvent.Pre before
// each entity's own tick.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final PoiManager poiManager = new PoiManager();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel() {
        super(false);
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state) {
        if (!super.setBlock(pos, state)) {
            return false;
        }
        poiManager.remove(pos);
        PoiTypes.forState(state).ifPresent(type -> poiManager.add(pos, type));
        return true;
    }

    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tickCount++;
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
                entity.tick();
            }
        }
    }
}
