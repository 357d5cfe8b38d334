/*
 * Checks how Umanetto reads image packs. loadImageRes fills the slots of an image array from a
 * pack according to a flag per slot, and the private readImage decodes one image of a given byte
 * length from a stream. The host is started first so that MIDP Image can be created.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reading an image pack: src/test/resources/128/small holds a 5-byte blob, then PNGs of 2x3, 4x5 and 6x7. */
public class UmanettoTest {

    @BeforeClass
    public static void startHost() {
        Host.start();
    }

    @Test
    public void packSlotsAreLoadedKeptOrClearedPerTheFlagsAndTinyBlobsGiveNull() {
        Image kept = Image.createImage(1, 1);
        Image[] images = {null, Image.createImage(1, 1), kept, null};
        // Slot 0 is flagged, but its 5-byte blob gives null; slot 1 is not flagged and is cleared;
        // slot 2 is flagged and already holds an image, which is kept; slot 3 gets the 6x7 PNG.
        Umanetto.loadImageRes(images, new boolean[] {true, false, true, true}, "small", false);
        assertNull(images[0]);
        assertNull(images[1]);
        assertSame(kept, images[2]);
        assertEquals(6, images[3].getWidth());
        assertEquals(7, images[3].getHeight());
    }

    @Test
    public void aBlobThatTheStreamHandsOverAByteAtATimeIsReadWhole() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 7, BufferedImage.TYPE_INT_RGB), "png", png);
        // The stream returns at most one byte per read, so readImage must keep reading until it
        // has the full length.
        ByteArrayInputStream trickle = new ByteArrayInputStream(png.toByteArray()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        // readImage is private, so it is called through reflection.
        Method readImage = Umanetto.class.getDeclaredMethod("readImage", DataInputStream.class, int.class);
        readImage.setAccessible(true);
        Image image = (Image) readImage.invoke(null, new DataInputStream(trickle), png.size());
        // A height of 7 shows that the whole PNG was read and decoded.
        assertEquals(7, image.getHeight());
    }
}
