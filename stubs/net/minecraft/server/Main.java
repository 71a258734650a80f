// Stand-in for Minecraft's dedicated server main (the game cannot be had here). Started through
// the stand-in loader, which applies the mods' mixins and registers their event subscribers, it
// makes a server level, reaches each patched path once and prints what each did; the mod's own
// notices show which fast paths ran.
package net.minecraft.server;

import com.alexander.witherreincarnated.events.ModifyAIEvent$5;
import com.bobmowzie.mowziesmobs.server.ai.AvoidEntityIfNotTamedGoal;
import com.bobmowzie.mowziesmobs.server.entity.naga.EntityNaga;
import com.github.alexmodguy.alexscaves.server.block.ACBlockRegistry;
import com.github.alexmodguy.alexscaves.server.entity.item.MovingMetalBlockEntity;
import com.github.alexmodguy.alexscaves.server.entity.util.MagnetUtil;
import com.github.alexmodguy.alexscaves.server.level.biome.ACWorldSeedHolder;
import com.github.alexthe666.alexsmobs.entity.EntityCapuchinMonkey;
import com.github.alexthe666.alexsmobs.entity.ai.CreatureAITargetItems;
import com.github.alexthe666.alexsmobs.entity.ai.CrowAICircleCrops;
import com.github.alexthe666.alexsmobs.entity.ai.EndergradeAIBreakFlowers;
import com.github.alexthe666.alexsmobs.entity.util.VineLassoUtil;
import com.github.alexthe666.alexsmobs.misc.AMTagRegistry;
import com.teamabnormals.caverns_and_chasms.common.item.TetherPotionItem;
import io.redspace.ironsspellbooks.effect.EchoingStrikesEffect;
import io.redspace.ironsspellbooks.entity.spells.echoing_strikes.EchoingArrowProjectile;

import java.util.stream.IntStream;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.Tornado;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class Main {
    private Main() {
    }

    /**
     * Unlike Minecraft's server main, which reads options, loads or creates a world and runs the
     * server until it stops, this one ignores its arguments, builds one level in memory and
     * returns once each patched path has been reached.
     */
    public static void main(String[] args) {
        ServerLevel level = new ServerLevel();
        PathfinderMob mob = new PathfinderMob(level);
        level.addFreshEntity(mob);
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.getChunk(x, z);
            }
        }

        System.out.println("Moving-block collisions, none placed: "
                + MagnetUtil.getMovingBlockCollisions(mob, mob.getBoundingBox()).size());
        MovingMetalBlockEntity movingBlock = new MovingMetalBlockEntity(level);
        level.addFreshEntity(movingBlock);
        System.out.println("Moving-block collisions, one at the mob: "
                + MagnetUtil.getMovingBlockCollisions(mob, mob.getBoundingBox()).size());
        movingBlock.discard();

        level.setBlock(new BlockPos(2, 0, 0), ACBlockRegistry.SCARLET_MAGNET.defaultBlockState());
        level.setBlock(new BlockPos(0, 0, 3), ACBlockRegistry.AZURE_MAGNET.defaultBlockState());
        System.out.println("Attracting magnets: " + MagnetUtil.getNearbyAttractingMagnets(BlockPos.ZERO, level, 5).toList()
                + ", repelling: " + MagnetUtil.getNearbyRepellingMagnets(BlockPos.ZERO, level, 5).toList());

        ACWorldSeedHolder.setSeed(42L);
        ACWorldSeedHolder.setSeed(42L);
        ACWorldSeedHolder.setDimension(Level.OVERWORLD);
        ACWorldSeedHolder.setDimension(Level.OVERWORLD);
        System.out.println("Alex's Caves seed " + ACWorldSeedHolder.getSeed() + " in " + ACWorldSeedHolder.getDimension());

        CreatureAITargetItems<ItemEntity> itemGoal = new CreatureAITargetItems<>(mob);
        System.out.println("Item goal starts with no item: " + itemGoal.canUse());
        level.addFreshEntity(new ItemEntity(level, 3, 0, 3));
        System.out.println("Item goal starts with an item 3 blocks off: " + itemGoal.canUse());

        System.out.println("Crow finds crops in an empty region: " + new CrowAICircleCrops(mob).canUse());
        level.setBlock(new BlockPos(5, 0, 5), new Block(AMTagRegistry.ENDERGRADE_BREAKABLES).defaultBlockState());
        EndergradeAIBreakFlowers flowerGoal = new EndergradeAIBreakFlowers(mob);
        System.out.println("Endergrade finds a flower: " + flowerGoal.canUse() + ", again: " + flowerGoal.canUse());

        LivingEntity lassoed = new LivingEntity(level);
        System.out.println("Lassoed: " + VineLassoUtil.hasLassoData(lassoed) + ", asked again: "
                + VineLassoUtil.hasLassoData(lassoed));
        VineLassoUtil.lassoTo(mob, lassoed);
        System.out.println("Lassoed after lassoTo: " + VineLassoUtil.hasLassoData(lassoed));

        EntityCapuchinMonkey monkey = new EntityCapuchinMonkey(level);
        System.out.println("Capuchin natural spawns passed of 1000 (rolls setting 0): "
                + IntStream.range(0, 1000).filter(i -> monkey.checkSpawnRules(level, MobSpawnType.NATURAL)).count());

        TetherPotionItem.instantEffectParticlesAndSound(level, BlockPos.ZERO, 0x4488FF);
        System.out.println("Tether potion burst sent as: " + level.levelEvents);

        EchoingArrowProjectile strayArrow = new EchoingArrowProjectile(level, null);
        level.addFreshEntity(strayArrow);
        LivingEntity deadTarget = new LivingEntity(level);
        deadTarget.setHealth(0.0F);
        EchoingStrikesEffect.createEchoingArrow(mob, level, deadTarget, 4.0F);
        for (int tick = 0; tick < 20; tick++) {
            // This stub level's tick takes no argument and only ticks entities, while Minecraft's
            // ServerLevel.tick takes a time check and also runs weather, block ticks and chunks.
            level.tick();
        }
        System.out.println("Targetless echoing arrow removed: " + strayArrow.isRemoved() + "; arrows in level: "
                + level.getEntitiesOfClass(EchoingArrowProjectile.class, mob.getBoundingBox().inflate(64), a -> true).size());

        Tornado tornado = new Tornado(level);
        tornado.setPos(1, 0, 0);
        level.addFreshEntity(tornado);
        level.tick();
        System.out.println("Mob tags with a tornado beside it: " + mob.getTags());

        TamableAnimal animal = new TamableAnimal(level);
        level.addFreshEntity(animal);
        System.out.println("Animal flees a Naga with none in the level: "
                + new AvoidEntityIfNotTamedGoal<>(animal, EntityNaga.class, 10.0F, 1.0D, 1.2D).canUse());
        System.out.println("Mob flees a wither with none in the level: " + new ModifyAIEvent$5(mob).canUse());
    }
}
