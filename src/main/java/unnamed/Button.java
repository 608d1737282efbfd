/*
 * Draws a clickable rectangular button with centred text and reports whether the game's current
 * mouse position lies over it. Rendering uses immediate-mode OpenGL: an outer quad forms a
 * one-pixel border and an inner quad, inset by one pixel on each side, fills the face. The colours
 * depend on the disabled and hover states, and the mouse test reads coordinates from the game
 * object on each call.
 */
package unnamed;

import ca.solnelin.cliffblaster.CliffBlaster;

import org.lwjgl.opengl.GL11;

public class Button extends Widget {
   FontRenderer font;
   String text;
   private CliffBlaster game;

   public Button(int id, int x, int y, int width, String text, FontRenderer font, CliffBlaster game) {
      super(id, x, y, width);
      this.game = game;
      this.font = font;
      this.text = text;
   }

   @Override
   public void render() {
      // Disabled buttons never highlight, even when the cursor is over them.
      boolean highlighted = !this.disabled && this.isMouseOver();
      GL11.glBegin(GL11.GL_QUADS);
      if(highlighted) {
         GL11.glColor3f(0.63F, 0.63F, 0.63F);
      } else {
         GL11.glColor3f(0.0F, 0.0F, 0.0F);
      }

      GL11.glVertex2i(this.x, this.y);
      GL11.glVertex2i(this.x, this.y + this.height);
      GL11.glVertex2i(this.x + this.width, this.y + this.height);
      GL11.glVertex2i(this.x + this.width, this.y);
      // Both quads share one GL_QUADS batch, so the inner face is drawn after the border and
      // covers all of it except the outermost pixel ring.
      if(this.disabled) {
         GL11.glColor3f(0.25F, 0.25F, 0.25F);
      } else if(highlighted) {
         GL11.glColor3f(0.5F, 0.5F, 0.625F);
      } else {
         GL11.glColor3f(0.45F, 0.45F, 0.45F);
      }

      GL11.glVertex2i(this.x + 1, this.y + 1);
      GL11.glVertex2i(this.x + 1, this.y + this.height - 1);
      GL11.glVertex2i(this.x + this.width - 1, this.y + this.height - 1);
      GL11.glVertex2i(this.x + this.width - 1, this.y + 1);
      GL11.glEnd();
      // The text is centred horizontally on the button, and its top sits 4 pixels above the
      // vertical midpoint.
      int halfTextWidth = this.font.getStringWidth(this.text) / 2;
      this.font.drawStringWithShadow(this.text, this.x + this.width / 2 - halfTextWidth, this.y + this.height / 2 - 4, 0xFFFFFF);
   }

   public final boolean isMouseOver() {
      int mouseX = this.game.getMouseX();
      int mouseY = this.game.getMouseY();
      // Bounds are inclusive at both ends, so a 200-wide button at x 10 accepts mouse x from 10 to
      // 210.
      return mouseX >= this.x && mouseX <= this.x + this.width && mouseY >= this.y && mouseY <= this.y + this.height;
   }
}
