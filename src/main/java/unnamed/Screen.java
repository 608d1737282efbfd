package unnamed;

import ca.solnelin.cliffblaster.CliffBlaster;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public class Screen {
   CliffBlaster game = null;
   int width;
   int height;
   ArrayList buttons = new ArrayList();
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
         Thread.sleep(10L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      GL11.glClear(256);
      int screenWidth = this.width;
      int screenHeight = this.height;
      GL11.glEnable(3042);
      GL11.glBlendFunc(770, 771);
      GL11.glBegin(6);
      GL11.glColor4f(0.1882353F, 0.1882353F, 0.3764706F, 0.9411765F);
      GL11.glVertex2i(0, screenHeight);
      GL11.glVertex2i(screenWidth, screenHeight);
      GL11.glColor4f(0.0F, 0.0F, 0.0F, 0.627451F);
      GL11.glVertex2i(screenWidth, 0);
      GL11.glVertex2i(0, 0);
      GL11.glEnd();
      GL11.glDisable(3042);

      for(int index = 0; index < this.buttons.size(); ++index) {
         ((Widget)this.buttons.get(index)).render();
      }

   }

   public final void updateHover() {
      for(int index = 0; index < this.buttons.size(); ++index) {
         Button button;
         if(this.buttons.get(index) instanceof Button && (button = (Button)this.buttons.get(index)).isMouseOver() && !button.enabled) {
            this.actionPerformed(button.id);
            return;
         }

         Slider slider;
         if(this.buttons.get(index) instanceof Slider && (slider = (Slider)this.buttons.get(index)).containsPoint() && !slider.enabled) {
            // Map the mouse position onto the slider's value and update its label
            float position = Math.min((float)Math.max(this.game.getMouseX() - slider.x - 5, 0) / (slider.width - 10), 1.0F) * (slider.max - slider.min) + slider.min;
            slider.value = Math.min(slider.max, Math.max(slider.min, position));
            String valueName;
            if((valueName = (String)slider.valueNames.get(slider.value)) != null) {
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

   public final void select(Widget widget) {
      if(this.selected != null) {
         this.selected.hovered = false;
      }

      if(widget != null) {
         widget.hovered = true;
      }

      this.selected = widget;
   }

   public final void close() {
      if(this.game.currentScreen == this) {
         this.game.setScreen((Screen)null);
      }

   }
}
