// Stand-in for Minecraft's Entity (the game cannot be had here): position, box, tags, vehicle and
// removal. Discarding an entity takes it out of its level.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public int tickCount;
    public float fallDistance;

    private final Level level;
    private final float width;
    private final float height;
    private final Set<String> tags = new HashSet<>();
    private final RandomSource random = RandomSource.create();
    private Vec3 position = new Vec3(0, 0, 0);
    private Entity vehicle;
    private boolean removed;

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x(), position.y(), position.z());
    }

    /**
     * Centred on the position across, standing on it.
     */
    public AABB getBoundingBox() {
        double half = width / 2.0D;
        return new AABB(position.x() - half, position.y(), position.z() - half,
                position.x() + half, position.y() + height, position.z() + half);
    }

    public double distanceToSqr(Entity other) {
        Vec3 offset = other.position.subtract(position);
        return offset.x() * offset.x() + offset.y() * offset.y() + offset.z() * offset.z();
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * This stub always sets the vehicle and returns true, while Minecraft can refuse the ride and
     * also adds this entity to the vehicle's passengers.
     */
    public boolean startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        return true;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        if (!removed) {
            removed = true;
            level.removeEntity(this);
        }
    }

    /**
     * Empty in this stub, while Minecraft's Entity.tick runs baseTick, which handles fire, portals
     * and fall state.
     */
    public void tick() {
    }
}
