/*
 * Base for menu screens. It holds the screen size, a list of widgets and the focused widget, and
 * it draws a translucent gradient backdrop under the widgets. A mouse click becomes an
 * actionPerformed call with the clicked widget's id. Subclasses fill the list in initButtons and
 * handle ids in actionPerformed; init reloads the size from the game and rebuilds the list, and
 * close returns control by clearing the game's current screen.
 */
package unnamed;

import ca.solnelin.cliffblaster.CliffBlaster;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public class Screen {
   CliffBlaster game = null;
   int width;
   int height;
   /**
    * Holds every widget, not only buttons; drawing and click testing follow list order.
    */
   ArrayList<Widget> buttons = new ArrayList<Widget>();
   public Widget selected = null;

   public Screen(CliffBlaster game, int width, int height) {
      this.width = width;
      this.height = height;
      this.game = game;
   }

   public final void init() {
      this.width = this.game.getScreenWidth();
      this.height = this.game.getScreenHeight();
      this.initButtons();
   }

   public void initButtons() {
   }

   public void render() {
      try {
         // Sleeping 10 ms per frame limits how fast a menu redraws.
         Thread.sleep(10L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      // Only depth is cleared, so the backdrop blends over what is already in the colour buffer.
      // The edge at y = height is blue-tinted and more opaque than the dark edge at y = 0.
      GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
      GL11.glEnable(GL11.GL_BLEND);
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
      GL11.glBegin(GL11.GL_TRIANGLE_FAN);
      GL11.glColor4f(0.1882353F, 0.1882353F, 0.3764706F, 0.9411765F);
      GL11.glVertex2i(0, this.height);
      GL11.glVertex2i(this.width, this.height);
      GL11.glColor4f(0.0F, 0.0F, 0.0F, 0.627451F);
      GL11.glVertex2i(this.width, 0);
      GL11.glVertex2i(0, 0);
      GL11.glEnd();
      GL11.glDisable(GL11.GL_BLEND);

      for(int index = 0; index < this.buttons.size(); ++index) {
         this.buttons.get(index).render();
      }

   }

   public final void mouseClicked() {
      // Only the first enabled widget under the mouse, in list order, gets the click; widgets
      // later in the list are not checked.
      for(int index = 0; index < this.buttons.size(); ++index) {
         Button button;
         if(this.buttons.get(index) instanceof Button && (button = (Button)this.buttons.get(index)).isMouseOver() && !button.disabled) {
            this.actionPerformed(button.id);
            return;
         }

         Slider slider;
         if(this.buttons.get(index) instanceof Slider && (slider = (Slider)this.buttons.get(index)).containsPoint() && !slider.disabled) {
            // Map the mouse position onto the slider's value and update its label
            float position = Math.min((float)Math.max(this.game.getMouseX() - slider.x - 5, 0) / (slider.width - 10), 1.0F) * (slider.max - slider.min) + slider.min;
            // With min 0, max 1, width 110 and the mouse 55 pixels past the slider's x, the value
            // is (55 - 5) / 100 = 0.5; it is then clamped to the range.
            slider.value = Math.min(slider.max, Math.max(slider.min, position));
            String valueName;
            // A named value replaces the percentage in the label; otherwise the percentage is
            // truncated, so 0.5 on a 0 to 1 slider shows "50%".
            if((valueName = slider.valueNames.get(slider.value)) != null) {
               slider.label = slider.name + ": " + valueName;
            } else {
               float percent = (slider.value - slider.min) / (slider.max - slider.min) * 100.0F;
               slider.label = slider.name + ": " + (int)percent + "%";
            }

            this.actionPerformed(slider.id);
            return;
         }
      }

   }

   protected void actionPerformed(int buttonId) {
   }

   /**
    * Unfocuses the previous widget before focusing the new one, so focus set through select is
    * held by one widget; passing null just clears it.
    */
   public final void select(Widget widget) {
      if(this.selected != null) {
         this.selected.focused = false;
      }

      if(widget != null) {
         widget.focused = true;
      }

      this.selected = widget;
   }

   public final void close() {
      // Does nothing if another screen has already replaced this one, so an old screen cannot
      // dismiss a newer one.
      if(this.game.currentScreen == this) {
         this.game.setScreen(null);
      }

   }
}
