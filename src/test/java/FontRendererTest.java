/*
 * Checks how FontRenderer.textWidth measures text in the small bitmap font and how wrapText and
 * wrapLines break it into lines.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Measuring and wrapping text in the bitmap font. */
public class FontRendererTest {
    private static final int SMALL = FontRenderer.SIZE_SMALL;

    @BeforeClass
    public static void startHost() {
        Host.start();
    }

    @Test
    public void widthSumsTheGlyphCellsOfEachRowLessTheOverlap() {
        // Each character takes one off the summed cell widths: А (7) plus Б (6) gives 13 - 2 = 11,
        // and А, б and 1 give 19 - 3 = 16.
        assertEquals(7 + 6 - 2, FontRenderer.textWidth("АБ", SMALL));
        assertEquals(7 + 7 + 5 - 3, FontRenderer.textWidth("Аб1", SMALL));
    }

    @Test
    public void unknownCharacterAddsNoGlyphCell() {
        // ~ adds no cell but still takes one off, so 7 + 0 + 6 - 3 = 10, one less than the 11 of
        // "АБ".
        assertEquals(FontRenderer.textWidth("АБ", SMALL) - 1, FontRenderer.textWidth("А~Б", SMALL));
    }

    @Test
    public void wrapBreaksAtSpacesKeepsALongWordWholeAndStopsAtMaxLines() {
        int width = FontRenderer.textWidth("АА ББ", SMALL);
        // The width fits "АА ББ" exactly, so "ВВ" goes onto a second line.
        assertArrayEquals(new String[] {"АА ББ", "ВВ"}, FontRenderer.wrapText("АА ББ ВВ", width, SMALL));
        // A single word wider than 10 is kept whole on one line instead of being split.
        assertArrayEquals(new String[] {"ААААААААААААААА"}, FontRenderer.wrapText("ААААААААААААААА", 10, SMALL));
        // Only the first line, "АА", is returned; the rest of the text is dropped.
        assertArrayEquals(new String[] {"АА"}, FontRenderer.wrapLines("АА ББ ВВ", 1, 1, SMALL));
    }
}
