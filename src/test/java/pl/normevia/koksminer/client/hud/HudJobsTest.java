/*
 * Renders the status HUD through KoksLib's renderAll into a 480 by 270 ARGB image and checks
 * single pixels' alpha to find where the panel sits and whether anything is drawn. The first test
 * runs the automation and checks the default place, then turns visibility OFF and back ON through
 * the config manager. The second drives the HUD editor model: moves, scales and visibility changes
 * stay in the model until save writes them to the config file, which the HUD then follows, and
 * reset brings back the default place and scale while the saved visibility stays OFF.
 */
package pl.normevia.koksminer.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

import pl.normevia.kokslib.client.KoksLibClient;
import pl.normevia.kokslib.client.hud.KoksHudEditorModel;
import pl.normevia.koksminer.TestGame;
import pl.normevia.koksminer.client.KoksMinerClient;
import pl.normevia.koksminer.config.HudVisibility;
import pl.normevia.koksminer.config.KoksMinerConfig;
import pl.normevia.koksminer.config.KoksMinerConfigFile;

/** The status HUD as KoksLib draws it, and its editor model as KoksLib's HUD editor drives it. */
class HudJobsTest {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 270;

    @Test
    void hudIsDrawnAtItsPlaceWhileOnAndNotWhenOff() {
        TestGame.join("play.example.test");
        TestGame.command("koksminer start");
        TestGame.tick(2, false);
        BufferedImage frame = render();
        // Default place: x 0.02 and y 0.06 of the free space around the 200 x 98 panel.
        assertTrue(painted(frame, 6, 10));
        // The free space is 280 by 172, so the panel starts near 5.6, 10.3 and ends near 205.6,
        // 108.3: pixel 205, 107 is inside, 207, 109 outside.
        assertTrue(painted(frame, 205, 107));
        assertFalse(painted(frame, 207, 109));

        // Saving OFF must stop all drawing; ON is restored and the automation stopped before the
        // end so later tests start from the defaults.
        KoksMinerConfig config = KoksMinerClient.getConfigManager().snapshot();
        config.hud.visibility = HudVisibility.OFF;
        KoksMinerClient.getConfigManager().save(config);
        assertEquals(0, countPainted(render()));
        config.hud.visibility = HudVisibility.ON;
        KoksMinerClient.getConfigManager().save(config);
        TestGame.command("koksminer stop");
    }

    @Test
    void editorModelEditsACopyUntilSaveThenTheHudFollows() throws Exception {
        TestGame.start();
        KoksHudEditorModel model = KoksLibClient.hudManager().editors().get("koksminer").get();
        // A move far outside the 480 by 270 screen is expected to end at the 1.0 edge for both x
        // and y after save.
        model.move("koksminer:status", 1_000, 1_000, WIDTH, HEIGHT);
        model.scale("koksminer:status", 1.0);
        // The asked-for 3.0 is not stored as is; 1.1 is the scale expected after save.
        model.scale("koksminer:status", 3.0);
        // Until save the live config keeps the default x, so the model edits a copy.
        assertEquals(0.02F, KoksMinerClient.getConfigManager().get().hud.x);

        model.save();
        KoksMinerConfig saved = new KoksMinerConfigFile(TestGame.configFile()).load().config();
        assertEquals(1.0F, saved.hud.x);
        assertEquals(1.0F, saved.hud.y);
        assertEquals(1.1F, saved.hud.scale, 1e-6);
        BufferedImage frame = render();
        // At x and y 1.0 the panel sits flush with the bottom-right corner, so a pixel 3 in from
        // it is painted and the default top-left spot is empty.
        assertTrue(painted(frame, WIDTH - 3, HEIGHT - 3));
        assertFalse(painted(frame, 6, 10));

        // Reset after hiding restores the default place and scale but keeps the visibility OFF,
        // and nothing is drawn.
        model.toggleVisibility("koksminer:status");
        assertFalse(model.elements(WIDTH, HEIGHT).get(0).visible());
        model.reset();
        model.save();
        saved = new KoksMinerConfigFile(TestGame.configFile()).load().config();
        assertEquals(HudVisibility.OFF, saved.hud.visibility);
        assertEquals(0.02F, saved.hud.x);
        assertEquals(1.0F, saved.hud.scale);
        assertEquals(0, countPainted(render()));
    }

    private static BufferedImage render() {
        // A new transparent image per call, so no earlier frame's pixels remain.
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        KoksLibClient.hudManager().renderAll(new class_332(image), WIDTH, HEIGHT);
        return image;
    }

    private static boolean painted(BufferedImage image, int x, int y) {
        // A pixel counts as painted when its alpha byte is non-zero.
        return (image.getRGB(x, y) >>> 24) != 0;
    }

    private static int countPainted(BufferedImage image) {
        int count = 0;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                if (painted(image, x, y)) count++;
            }
        }
        return count;
    }
}
