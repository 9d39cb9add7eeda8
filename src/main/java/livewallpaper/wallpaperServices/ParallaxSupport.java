package livewallpaper.wallpaperServices;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene background of one colour holding entities that move with the tilt: each is shifted from
 * where it was attached by the parallax value times its own factor, on each axis.
 */
public class ParallaxSupport extends Background {

    private final List<ParallaxBackground2dEntity> parallaxEntities = new ArrayList<>();

    public ParallaxSupport(float red, float green, float blue) {
        super(red, green, blue);
    }

    public void attachParallaxEntity(ParallaxBackground2dEntity parallaxEntity) {
        // Each entity's start position is already fixed when it is wrapped, so attaching it here
        // does not move it.
        parallaxEntities.add(parallaxEntity);
    }

    public void setParallaxValue(float parallaxValueX, float parallaxValueY) {
        for (ParallaxBackground2dEntity parallaxEntity : parallaxEntities) {
            // This sets an absolute position, not a cumulative one. For example, start x -270,
            // value 11.9 and factor 0.1 give x -268.81.
            parallaxEntity.entity.setPosition(parallaxEntity.startX + parallaxValueX * parallaxEntity.factorX,
                    parallaxEntity.startY + parallaxValueY * parallaxEntity.factorY);
        }
    }

    public static class ParallaxBackground2dEntity {
        final float factorX;
        final float factorY;
        final Entity entity;
        final float startX;
        final float startY;

        public ParallaxBackground2dEntity(float factorX, float factorY, Entity entity) {
            this.factorX = factorX;
            this.factorY = factorY;
            this.entity = entity;
            // The start is read at construction, so the entity must be placed before it is
            // wrapped. Any later move is overwritten by the next parallax value.
            this.startX = entity.getX();
            this.startY = entity.getY();
        }
    }
}
