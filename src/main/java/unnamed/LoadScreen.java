/*
 * Lists save slots five to a page, in save or load mode. It either passes the chosen slot to the
 * naming screen or loads that slot's level into the game. Slot n is stored as n.dat, with an
 * optional n.nme whose first line is its display name, both in the renderer's saves directory.
 * initButtons rereads the current page from disk and runs again on every page change, which keeps
 * the title, page and buttons in step. Slot buttons use the slot number as their id, and negative
 * ids are for navigation.
 */
package unnamed;

import ca.solnelin.cliffblaster.CliffBlaster;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public final class LoadScreen extends Screen {
   /**
    * True when saving and false when loading; it does not change while the screen exists.
    */
   private boolean isSave;
   private String title;
   private String message = "";
   /**
    * Zero-based page number; page p covers slots 5p to 5p+4.
    */
   private int page = 0;

   public LoadScreen(CliffBlaster game, int width, int height, boolean isSave) {
      super(game, width, height);
      this.isSave = isSave;
      if(isSave) {
         this.title = "Save Game";
      } else {
         this.title = "Load Game";
      }

      this.initButtons();
   }

   /**
    * Returns five names for the current page. A slot with no .dat file gets "-"; otherwise the
    * name is the first line of its .nme file, falling back to "World" and the one-based slot
    * number, such as "World 8" for slot 7. A read error prints a stack trace and keeps the
    * fallback.
    */
   private String[] listSaves() {
      ArrayList<String> names = new ArrayList<String>();

      for(int slot = this.page * 5; slot < this.page * 5 + 5; ++slot) {
         File dataFile = new File(Renderer.getSavesDirectory(), slot + ".dat");
         File nameFile = new File(Renderer.getSavesDirectory(), slot + ".nme");
         if(!dataFile.exists()) {
            names.add("-");
         } else {
            String name = "World " + (slot + 1);
            if(nameFile.exists()) {
               try {
                  BufferedReader reader;
                  name = (reader = new BufferedReader(new FileReader(nameFile))).readLine();
                  reader.close();
               } catch (FileNotFoundException e) {
                  e.printStackTrace();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            names.add(name);
         }
      }

      return names.toArray(new String[0]);
   }

   @Override
   public final void initButtons() {
      if(this.isSave) {
         this.title = "Save Game (Page " + (this.page + 1) + ")";
      } else {
         this.title = "Load Game (Page " + (this.page + 1) + ")";
      }

      super.buttons.clear();
      String[] names;
      if((names = this.listSaves()) != null) {
         for(int index = 0; index < names.length; ++index) {
            // Buttons sit 23 pixels apart from y 59; on page 1 the third button gets id 7 and
            // stands for slot 7.
            Button slotButton = new Button(index + this.page * 5, width / 2 - 100, 59 + index * 23, 200, names[index], super.game.fontRenderer, super.game);
            // In load mode an empty slot is disabled because there is nothing to load; in save
            // mode it stays enabled so a new save can go there.
            if(!this.isSave && names[index].equalsIgnoreCase("-")) {
               slotButton.disabled = true;
            }

            super.buttons.add(slotButton);
         }
      } else {
         this.message = "Failed to load levels.";
      }

      Button previousButton = new Button(-2, width / 2 - 100, 175, 64, "<", super.game.fontRenderer, super.game);
      // Disabling the previous-page button on page 0 stops the page from going negative; the
      // next-page button has no upper limit.
      if(this.page == 0) {
         previousButton.disabled = true;
      }

      this.buttons.add(previousButton);
      this.buttons.add(new Button(-3, width / 2 + 36, 175, 64, ">", super.game.fontRenderer, super.game));
      this.buttons.add(new Button(-1, width / 2 - 100, 199, 200, "Back to Menu", super.game.fontRenderer, super.game));
   }

   @Override
   public final void render() {
      int textX = width / 2 - super.game.fontRenderer.getStringWidth(this.title) / 2;
      super.render();
      super.game.fontRenderer.drawStringWithShadow(this.title, textX, 40, -1);
      // The message stays empty until a failure and is drawn below the title.
      textX = width / 2 - super.game.fontRenderer.getStringWidth(this.message) / 2;
      super.game.fontRenderer.drawStringWithShadow(this.message, textX, 120, -1);
   }

   @Override
   protected final void actionPerformed(int buttonId) {
      // Non-negative ids are slot numbers; the matching button is looked up so its text can serve
      // as the default name.
      if(buttonId >= 0) {
         int index = 0;

         Widget slotButton;
         while(true) {
            if(index >= super.buttons.size()) {
               slotButton = null;
               break;
            }

            if(super.buttons.get(index).id == buttonId) {
               slotButton = super.buttons.get(index);
               break;
            }

            ++index;
         }

         String levelName;
         // An empty slot's "-" placeholder becomes an empty default name.
         if((levelName = ((Button)slotButton).text).equalsIgnoreCase("-")) {
            levelName = "";
         }

         // Clearing the buttons before changing screen or loading stops stale slot buttons from
         // being clicked during or after the attempt.
         super.buttons.clear();
         if(this.isSave) {
            super.game.setScreen(new SaveLevelScreen(super.game, width, height, buttonId, levelName));
            return;
         }

         // The progress text is set before World.load so it is in place while the level is read.
         super.game.progressListener.title = "";
         super.game.progressListener.subtitle = "Loading...";
         super.game.progressListener.updateProgress(0);
         World world = World.load(new File(Renderer.getSavesDirectory(), buttonId + ".dat"));
         boolean loaded;
         if(world == null) {
            System.out.println("Failed to load existing file");
            loaded = false;
         } else {
            // On success the game gets a new player, added to the world's entity list and set as
            // the camera target, plus a new level renderer and a reset timer.
            super.game.world = world;
            super.game.player = new Player(super.game.world);
            super.game.world.entities.add(super.game.player);
            Camera.setTarget(super.game.player);
            super.game.chunkManager = new LevelRenderer(super.game.world);
            super.game.timer.reset();
            loaded = true;
         }

         if(loaded) {
            this.close();
            return;
         }

         // After a failure only a back button with id -1 is left, and it returns to the game menu.
         this.message = "Failure!";
         super.buttons.add(new Button(-1, width / 2 - 100, 199, 200, "Back to Menu", super.game.fontRenderer, super.game));
      } else if(buttonId == -1) {
         super.game.setScreen(new GameMenuScreen(super.game, super.game.getScreenWidth(), super.game.getScreenHeight()));
      } else if(buttonId == -2) {
         --this.page;
         this.initButtons();
      } else if(buttonId == -3) {
         ++this.page;
         this.initButtons();
      }

   }
}
