/*
 * Draws text from a 16-by-16 sheet of 8-pixel glyph cells, one cell per character code below 256.
 * The constructor loads the sheet as a texture, then scans the same image to measure each glyph's
 * width. renderString batches one textured quad per character into the shared Tessellator between
 * begin and draw, advancing by the measured width. An '&' followed by a hex digit changes the
 * colour mid-string, and getStringWidth sums the same widths while skipping these two-character
 * codes.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;

public final class FontRenderer
{
    private int textureId;
    private int[] charWidths = new int[256];
    
    private static HashMap<Character, Character> charMap = new HashMap<Character, Character>();
    
    static
    {
        // Fifteen consecutive code points starting here map to glyph cells 1 through 15.
        int i = 0x263A; // Character at which to start replacing custom characters 
        
        for (int x = 1; x < 16; x++)
            charMap.put((char)i++, (char)x);
    }
    
    public FontRenderer(TextureLoader loader, String file)
    {
        textureId = loader.loadTexture(file);
        
        loadCharWidths(file);
    }
    
    private void loadCharWidths(String file)
    {
        BufferedImage chars;
        try (InputStream stream = getClass().getResourceAsStream(file))
        {
            chars = ImageIO.read(stream);
            for (int ty = 0; ty < 16; ty++)
                for (int tx = 0; tx < 16; tx++)
                {
                    BufferedImage character = chars.getSubimage(tx << 3, ty << 3, 8, 8);
                    int w = 1;
                    for (int cy = 0; cy < 8; cy++)
                    {
                        // Starts at 9 and loses one for each fully transparent pixel scanned
                        // leftward from column 7, stopping at the first pixel with any alpha. An
                        // opaque pixel at column 4 leaves 6. Column 0 is never tested, so a blank
                        // row yields 2 and every width is at least 2.
                        int _w = 9;
                        for (int cx = 7; cx > 0; cx--)
                            if ((character.getRGB(cx, cy) & 0xFF000000) == 0)
                                _w--;
                            else break;
                        if (w < _w)
                            w = _w;
                    }
                    charWidths[tx + (ty << 4)] = w;
                }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /** Characters past the glyph sheet map to their custom glyph, else to '?'. */
    private char mapCharacter(char character)
    {
        return character < charWidths.length ? character : charMap.getOrDefault(character, '?');
    }

    private void renderString(String string, int x, int y, int color, boolean darken)
    {
        // Masking off each channel's low two bits keeps them from shifting into the next channel,
        // so 0xFFFFFF becomes 0x3F3F3F, a quarter of each channel.
        if (darken)
            color = (color & 0xFCFCFC) >> 2;
        
        char[] ac;
        if ((ac = string.toCharArray()).length <= 0)
            return;
        
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        
        Tessellator dbuffer = Tessellator.instance;
        dbuffer.begin(GL11.GL_TRIANGLES, 3);
        
        dbuffer.setColor(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f);
        int offset = 0;
        for (int i = 0; i < ac.length; i++)
        {
            char character = mapCharacter(ac[i]);
            int charW = charWidths[character];
            
            // '&' followed by a hex digit switches the text color
            if (character == '&' && ac.length > i + 1)
	    	{
	    		int j = "0123456789abcdef".indexOf(ac[i + 1]);
	    		// k is 64 for digits 8 to f. Digit bits 0, 1 and 2 each add 191 to fA, fB and fC,
	    		// which setColor takes in the order (fC, fB, fA). Example: '&c' gives j = 12, so
	    		// fC = 255/255 and fA = fB = 64/255. A character missing from the digit string
	    		// gives j = -1, whose set bits give full white.
	    		int k = (j & 8) << 3;
	    		float fA, fB, fC;
	    		
	    		if (darken)
	    		{
	    			fA = ((((j & 1) * 191) + k) >> 2) / 255f;
		    		fB = ((((j & 2) >> 1) * 191 + k) >> 2) / 255f;
		    		fC = ((((j & 4) >> 2) * 191 + k) >> 2) / 255f;
	    		} else {
		    		fA = ((((j & 1) * 191) + k)) / 255f;
		    		fB = ((((j & 2) >> 1) * 191 + k)) / 255f;
		    		fC = ((((j & 4) >> 2) * 191 + k)) / 255f;
	    		}
	    		
	    		dbuffer.setColor(fC, fB, fA);
	    		i++;
	    	} else {
		        // The cell column is the low four bits and the row is the rest, each step 8 pixels
		        // on a 128-pixel sheet; 'A' (65) is column 1, row 4.
		        float cx = (((character & 0xF) << 3) / 128f),
		            cy = ((character >> 4 << 3) / 128f),
		            dx = ((((character & 0xF) << 3) + 8f) / 128f),
		            dy = (((character >> 4 << 3) + 8f) / 128f);            
		        
		        dbuffer.addTexVertex(x + offset, (y + 8f), 0f, cx, dy);
		        dbuffer.addTexVertex(x + offset + 8f, (y + 8f), 0f, dx, dy);
		        dbuffer.addTexVertex(x + offset + 8f, y, 0f, dx, cy);
		        
		        dbuffer.addTexVertex(x + offset + 8f, y, 0f, dx, cy);
		        dbuffer.addTexVertex(x + offset, y, 0f, cx, cy);
		        dbuffer.addTexVertex(x + offset, (y + 8f), 0f, cx, dy);
		        
		        // Quads are always 8 wide but the pen advances only by the measured width, so the
		        // next glyph overlaps the transparent right side of this one.
		        offset += charW;
	    	}
        }
        dbuffer.draw();
        
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }
    
    public final void drawStringWithShadow(String string, int x, int y, int color)
    {        
        // The shadow is drawn first, one pixel down and right and darkened, so the normal text
        // covers it.
        renderString(string, x + 1, y + 1, color, true);
        renderString(string, x, y, color, false);
    }
    
    public final int getStringWidth(String string)
    {
        int width = 0;
        
        char[] ac = string.toCharArray();
        
        for (int i = 0; i < ac.length; i++)
        {
            char character = mapCharacter(ac[i]);
            if (character == '&')
                i++;
            else width += charWidths[character];
        }
        
        return width;
    }
}
