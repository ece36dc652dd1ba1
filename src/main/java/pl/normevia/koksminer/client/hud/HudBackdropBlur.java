/*
 * Builds a cheap blurred backdrop for HUD panels. capture takes a source target from the client
 * and sizes a second target to one eighth of each of its dimensions. It then hands that small
 * texture to the source. draw stretches the matching region of the small texture over a panel
 * rectangle five times with linear filtering. The captured flag links the two steps, so draw does
 * nothing until a capture has succeeded, and close releases the small target.
 */
package pl.normevia.koksminer.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11231;
import net.minecraft.class_11241;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_6367;

import org.joml.Matrix3x2f;

@Environment(EnvType.CLIENT)
final class HudBackdropBlur implements AutoCloseable {
    /**
     * Divisor for each axis: a 1920x1080 source gives a 240x135 texture, and stretching it back up
     * supplies most of the blur.
     */
    private static final int DOWNSAMPLE = 8;
    /**
     * White with alpha 0x2A, about one sixth opaque, so the shifted samples only tint the base
     * sample.
     */
    private static final int SOFT_SAMPLE_COLOR = 0x2AFFFFFF;

    private class_6367 downsampled;
    private boolean captured;

    void capture(class_310 client) {
        // Reset first so a skipped or failed capture never lets draw reuse an older frame.
        captured = false;
        class_276 source = client.method_1522();
        if (source == null || source.method_71639() == null || source.field_1482 <= 0 || source.field_1481 <= 0) {
            return;
        }

        // Math.max stops a source under eight pixels from requesting a zero-sized target.
        int width = Math.max(1, source.field_1482 / DOWNSAMPLE);
        int height = Math.max(1, source.field_1481 / DOWNSAMPLE);

        try {
            // Created once and resized only when the source size changes, so the same texture is
            // reused across frames.
            if (downsampled == null) {
                downsampled = new class_6367("KoksMiner HUD backdrop", width, height, false);
            } else if (downsampled.field_1482 != width || downsampled.field_1481 != height) {
                downsampled.method_1234(width, height);
            }
            source.method_68445(downsampled.method_71639());
            captured = true;
        } catch (RuntimeException ignored) {
            captured = false;
        }
    }

    void draw(class_332 context, KoksMinerHud.Bounds bounds) {
        if (!captured || downsampled == null || downsampled.method_71639() == null
                || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        // Texture V runs bottom-up, so screen Y is flipped
        float u1 = clamp01((float) bounds.x() / context.method_51421());
        float u2 = clamp01((float) (bounds.x() + bounds.width()) / context.method_51421());
        float v1 = clamp01(1.0f - (float) (bounds.y() + bounds.height()) / context.method_51443());
        float v2 = clamp01(1.0f - (float) bounds.y() / context.method_51443());
        // Offset of 1.15 texels of the small texture; at a width of 240 that is about 0.0048 in
        // UV.
        float du = 1.15f / downsampled.field_1482;
        float dv = 1.15f / downsampled.field_1481;

        // One opaque sample plus four faint, slightly shifted ones for a soft blur
        addSample(context, bounds, u1, u2, v1, v2, 0xFFFFFFFF);
        addSample(context, bounds, u1 - du, u2 - du, v1, v2, SOFT_SAMPLE_COLOR);
        addSample(context, bounds, u1 + du, u2 + du, v1, v2, SOFT_SAMPLE_COLOR);
        addSample(context, bounds, u1, u2, v1 - dv, v2 - dv, SOFT_SAMPLE_COLOR);
        addSample(context, bounds, u1, u2, v1 + dv, v2 + dv, SOFT_SAMPLE_COLOR);
    }

    private void addSample(class_332 context, KoksMinerHud.Bounds bounds, float u1, float u2, float v1, float v2, int color) {
        // Each sample is queued as a textured quad over the panel with an identity transform. The
        // UVs are clamped again because the shifted ones can fall outside 0..1.
        context.field_59826.method_70919(new class_11241(
                class_10799.field_56883,
                class_11231.method_70900(
                        downsampled.method_71639(),
                        RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR)
                ),
                new Matrix3x2f(),
                bounds.x(),
                bounds.y(),
                bounds.x() + bounds.width(),
                bounds.y() + bounds.height(),
                clamp01(u1),
                clamp01(u2),
                clamp01(v1),
                clamp01(v2),
                color,
                context.field_44659.method_70863()
        ));
    }

    private static float clamp01(float value) {
        return Math.clamp(value, 0.0f, 1.0f);
    }

    @Override
    public void close() {
        // The flag is cleared before release so draw cannot sample a freed texture.
        captured = false;
        if (downsampled != null) {
            downsampled.method_1238();
            downsampled = null;
        }
    }
}
