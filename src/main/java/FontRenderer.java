import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


/**
 * Renders strings using graphic-mapped font.
 * 
 * <p>The font image holds six rows of glyphs; for every row
 * an offsets array stores the x position where each glyph
 * cell starts, so the cell width is the difference of two
 * neighbouring entries.
 * 
 */
public final class FontRenderer {
   
  /**
   * System font used for {@code SIZE_DEFAULT}.
   */  
  private static Font font = Font.getDefaultFont();
  
  /**
   * Stores actual graphic font map.
   */
  private static Image fontImage = getFontImage();
  
  /**
   * Height of one glyph row in pixels.
   */
  private static int cellHeight = getFontImage().getHeight() / 6;

  /**
   * Index of the glyph row currently selected.
   */
  private static int fontSet = 0;
  /**
   * Cached so that the static initialisers above, which call getFontImage, load "/font" only once.
   */
  private static Image curFontImage = null;

  
  /**
   * Obtain font image instance.
   */
  public static final Image getFontImage() {
    try {
        if(curFontImage == null)
            curFontImage = Image.createImage( "/font" );        
    } catch (Exception e) {
      e.printStackTrace();
    }
    return curFontImage;
  }

  /**
   * Font size: small.
   */  
  public static final int SIZE_SMALL = 101;
  
  public static final int SIZE_DEFAULT = 100;
  
  /**
   * Returns size of displayed font in pixels.
   *  
   * @param size font size
   */  
  public static final int getSize(final int size) {
    // Returns -1 for an unknown size, which would make the line spacing in drawLines negative.
    if (size == SIZE_SMALL) {
      return cellHeight;
    } else if (size == SIZE_DEFAULT) {
      return font.getHeight();
    }
    return -1;
  }

  /**
   * Returns width of rendered text.
   * 
   * @param text text string
   */
  public static final int textWidth(final String text, final int size) {
    int count = 0;
    if (size == SIZE_DEFAULT) {
      return font.stringWidth(text); 
    }
    try {
      for (int i = 0; i < text.length(); i++) {
        // glyphIndex also sets fontSet, so getOffsets must be called after it for each character.
        int j = glyphIndex(text.charAt(i));
        
        try {
          // An unknown symbol gives index -1, whose lookup throws; such characters add no width.
          count += (getOffsets()[j + 1] - getOffsets()[j]); 
        } catch (Exception e) {
        }
      }
      // Glyphs overlap by one pixel, so one is taken off per character. For example, cells of 7
      // and 6 give 7 + 6 - 2 = 11.
      return count - text.length();
    } catch (Exception e) {
      return count - text.length();
    }
  }
  
  /**
   * Draws multiple text lines.
   * 
   * @param g graphics context
   * @param lines array of text lines
   * @param x x coordinate
   * @param y y coordinate
   * @param width width of text block
   * @param a anchor
   * @param size size of font to use
   */
  public static final int drawLines(final Graphics g, final String[] lines, 
      final int x, final int y, final int width, final int a, final int size) {
    // Lines are spaced by getSize(size), so SIZE_SMALL advances one glyph row per line.
    for (int i = 0; i < lines.length; i++) {
      drawString(g, lines[i], x, y + i * getSize(size), a, size); 
    }
    return 0;
  }
  
  /**
   * Draws text in lines no longer than {@code width}.
   * 
   * @param g graphics context
   * @param text text to render
   * @param x x coordinate
   * @param y y coordinate
   * @param width width of output area
   * @param a anchor
   * @param size size of font to use 
   */
  public static final int drawWrapped(final Graphics g, final String text, 
      final int x, final int y, final int width,  final int a, final int size) {
    if (fits(text, width, size)) {
      drawString(g, text, x, y, a, size);
      return 0;
    }
    drawLines(g, wrapText(text, width, size), x, y, width, a, size);
    return 0;
  }
  
  /**
   * Returns true if text can be drawn using {@code width} pixels.
   * 
   * @param text text to check
   * @param width width of output area
   * @param size size of font to use
   */
  public static final boolean fits(final String text, final int width, final int size) {
    if (textWidth(text, size) <= width) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns array of strings representing multi-line text. 
   * Lines are broken only at spaces, so a single word
   * longer than {@code width} stays on one line.
   * 
   * @param text text to render
   * @param width width of output area
   * @param maxLines maximal number of lines
   * @param size size of font to use
   */
  public static final String[] wrapLines(final String text, final int width, final int maxLines, final int size) {
    String[] array = splitWords(text);
    Vector vector = new Vector();
    // A single word never enters the loop below, so it is added here. The loop adds the last line
    // only when i reaches the end, and can stop early once maxLines is reached.
    if (array.length == 1) {
      vector.addElement(array[0]);
    }
    String string = array[0];
    int count = textWidth(string, size);
    for (int i = 1; i < array.length; i++) {
      // The +1 accounts for the joining space.
      if (count + textWidth(array[i], size) + 1 > width) {
        vector.addElement(string);
        string = array[i];
        count = textWidth(string, size);
      } else {
        string = string + " " + array[i];
        count = textWidth(string, size);
      }
      if (i == array.length - 1) {
        vector.addElement(string);
      }
      if (maxLines != -1 && vector.size() >= maxLines) {
        break;
      }
    }
    String[] array1 = new String[vector.size()];
    vector.copyInto(array1);
    return array1;
  }
  
  /**
   * Returns array of strings representing multi-line text. 
   * Lines are broken only at spaces, so a single word
   * longer than {@code width} stays on one line.
   * 
   * @param text text to render
   * @param width width of output area
   * @param size size of font to use
   */
  public static final String[] wrapText(final String text, final int width, final int size) {
    return wrapLines(text, width, -1, size);
  }
  
  /**
   * Returns array of words.
   * 
   * @param text string to split onto words
   */
  public static final String[] splitWords(String text) {
    // Leading and trailing spaces are trimmed so they produce no empty words.
    text = text.trim();
    Vector words = new Vector();
    int bPos = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == ' ') {
        words.addElement(text.substring(bPos, i));
        bPos = i + 1;
      }
    }
    words.addElement(text.substring(bPos, text.length()));
    String[] strings = new String[words.size()];
    words.copyInto(strings);
    return strings;
  }

  /**
   * Draws a string using graphic font map.
   * 
   * @param g graphics context
   * @param text text to render
   * @param x x coordinate
   * @param y y coordinate
   * @param a anchor
   * @param size size of font {@link getSize} to use  
   */
  public static final void drawString(final Graphics g, 
      final String text, final int x, final int y, final int a, final int size) {
    int cell = cellHeight;
    if (size == SIZE_DEFAULT) {
      int a2 = a;
      // A system font cannot be anchored with VCENTER in drawString, so it is swapped for
      // HCENTER|TOP (17).
      if (a2 == Umanetto.HCENTERVCENTER ) {
        a2 = 17;
      }
      int old = g.getColor();
      g.setColor(0);
      g.drawString(text, x, y, a2);
      g.setColor(old);
      return;
    }
    // The clip is saved here because each glyph narrows it and it is restored after the loop.
    int clipHeight = g.getClipHeight();
    int clipWidth = g.getClipWidth();
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int k = x;
    int i = y;
    if (a == Umanetto.HCENTERVCENTER ) {
      k -= textWidth(text, size)/2;
      // Only centring shifts y; RIGHTTOP only moves x.
      i -= cell/2;
    }
    if (a == Umanetto.RIGHTTOP) {
      k -= textWidth(text, size);
    }
    for (int n = 0; n < text.length(); n++) {
      int xN = glyphIndex(text.charAt(n));
      try {
        // The clip is set to one glyph cell, and the whole font image is drawn shifted so that
        // this cell falls inside it. fontSet * cell selects the row.
        g.setClip(k, i, getOffsets()[xN + 1] - getOffsets()[xN], cell);
        g.drawImage(fontImage, k - getOffsets()[xN], i - fontSet * cell, Umanetto.LEFTTOP);
        // The next glyph starts one pixel earlier, matching the width that textWidth measures.
        k += getOffsets()[xN + 1] - getOffsets()[xN] - 1; 
      } catch (Exception _ex) {
      }
    }
    g.setClip(clipX, clipY, clipWidth, clipHeight);

  }
  
  /**
   * Offsets for Russian upper-case characters. 
   */

 public static int [] offsetsCyrUpper = {
    0, 7, 13, 19, 25, 32, 38, 45, 51, 57, 63, 69, 75, 82, 88, 95, 101,
    107, 114, 121, 127, 134, 141, 148, 154, 161, 169, 176, 183, 189,
    196, 204, 210, 216
  };

  /**
   * Offsets for Russian lower-case characters. 
   */
  public static int [] offsetsCyrLower = {
    0, 6, 13, 19, 24, 31, 37, 44, 50, 56, 62, 67, 73, 80, 86, 92, 98,
    104, 110, 115, 121, 128, 135, 142, 148, 155, 163, 170, 177,
    183, 189, 196, 202, 208
  };
  
  /**
   * Offsets for English upper-case characters. 
   */
  public static int [] offsetsLatUpper = {
    0, 7, 13, 20, 26, 32, 37, 44, 50, 55, 60, 67, 72, 79, 85, 92, 98,
    105, 111, 118, 125, 131, 138, 145, 152, 159, 166
  };
  
  /**
   * Offsets for English lower-case characters. 
   */
  public static int [] offsetsLatLower = {
    0, 6, 12, 18, 24, 30, 35, 41, 46, 51, 56, 61, 66, 73, 79, 85, 91,
    97, 102, 108, 113, 119, 124, 131, 136, 142, 148
  };
  
  /**
   * Offsets for digits. 
   */
  public static int [] offsetsDigits = {
    0, 6, 11, 17, 23, 29, 35, 41, 47, 53, 59, 65
  };
  
  /**
   * Offsets for symbols. 
   */
  public static int [] offsetsSymbols = {
    0, 5, 10, 18, 25, 32, 40, 47, 54, 61, 66, 71, 76, 83, 88, 93, 98,
    103, 108, 113, 118, 123, 128, 133, 138, 143, 148, 153    
  };
  
  /**
   * Row order in the font image: 0 upper Cyrillic, 1 lower Cyrillic, 2 upper Latin, 3 lower Latin,
   * 4 digits, 5 symbols.
   */
  private static int [] getOffsets() {
    switch (fontSet) {
    case 0:
        return offsetsCyrUpper;
    case 1:
        return offsetsCyrLower;
    case 2:
        return offsetsLatUpper;
    case 3:
        return offsetsLatLower;
    case 4:
        return offsetsDigits;
    case 5:
        return offsetsSymbols;
    default:
        return null;
    }
  }
  
  /**
   * Maps character to index in glyph-image.
   * 
   * @param c character to check
   */
  private static int glyphIndex(final char c) {  

    // use 0-5 for internal font selection

    if (c == '\u0408') {
       // These two code points select index 32 in the Cyrillic rows.
       fontSet = 1;
       return 32;
    } else if (c == '\u03f8') {
       fontSet = 0;
       return 32;
    } else if (c >= 'a' && c <= 'z') {
       fontSet = 3;
       return c - 'a';
    } else if (c >= 'а' && c <= 'я') {
       fontSet = 1;
       return c - 'а';
    } else if (c >= '0' && c <= '9') {
       fontSet = 4;
       return c - '0';
    } else if (c >= 'A' && c <= 'Z') {
       fontSet = 2;
       return c - 'A';
    } else if (c >= 'А' && c <= 'Я') {
       fontSet = 0;
       return c - 'А';
    } else if (c == ' ') {
       // Space uses index 10 of the digits row, the cell after '9'.
       fontSet = 4;
       return 10;
    } else {
       fontSet = 5;
       // An unlisted character returns -1; its offset lookup throws, and callers skip it.
       return "`!@#$%^&*()-+,.\"';:[]{}/\\<>".indexOf(String.valueOf(c));
    }
  }
    
  
}
