/*
 * Mixin accessor that generates a setter for field_1783 of class_312, so code outside that class
 * can set the locked-cursor state.
 */
package pl.normevia.koksminer.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Pozwala ustawić stan zablokowanego kursora.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public interface MouseAccessor {
    @Accessor("field_1783")
    void koksminer$setCursorLocked(boolean cursorLocked);
}
