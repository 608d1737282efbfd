/*
 * Base screen element with an id, a position, a width, a fixed height of 22, and focus and
 * disabled flags; render and key handling do nothing here, so subclasses override them.
 */
package unnamed;

public class Widget {
   int x;
   int y;
   int width;
   int height;
   public int id;
   boolean focused = false;
   public boolean disabled = false;

   public Widget(int id, int x, int y, int width) {
      this.id = id;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = 22;
   }

   public void render() {
   }

   public void onKeyPress(int key) {
   }
}
